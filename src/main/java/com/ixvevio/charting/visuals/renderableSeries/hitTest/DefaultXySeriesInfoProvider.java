/*
 * Gives X, Y series a plain SeriesInfo, holding the series and the colour it had when the info was
 * created.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

/**
 * The series-info provider of X, Y series.
 */
public class DefaultXySeriesInfoProvider extends SeriesInfoProviderBase {

    @Override
    protected SeriesInfo createSeriesInfo(IRenderableSeries renderableSeries) {
        return new SeriesInfo(renderableSeries);
    }
}
