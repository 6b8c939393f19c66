/*
 * Byte arithmetic for generic column code. inc, add, subtract and mult compute in int and cast the
 * result back to byte, so out-of-range results wrap around instead of failing. fromDouble instead
 * rounds and then clamps to the byte range.
 */
package com.ixvevio.data.numerics.math;

final class ByteMath implements IMath<Byte> {
    static final ByteMath INSTANCE = new ByteMath();

    private ByteMath() {
    }

    @Override public Byte getMinValue() { return Byte.MIN_VALUE; }
    @Override public Byte getMaxValue() { return Byte.MAX_VALUE; }
    @Override public Byte getZeroValue() { return (byte) 0; }
    /**
     * Example: inc of 127 gives 128 in int, which the cast wraps to -128.
     */
    @Override public Byte inc(Byte value) { return (byte) (value + 1); }
    @Override public Byte add(Byte a, Byte b) { return (byte) (a + b); }
    @Override public Byte subtract(Byte a, Byte b) { return (byte) (a - b); }
    @Override public Byte mult(Byte value, int factor) { return (byte) (value * factor); }
    @Override public Byte min(Byte a, Byte b) { return a <= b ? a : b; }
    @Override public Byte max(Byte a, Byte b) { return a >= b ? a : b; }
    @Override public int compare(Byte a, Byte b) { return Byte.compare(a, b); }

    @Override
    public Byte fromDouble(double value) {
        // NaN maps to zero.
        if (Double.isNaN(value)) return (byte) 0;
        // Clamping before the cast keeps out-of-range doubles from wrapping: 300.0 gives 127
        // rather than the wrapped 44.
        if (value <= Byte.MIN_VALUE) return Byte.MIN_VALUE;
        if (value >= Byte.MAX_VALUE) return Byte.MAX_VALUE;
        // Math.round rounds halves up: 2.5 gives 3 and -2.5 gives -2.
        return (byte) Math.round(value);
    }

    @Override public double toDouble(Byte value) { return value; }
}
