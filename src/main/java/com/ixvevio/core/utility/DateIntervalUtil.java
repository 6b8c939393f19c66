package com.ixvevio.core.utility;

/**
 * Lengths of calendar intervals in milliseconds. A year counts 365 days and a month a twelfth of
 * that, so a whole number of years is always a whole number of months.
 */
public final class DateIntervalUtil {

    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;
    private static final long MILLIS_PER_YEAR = 365L * MILLIS_PER_DAY;
    private static final long MILLIS_PER_MONTH = MILLIS_PER_YEAR / 12;

    private DateIntervalUtil() {
    }

    public static long fromYears(long years) {
        return years * MILLIS_PER_YEAR;
    }

    public static long fromMonths(long months) {
        return months * MILLIS_PER_MONTH;
    }
}
