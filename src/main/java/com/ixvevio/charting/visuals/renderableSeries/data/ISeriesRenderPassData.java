package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.core.common.Size;

/**
 * The data a renderable series prepared for drawing in the current render pass: pixel
 * coordinates and the calculators and viewport they were computed with.
 */
public interface ISeriesRenderPassData {
    /**
     * Guards the data; the update takes the write lock, drawing and hit tests the read lock.
     */
    IReadWriteLock getLock();

    /**
     * True once an update has completed and until the data is cleared.
     */
    boolean isValid();

    /**
     * Whether this data can be built from the given data series with the given calculators.
     */
    boolean isValidForUpdate(IDataSeries dataSeries, ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator);

    /**
     * Starts an update: stores the calculators and viewport size the data is built with.
     */
    void onBeginDataUpdate(ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator, Size viewportSize);

    /**
     * Ends an update; the data is valid afterwards.
     */
    void onEndDataUpdate(boolean isSortedAscending, boolean isEvenlySpaced);

    ICoordinateCalculator getXCoordinateCalculator();

    ICoordinateCalculator getYCoordinateCalculator();

    Size getViewportSize();

    /**
     * True when the X axis is vertical, so screen x and y are swapped.
     */
    boolean isVerticalChart();

    /**
     * Drops the data; isValid is false afterwards.
     */
    void clear();

    /**
     * Drops the data and the stored calculators and releases memory; the object stays usable for
     * the next update.
     */
    void dispose();
}
