package com.ixvevio.core.utility;

/**
 * Facts about the value types of data series.
 */
public final class NumberUtil {

    private NumberUtil() {
    }

    /**
     * True for the integral number types (boxed or primitive): Integer, Long, Short and Byte.
     */
    public static boolean isIntegerType(Class<?> type) {
        return type == Integer.class || type == Long.class || type == Short.class || type == Byte.class
                || type == int.class || type == long.class || type == short.class || type == byte.class;
    }
}
