/*
 * Draws each point as a rectangle between the Y zero line and its value, centred on a shifted X
 * coordinate and as wide as a stored pixel width, both set by a stacked collection.
 * shiftColumnCenters and updateColumnPixelWidth change the render pass data under its write lock,
 * and internalDraw reads the stored width and shifted X coordinates back. Data is refreshed
 * without resampling, so every data point keeps its own index.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.StackedColumnRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ColumnHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IBrush2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

/**
 * A column series meant for a stacked series collection (such as
 * {@link HorizontallyStackedColumnsCollection}), which places its columns side by side with those
 * of the other series and sets their width. Each column runs from the zero line to the value. All
 * points are kept (no resampling), so the series of one collection line up point by point when
 * they share their X values.
 */
public class StackedColumnRenderableSeries extends BaseColumnRenderableSeries implements IStackedColumnRenderableSeries {

    public StackedColumnRenderableSeries() {
        this(new StackedColumnRenderPassData(), new ColumnHitProvider(), new NearestXyPointProvider());
    }

    /**
     * The render pass data must be a StackedColumnRenderPassData, because shiftColumnCenters,
     * updateColumnPixelWidth and internalDraw cast to it.
     */
    protected StackedColumnRenderableSeries(StackedColumnRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    /**
     * Series placed side by side stack on nothing: the first data series is the series' own.
     */
    @Override
    public IDataSeries getFirstDataSeries() {
        return getDataSeries();
    }

    @Override
    public ISeriesRenderPassData getFirstRenderPassData() {
        return getCurrentRenderPassData();
    }

    @Override
    protected void internalUpdateRenderPassData(ISeriesRenderPassData renderPassData, IDataSeries<?, ?> dataSeries, ResamplingMode resamplingMode, IPointResamplerFactory pointResamplerFactory) throws Exception {
        // Any resampling mode set on the series is replaced by None, so the slot arrays passed to
        // shiftColumnCenters can be indexed per point.
        super.internalUpdateRenderPassData(renderPassData, dataSeries, ResamplingMode.None, pointResamplerFactory);
    }

    @Override
    public void shiftColumnCenters(int[] slotCounts, int[] slotIndices, float columnWidth, float spacing) {
        final StackedColumnRenderPassData renderPassData = (StackedColumnRenderPassData) getCurrentRenderPassData();

        // The write lock keeps a draw from reading the X coordinates while they are shifted in
        // place.
        renderPassData.getLock().writeLock();
        try {
            final float[] xCoords = renderPassData.xCoords.getItemsArray();
            final int count = Math.min(renderPassData.pointsCount(), Math.min(slotCounts.length, slotIndices.length));
            for (int i = 0; i < count; i++) {
                final int slot = slotIndices[i];
                final int slots = slotCounts[i];
                // A point without a slot for this series, or with no columns at all, keeps its
                // centre.
                if (slot < 0 || slots <= 0) continue;

                // The group of columns is centred on the point: with 3 columns of 10 px and 2 px
                // spacing the group is 34 px wide and the middle column stays on the point.
                final float groupWidth = slots * columnWidth + (slots - 1) * spacing;
                // For slot 0 of that example the offset is -17 + 0 + 5 = -12 px, slot 1 gives 0
                // and slot 2 gives +12. The coordinate is changed in place, so each call adds
                // another shift to the same data.
                xCoords[i] = xCoords[i] - groupWidth / 2f + slot * (columnWidth + spacing) + columnWidth / 2f;
            }
        } finally {
            renderPassData.getLock().writeUnlock();
        }
    }

    @Override
    public void updateColumnPixelWidth(float columnPixelWidth) {
        final StackedColumnRenderPassData renderPassData = (StackedColumnRenderPassData) getCurrentRenderPassData();

        renderPassData.getLock().writeLock();
        try {
            renderPassData.setColumnPixelWidth(columnPixelWidth);
        } finally {
            renderPassData.getLock().writeUnlock();
        }
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        final StackedColumnRenderPassData data = (StackedColumnRenderPassData) renderPassData;
        final float halfWidth = data.getColumnPixelWidth() / 2f;
        // Returns on a zero, negative or NaN width; the negated test catches NaN, since NaN > 0 is
        // false.
        if (!(halfWidth > 0)) return;

        final BrushStyle fillStyle = getFillBrushStyle();
        final PenStyle strokeStyle = getStrokeStyle();
        final IBrush2D brush = fillStyle != null && fillStyle.isVisible() ? assetManager.createBrush(fillStyle) : null;
        final IPen2D pen = strokeStyle != null && strokeStyle.isVisible() ? assetManager.createPen(strokeStyle) : null;
        if (brush == null && pen == null) return;

        final ICoordinateCalculator yCalculator = data.getYCoordinateCalculator();
        // The zero line is the fixed edge of every column, so negative values extend to its other
        // side.
        final float zero = getYZeroCoord(yCalculator);
        final boolean isVertical = data.isVerticalChart();

        final float[] xCoords = data.xCoords.getItemsArray();
        final float[] yCoords = data.yCoords.getItemsArray();
        final int[] positions = data.xValuesPositions.getItemsArray();
        for (int i = 0, count = Math.min(data.pointsCount(), data.xValuesPositions.size()); i < count; i++) {
            final float x = xCoords[i];
            final float y = yCoords[i];
            // The loop bound keeps positions[i] in range; a negative position or a NaN coordinate
            // skips the point.
            if (positions[i] < 0 || Float.isNaN(x) || Float.isNaN(y)) continue;

            // Example: x = 100 with width 20 gives 90 and 110; y = 40 with zero at 300 gives 40
            // and 300, so each pair is always low before high.
            final float xLow = x - halfWidth, xHigh = x + halfWidth;
            final float yLow = Math.min(zero, y), yHigh = Math.max(zero, y);
            // On a vertical chart the data X runs along the screen's vertical, so the pairs swap.
            final float left = isVertical ? yLow : xLow;
            final float top = isVertical ? xLow : yLow;
            final float right = isVertical ? yHigh : xHigh;
            final float bottom = isVertical ? xHigh : yHigh;

            if (brush != null) {
                // The fill is drawn first so the stroke outlines it on top.
                renderContext.fillRect(left, top, right, bottom, brush);
            }
            if (pen != null) {
                renderContext.drawRect(left, top, right, bottom, pen);
            }
        }
    }
}
