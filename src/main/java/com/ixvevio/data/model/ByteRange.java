package com.ixvevio.data.model;

/**
 * A range of Byte values. The no-argument range has no ends (null), which is undefined.
 */
public final class ByteRange extends RangeBase<Byte> {

    public ByteRange() {
        this(null, null);
    }

    public ByteRange(Byte min, Byte max) {
        super(Byte.class, min, max);
    }

    @Override
    protected RangeBase<Byte> newInstance(Byte min, Byte max) {
        return new ByteRange(min, max);
    }
}
