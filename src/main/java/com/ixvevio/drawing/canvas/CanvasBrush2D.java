package com.ixvevio.drawing.canvas;

import android.graphics.Paint;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IBrush2D;

/**
 * A brush as a filling Paint. A gradient brush is laid out for each shape it fills.
 */
final class CanvasBrush2D implements IBrush2D {
    final Paint paint = new Paint();
    private final BrushStyle brushStyle;

    CanvasBrush2D(BrushStyle brushStyle) {
        this.brushStyle = brushStyle;
        brushStyle.initPaint(paint, 0, 0, 1, 1);
    }

    /**
     * The paint set up for the shape's rectangle.
     */
    Paint paintFor(float left, float top, float right, float bottom) {
        brushStyle.initPaint(paint, left, top, right, bottom);
        return paint;
    }

    @Override
    public int getColor() {
        return brushStyle.getColor();
    }

    @Override
    public void dispose() {
        paint.reset();
    }
}
