/*
 * The touch point is turned from pixels into data values with the pass's coordinate calculators,
 * divided into cell indices by the heatmap's start and step, and clamped to the grid, so a touch
 * outside the grid still yields an edge cell. Both queries share this lookup, and the horizontal
 * one only stores a zero radius. Only the touch point and radius are written when the provider is
 * detached, when the pass is invalid or of another type, when the data series is not a heatmap, or
 * when the grid is empty or has a non-positive step.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IUniformHeatmapDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.UniformHeatmapRenderPassData;

/**
 * Finds the heatmap cell under a touch point (the nearest cell of the grid when the point lies
 * outside it). The result's point is the cell: its Z index, the X and Y values of its start and the
 * pixel coordinates of its centre; isWithinDataBounds tells whether the touch point lies on the
 * grid.
 */
public class NearestUniformHeatmapPointProvider extends RenderableSeriesProviderBase implements INearestPointProvider {

    @Override
    public void setNearestPoint2D(HitTestInfo hitTestInfo, float x, float y, float hitTestRadius) {
        setNearestCell(hitTestInfo, x, y, hitTestRadius);
    }

    @Override
    public void setNearestHorizontalPointResult(HitTestInfo hitTestInfo, float x, float y) {
        setNearestCell(hitTestInfo, x, y, 0f);
    }

    @SuppressWarnings("unchecked")
    private void setNearestCell(HitTestInfo hitTestInfo, float x, float y, float hitTestRadius) {
        hitTestInfo.hitTestPoint.set(x, y);
        hitTestInfo.hitTestRadius = hitTestRadius;

        final IRenderableSeries series = getRenderableSeries();
        if (series == null) return;

        final ISeriesRenderPassData data = series.getCurrentRenderPassData();
        final IDataSeries dataSeries = series.getDataSeries();
        if (!(data instanceof UniformHeatmapRenderPassData) || !data.isValid() || !(dataSeries instanceof IUniformHeatmapDataSeries)) return;

        final UniformHeatmapRenderPassData renderPassData = (UniformHeatmapRenderPassData) data;
        final IUniformHeatmapDataSeries heatmap = (IUniformHeatmapDataSeries) dataSeries;
        final ICoordinateCalculator xCalculator = renderPassData.getXCoordinateCalculator();
        final ICoordinateCalculator yCalculator = renderPassData.getYCoordinateCalculator();

        final double startX = heatmap.getXMath().toDouble(heatmap.getStartX());
        final double stepX = heatmap.getXMath().toDouble(heatmap.getStepX());
        final double startY = heatmap.getYMath().toDouble(heatmap.getStartY());
        final double stepY = heatmap.getYMath().toDouble(heatmap.getStepY());
        final int xSize = heatmap.getXSize();
        final int ySize = heatmap.getYSize();
        // With an empty grid or a non-positive step no cell is chosen, and the result stays empty.
        if (xSize <= 0 || ySize <= 0 || stepX <= 0 || stepY <= 0) return;

        final double dataX = xCalculator.getDataValue(x);
        final double dataY = yCalculator.getDataValue(y);
        // Example: startX 0, stepX 2 and dataX 5.3 give cellX = floor(2.65) = 2, while dataX -1
        // gives -1, which the clamp below turns into cell 0.
        final double cellX = Math.floor((dataX - startX) / stepX);
        final double cellY = Math.floor((dataY - startY) / stepY);

        final int xIndex = (int) Math.max(0, Math.min(xSize - 1, cellX));
        final int yIndex = (int) Math.max(0, Math.min(ySize - 1, cellY));

        hitTestInfo.dataSeriesIndex = heatmap.getZIndex(xIndex, yIndex);
        hitTestInfo.pointSeriesIndex = visibleIndex(renderPassData, xIndex, yIndex);
        hitTestInfo.xValue = heatmap.getXValueAt(xIndex);
        hitTestInfo.yValue = heatmap.getYValueAt(yIndex);
        // With startX 0 and stepX 2, cell 2 is centred at data X 5.
        hitTestInfo.xCoordinate = xCalculator.getCoordinate(startX + (xIndex + 0.5) * stepX);
        hitTestInfo.yCoordinate = yCalculator.getCoordinate(startY + (yIndex + 0.5) * stepY);
        // This is tested on the unclamped indices, so a touch beyond the grid is reported as off
        // it even though the edge cell was chosen.
        hitTestInfo.isWithinDataBounds = cellX >= 0 && cellX < xSize && cellY >= 0 && cellY < ySize;
    }

    /**
     * The index of the cell among the visible cells of the pass (row by row), or -1 when it is not
     * visible.
     */
    private static int visibleIndex(UniformHeatmapRenderPassData renderPassData, int xIndex, int yIndex) {
        final int xMin = renderPassData.xPointRange.getMin();
        final int xMax = renderPassData.xPointRange.getMax();
        final int yMin = renderPassData.yPointRange.getMin();
        final int yMax = renderPassData.yPointRange.getMax();
        if (xIndex < xMin || xIndex > xMax || yIndex < yMin || yIndex > yMax) return -1;

        // The point ranges are treated as inclusive. Example: x range 3..7 and y range 10..12 give
        // 5 cells per row, so cell (5, 11) has index (11 - 10) * 5 + (5 - 3) = 7.
        return (yIndex - yMin) * (xMax - xMin + 1) + (xIndex - xMin);
    }
}
