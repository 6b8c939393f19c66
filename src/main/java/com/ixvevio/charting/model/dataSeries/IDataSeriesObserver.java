package com.ixvevio.charting.model.dataSeries;

/**
 * Told whenever the values of a data series change.
 */
public interface IDataSeriesObserver {
    /**
     * @param dataSeries the series that changed
     * @param changeType what changed; the series passes 2 when it was cleared
     */
    void onDataSeriesChanged(IDataSeries<?, ?> dataSeries, int changeType);
}
