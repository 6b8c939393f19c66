/*
 * A fill of one colour; initPaint ignores the rectangle it is given, since there is no gradient to
 * span.
 */
package com.ixvevio.drawing.common;

import android.graphics.Paint;

/**
 * A brush of one colour.
 */
public final class SolidBrushStyle extends BrushStyle {

    private final int color;

    public SolidBrushStyle(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void initPaint(Paint paint, float left, float top, float right, float bottom) {
        // The reset clears any shader or stroke left on the shared paint by an earlier brush or
        // pen.
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(color);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof SolidBrushStyle && ((SolidBrushStyle) o).color == color;
    }

    @Override
    public int hashCode() {
        // The colour int itself is the hash, which agrees with equals comparing only the colour.
        return color;
    }

    @Override
    public String toString() {
        return "SolidBrushStyle{color=#" + Integer.toHexString(color) + '}';
    }
}
