package com.ixvevio.core.utility;

import java.util.Date;

/**
 * Converts the values an axis works with (numbers and dates) to and from double.
 */
public final class ComparableUtil {

    private ComparableUtil() {
    }

    /**
     * Numbers give their double value and dates their epoch milliseconds; null gives NaN.
     */
    public static double toDouble(Comparable value) {
        if (value == null) return Double.NaN;
        if (value instanceof Number) return ((Number) value).doubleValue();
        if (value instanceof Date) return ((Date) value).getTime();

        throw new UnsupportedOperationException("Cannot convert " + value.getClass().getSimpleName() + " to double");
    }

    /**
     * The inverse of toDouble for the given type. Integer types are rounded to the nearest value.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Comparable> T fromDouble(double value, Class<T> type) {
        if (type == Double.class) return (T) Double.valueOf(value);
        if (type == Float.class) return (T) Float.valueOf((float) value);
        if (type == Long.class) return (T) Long.valueOf(Math.round(value));
        if (type == Integer.class) return (T) Integer.valueOf((int) Math.round(value));
        if (type == Short.class) return (T) Short.valueOf((short) Math.round(value));
        if (type == Byte.class) return (T) Byte.valueOf((byte) Math.round(value));
        if (type == Date.class) return (T) new Date(Math.round(value));

        throw new UnsupportedOperationException("Cannot convert double to " + type.getSimpleName());
    }
}
