package com.ixvevio.core.utility;

import com.ixvevio.core.common.Func1;

import java.util.Iterator;

/**
 * The iterable made by {@link IterableUtil#range(int, int, Func1)}; its iterator is
 * IterableUtil$1$1. Kept as a top-level class under this name because that iterator refers to it.
 */
class IterableUtil$1<T> implements Iterable<T> {
    final int start;
    final int count;
    final Func1<Integer, T> function;

    IterableUtil$1(int start, int count, Func1<Integer, T> function) {
        this.start = start;
        this.count = count;
        this.function = function;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Iterator<T> iterator() {
        return new IterableUtil$1$1(this);
    }
}
