/*
 * Builds the per-pass points of an X, Y series. Under the data series' read lock, the shared
 * indexRange field is filled with the visible index range. A resampler chosen by the series' X and
 * Y value types then writes the reduced point indices and X, Y values into the pass data. After
 * the lock is released, pixel coordinates are computed from those copied values.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultXySeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResampler;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;

/**
 * Base of the series that draw an {@link XyDataSeries}. Each render pass picks the points inside
 * the visible X range (plus one on each side, so lines run out of the viewport), reduces them with
 * the resampler, and maps them to pixels with the axes' coordinate calculators.
 */
public abstract class XyRenderableSeriesBase extends BaseRenderableSeries {

    /**
     * Reused by every update and overwritten by getIndicesXRange before the resampler reads it.
     */
    private final IndexRange indexRange = new IndexRange();

    protected XyRenderableSeriesBase(XyRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
        setSeriesInfoProvider(new DefaultXySeriesInfoProvider());
    }

    @Override
    protected boolean isOfValidType(IDataSeries dataSeries) {
        // Accepts only XyDataSeries, the type internalUpdateRenderPassData casts its series
        // argument to.
        return dataSeries instanceof XyDataSeries;
    }

    @Override
    protected void internalUpdateRenderPassData(ISeriesRenderPassData renderPassData, IDataSeries<?, ?> dataSeries, ResamplingMode resamplingMode, IPointResamplerFactory pointResamplerFactory) throws Exception {
        final XyRenderPassData xyRenderPassData = (XyRenderPassData) renderPassData;
        final XyDataSeries<?, ?> xyDataSeries = (XyDataSeries<?, ?>) dataSeries;

        final ICoordinateCalculator xCalculator = xyRenderPassData.getXCoordinateCalculator();

        // The range lookup and resampling run under one read lock, so both see the same state of
        // the series while writers wait.
        xyDataSeries.getLock().readLock();
        try {
            getIndicesXRange(xyDataSeries, xCalculator);

            final IPointResampler resampler = pointResamplerFactory.getPointResampler(xyDataSeries.getXType(), xyDataSeries.getYType());
            // Reduces the points in indexRange for the viewport width and the calculator's min and
            // max, appending into the pass data's indices, xValues and yValues.
            resampler.execute(resamplingMode, indexRange, xCalculator.getViewportDimension(), xyDataSeries.isDataSortedAscending(),
                    xyDataSeries.getXValues(), xyDataSeries.getYValues(),
                    xCalculator.getMinAsDouble(), xCalculator.getMaxAsDouble(),
                    xyRenderPassData.indices, xyRenderPassData.xValues, xyRenderPassData.yValues);
        } finally {
            xyDataSeries.getLock().readUnlock();
        }

        // Needs no series lock, because it reads only the values copied into the pass data and the
        // calculators stored when the update began.
        xyRenderPassData.computeCoordinates();
    }

    /**
     * The raw parameter type lets a wildcard-typed series be passed to getIndicesXRange, hence the
     * suppressed warnings.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void getIndicesXRange(XyDataSeries dataSeries, ICoordinateCalculator xCalculator) {
        dataSeries.getIndicesXRange(indexRange, xCalculator);
    }
}
