/*
 * A Short column that keeps its values in a short[] and gives SciList single-slot reads and
 * writes, the array itself for bulk copies, and a new array when it grows or straightens a ring.
 * SciList tracks the ring start and the count, so every p here is a raw array slot.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.model.ShortValues;
import com.ixvevio.core.model.IValues;

/**
 * A Short data column backed by a short[].
 */
final class ShortList extends SciList<Short> {
    private short[] items;

    ShortList(int capacity, boolean fifo) {
        super(Short.class, capacity, fifo);
    }

    @Override
    protected Object newArray(int length) {
        return new short[length];
    }

    @Override
    protected Object getArray() {
        return items;
    }

    @Override
    protected void setArray(Object array) {
        items = (short[]) array;
    }

    @Override
    protected Short getAt(int p) {
        return items[p];
    }

    @Override
    protected void setAt(int p, Short value) {
        // A null value fails here with a NullPointerException when it is unboxed.
        items[p] = value;
    }

    @Override
    protected double getDoubleAt(int p) {
        // Every short fits a double exactly.
        return items[p];
    }

    @Override
    protected Short valueAt(IValues<Short> values, int i) {
        // Throws ClassCastException unless the values are ShortValues.
        return ((ShortValues) values).get(i);
    }
}
