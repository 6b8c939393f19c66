/*
 * Date arithmetic done in long arithmetic on getTime() milliseconds. Every Date the arithmetic
 * methods build is a new instance, while min and max hand back one of their two arguments
 * unchanged. Ordering in min, max and compare uses only the millisecond values.
 */
package com.ixvevio.data.numerics.math;

import java.util.Date;

/**
 * Dates as epoch milliseconds; a difference or sum of dates is a Date holding the milliseconds.
 */
final class DateMath implements IMath<Date> {
    static final DateMath INSTANCE = new DateMath();

    private DateMath() {
    }

    /**
     * The limits are the extremes of the long millisecond count.
     */
    @Override public Date getMinValue() { return new Date(Long.MIN_VALUE); }
    @Override public Date getMaxValue() { return new Date(Long.MAX_VALUE); }
    @Override public Date getZeroValue() { return new Date(0); }
    /**
     * One unit is one millisecond.
     */
    @Override public Date inc(Date value) { return new Date(value.getTime() + 1); }
    @Override public Date add(Date a, Date b) { return new Date(a.getTime() + b.getTime()); }
    @Override public Date subtract(Date a, Date b) { return new Date(a.getTime() - b.getTime()); }
    /**
     * The long product wraps on overflow.
     */
    @Override public Date mult(Date value, int factor) { return new Date(value.getTime() * factor); }
    @Override public Date min(Date a, Date b) { return a.getTime() <= b.getTime() ? a : b; }
    @Override public Date max(Date a, Date b) { return a.getTime() >= b.getTime() ? a : b; }
    @Override public int compare(Date a, Date b) { return Long.compare(a.getTime(), b.getTime()); }

    @Override
    public Date fromDouble(double value) {
        if (Double.isNaN(value)) return new Date(0);
        // Math.round of a double returns a long and saturates at the long limits for values beyond
        // them.
        return new Date(Math.round(value));
    }

    /**
     * Millisecond counts above 2^53 lose precision as a double.
     */
    @Override public double toDouble(Date value) { return value.getTime(); }
}
