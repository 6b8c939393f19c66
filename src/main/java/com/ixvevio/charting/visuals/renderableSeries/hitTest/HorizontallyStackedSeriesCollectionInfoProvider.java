package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

/**
 * The series-info provider of a collection of side-by-side stacked columns: its info stands for
 * the collection, whose series a legend lists one by one.
 */
public class HorizontallyStackedSeriesCollectionInfoProvider extends SeriesInfoProviderBase {

    @Override
    protected SeriesInfo createSeriesInfo(IRenderableSeries renderableSeries) {
        return new StackedSeriesInfo(renderableSeries);
    }
}
