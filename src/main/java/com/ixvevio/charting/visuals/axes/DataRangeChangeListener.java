package com.ixvevio.charting.visuals.axes;

/**
 * Told when the data range of an axis changed.
 */
public interface DataRangeChangeListener {
    void onDataRangeChanged(IAxisCore axis);
}
