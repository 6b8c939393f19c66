/*
 * Integer arithmetic in Java int, so inc, add, subtract and mult wrap on overflow. fromDouble
 * instead rounds and then clamps to the int range.
 */
package com.ixvevio.data.numerics.math;

final class IntegerMath implements IMath<Integer> {
    static final IntegerMath INSTANCE = new IntegerMath();

    private IntegerMath() {
    }

    @Override public Integer getMinValue() { return Integer.MIN_VALUE; }
    @Override public Integer getMaxValue() { return Integer.MAX_VALUE; }
    @Override public Integer getZeroValue() { return 0; }
    /**
     * Integer.MAX_VALUE + 1 wraps to Integer.MIN_VALUE.
     */
    @Override public Integer inc(Integer value) { return value + 1; }
    @Override public Integer add(Integer a, Integer b) { return a + b; }
    @Override public Integer subtract(Integer a, Integer b) { return a - b; }
    /**
     * Example: 100000 * 100000 wraps to 1410065408.
     */
    @Override public Integer mult(Integer value, int factor) { return value * factor; }
    @Override public Integer min(Integer a, Integer b) { return a <= b ? a : b; }
    @Override public Integer max(Integer a, Integer b) { return a >= b ? a : b; }
    @Override public int compare(Integer a, Integer b) { return Integer.compare(a, b); }

    @Override
    public Integer fromDouble(double value) {
        // NaN maps to zero.
        if (Double.isNaN(value)) return 0;
        // Clamping here matters because Math.round returns a long, which the int cast would
        // otherwise wrap.
        if (value <= Integer.MIN_VALUE) return Integer.MIN_VALUE;
        if (value >= Integer.MAX_VALUE) return Integer.MAX_VALUE;
        // Within range, Math.round gives the nearest whole number with halves rounding up, and it
        // fits in an int.
        return (int) Math.round(value);
    }

    @Override public double toDouble(Integer value) { return value; }
}
