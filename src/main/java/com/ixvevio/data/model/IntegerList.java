/*
 * An Integer column that keeps its values in an int[] and gives SciList single-slot reads and
 * writes, the array itself for bulk copies, and a new array when it grows or straightens a ring.
 * SciList tracks the ring start and the count, so every p here is a raw array slot.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.core.model.IValues;

/**
 * A Integer data column backed by a int[].
 */
final class IntegerList extends SciList<Integer> {
    private int[] items;

    IntegerList(int capacity, boolean fifo) {
        super(Integer.class, capacity, fifo);
    }

    @Override
    protected Object newArray(int length) {
        return new int[length];
    }

    @Override
    protected Object getArray() {
        return items;
    }

    @Override
    protected void setArray(Object array) {
        items = (int[]) array;
    }

    @Override
    protected Integer getAt(int p) {
        return items[p];
    }

    @Override
    protected void setAt(int p, Integer value) {
        // A null value fails here with a NullPointerException when it is unboxed.
        items[p] = value;
    }

    @Override
    protected double getDoubleAt(int p) {
        // Every int fits a double exactly, so searches and min/max see the stored value unchanged.
        return items[p];
    }

    @Override
    protected Integer valueAt(IValues<Integer> values, int i) {
        // Throws ClassCastException unless the values are IntegerValues.
        return ((IntegerValues) values).get(i);
    }
}
