package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;

/**
 * Finds the point of an X, Y series nearest to a touch point, in the pixel coordinates of the
 * current render pass (x along the X axis, y along the Y axis). Points with a NaN coordinate are
 * never chosen. The caller holds the read locks of the data series and the render pass data.
 */
public class NearestXyPointProvider extends RenderableSeriesProviderBase implements INearestPointProvider {

    /**
     * The point nearest to (x, y) by pixel distance, whatever the distance; the radius is stored
     * in the result for the hit provider, which decides whether the point (or the line to it) was
     * hit.
     */
    @Override
    public void setNearestPoint2D(HitTestInfo hitTestInfo, float x, float y, float hitTestRadius) {
        final XyRenderPassData renderPassData = getRenderPassData();
        if (renderPassData == null) return;

        fill(hitTestInfo, renderPassData, findNearest(renderPassData, x, y, false), x, y, hitTestRadius);
    }

    /**
     * The point nearest to x along the X axis, whatever its y.
     */
    @Override
    public void setNearestHorizontalPointResult(HitTestInfo hitTestInfo, float x, float y) {
        final XyRenderPassData renderPassData = getRenderPassData();
        if (renderPassData == null) return;

        fill(hitTestInfo, renderPassData, findNearest(renderPassData, x, y, true), x, y, 0f);
    }

    /**
     * The index of the point nearest to (x, y), or -1; alongXOnly measures the distance along the
     * X axis alone. Points with a NaN coordinate are skipped.
     */
    private static int findNearest(XyRenderPassData renderPassData, float x, float y, boolean alongXOnly) {
        final float[] xCoords = renderPassData.xCoords.getItemsArray();
        final float[] yCoords = renderPassData.yCoords.getItemsArray();
        final int count = renderPassData.pointsCount();

        int nearest = -1;
        double nearestDistance = Double.POSITIVE_INFINITY;
        for (int i = 0; i < count; i++) {
            final float px = xCoords[i];
            final float py = yCoords[i];
            if (Float.isNaN(px) || Float.isNaN(py)) continue;

            final double dx = px - x;
            final double dy = py - y;
            final double distance = alongXOnly ? Math.abs(dx) : dx * dx + dy * dy;
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    private XyRenderPassData getRenderPassData() {
        final IRenderableSeries series = getRenderableSeries();
        if (series == null) return null;

        final ISeriesRenderPassData renderPassData = series.getCurrentRenderPassData();
        if (!(renderPassData instanceof XyRenderPassData) || !renderPassData.isValid()) return null;
        return (XyRenderPassData) renderPassData;
    }

    private void fill(HitTestInfo hitTestInfo, XyRenderPassData renderPassData, int pointIndex, float x, float y, float hitTestRadius) {
        hitTestInfo.hitTestPoint.set(x, y);
        hitTestInfo.hitTestRadius = hitTestRadius;
        if (pointIndex < 0) return;

        final int dataIndex = renderPassData.indices.get(pointIndex);
        hitTestInfo.pointSeriesIndex = pointIndex;
        hitTestInfo.dataSeriesIndex = dataIndex;
        hitTestInfo.xCoordinate = renderPassData.xCoords.get(pointIndex);
        hitTestInfo.yCoordinate = renderPassData.yCoords.get(pointIndex);

        final IDataSeries dataSeries = getRenderableSeries().getDataSeries();
        if (dataSeries instanceof XyDataSeries) {
            final XyDataSeries<?, ?> xyDataSeries = (XyDataSeries<?, ?>) dataSeries;
            if (dataIndex < xyDataSeries.getCount()) {
                hitTestInfo.xValue = xyDataSeries.getXValues().get(dataIndex);
                hitTestInfo.yValue = xyDataSeries.getYValues().get(dataIndex);
            }
        }

        hitTestInfo.isWithinDataBounds = isWithinDataBounds(renderPassData, x);
    }

    private static boolean isWithinDataBounds(XyRenderPassData renderPassData, float x) {
        final float[] xCoords = renderPassData.xCoords.getItemsArray();
        float min = Float.POSITIVE_INFINITY;
        float max = Float.NEGATIVE_INFINITY;
        for (int i = 0, count = renderPassData.pointsCount(); i < count; i++) {
            final float value = xCoords[i];
            if (Float.isNaN(value)) continue;
            min = Math.min(min, value);
            max = Math.max(max, value);
        }
        return x >= min && x <= max;
    }
}
