package com.ixvevio.charting.visuals.axes.rangeCalculators;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.data.model.IRange;

import java.util.Map;

/**
 * Computes the data ranges of the axis it is attached to from the renderable series bound to it.
 */
public interface IRangeCalculationHelper<T extends Comparable<T>> extends IAttachable {
    /**
     * The range of the data of all series on the axis.
     *
     * @param ignoreRangesWithNonMatchingDataType skip series whose values are of another type than
     *                                            the axis
     */
    IRange<T> getDataRange(boolean ignoreRangesWithNonMatchingDataType);

    /**
     * The range the axis should show to fit all data (the data range grown by the axis's GrowBy).
     */
    IRange<T> getMaximumRange(boolean ignoreRangesWithNonMatchingDataType);

    /**
     * For a Y axis: the range of the Y values that are visible with the given X calculators, by
     * X axis id.
     */
    IRange<T> getWindowedYRange(Map<String, ICoordinateCalculator> xCoordinateCalculators);

    /**
     * The data of a series on the axis changed; cached ranges are out of date.
     */
    void onDataRangeChanged();
}
