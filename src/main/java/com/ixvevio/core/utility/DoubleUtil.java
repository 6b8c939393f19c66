package com.ixvevio.core.utility;

/**
 * Double helpers for range and tick arithmetic.
 */
public final class DoubleUtil {

    private static final double EPSILON = 1e-10;

    private DoubleUtil() {
    }

    /**
     * Neither NaN nor infinite.
     */
    public static boolean isRealNumber(double value) {
        return !Double.isNaN(value) && !Double.isInfinite(value);
    }

    /**
     * True when value is a whole multiple of divisor, up to a rounding error relative to the
     * divisor (so 0.3 is divisible by 0.1). A zero divisor divides nothing.
     */
    public static boolean isDivisibleBy(double value, double divisor) {
        if (divisor == 0 || !isRealNumber(value) || !isRealNumber(divisor)) return false;

        final double quotient = value / divisor;
        return Math.abs(quotient - Math.rint(quotient)) <= EPSILON * Math.max(1, Math.abs(quotient));
    }

    /**
     * The smallest multiple of nearest that is not below value (a value within rounding error of
     * a multiple gives that multiple).
     */
    public static double roundUp(double value, double nearest) {
        if (nearest == 0) return value;
        if (isDivisibleBy(value, nearest)) return Math.rint(value / nearest) * nearest;

        return Math.ceil(value / nearest) * nearest;
    }

    /**
     * The largest multiple of nearest that is not above value.
     */
    public static double roundDown(double value, double nearest) {
        if (nearest == 0) return value;
        if (isDivisibleBy(value, nearest)) return Math.rint(value / nearest) * nearest;

        return Math.floor(value / nearest) * nearest;
    }
}
