package com.ixvevio.charting.visuals.pointmarkers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Draws an ellipse spanning the sprite: filled with the fill paint, then outlined with the line
 * paint. The outline is inset by half its width so that it is not cut off at the sprite's edges.
 */
final class EllipseSpriteDrawer implements SpritePointMarker.ISpritePointMarkerDrawer {

    /**
     * Reused between draws.
     */
    private final RectF ellipseBounds = new RectF();

    @Override
    public void onDraw(Canvas canvas, Paint linePaint, Paint fillPaint) {
        final int width = canvas.getWidth(), height = canvas.getHeight();
        final float inset = linePaint.getStrokeWidth() / 2f;
        // For a 10x10 sprite and a 2 px pen the ellipse spans (1,1)-(9,9).
        ellipseBounds.set(inset, inset, width - inset, height - inset);
        canvas.drawOval(ellipseBounds, fillPaint);
        canvas.drawOval(ellipseBounds, linePaint);
    }
}
