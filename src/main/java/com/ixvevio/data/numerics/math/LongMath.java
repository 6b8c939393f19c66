/*
 * Long arithmetic, so inc, add, subtract and mult wrap on overflow. mult widens its int factor to
 * long first. fromDouble rounds, clamps to the long range and maps NaN to zero.
 */
package com.ixvevio.data.numerics.math;

final class LongMath implements IMath<Long> {
    static final LongMath INSTANCE = new LongMath();

    private LongMath() {
    }

    @Override public Long getMinValue() { return Long.MIN_VALUE; }
    @Override public Long getMaxValue() { return Long.MAX_VALUE; }
    @Override public Long getZeroValue() { return (long) 0; }
    /**
     * Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE.
     */
    @Override public Long inc(Long value) { return value + 1; }
    @Override public Long add(Long a, Long b) { return a + b; }
    @Override public Long subtract(Long a, Long b) { return a - b; }
    @Override public Long mult(Long value, int factor) { return value * factor; }
    @Override public Long min(Long a, Long b) { return a <= b ? a : b; }
    @Override public Long max(Long a, Long b) { return a >= b ? a : b; }
    @Override public int compare(Long a, Long b) { return Long.compare(a, b); }

    @Override
    public Long fromDouble(double value) {
        if (Double.isNaN(value)) return (long) 0;
        // Long.MIN_VALUE converts exactly to -2^63, so every double at or below it clamps here.
        if (value <= Long.MIN_VALUE) return Long.MIN_VALUE;
        // Long.MAX_VALUE converts to 2^63 as a double, so this test catches every double that does
        // not fit a long.
        if (value >= Long.MAX_VALUE) return Long.MAX_VALUE;
        return Math.round(value);
    }

    @Override public double toDouble(Long value) { return value; }
}
