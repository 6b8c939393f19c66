package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.StackedColumnRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.StackedColumnRenderPassData;

/**
 * Decides hits on a side-by-side column series: the touch point hits when it lies inside the
 * column of the nearest point, which spans the column width around its X coordinate and runs from
 * the zero line to its Y coordinate.
 */
public class ColumnHitProvider extends RenderableSeriesProviderBase implements IHitProvider {

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        final IRenderableSeries series = getRenderableSeries();
        if (!(series instanceof StackedColumnRenderableSeries)) return;

        final ISeriesRenderPassData data = series.getCurrentRenderPassData();
        if (!(data instanceof StackedColumnRenderPassData) || data.getYCoordinateCalculator() == null) return;

        final StackedColumnRenderPassData renderPassData = (StackedColumnRenderPassData) data;
        final float halfWidth = renderPassData.getColumnPixelWidth() / 2f;
        final float zero = data.getYCoordinateCalculator().getCoordinate(((StackedColumnRenderableSeries) series).getZeroLineY());

        final float x = hitTestInfo.hitTestPoint.x;
        final float y = hitTestInfo.hitTestPoint.y;
        final float top = Math.min(zero, hitTestInfo.yCoordinate);
        final float bottom = Math.max(zero, hitTestInfo.yCoordinate);

        hitTestInfo.isHit = Math.abs(x - hitTestInfo.xCoordinate) <= halfWidth && y >= top && y <= bottom;
    }

    /**
     * A vertical slice hits when the touched X lies within the nearest column's width.
     */
    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        final IRenderableSeries series = getRenderableSeries();
        if (series == null) return;

        final ISeriesRenderPassData data = series.getCurrentRenderPassData();
        if (!(data instanceof StackedColumnRenderPassData)) return;

        final float halfWidth = ((StackedColumnRenderPassData) data).getColumnPixelWidth() / 2f;
        hitTestInfo.isHit = Math.abs(hitTestInfo.hitTestPoint.x - hitTestInfo.xCoordinate) <= halfWidth;
    }
}
