/*
 * Holds a Byte column in a byte[] and converts at every access: reads box the stored byte, writes
 * unbox the given Byte, and getDoubleAt widens it without boxing.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.model.ByteValues;
import com.ixvevio.core.model.IValues;

/**
 * A Byte data column backed by a byte[].
 */
final class ByteList extends SciList<Byte> {
    private byte[] items;

    ByteList(int capacity, boolean fifo) {
        super(Byte.class, capacity, fifo);
    }

    @Override
    protected Object newArray(int length) {
        return new byte[length];
    }

    @Override
    protected Object getArray() {
        return items;
    }

    @Override
    protected void setArray(Object array) {
        items = (byte[]) array;
    }

    @Override
    protected Byte getAt(int p) {
        return items[p];
    }

    @Override
    protected void setAt(int p, Byte value) {
        // Unboxing throws NullPointerException on a null value, since a byte[] cannot hold null.
        items[p] = value;
    }

    @Override
    protected double getDoubleAt(int p) {
        return items[p];
    }

    @Override
    protected Byte valueAt(IValues<Byte> values, int i) {
        // Throws ClassCastException unless values is a ByteValues.
        return ((ByteValues) values).get(i);
    }
}
