package com.ixvevio.core.common;

/**
 * A function of one argument.
 */
public interface Func1<T1, TResult> {

    TResult func(T1 arg);
}
