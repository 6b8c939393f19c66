package com.ixvevio.core.utility;

import java.util.Iterator;

/**
 * Yields function.func(i) for i from start up to but excluding start + count. A count of 0 yields
 * nothing.
 */
class IterableUtil$1$1 implements Iterator {
    final IterableUtil$1 this$0;
    private int index;

    IterableUtil$1$1(IterableUtil$1 iterable) {
        this.this$0 = iterable;
        this.index = this.this$0.start;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.this$0.start + this.this$0.count;
    }

    @Override
    public Object next() {
        return this.this$0.function.func(this.index++);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("remove");
    }
}
