package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.IndexRange;

/**
 * Number crunching shared by the column and heatmap series. Every method is called a; the
 * argument types tell them apart.
 */
public final class DrawingHelper {

    /**
     * Entries of the colour lookup table made from a color map.
     */
    static final int COLOR_MAP_SIZE = 256;

    private DrawingHelper() {
    }

    /**
     * The smallest pixel distance between two neighbouring X coordinates; with fewer than two
     * distinct coordinates, the whole viewport.
     */
    public static double a(FloatValues xCoords, int viewportDimension) {
        final int count = xCoords.size();
        final float[] items = xCoords.getItemsArray();

        double smallest = Double.POSITIVE_INFINITY;
        for (int i = 1; i < count; i++) {
            final double distance = Math.abs(items[i] - items[i - 1]);
            if (distance > 0 && distance < smallest) {
                smallest = distance;
            }
        }
        return Double.isInfinite(smallest) ? viewportDimension : smallest;
    }

    /**
     * The colour lookup table of a color map: {@value #COLOR_MAP_SIZE} colours from the minimum to
     * the maximum.
     */
    public static int[] a(ColorMap colorMap) {
        final int[] table = new int[COLOR_MAP_SIZE];
        for (int i = 0; i < COLOR_MAP_SIZE; i++) {
            table[i] = colorMap.getColorAt(i / (double) (COLOR_MAP_SIZE - 1));
        }
        return table;
    }

    /**
     * Writes into zIndices the Z index of every cell in the ranges of columns and rows, row by
     * row with x varying fastest.
     */
    public static void a(IntegerValues zIndices, IndexRange xRange, IndexRange yRange, int xSize, int ySize) {
        zIndices.clear();
        if (!xRange.getIsDefined() || !yRange.getIsDefined()) return;

        final int xMin = Math.max(0, xRange.getMin());
        final int xMax = Math.min(xSize - 1, xRange.getMax());
        final int yMin = Math.max(0, yRange.getMin());
        final int yMax = Math.min(ySize - 1, yRange.getMax());
        if (xMin > xMax || yMin > yMax) return;

        final int width = xMax - xMin + 1;
        zIndices.setSize(width * (yMax - yMin + 1));
        final int[] items = zIndices.getItemsArray();
        int k = 0;
        for (int y = yMin; y <= yMax; y++) {
            final int rowStart = y * xSize;
            for (int x = xMin; x <= xMax; x++) {
                items[k++] = rowStart + x;
            }
        }
    }

    /**
     * Replaces the content of colors with the colour of each Z value: minimum maps to the first
     * entry of the table, maximum to the last, values outside are clamped, NaN is transparent.
     */
    public static void a(IntegerValues colors, DoubleValues zValues, double minimum, double maximum, int[] colorMap) {
        final int count = zValues.size();
        colors.setSize(count);

        final int[] out = colors.getItemsArray();
        final double[] z = zValues.getItemsArray();
        final int last = colorMap.length - 1;
        final double range = maximum - minimum;
        for (int i = 0; i < count; i++) {
            final double value = z[i];
            if (Double.isNaN(value) || last < 0) {
                out[i] = 0;
                continue;
            }
            double fraction = range != 0 ? (value - minimum) / range : (value < minimum ? 0 : 1);
            fraction = Math.max(0d, Math.min(1d, fraction));
            out[i] = colorMap[(int) Math.round(fraction * last)];
        }
    }
}
