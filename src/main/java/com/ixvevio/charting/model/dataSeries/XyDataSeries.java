package com.ixvevio.charting.model.dataSeries;

import com.ixvevio.charting.model.datadistributioncalculator.DefaultDataDistributionCalculator;
import com.ixvevio.data.model.FifoBufferFactory;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.ISmartList;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.data.model.SciListFactory;

/**
 * A series of X, Y points: one Y value per X value, kept in two columns of the same length.
 */
public class XyDataSeries<TX extends Comparable<TX>, TY extends Comparable<TY>> extends XDataSeries<TX, TY> {

    protected ISmartList<TY> yColumn;

    public XyDataSeries(Class<TX> xType, Class<TY> yType) {
        super(xType, yType, new DefaultDataDistributionCalculator<TX>());
        yColumn = SciListFactory.createSmart(yType, 128);
    }

    @Override
    public DataSeriesType getDataSeriesType() {
        return DataSeriesType.Xy;
    }

    public ISmartList<TY> getYValues() {
        return yColumn;
    }

    /**
     * Adds a point at the end. In FIFO mode a full series drops its oldest point first.
     */
    public void append(TX x, TY y) {
        lock.writeLock();
        try {
            xColumn.add(x);
            yColumn.add(y);

            dataDistributionCalculator.onValuesAppended(xColumn, xColumn.size() - 1, 1);
            onDataSeriesChanged(DATA_CHANGED);
        } finally {
            lock.writeUnlock();
        }
    }

    @Override
    protected void updateYRange(IRange<TY> yRangeToUpdate) {
        yColumn.getMinMax(yRangeToUpdate);
    }

    /**
     * The range of the Y values at the indices of xIndexRange (clamped to the series); NaN values
     * are skipped, and so are values not above zero when the range must be positive. With no such
     * value the range is inverted (max value of the type, min value of the type).
     */
    @Override
    public IRange<TY> getWindowedYRange(IndexRange xIndexRange, boolean yRangeMustBePositive) {
        final IRange<TY> result = RangeFactory.newRange(yType, yMath.getMaxValue(), yMath.getMinValue());

        lock.readLock();
        try {
            final int size = yColumn.size();
            if (size == 0 || !xIndexRange.getIsDefined()) {
                return result;
            }
            final int first = Math.max(0, xIndexRange.getMin());
            final int last = Math.min(size - 1, xIndexRange.getMax());

            int minIndex = -1;
            int maxIndex = -1;
            double min = 0;
            double max = 0;
            for (int i = first; i <= last; i++) {
                final double value = yMath.toDouble(yColumn.get(i));
                if (Double.isNaN(value) || (yRangeMustBePositive && value <= 0)) continue;

                if (minIndex < 0 || value < min) {
                    min = value;
                    minIndex = i;
                }
                if (maxIndex < 0 || value > max) {
                    max = value;
                    maxIndex = i;
                }
            }

            if (minIndex >= 0) {
                result.setMinMax(yColumn.get(minIndex), yColumn.get(maxIndex));
            }
        } finally {
            lock.readUnlock();
        }
        return result;
    }

    @Override
    protected void clearColumns() {
        super.clearColumns();
        yColumn.clear();
    }

    @Override
    protected void initColumns() {
        super.initColumns();
        yColumn = SciListFactory.createSmart(yType, 128);
    }

    @Override
    protected void initColumnsAsFifo(int fifoCapacity) {
        super.initColumnsAsFifo(fifoCapacity);
        yColumn = FifoBufferFactory.createSmart(yType, fifoCapacity);
    }
}
