package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;

/**
 * A series that is drawn as part of a stacked series collection.
 */
public interface IStackedRenderableSeries extends IRenderableSeries {
    /**
     * The data series whose values this series stacks on.
     */
    IDataSeries getFirstDataSeries();

    /**
     * The render pass data of the first series of the stack.
     */
    ISeriesRenderPassData getFirstRenderPassData();
}
