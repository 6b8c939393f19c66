package com.ixvevio.core.common;

/**
 * A test on one item, used to filter collections.
 */
public interface Predicate<T> {

    boolean select(T item);
}
