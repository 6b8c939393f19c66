package com.ixvevio.data.model;

/**
 * A range of Short values. The no-argument range has no ends (null), which is undefined.
 */
public final class ShortRange extends RangeBase<Short> {

    public ShortRange() {
        this(null, null);
    }

    public ShortRange(Short min, Short max) {
        super(Short.class, min, max);
    }

    @Override
    protected RangeBase<Short> newInstance(Short min, Short max) {
        return new ShortRange(min, max);
    }
}
