/*
 * Holds a Double column in a double[]: reads box the stored double, writes unbox the given Double,
 * and getDoubleAt returns the element without boxing.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IValues;

/**
 * A Double data column backed by a double[].
 */
final class DoubleList extends SciList<Double> {
    private double[] items;

    DoubleList(int capacity, boolean fifo) {
        super(Double.class, capacity, fifo);
    }

    @Override
    protected Object newArray(int length) {
        return new double[length];
    }

    @Override
    protected Object getArray() {
        return items;
    }

    @Override
    protected void setArray(Object array) {
        items = (double[]) array;
    }

    @Override
    protected Double getAt(int p) {
        return items[p];
    }

    @Override
    protected void setAt(int p, Double value) {
        // A null value throws NullPointerException on unboxing, since a double[] cannot hold null.
        items[p] = value;
    }

    @Override
    protected double getDoubleAt(int p) {
        return items[p];
    }

    @Override
    protected Double valueAt(IValues<Double> values, int i) {
        // Throws ClassCastException unless values is a DoubleValues.
        return ((DoubleValues) values).get(i);
    }
}
