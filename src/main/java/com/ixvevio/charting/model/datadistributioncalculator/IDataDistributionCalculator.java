package com.ixvevio.charting.model.datadistributioncalculator;

import com.ixvevio.data.model.ISciList;

/**
 * Tracks whether the X values of a data series are sorted ascending and evenly spaced, so that
 * searches and resampling can take the fast paths.
 */
public interface IDataDistributionCalculator<TX extends Comparable<TX>> {
    boolean isDataSortedAscending();

    boolean isDataEvenlySpaced();

    /**
     * Forgets everything seen so far: an empty series counts as sorted and evenly spaced.
     */
    void clear();

    /**
     * Takes into account count values appended to xValues at startIndex. After any other change
     * (insert, remove, update) call clear() and then this for the whole list.
     */
    void onValuesAppended(ISciList<TX> xValues, int startIndex, int count);
}
