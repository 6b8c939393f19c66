package com.ixvevio.drawing.common;

import android.graphics.DashPathEffect;
import android.graphics.Paint;

import java.util.Arrays;

/**
 * How lines are stroked: thickness in pixels, antialiasing and an optional dash pattern (lengths of
 * dash and gap in pixels, as for DashPathEffect).
 */
public abstract class PenStyle extends Style {

    public final boolean antiAliasing;
    public final float thickness;
    public final float[] strokeDashArray;

    protected PenStyle(boolean antiAliasing, float thickness, float[] strokeDashArray) {
        this.antiAliasing = antiAliasing;
        this.thickness = thickness;
        this.strokeDashArray = strokeDashArray != null ? strokeDashArray.clone() : null;
    }

    public abstract int getColor();

    public final float getThickness() {
        return thickness;
    }

    public final boolean isAntiAliased() {
        return antiAliasing;
    }

    /**
     * Sets the paint up to stroke with this pen.
     */
    public void initPaint(Paint paint) {
        paint.reset();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        paint.setAntiAlias(antiAliasing);
        paint.setColor(getColor());
        // A dash pattern needs an even number of lengths; others draw solid.
        if (strokeDashArray != null && strokeDashArray.length >= 2 && strokeDashArray.length % 2 == 0) {
            paint.setPathEffect(new DashPathEffect(strokeDashArray, 0));
        }
    }

    @Override
    public boolean isVisible() {
        return thickness > 0 && (getColor() >>> 24) != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final PenStyle other = (PenStyle) o;
        return antiAliasing == other.antiAliasing
                && Float.compare(thickness, other.thickness) == 0
                && getColor() == other.getColor()
                && Arrays.equals(strokeDashArray, other.strokeDashArray);
    }

    @Override
    public int hashCode() {
        int result = antiAliasing ? 1 : 0;
        result = 31 * result + Float.floatToIntBits(thickness);
        result = 31 * result + getColor();
        result = 31 * result + Arrays.hashCode(strokeDashArray);
        return result;
    }
}
