package com.ixvevio.data.model;

import java.util.Date;

/**
 * A range of dates. The no-argument range has no ends (null), which is undefined.
 */
public final class DateRange extends RangeBase<Date> {

    public DateRange() {
        this(null, null);
    }

    public DateRange(Date min, Date max) {
        super(Date.class, min, max);
    }

    @Override
    protected RangeBase<Date> newInstance(Date min, Date max) {
        return new DateRange(min, max);
    }
}
