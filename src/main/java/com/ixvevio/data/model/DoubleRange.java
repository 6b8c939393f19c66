package com.ixvevio.data.model;

import com.ixvevio.core.utility.DoubleUtil;

/**
 * A range of doubles. The no-argument range is (NaN, NaN), which is undefined.
 */
public final class DoubleRange extends RangeBase<Double> {

    public DoubleRange() {
        this(Double.NaN, Double.NaN);
    }

    public DoubleRange(Double min, Double max) {
        super(Double.class, min, max);
    }

    public DoubleRange(double min, double max) {
        super(Double.class, min, max);
    }

    @Override
    protected RangeBase<Double> newInstance(Double min, Double max) {
        return new DoubleRange(min, max);
    }

    @Override
    protected boolean isDefinedValue(Double value) {
        return DoubleUtil.isRealNumber(value);
    }

    /**
     * Grows the range to take in min and max; an undefined range becomes (min, max).
     */
    public void union(double min, double max) {
        if (!getIsDefined()) {
            setMinMax(min, max);
        } else {
            setMinMax(Math.min(getMin(), min), Math.max(getMax(), max));
        }
    }
}
