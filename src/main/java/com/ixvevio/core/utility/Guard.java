/*
 * Holds argument and type checks that throw on failure, plus one cast that does not throw. Failed
 * conditions, null arguments and NaN raise IllegalArgumentException, while failed type checks and
 * non-real numbers raise UnsupportedOperationException.
 */
package com.ixvevio.core.utility;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class Guard {

    public static void isTrue(boolean expression, String errorMessage) {
        if (!expression) {
            throw new IllegalArgumentException(errorMessage);
        }
    }

    /**
     * The exception message is only the argument name.
     */
    public static void notNull(Object object, String argumentName) {
        if (object == null) {
            throw new IllegalArgumentException(argumentName);
        }
    }

    public static <T> T instanceOf(Object object, Class<T> cls) {
        return instanceOf(object, cls, String.format("Expected instance of %s", cls.getSimpleName()));
    }

    /**
     * Class.isInstance is false for null, so null is rejected here too, and the returned value is
     * never null.
     */
    public static <T> T instanceOf(Object object, Class<T> cls, String errorMessage) {
        if (!cls.isInstance(object)) {
            throw new UnsupportedOperationException(errorMessage);
        }
        return cls.cast(object);
    }

    @NonNull
    public static <T> T instanceOfAndNotNull(Object object, Class<T> cls) {
        // The null check runs before the type check, so null gets its own message.
        if (object == null) {
            throw new UnsupportedOperationException(String.format("Expected non null instance of %s", cls.getSimpleName()));
        }
        return instanceOf(object, cls);
    }

    @Nullable
    public static <T> T as(Object object, Class<T> cls) {
        if (cls.isInstance(object)) {
            return cls.cast(object);
        }
        return null;
    }

    public static void argumentIsRealNumber(double value) {
        if (!DoubleUtil.isRealNumber(value)) {
            throw new UnsupportedOperationException(String.format("Value %s is not a real number", Double.toString(value)));
        }
    }

    public static void argumentIsNotNan(double value) {
        if (Double.isNaN(value)) {
            throw new IllegalArgumentException("Value is Double.NaN");
        }
    }
}
