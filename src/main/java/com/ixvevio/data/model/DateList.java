/*
 * Keeps a Date column as epoch milliseconds in a long[]. getAt and valueAt build a new Date on
 * each read, so changing a returned Date leaves the stored time as it was.
 */
package com.ixvevio.data.model;

import com.ixvevio.core.model.DateValues;
import com.ixvevio.core.model.IValues;

import java.util.Date;

/**
 * A Date data column backed by a long[] of epoch milliseconds; a Date is built on each read.
 */
final class DateList extends SciList<Date> {
    private long[] times;

    DateList(int capacity, boolean fifo) {
        super(Date.class, capacity, fifo);
    }

    @Override
    protected Object newArray(int length) {
        return new long[length];
    }

    @Override
    protected Object getArray() {
        return times;
    }

    @Override
    protected void setArray(Object array) {
        times = (long[]) array;
    }

    @Override
    protected Date getAt(int p) {
        return new Date(times[p]);
    }

    @Override
    protected void setAt(int p, Date value) {
        // Only the millisecond time is kept; a null date throws NullPointerException.
        times[p] = value.getTime();
    }

    @Override
    protected double getDoubleAt(int p) {
        return times[p];
    }

    @Override
    protected Date valueAt(IValues<Date> values, int i) {
        // Requires values to be a DateValues and builds the Date from its time at i.
        return new Date(((DateValues) values).getTime(i));
    }
}
