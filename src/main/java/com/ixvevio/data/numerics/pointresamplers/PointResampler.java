/*
 * execute walks the clamped index range once. It either copies every point through append, or
 * groups the points by the pixel column their X falls in and hands each finished group to flush,
 * which appends the group's lowest point, highest point or both. The group being built (its column
 * and the index and Y of its extremes) lives in local variables of execute. A NaN Y closes the
 * group, so the gap point sits between neighbouring groups in the output.
 */
package com.ixvevio.data.numerics.pointresamplers;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DoubleUtil;
import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.numerics.ResamplingMode;

/**
 * Keeps every point, or per pixel column the lowest and/or highest point. Resampling runs only
 * for data sorted by X with more than two points per pixel column; otherwise all points are kept.
 * Points left and right of the visible X range fall into one column each, so the line into and
 * out of the viewport keeps its direction.
 */
public final class PointResampler implements IPointResampler {

    @Override
    public void execute(ResamplingMode mode, IndexRange pointRange, int viewportWidth, boolean isDataSortedAscending,
                        ISciList<?> xValues, ISciList<?> yValues, double xVisibleMin, double xVisibleMax,
                        IntegerValues outIndices, DoubleValues outXValues, DoubleValues outYValues) {
        // The outputs are cleared first, so every early return leaves them empty.
        outIndices.clear();
        outXValues.clear();
        outYValues.clear();

        // Using the shorter column keeps uneven X and Y lists from being read past their end.
        final int size = Math.min(xValues.size(), yValues.size());
        if (size == 0 || !pointRange.getIsDefined()) return;

        // The requested range is clamped to the valid indices; a range wholly outside them ends
        // with no output.
        final int first = Math.max(0, pointRange.getMin());
        final int last = Math.min(size - 1, pointRange.getMax());
        if (first > last) return;

        final int pointCount = last - first + 1;
        // Auto picks MinMax only for data sorted by X.
        final ResamplingMode actualMode = mode == ResamplingMode.Auto
                ? (isDataSortedAscending ? ResamplingMode.MinMax : ResamplingMode.None)
                : mode;

        // Example: with a 100-pixel viewport, 200 points are all kept, while 201 points are
        // resampled.
        if (actualMode == null || actualMode == ResamplingMode.None || !isDataSortedAscending
                || viewportWidth <= 0 || pointCount <= 2 * viewportWidth) {
            for (int i = first; i <= last; i++) {
                append(i, xValues, yValues, outIndices, outXValues, outYValues);
            }
            return;
        }

        double xMin = xVisibleMin;
        double xMax = xVisibleMax;
        // A visible range that is infinite, NaN or empty is replaced by the X span from the first
        // to the last point.
        if (!DoubleUtil.isRealNumber(xMin) || !DoubleUtil.isRealNumber(xMax) || xMax <= xMin) {
            xMin = ComparableUtil.toDouble(xValues.get(first));
            xMax = ComparableUtil.toDouble(xValues.get(last));
        }
        // When all X values are equal, the scale is zero and every point lands in column 0.
        final double pixelsPerUnit = xMax > xMin ? viewportWidth / (xMax - xMin) : 0;

        // bucketOf never returns Integer.MIN_VALUE, so the first real point always opens a new
        // group. minY and maxY are set whenever a group opens, before they are compared.
        int bucket = Integer.MIN_VALUE;
        int minIndex = -1;
        int maxIndex = -1;
        double minY = 0;
        double maxY = 0;

        for (int i = first; i <= last; i++) {
            final double x = ComparableUtil.toDouble(xValues.get(i));
            final double y = ComparableUtil.toDouble(yValues.get(i));

            if (Double.isNaN(y)) {
                // The open group is written before the NaN point so the output stays in index
                // order. Resetting the column makes the next point start a fresh group, even if it
                // falls in the same pixel column.
                flush(actualMode, minIndex, maxIndex, xValues, yValues, outIndices, outXValues, outYValues);
                minIndex = maxIndex = -1;
                bucket = Integer.MIN_VALUE;
                append(i, xValues, yValues, outIndices, outXValues, outYValues);
                continue;
            }

            final int pointBucket = bucketOf(x, xMin, pixelsPerUnit, viewportWidth);
            // A change of column closes the previous group; the current point becomes both the
            // lowest and the highest point of the new one.
            if (pointBucket != bucket) {
                flush(actualMode, minIndex, maxIndex, xValues, yValues, outIndices, outXValues, outYValues);
                bucket = pointBucket;
                minIndex = maxIndex = i;
                minY = maxY = y;
            } else {
                // Strict comparisons keep the earliest index among equal Y values.
                if (y < minY) {
                    minY = y;
                    minIndex = i;
                }
                if (y > maxY) {
                    maxY = y;
                    maxIndex = i;
                }
            }
        }
        // The last group is still open after the loop and is written here.
        flush(actualMode, minIndex, maxIndex, xValues, yValues, outIndices, outXValues, outYValues);
    }

    /**
     * -1 left of the viewport, viewportWidth right of it, otherwise the pixel column.
     */
    private static int bucketOf(double x, double xMin, double pixelsPerUnit, int viewportWidth) {
        // Example: with xMin 0, 2 pixels per unit and a 100-pixel viewport, x 10.3 gives column
        // 20, x -1 gives -1, and x 50 gives 100.
        final double pixel = (x - xMin) * pixelsPerUnit;
        if (pixel < 0) return -1;
        if (pixel >= viewportWidth) return viewportWidth;
        return (int) pixel;
    }

    private static void flush(ResamplingMode mode, int minIndex, int maxIndex, ISciList<?> xValues, ISciList<?> yValues,
                              IntegerValues outIndices, DoubleValues outXValues, DoubleValues outYValues) {
        // A negative minIndex means no group is open, as at the start or right after a NaN point.
        if (minIndex < 0) return;

        switch (mode) {
            case Min:
                append(minIndex, xValues, yValues, outIndices, outXValues, outYValues);
                break;
            case Max:
                append(maxIndex, xValues, yValues, outIndices, outXValues, outYValues);
                break;
            // Any mode other than Min or Max takes this branch.
            default:
                // MinMax: both, in X order; once when the same point is both.
                final int firstIndex = Math.min(minIndex, maxIndex);
                final int secondIndex = Math.max(minIndex, maxIndex);
                append(firstIndex, xValues, yValues, outIndices, outXValues, outYValues);
                if (secondIndex != firstIndex) {
                    append(secondIndex, xValues, yValues, outIndices, outXValues, outYValues);
                }
                break;
        }
    }

    private static void append(int index, ISciList<?> xValues, ISciList<?> yValues,
                               IntegerValues outIndices, DoubleValues outXValues, DoubleValues outYValues) {
        // The three outputs are always appended together, so they stay the same length and aligned
        // by position.
        outIndices.add(index);
        outXValues.add(ComparableUtil.toDouble(xValues.get(index)));
        outYValues.add(ComparableUtil.toDouble(yValues.get(index)));
    }
}
