/*
 * attachTo supplies the axis and the surface from the services. Every public range method walks
 * the surface's renderable series, keeps those that isBoundToAxis accepts, and merges each one's
 * range into a DoubleRange through unionWith. getMaximumRange and getWindowedYRange then pass that
 * union through toMaximumRange. While detached, the data range comes back as a fresh DoubleRange
 * with nothing merged into it.
 */
package com.ixvevio.charting.visuals.axes.rangeCalculators;

import android.support.annotation.NonNull;

import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.utility.DoubleUtil;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.IndexRange;

import java.util.Map;
import java.util.Objects;

/**
 * Range calculation of numeric axes: the data ranges are the union of the ranges of the visible
 * series on the surface that are bound to the axis (by X or Y axis id). Ranges are computed on
 * every call, so they always follow the data.
 */
public class NumericRangeCalculationHelper implements IRangeCalculationHelper<Double> {

    private IAxis axis;
    private IIxveVioSurface parentSurface;
    /**
     * Tracked apart from the references; isAttached reads only this flag.
     */
    private boolean attached;

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        axis = services.getService(IAxis.class);
        parentSurface = services.getService(IIxveVioSurface.class);
        attached = true;
    }

    @Override
    public void detach() {
        attached = false;
        axis = null;
        parentSurface = null;
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public IRange<Double> getDataRange(boolean ignoreRangesWithNonMatchingDataType) {
        return calculateDataRange(ignoreRangesWithNonMatchingDataType);
    }

    private DoubleRange calculateDataRange(boolean ignoreRangesWithNonMatchingDataType) {
        final DoubleRange result = new DoubleRange();
        final IAxis axis = this.axis;
        final IIxveVioSurface surface = this.parentSurface;
        // While detached, or without a surface, the fresh range is returned with nothing merged.
        if (axis == null || surface == null) return result;

        final RenderableSeriesCollection seriesCollection = surface.getRenderableSeries();
        if (seriesCollection == null) return result;

        final boolean isXAxis = axis.isXAxis();
        for (int i = 0; i < seriesCollection.size(); i++) {
            final IRenderableSeries series = seriesCollection.get(i);
            if (!isBoundToAxis(series, axis, isXAxis)) continue;

            final IDataSeries dataSeries = series.getDataSeries();
            final IRange range;
            // X axes take the series' whole X range; Y axes take the Y range over every index from
            // 0 to count-1, which stays non-negative because isBoundToAxis skips series without
            // points.
            if (isXAxis) {
                range = dataSeries.getXRange();
            } else {
                final int count = dataSeries.getCount();
                range = dataSeries.getWindowedYRange(new IndexRange(0, count - 1), false);
            }
            unionWith(result, range, ignoreRangesWithNonMatchingDataType);
        }
        return result;
    }

    @Override
    public IRange<Double> getMaximumRange(boolean ignoreRangesWithNonMatchingDataType) {
        return toMaximumRange(calculateDataRange(ignoreRangesWithNonMatchingDataType));
    }

    @Override
    public IRange<Double> getWindowedYRange(Map<String, ICoordinateCalculator> xCoordinateCalculators) {
        final DoubleRange result = new DoubleRange();
        final IAxis axis = this.axis;
        final IIxveVioSurface surface = this.parentSurface;
        // Even here the result passes through toMaximumRange, which returns it unchanged when no
        // axis is set.
        if (axis == null || surface == null || surface.getRenderableSeries() == null) return toMaximumRange(result);

        final RenderableSeriesCollection seriesCollection = surface.getRenderableSeries();
        for (int i = 0; i < seriesCollection.size(); i++) {
            final IRenderableSeries series = seriesCollection.get(i);
            // The axis is always matched by the series' Y axis id here, whatever isXAxis reports.
            if (!isBoundToAxis(series, axis, false)) continue;

            // Each series looks up the calculator of its own X axis; with no map or no entry for
            // that id, the Y range of all its data is used instead of the visible window.
            final ICoordinateCalculator xCalculator = xCoordinateCalculators != null ? xCoordinateCalculators.get(series.getXAxisId()) : null;
            final IRange range;
            if (xCalculator != null) {
                range = series.getYRange(xCalculator, false);
            } else {
                final IDataSeries dataSeries = series.getDataSeries();
                range = dataSeries.getWindowedYRange(new IndexRange(0, dataSeries.getCount() - 1), false);
            }
            // Non-numeric ranges are always skipped here, unlike in getDataRange, where the caller
            // decides.
            unionWith(result, range, true);
        }
        return toMaximumRange(result);
    }

    /**
     * Nothing is cached: the ranges are computed from the series on every request.
     */
    @Override
    public void onDataRangeChanged() {
    }

    private static boolean isBoundToAxis(IRenderableSeries series, IAxis axis, boolean isXAxis) {
        // Hidden series, series without a data series and series without points add nothing to any
        // range.
        if (series == null || !series.getIsVisible() || !series.hasDataSeries()) return false;
        if (series.getDataSeries().getCount() == 0) return false;

        final String axisId = isXAxis ? series.getXAxisId() : series.getYAxisId();
        // Objects.equals also lets two null ids match.
        return Objects.equals(axisId, axis.getAxisId());
    }

    private static void unionWith(DoubleRange result, IRange range, boolean ignoreNonNumericRanges) {
        // Undefined ranges, non-numeric ones when asked, and bounds that DoubleUtil.isRealNumber
        // rejects add nothing.
        if (range == null || !range.getIsDefined()) return;
        if (ignoreNonNumericRanges && !(range.getMin() instanceof Number)) return;

        final double min = range.getMinAsDouble();
        final double max = range.getMaxAsDouble();
        if (!DoubleUtil.isRealNumber(min) || !DoubleUtil.isRealNumber(max)) return;
        // The bounds are ordered first, so a range given as 8..2 merges as 2..8.
        result.union(Math.min(min, max), Math.max(min, max));
    }

    /**
     * Turns a data range into a range the axis can show: an undefined range becomes the axis'
     * current visible range, a zero-sized range is widened by the size of the axis' default range,
     * and the axis' GrowBy fractions are added at both ends.
     */
    private IRange<Double> toMaximumRange(DoubleRange dataRange) {
        final IAxis axis = this.axis;
        if (axis == null) return dataRange;

        // An undefined union, as with no bound series, yields a new range holding the axis'
        // current visible bounds, so changing it leaves the axis' own range alone.
        if (!dataRange.getIsDefined()) {
            final IRange visibleRange = axis.getVisibleRange();
            return new DoubleRange(visibleRange.getMinAsDouble(), visibleRange.getMaxAsDouble());
        }

        double min = dataRange.getMin();
        double max = dataRange.getMax();
        // A single-value range is widened by half the default size on each side: data 5..5 with a
        // default range of 0..10 becomes 0..10.
        if (max == min) {
            final IRange defaultRange = axis.getDefaultNonZeroRange();
            double halfSize = defaultRange != null ? (defaultRange.getMaxAsDouble() - defaultRange.getMinAsDouble()) / 2 : 0;
            // A missing, non-real or non-positive default size falls back to a half size of 1, so
            // 5..5 becomes 4..6.
            if (!DoubleUtil.isRealNumber(halfSize) || halfSize <= 0) halfSize = 1;
            min -= halfSize;
            max += halfSize;
        }

        // GrowBy fractions scale the span after any widening, so a single value still grows: 0..10
        // with a GrowBy of 0.1..0.2 becomes -1..12.
        final IRange<Double> growBy = axis.getGrowBy();
        if (growBy != null && growBy.getIsDefined()) {
            final double diff = max - min;
            min -= diff * growBy.getMin();
            max += diff * growBy.getMax();
        }
        return new DoubleRange(min, max);
    }
}
