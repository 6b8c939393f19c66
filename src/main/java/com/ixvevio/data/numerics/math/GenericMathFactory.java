/*
 * Maps a boxed value class to its singleton IMath by comparing class identity, so only these exact
 * classes match. Any other class, including a subclass of Date, and null as well, reaches the
 * UnsupportedOperationException at the end.
 */
package com.ixvevio.data.numerics.math;

import java.util.Date;

/**
 * Hands out the shared IMath of a value type: Double, Float, Long, Integer, Short, Byte or Date.
 */
public final class GenericMathFactory {

    private GenericMathFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Comparable<T>> IMath<T> create(Class<T> type) {
        // Each unchecked cast holds because its branch has just tested that T is the type that
        // instance works on.
        if (type == Double.class) return (IMath<T>) DoubleMath.INSTANCE;
        if (type == Float.class) return (IMath<T>) FloatMath.INSTANCE;
        if (type == Long.class) return (IMath<T>) LongMath.INSTANCE;
        if (type == Integer.class) return (IMath<T>) IntegerMath.INSTANCE;
        if (type == Short.class) return (IMath<T>) ShortMath.INSTANCE;
        if (type == Byte.class) return (IMath<T>) ByteMath.INSTANCE;
        if (type == Date.class) return (IMath<T>) DateMath.INSTANCE;

        throw new UnsupportedOperationException("No math for type " + (type != null ? type.getName() : "null"));
    }
}
