package com.ixvevio.data.model;

/**
 * Hears every change of an {@link IRange}. The tag says which end changed (see RangeBase).
 */
public interface IRangeChangeObserver<T extends Comparable<T>> {

    void onRangeChanged(T oldMin, T oldMax, T newMin, T newMax, int tag);
}
