package com.ixvevio.data.model;

import com.ixvevio.data.numerics.SearchMode;

/**
 * A data column that can search itself and find its own range.
 */
public interface ISmartList<T extends Comparable<T>> extends ISciList<T> {

    /**
     * Writes the lowest and the highest value into range, NaN values skipped. An empty column (or
     * one of NaN only) gives the inverted range (max value of the type, min value of the type).
     */
    void getMinMax(IRange<T> range);

    /**
     * Searches a column sorted ascending for value; see {@link SearchMode}. An empty column gives -1.
     */
    int findIndex(T value, SearchMode searchMode);
}
