package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

/**
 * A series-info provider that describes the series it is attached to.
 */
public abstract class SeriesInfoProviderBase extends RenderableSeriesProviderBase implements ISeriesInfoProvider {

    /**
     * A new info about the series, with its current colour; while detached it describes no
     * series.
     */
    @Override
    public final SeriesInfo getSeriesInfo() {
        return createSeriesInfo(getRenderableSeries());
    }

    protected abstract SeriesInfo createSeriesInfo(IRenderableSeries renderableSeries);
}
