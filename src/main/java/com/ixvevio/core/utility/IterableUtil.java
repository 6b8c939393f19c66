/*
 * Builds lazy integer-range iterables: range checks its arguments and wraps them in a
 * RangeIterable, whose iterator() hands out a fresh RangeIterator that calls the function for each
 * index only as it is reached, so nothing is computed or stored ahead.
 */
package com.ixvevio.core.utility;

import com.ixvevio.core.common.Func1;

import java.util.Iterator;

/**
 * Factories of lazy iterables.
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
        // These checks run when range is called, not while iterating; a count of zero gives an
        // iterable that yields nothing.
        Guard.isTrue(count >= 0, "count must not be negative");
        return new RangeIterable<>(start, count, function);
    }

    /**
     * The iterable made by {@link IterableUtil#range(int, int, Func1)}; its iterator is
     * RangeIterator.
     */
    private static final class RangeIterable<T> implements Iterable<T> {
        final int start;
        final int count;
        final Func1<Integer, T> function;

        RangeIterable(int start, int count, Func1<Integer, T> function) {
            this.start = start;
            this.count = count;
            this.function = function;
        }

        /**
         * The raw RangeIterator is returned as Iterator<T>, an unchecked conversion.
         */
        @SuppressWarnings("unchecked")
        @Override
        public Iterator<T> iterator() {
            return new RangeIterator(this);
        }
    }

    private static final class RangeIterator implements Iterator {
        final RangeIterable iterable;
        /**
         * The next index passed to the function; with start 3 and count 2 it yields func(3), then
         * func(4), and hasNext fails at 5.
         */
        private int index;

        RangeIterator(RangeIterable iterable) {
            this.iterable = iterable;
            this.index = this.iterable.start;
        }

        @Override
        public boolean hasNext() {
            return this.index < this.iterable.start + this.iterable.count;
        }

        @Override
        public Object next() {
            return this.iterable.function.func(this.index++);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException("remove");
        }
    }
}
