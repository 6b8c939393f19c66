/*
 * A Float column that keeps its values in a float[] and gives SciList single-slot reads and
 * writes, the array itself for bulk copies, and a new array when it grows or straightens a ring.
 * SciList tracks the ring start and the count, so every p here is a raw array slot.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IValues;

/**
 * A Float data column backed by a float[].
 */
final class FloatList extends SciList<Float> {
    private float[] items;

    FloatList(int capacity, boolean fifo) {
        super(Float.class, capacity, fifo);
    }

    @Override
    protected Object newArray(int length) {
        return new float[length];
    }

    @Override
    protected Object getArray() {
        return items;
    }

    @Override
    protected void setArray(Object array) {
        items = (float[]) array;
    }

    @Override
    protected Float getAt(int p) {
        return items[p];
    }

    @Override
    protected void setAt(int p, Float value) {
        // A null value fails here with a NullPointerException when it is unboxed.
        items[p] = value;
    }

    @Override
    protected double getDoubleAt(int p) {
        // Widening float to double is exact, and NaN stays NaN, so getMinMax can skip NaN values.
        return items[p];
    }

    @Override
    protected Float valueAt(IValues<Float> values, int i) {
        // Throws ClassCastException unless the values are FloatValues.
        return ((FloatValues) values).get(i);
    }
}
