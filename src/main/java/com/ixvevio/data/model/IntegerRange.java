package com.ixvevio.data.model;

/**
 * A range of Integer values. The no-argument range has no ends (null), which is undefined.
 */
public final class IntegerRange extends RangeBase<Integer> {

    public IntegerRange() {
        this(null, null);
    }

    public IntegerRange(Integer min, Integer max) {
        super(Integer.class, min, max);
    }

    @Override
    protected RangeBase<Integer> newInstance(Integer min, Integer max) {
        return new IntegerRange(min, max);
    }
}
