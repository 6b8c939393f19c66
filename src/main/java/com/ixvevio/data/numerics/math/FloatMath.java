/*
 * Float arithmetic whose results are rounded to float precision, with overflow going to infinity.
 */
package com.ixvevio.data.numerics.math;

final class FloatMath implements IMath<Float> {
    static final FloatMath INSTANCE = new FloatMath();

    private FloatMath() {
    }

    /**
     * -Float.MAX_VALUE is the lowest finite float; Float.MIN_VALUE is the smallest positive one.
     */
    @Override public Float getMinValue() { return -Float.MAX_VALUE; }
    @Override public Float getMaxValue() { return Float.MAX_VALUE; }
    @Override public Float getZeroValue() { return 0f; }
    /**
     * From 2^24 upward, adding one can leave the float unchanged: 16777216f + 1f is 16777216f.
     */
    @Override public Float inc(Float value) { return value + 1f; }
    @Override public Float add(Float a, Float b) { return a + b; }
    @Override public Float subtract(Float a, Float b) { return a - b; }
    @Override public Float mult(Float value, int factor) { return value * factor; }
    @Override public Float min(Float a, Float b) { return Math.min(a, b); }
    @Override public Float max(Float a, Float b) { return Math.max(a, b); }
    @Override public int compare(Float a, Float b) { return Float.compare(a, b); }
    /**
     * Doubles beyond the float range become infinities, and other doubles round to the nearest
     * float.
     */
    @Override public Float fromDouble(double value) { return (float) value; }
    /**
     * Widening a float to double is exact.
     */
    @Override public double toDouble(Float value) { return value; }
}
