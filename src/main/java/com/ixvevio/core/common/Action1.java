package com.ixvevio.core.common;

/**
 * A callback with one argument and no result.
 */
public interface Action1<T> {

    void execute(T arg);
}
