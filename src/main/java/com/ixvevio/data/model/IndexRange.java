package com.ixvevio.data.model;

/**
 * A range of point indices, both ends included. A negative end means "no index": the
 * no-argument range is (-1, -1) and is undefined, and so is (0, -1), the range of an empty column.
 */
public final class IndexRange extends RangeBase<Integer> {

    public IndexRange() {
        this(-1, -1);
    }

    public IndexRange(int min, int max) {
        super(Integer.class, min, max);
    }

    @Override
    protected RangeBase<Integer> newInstance(Integer min, Integer max) {
        return new IndexRange(min, max);
    }

    @Override
    protected boolean isDefinedValue(Integer value) {
        return value >= 0;
    }

    public void setMinMax(int min, int max) {
        setMinMax(Integer.valueOf(min), Integer.valueOf(max));
    }

    public void setMin(int min) {
        setMin(Integer.valueOf(min));
    }

    public void setMax(int max) {
        setMax(Integer.valueOf(max));
    }
}
