/*
 * Chooses a concrete range class by comparing the value type with each supported boxed class and
 * with Date, then builds it with the given ends. The clone method copies through RangeBase.copy,
 * so it accepts only ranges built on RangeBase.
 */
package com.ixvevio.data.model;

import java.util.Date;

/**
 * Makes the typed range for a value type, and copies ranges.
 */
public final class RangeFactory {

    private RangeFactory() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends Comparable<T>> IRange<T> newRange(Class<T> type, T min, T max) {
        // Matches the exact class, so only the listed classes work: any other type, and null, end
        // at the exception below.
        if (type == Double.class) return (IRange<T>) new DoubleRange((Double) min, (Double) max);
        if (type == Float.class) return (IRange<T>) new FloatRange((Float) min, (Float) max);
        if (type == Long.class) return (IRange<T>) new LongRange((Long) min, (Long) max);
        if (type == Integer.class) return (IRange<T>) new IntegerRange((Integer) min, (Integer) max);
        if (type == Short.class) return (IRange<T>) new ShortRange((Short) min, (Short) max);
        if (type == Byte.class) return (IRange<T>) new ByteRange((Byte) min, (Byte) max);
        if (type == Date.class) return (IRange<T>) new DateRange((Date) min, (Date) max);

        // A null type ends here too, with the message naming null.
        throw new UnsupportedOperationException("No range for type " + (type != null ? type.getName() : "null"));
    }

    /**
     * A range of the same class with the same ends; observers are not copied.
     */
    public static <T extends Comparable<T>> IRange<T> clone(IRange<T> range) {
        // Another IRange implementation cannot be copied and throws; null also throws, because
        // instanceof is false for null.
        if (range instanceof RangeBase) {
            return ((RangeBase<T>) range).copy();
        }
        throw new UnsupportedOperationException("Cannot clone " + (range != null ? range.getClass().getName() : "null"));
    }
}
