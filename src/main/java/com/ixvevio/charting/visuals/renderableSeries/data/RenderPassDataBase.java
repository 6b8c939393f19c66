package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.utility.ReadWriteLock;
import com.ixvevio.core.common.Size;

/**
 * The bookkeeping every render pass data shares: the lock, the calculators and viewport size of
 * the last update, and whether the data is valid. Subclasses hold the values and drop them in
 * {@link #onClear()} and {@link #onDispose()}.
 */
public abstract class RenderPassDataBase implements ISeriesRenderPassData {

    private final IReadWriteLock lock = new ReadWriteLock();

    private ICoordinateCalculator xCoordinateCalculator;
    private ICoordinateCalculator yCoordinateCalculator;
    private Size viewportSize;
    private boolean isVerticalChart;
    private boolean isSortedAscending;
    private boolean isEvenlySpaced;
    private volatile boolean isValid;

    @Override
    public final IReadWriteLock getLock() {
        return lock;
    }

    @Override
    public final boolean isValid() {
        return isValid;
    }

    @Override
    public boolean isValidForUpdate(IDataSeries dataSeries, ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator) {
        return dataSeries != null && xCoordinateCalculator != null && yCoordinateCalculator != null;
    }

    @Override
    public void onBeginDataUpdate(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator, Size viewportSize) {
        isValid = false;
        this.xCoordinateCalculator = xCoordinateCalculator;
        this.yCoordinateCalculator = yCoordinateCalculator;
        this.viewportSize = viewportSize;
        this.isVerticalChart = xCoordinateCalculator != null && !xCoordinateCalculator.isHorizontalAxisCalculator();
        onClear();
    }

    @Override
    public void onEndDataUpdate(boolean isSortedAscending, boolean isEvenlySpaced) {
        this.isSortedAscending = isSortedAscending;
        this.isEvenlySpaced = isEvenlySpaced;
        isValid = true;
    }

    @Override
    public final ICoordinateCalculator getXCoordinateCalculator() {
        return xCoordinateCalculator;
    }

    @Override
    public final ICoordinateCalculator getYCoordinateCalculator() {
        return yCoordinateCalculator;
    }

    @Override
    public final Size getViewportSize() {
        return viewportSize;
    }

    @Override
    public final boolean isVerticalChart() {
        return isVerticalChart;
    }

    /**
     * Whether the X values of the data were sorted ascending at the last update.
     */
    public final boolean isDataSortedAscending() {
        return isSortedAscending;
    }

    public final boolean isDataEvenlySpaced() {
        return isEvenlySpaced;
    }

    /**
     * Drops the values. The calculators and viewport size are kept, so an unchanged pass does not
     * rebuild the cleared data; a new calculator, viewport or data change does.
     */
    @Override
    public final void clear() {
        isValid = false;
        onClear();
    }

    @Override
    public final void dispose() {
        lock.writeLock();
        try {
            isValid = false;
            xCoordinateCalculator = null;
            yCoordinateCalculator = null;
            viewportSize = null;
            isVerticalChart = false;
            onDispose();
        } finally {
            lock.writeUnlock();
        }
    }

    /**
     * Empties the value lists, keeping their memory.
     */
    protected abstract void onClear();

    /**
     * Empties the value lists and lets go of their memory.
     */
    protected abstract void onDispose();
}
