/*
 * A Long column that keeps its values in a long[] and gives SciList single-slot reads and writes,
 * the array itself for bulk copies, and a new array when it grows or straightens a ring. SciList
 * tracks the ring start and the count, so every p here is a raw array slot.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.model.LongValues;
import com.ixvevio.core.model.IValues;

/**
 * A Long data column backed by a long[].
 */
final class LongList extends SciList<Long> {
    private long[] items;

    LongList(int capacity, boolean fifo) {
        super(Long.class, capacity, fifo);
    }

    @Override
    protected Object newArray(int length) {
        return new long[length];
    }

    @Override
    protected Object getArray() {
        return items;
    }

    @Override
    protected void setArray(Object array) {
        items = (long[]) array;
    }

    @Override
    protected Long getAt(int p) {
        return items[p];
    }

    @Override
    protected void setAt(int p, Long value) {
        // A null value fails here with a NullPointerException when it is unboxed.
        items[p] = value;
    }

    @Override
    protected double getDoubleAt(int p) {
        // Widening a long to double rounds any value above 2^53 in magnitude to the nearest
        // double, so searches compare rounded numbers.
        return items[p];
    }

    @Override
    protected Long valueAt(IValues<Long> values, int i) {
        // Throws ClassCastException unless the values are LongValues.
        return ((LongValues) values).get(i);
    }
}
