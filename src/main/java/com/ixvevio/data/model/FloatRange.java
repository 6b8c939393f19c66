package com.ixvevio.data.model;

import com.ixvevio.core.utility.DoubleUtil;

/**
 * A range of floats. The no-argument range is (NaN, NaN), which is undefined.
 */
public final class FloatRange extends RangeBase<Float> {

    public FloatRange() {
        this(Float.NaN, Float.NaN);
    }

    public FloatRange(Float min, Float max) {
        super(Float.class, min, max);
    }

    @Override
    protected RangeBase<Float> newInstance(Float min, Float max) {
        return new FloatRange(min, max);
    }

    @Override
    protected boolean isDefinedValue(Float value) {
        return DoubleUtil.isRealNumber(value);
    }
}
