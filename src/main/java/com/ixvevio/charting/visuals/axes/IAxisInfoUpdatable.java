package com.ixvevio.charting.visuals.axes;

/**
 * Information about an axis and one of its data values, refreshed in place.
 */
public interface IAxisInfoUpdatable {
    /**
     * Refreshes the information for the given data value.
     */
    void update(Comparable dataValue);

    IAxis getAxis();

    void clear();
}
