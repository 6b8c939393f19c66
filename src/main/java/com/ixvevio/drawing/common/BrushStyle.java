package com.ixvevio.drawing.common;

import android.graphics.Paint;

/**
 * How areas are filled.
 */
public abstract class BrushStyle extends Style {

    public abstract int getColor();

    /**
     * Sets the paint up to fill the rectangle (left, top, right, bottom) with this brush; a brush
     * with a gradient spans that rectangle.
     */
    public abstract void initPaint(Paint paint, float left, float top, float right, float bottom);

    @Override
    public boolean isVisible() {
        return (getColor() >>> 24) != 0;
    }
}
