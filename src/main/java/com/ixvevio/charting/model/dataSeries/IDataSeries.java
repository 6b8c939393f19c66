package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;

/**
 * The data behind a renderable series: X values of type TX and Y values of type TY.
 */
public interface IDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> {
    DataSeriesType getDataSeriesType();

    /**
     * Guards the values; readers take the read lock, writers the write lock.
     */
    IReadWriteLock getLock();

    int getCount();

    boolean getHasValues();

    /**
     * The range of all X values.
     */
    IRange<TX> getXRange();

    /**
     * The range of the Y values whose X values are inside the calculator's visible range.
     */
    IRange<TY> getWindowedYRange(ICoordinateCalculator<TX> xCoordinateCalculator, boolean yRangeMustBePositive);

    /**
     * The range of the Y values at the indices of the given range.
     */
    IRange<TY> getWindowedYRange(IndexRange xIndexRange, boolean yRangeMustBePositive);

    /**
     * Writes into result the indices of the first and last points inside the calculator's visible
     * X range.
     */
    void getIndicesXRange(IndexRange result, ICoordinateCalculator<TX> xCoordinateCalculator);

    /**
     * Writes into result the indices of the first and last points inside the calculator's visible
     * Y range.
     */
    void getIndicesYRange(IndexRange result, ICoordinateCalculator<TY> yCoordinateCalculator);

    boolean isDataSortedAscending();

    boolean isDataEvenlySpaced();

    /**
     * A non-null capacity turns the series into a first-in-first-out buffer of that size; null
     * turns it back into a plain list. Either way the values are dropped.
     */
    void setFifoCapacity(Integer fifoCapacity);

    Integer getFifoCapacity();

    boolean isFifo();

    /**
     * Removes every value. With clearColumnsData the existing columns are emptied in place;
     * otherwise they are replaced by new ones.
     */
    void clear(boolean clearColumnsData);

    void addObserver(IDataSeriesObserver observer);

    void removeObserver(IDataSeriesObserver observer);
}
