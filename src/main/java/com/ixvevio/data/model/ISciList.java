package com.ixvevio.data.model;

import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IValues;
import com.ixvevio.core.model.IntegerValues;

import java.util.List;

/**
 * A column of data values, kept in a primitive array of its type. A FIFO column (see
 * FifoBufferFactory) has a fixed capacity and drops its oldest values when more are added.
 */
public interface ISciList<T extends Comparable<T>> extends List<T> {

    Class<T> getValuesType();

    /**
     * Sets the number of values. Values that come into view when growing are whatever the array
     * holds there (zero for a new array).
     */
    void setSize(int size);

    /**
     * Overwrites the values from startIndex on with the given ones, growing the column if they
     * reach past its end. The typed values must be of the column's type (FloatValues for Float ...).
     */
    void setRange(int startIndex, IValues<T> values);

    void setRange(int startIndex, List<T> values);

    void setRange(int startIndex, T[] values);

    /**
     * Gathers the values at the given indices, as doubles, into output (resized to the number of
     * indices).
     */
    void getDoubleValues(DoubleValues output, IntegerValues indices);
}
