/*
 * A pen of one colour: stroking, thickness, dashes and equality come from PenStyle, and this class
 * only supplies the colour that getColor returns.
 */
package com.ixvevio.drawing.common;

import android.graphics.Color;

/**
 * A pen of one colour.
 */
public final class SolidPenStyle extends PenStyle {

    /** Opaque white, antialiased, 1 pixel. */
    public static final SolidPenStyle DEFAULT_PEN_STYLE = new SolidPenStyle(Color.WHITE, true, 1f, null);

    private final int color;

    public SolidPenStyle(int color, boolean antiAliasing, float thickness, float[] strokeDashArray) {
        // PenStyle clones the dash array, so later changes to the caller's array do not alter this
        // pen.
        super(antiAliasing, thickness, strokeDashArray);
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "SolidPenStyle{color=#" + Integer.toHexString(color) + ", thickness=" + thickness + ", antiAliasing=" + antiAliasing + '}';
    }
}
