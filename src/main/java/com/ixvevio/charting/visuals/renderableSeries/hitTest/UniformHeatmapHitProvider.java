/*
 * The 2D decision reuses isWithinDataBounds, already set by the nearest-cell lookup, so it needs
 * no series. The vertical decision converts the touched X to a data value itself and compares it
 * with the grid's X extent.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IUniformHeatmapDataSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;

/**
 * Decides hits on a heatmap: a touch point on the grid hits its cell; a vertical slice hits
 * wherever its X lies within the grid's columns.
 */
public class UniformHeatmapHitProvider extends RenderableSeriesProviderBase implements IHitProvider {

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        hitTestInfo.isHit = hitTestInfo.isWithinDataBounds;
    }

    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        final IRenderableSeries series = getRenderableSeries();
        if (series == null) return;

        final ISeriesRenderPassData data = series.getCurrentRenderPassData();
        final IDataSeries dataSeries = series.getDataSeries();
        // isHit is left unchanged when the provider is detached, when there is no pass or X
        // calculator, or when the series is not a heatmap.
        if (data == null || data.getXCoordinateCalculator() == null || !(dataSeries instanceof IUniformHeatmapDataSeries)) return;

        final IUniformHeatmapDataSeries heatmap = (IUniformHeatmapDataSeries) dataSeries;
        final double startX = heatmap.getXMath().toDouble(heatmap.getStartX());
        // The grid spans xSize steps from startX, end excluded: startX 10, stepX 5 and xSize 4
        // span [10, 30), so data X 30 misses.
        final double endX = startX + heatmap.getXSize() * heatmap.getXMath().toDouble(heatmap.getStepX());
        final double dataX = data.getXCoordinateCalculator().getDataValue(hitTestInfo.hitTestPoint.x);

        hitTestInfo.isHit = dataX >= startX && dataX < endX;
    }
}
