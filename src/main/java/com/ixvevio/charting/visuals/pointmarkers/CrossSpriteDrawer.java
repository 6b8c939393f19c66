/*
 * Draws a cross that spans the whole sprite: one horizontal and one vertical line through the
 * centre, using only the line paint.
 */
package com.ixvevio.charting.visuals.pointmarkers;

import android.graphics.Canvas;
import android.graphics.Paint;

final class CrossSpriteDrawer implements SpritePointMarker.ISpritePointMarkerDrawer {

    /**
     * Reused on every draw and holds two segments as x0, y0, x1, y1 pairs.
     */
    private final float[] linePoints = new float[8];

    @Override
    public void onDraw(Canvas canvas, Paint linePaint, Paint fillPaint) {
        final int width = canvas.getWidth(), height = canvas.getHeight();
        // For a 9x9 canvas the centre is 4.5, giving lines (0, 4.5)-(9, 4.5) and (4.5, 0)-(4.5,
        // 9).
        final float center_x = width * 0.5f, center_y = height * 0.5f;
        linePoints[0] = 0;
        linePoints[1] = center_y;
        linePoints[2] = width;
        linePoints[3] = center_y;
        linePoints[4] = center_x;
        linePoints[5] = 0;
        linePoints[6] = center_x;
        linePoints[7] = height;
        canvas.drawLines(linePoints, linePaint);
    }
}
