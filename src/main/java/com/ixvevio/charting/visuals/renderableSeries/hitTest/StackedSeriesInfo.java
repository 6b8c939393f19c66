package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

/**
 * Information about a stacked series collection; renderableSeries is the collection, and a legend
 * shows one entry per series of it.
 */
public class StackedSeriesInfo extends SeriesInfo {
    public StackedSeriesInfo(IRenderableSeries stackedSeriesCollection) {
        super(stackedSeriesCollection);
    }
}
