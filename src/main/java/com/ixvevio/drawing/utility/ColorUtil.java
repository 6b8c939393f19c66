package com.ixvevio.drawing.utility;

/**
 * Colour arithmetic on ARGB ints.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    /**
     * The colour with red, green and blue inverted and alpha kept (white for black).
     */
    public static int getInvertedColor(int color) {
        return (color & 0xFF000000) | (~color & 0x00FFFFFF);
    }
}
