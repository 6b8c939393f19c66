package com.ixvevio.charting.model.datadistributioncalculator;

import com.ixvevio.data.model.ISciList;
import com.ixvevio.data.numerics.math.GenericMathFactory;
import com.ixvevio.data.numerics.math.IMath;

/**
 * Follows the X values as they are appended. The data stays sorted while every value is not below
 * the one before it (a NaN value ends sortedness), and evenly spaced while it is sorted and every
 * step equals the first step, within the rounding of the value type.
 */
public final class DefaultDataDistributionCalculator<TX extends Comparable<TX>> implements IDataDistributionCalculator<TX> {

    // Relative tolerance of a step for double values; float values add their own rounding.
    private static final double RELATIVE_TOLERANCE = 1e-9;

    private IMath<TX> math;
    private boolean isSortedAscending = true;
    private boolean isEvenlySpaced = true;
    private double firstStep = Double.NaN;

    @Override
    public synchronized boolean isDataSortedAscending() {
        return isSortedAscending;
    }

    @Override
    public synchronized boolean isDataEvenlySpaced() {
        return isEvenlySpaced;
    }

    @Override
    public synchronized void clear() {
        isSortedAscending = true;
        isEvenlySpaced = true;
        firstStep = Double.NaN;
    }

    @Override
    public synchronized void onValuesAppended(ISciList<TX> xValues, int startIndex, int count) {
        if (count <= 0) return;
        if (math == null) {
            math = GenericMathFactory.create(xValues.getValuesType());
        }
        final boolean isFloat = xValues.getValuesType() == Float.class;

        final int end = Math.min(xValues.size(), startIndex + count);
        // The first new value is compared with the last one already there.
        int i = Math.max(1, startIndex);
        if (startIndex == 0) {
            final double first = math.toDouble(xValues.get(0));
            if (Double.isNaN(first)) {
                isSortedAscending = false;
                isEvenlySpaced = false;
            }
        }

        double previous = i - 1 < end ? math.toDouble(xValues.get(i - 1)) : Double.NaN;
        for (; i < end && isSortedAscending; i++) {
            final double current = math.toDouble(xValues.get(i));
            if (Double.isNaN(current) || Double.isNaN(previous) || current < previous) {
                isSortedAscending = false;
                isEvenlySpaced = false;
                break;
            }

            if (isEvenlySpaced) {
                final double step = current - previous;
                if (Double.isNaN(firstStep)) {
                    firstStep = step;
                } else if (!isSameStep(step, previous, current, isFloat)) {
                    isEvenlySpaced = false;
                }
            }
            previous = current;
        }
    }

    private boolean isSameStep(double step, double previous, double current, boolean isFloat) {
        double tolerance = Math.abs(firstStep) * RELATIVE_TOLERANCE;
        if (isFloat) {
            // Each float value is rounded by up to half an ulp, so a step can be off by one ulp of
            // the larger value (and the first step by as much again).
            final float larger = (float) Math.max(Math.abs(previous), Math.abs(current));
            tolerance += 2 * Math.ulp(larger);
        }
        return Math.abs(step - firstStep) <= tolerance;
    }
}
