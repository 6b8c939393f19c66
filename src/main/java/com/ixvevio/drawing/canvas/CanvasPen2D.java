/*
 * Wraps a Paint that the PenStyle configures once. The render context strokes lines, rectangles
 * and ellipses directly with this paint, while the getters read the style rather than the paint.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Paint;

import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.PenStyle;

/**
 * A pen as a stroking Paint.
 */
final class CanvasPen2D implements IPen2D {
    final Paint paint = new Paint();
    private final PenStyle penStyle;

    CanvasPen2D(PenStyle penStyle) {
        this.penStyle = penStyle;
        penStyle.initPaint(paint);
    }

    @Override
    public int getColor() {
        return penStyle.getColor();
    }

    @Override
    public float getStrokeThickness() {
        return penStyle.getThickness();
    }

    @Override
    public boolean isAntiAliased() {
        return penStyle.isAntiAliased();
    }

    @Override
    public void dispose() {
        // After reset the paint holds its defaults and no longer reflects the style.
        paint.reset();
    }
}
