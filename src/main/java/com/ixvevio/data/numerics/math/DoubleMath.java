package com.ixvevio.data.numerics.math;

final class DoubleMath implements IMath<Double> {
    static final DoubleMath INSTANCE = new DoubleMath();

    private DoubleMath() {
    }

    /**
     * The lowest finite double is -MAX_VALUE; Double.MIN_VALUE is the smallest positive value.
     */
    @Override public Double getMinValue() { return -Double.MAX_VALUE; }
    @Override public Double getMaxValue() { return Double.MAX_VALUE; }
    @Override public Double getZeroValue() { return 0d; }
    @Override public Double inc(Double value) { return value + 1d; }
    @Override public Double add(Double a, Double b) { return a + b; }
    @Override public Double subtract(Double a, Double b) { return a - b; }
    @Override public Double mult(Double value, int factor) { return value * factor; }
    /**
     * Math.min and Math.max return NaN if either argument is NaN.
     */
    @Override public Double min(Double a, Double b) { return Math.min(a, b); }
    @Override public Double max(Double a, Double b) { return Math.max(a, b); }
    /**
     * Double.compare orders NaN above positive infinity and -0.0 below 0.0.
     */
    @Override public int compare(Double a, Double b) { return Double.compare(a, b); }
    @Override public Double fromDouble(double value) { return value; }
    @Override public double toDouble(Double value) { return value; }
}
