package com.ixvevio.data.model;

/**
 * A range of Long values. The no-argument range has no ends (null), which is undefined.
 */
public final class LongRange extends RangeBase<Long> {

    public LongRange() {
        this(null, null);
    }

    public LongRange(Long min, Long max) {
        super(Long.class, min, max);
    }

    @Override
    protected RangeBase<Long> newInstance(Long min, Long max) {
        return new LongRange(min, max);
    }
}
