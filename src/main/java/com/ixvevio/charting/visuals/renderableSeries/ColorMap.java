package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.utility.Guard;

import java.util.Arrays;

/**
 * Colours a heatmap: Z values from the minimum to the maximum of the series run through the
 * colours in order, evenly spaced, and blend between neighbours.
 */
public final class ColorMap {

    private final int[] colors;

    /**
     * @param colors ARGB colours, at least one, from the minimum to the maximum
     */
    public ColorMap(int... colors) {
        Guard.notNull(colors, "colors");
        Guard.isTrue(colors.length > 0, "A color map needs at least one color");
        this.colors = colors.clone();
    }

    /**
     * The colour at a fraction (0 = minimum, 1 = maximum; clamped) of the map.
     */
    public int getColorAt(double fraction) {
        if (colors.length == 1 || Double.isNaN(fraction)) {
            return colors[0];
        }
        final double clamped = Math.max(0d, Math.min(1d, fraction));
        final double position = clamped * (colors.length - 1);
        final int index = Math.min((int) position, colors.length - 2);
        return blend(colors[index], colors[index + 1], position - index);
    }

    private static int blend(int from, int to, double t) {
        final int a = channel(from >>> 24, to >>> 24, t);
        final int r = channel((from >> 16) & 0xff, (to >> 16) & 0xff, t);
        final int g = channel((from >> 8) & 0xff, (to >> 8) & 0xff, t);
        final int b = channel(from & 0xff, to & 0xff, t);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(int from, int to, double t) {
        return (int) Math.round(from + (to - from) * t);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof ColorMap && Arrays.equals(colors, ((ColorMap) o).colors));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(colors);
    }
}
