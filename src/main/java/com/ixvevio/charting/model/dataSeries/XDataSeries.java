/*
 * Base for series whose points are addressed through a stored X column, adding FIFO mode, X range
 * computation and visible-index lookup. The X column is a growable list, or a fixed-capacity FIFO
 * buffer once a capacity is set. setFifoCapacity and clear rebuild or empty the column, reset the
 * distribution calculator and raise a change notification, all under the write lock. The
 * calculator reports whether X is sorted and evenly spaced. Being sorted decides both how the X
 * range is found and whether visible indices are searched or span the whole column.
 */
package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.model.datadistributioncalculator.IDataDistributionCalculator;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.NumberUtil;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISmartList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.model.SciListFactory;
import com.ixvevio.data.numerics.SearchMode;

public abstract class XDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends
        DataSeries<TX, TY> implements IXDataSeriesValues<TX, TY> {

    protected ISmartList<TX> xColumn;
    /**
     * null means no FIFO mode, and isFifo tests exactly that.
     */
    private Integer fifoCapacity;

    protected final IDataDistributionCalculator<TX> dataDistributionCalculator;

    protected XDataSeries(Class<TX> xType, Class<TY> yType, IDataDistributionCalculator<TX> dataDistributionCalculator) {
        super(xType, yType);
        fifoCapacity = null;

        this.dataDistributionCalculator = dataDistributionCalculator;
        xColumn = SciListFactory.createSmart(xType, 128);
    }

    @Override
    public final boolean isDataEvenlySpaced() {
        return dataDistributionCalculator.isDataEvenlySpaced();
    }

    @Override
    public final boolean isDataSortedAscending() {
        return dataDistributionCalculator.isDataSortedAscending();
    }

    /**
     * Setting any capacity, even the current one, discards all data: the columns are rebuilt and
     * the calculator is cleared. Passing null returns the series to a growable list.
     */
    @Override
    public final void setFifoCapacity(Integer value) {
        lock.writeLock();

        try {
            fifoCapacity = value;

            resetColumns();
            dataDistributionCalculator.clear();
            onDataSeriesChanged(2);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    public final Integer getFifoCapacity() {
        return fifoCapacity;
    }

    @Override
    public final boolean isFifo() {
        return fifoCapacity != null;
    }

    @Override
    public ISmartList<TX> getXValues() {
        return xColumn;
    }

    @Override
    public int getCount() {
        return xColumn.size();
    }

    @Override
    protected void updateXRange(IRange<TX> xRangeToUpdate) {
        // Sorted data lets the range come from the first and last elements without a scan.
        // Unsorted data falls back to getMinMax over the whole column. An empty sorted column gets
        // an inverted range, with the type's maximum as min.
        if (isDataSortedAscending()) {
            if (!xColumn.isEmpty()) {
                xRangeToUpdate.setMinMax(xColumn.get(0), xColumn.get(xColumn.size() - 1));
            } else {
                xRangeToUpdate.setMinMax(xMath.getMaxValue(), xMath.getMinValue());
            }
        } else {
            xColumn.getMinMax(xRangeToUpdate);
        }
    }

    @Override
    public final void clear(boolean clearColumnsData) {
        lock.writeLock();

        try {
            // true empties the existing lists in place, while false replaces them with new ones
            // according to the current FIFO setting. The calculator is cleared in both cases.
            if (clearColumnsData) {
                clearColumns();
            } else {
                resetColumns();
            }
            onDataSeriesChanged(2);
            dataDistributionCalculator.clear();
        } finally {
            lock.writeUnlock();
        }
    }

    protected void clearColumns() {
        xColumn.clear();
    }

    private void resetColumns() {
        if (fifoCapacity != null) {
            initColumnsAsFifo(fifoCapacity);
        } else {
            initColumns();
        }
    }

    protected void initColumns() {
        xColumn = SciListFactory.createSmart(xType, 128);
    }

    protected void initColumnsAsFifo(int fifoCapacity) {
        xColumn = FifoBufferFactory.createSmart(xType, fifoCapacity);
    }

    @Override
    public final void getIndicesYRange(IndexRange result, ICoordinateCalculator<TY> yCoordCalc) {
        // Y indices always span every point, 0..count-1; an empty series gives 0..-1.
        result.setMinMax(0, getCount() - 1);
    }

    @Override
    public final IRange<TY> getWindowedYRange(ICoordinateCalculator<TX> xCoordCalc, boolean yRangeMustBePositive) {
        Guard.notNull(xCoordCalc, "xCoordCalc");

        IndexRange indexRange = new IndexRange();
        getIndicesXRange(indexRange, xCoordCalc.getMinAsDouble(), xCoordCalc.getMaxAsDouble(), xCoordCalc.isCategoryAxisCalculator());
        IRange<TY> resultYRange;
        // When no X index falls in the visible window, the result is the whole range of the Y
        // type, from its minimum to its maximum value.
        if (indexRange.getIsDefined()) {
            resultYRange = getWindowedYRange(indexRange, yRangeMustBePositive);
        } else {
            resultYRange = RangeFactory.newRange(yType, yMath.getMinValue(), yMath.getMaxValue());
        }
        return resultYRange;
    }

    @Override
    public final void getIndicesXRange(IndexRange result, ICoordinateCalculator<TX> xCoordCalc) {
        getIndicesXRange(result, xCoordCalc.getMinAsDouble(), xCoordCalc.getMaxAsDouble(), xCoordCalc.isCategoryAxisCalculator());
    }

    /**
     * On a category axis the X coordinates are point indices, so the window is floored, ceiled and
     * clamped to the column. Example: min 2.3, max 7.6 and 5 points give [2, 4]. An empty column
     * gives 0..-1.
     */
    protected void getIndicesXRange(IndexRange result, double min, double max, boolean isCategoryAxis) {
        if (!xColumn.isEmpty()) {
            if (isCategoryAxis) {
                result.setMinMaxDouble(Math.max(Math.floor(min), 0), Math.min(Math.ceil(max), xColumn.size() - 1));
            } else {
                searchIndicesInRange(result, min, max, SearchMode.RoundDown, SearchMode.RoundUp);
            }
            clampIndexRange(result);
        } else {
            result.setMinMax(0, -1);
        }
    }

    /**
     * The result starts as -1..-1, meaning nothing was found. Unsorted data cannot be searched by
     * position, so it gets the whole column 0..size-1.
     */
    private void searchIndicesInRange(IndexRange result, double min, double max, SearchMode minSearchMode, SearchMode maxSearchMode) {
        result.setMinMax(-1, -1);
        int lastIdx = xColumn.size();
        if (!isDataSortedAscending()) {
            lastIdx--;
            result.setMinMaxDouble(0, lastIdx);
        } else {
            // For integer X types the window is widened to whole numbers before fromDouble, so
            // conversion does not cut off a partly visible point.
            if (NumberUtil.isIntegerType(this.xType)) {
                min = Math.floor(min);
                max = Math.ceil(max);
            }

            TX xMin = xMath.fromDouble(min);
            TX xMax = xMath.fromDouble(max);

            lock.readLock();

            try {
                TX xMinColValue = xColumn.get(0);
                TX xMaxColValue = xColumn.get(lastIdx - 1);

                // The column is searched only when the window overlaps it, meaning the last X is
                // at least xMin and the first X is at most xMax. Otherwise the result stays
                // -1..-1. The read lock covers these column reads.
                if (xMaxColValue.compareTo(xMin) >= 0 && xMinColValue.compareTo(xMax) <= 0) {
                    result.setMinMaxDouble(xColumn.findIndex(xMin, minSearchMode), xColumn.findIndex(xMax, maxSearchMode));
                }
            } finally {
                lock.readUnlock();
            }
        }
    }

    /**
     * A defined range is clamped to 0..size-1. If min then exceeds max, min is reset to 0, so for
     * example 3..1 becomes 0..1. The final range is written to the debug log.
     */
    private void clampIndexRange(IndexRange range) {
        if (range.getIsDefined()) {
            range.setMin(Math.max(range.getMin().intValue(), 0));
            range.setMax(Math.min(range.getMax().intValue(), xColumn.size() - 1));
        }
        if (range.getMin().compareTo(range.getMax()) > 0) {
            range.setMin(0);
        }

        IxveVioDebugLogger.instance().writeLine("DataSeries", "IndexRange: Min=%d, Max=%d", range.getMin(), range.getMax());
    }
}
