package com.ixvevio.core.utility;

import com.ixvevio.core.common.Func1;

/**
 * Factories of lazy iterables. (This class has no anonymous classes: the name IterableUtil$1 is
 * taken by the range iterable.)
 */
public final class IterableUtil {

    private IterableUtil() {
    }

    /**
     * Yields function.func(i) for i = start .. start + count - 1, computed while iterating. Each
     * iterator starts again at start.
     */
    public static <T> Iterable<T> range(int start, int count, Func1<Integer, T> function) {
        Guard.notNull(function, "function");
        Guard.isTrue(count >= 0, "count must not be negative");
        return new IterableUtil$1<>(start, count, function);
    }
}
