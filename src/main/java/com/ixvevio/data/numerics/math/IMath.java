package com.ixvevio.data.numerics.math;

/**
 * Arithmetic on the boxed value type of a data column, so that generic code can add, compare and
 * convert values without knowing their type.
 */
public interface IMath<T extends Comparable<T>> {

    /** The lowest value of the type (for floating types the most negative finite value). */
    T getMinValue();

    T getMaxValue();

    T getZeroValue();

    /** The value plus one unit. */
    T inc(T value);

    T add(T a, T b);

    T subtract(T a, T b);

    T mult(T value, int factor);

    T min(T a, T b);

    T max(T a, T b);

    int compare(T a, T b);

    /** Integer types round to the nearest value and are clamped to their limits. */
    T fromDouble(double value);

    double toDouble(T value);
}
