/*
 * Short arithmetic for generic column code. inc, add, subtract and mult compute in int and cast
 * the result back to short, so out-of-range results wrap. fromDouble rounds and clamps to the
 * short range.
 */
package com.ixvevio.data.numerics.math;

final class ShortMath implements IMath<Short> {
    static final ShortMath INSTANCE = new ShortMath();

    private ShortMath() {
    }

    @Override public Short getMinValue() { return Short.MIN_VALUE; }
    @Override public Short getMaxValue() { return Short.MAX_VALUE; }
    @Override public Short getZeroValue() { return (short) 0; }
    /**
     * Example: inc of 32767 gives 32768 in int, which the cast wraps to -32768.
     */
    @Override public Short inc(Short value) { return (short) (value + 1); }
    @Override public Short add(Short a, Short b) { return (short) (a + b); }
    @Override public Short subtract(Short a, Short b) { return (short) (a - b); }
    @Override public Short mult(Short value, int factor) { return (short) (value * factor); }
    @Override public Short min(Short a, Short b) { return a <= b ? a : b; }
    @Override public Short max(Short a, Short b) { return a >= b ? a : b; }
    @Override public int compare(Short a, Short b) { return Short.compare(a, b); }

    @Override
    public Short fromDouble(double value) {
        // NaN maps to zero.
        if (Double.isNaN(value)) return (short) 0;
        // Clamping before the cast keeps out-of-range doubles from wrapping: 70000.0 gives 32767,
        // not a wrapped value.
        if (value <= Short.MIN_VALUE) return Short.MIN_VALUE;
        if (value >= Short.MAX_VALUE) return Short.MAX_VALUE;
        // Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
        return (short) Math.round(value);
    }

    @Override public double toDouble(Short value) { return value; }
}
