/*
 * Defines what a chart series exposes: its data series, x and y axes and their ids, stroke and
 * selection styles, point marker, palette and resampling settings. It also covers listeners for
 * visibility and selection changes, and locks guarding the render pass data and the data series.
 * Callers such as the stacked column collection use it to read x and y ranges, update render pass
 * data for given axes, and reach the current pass data. Hit testing writes its results into a
 * caller-supplied HitTestInfo.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.support.annotation.NonNull;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.charting.visuals.rendering.IUpdatable;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IContextProvider;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.drawing.common.IDrawable;
import com.ixvevio.drawing.common.PenStyle;

public interface IRenderableSeries extends IThemeable, IRenderableSeriesBase, IRenderSurfaceChangedListener, IUpdatable, IServiceProvider, IAttachable, IContextProvider, IDrawable {
    ISeriesStyle getSelectedSeriesStyle();
    void setSelectedSeriesStyle(ISeriesStyle value);

    int getSeriesColor();

    boolean hasDataSeries();

    IDataSeries getDataSeries();

    void setDataSeries(IDataSeries value);

    /**
     * The stacked column collection reads this from its first series and sets new bounds on the
     * returned range.
     */
    IRange getXRange();

    /**
     * The y range depends on an x coordinate calculator and on whether the axis is logarithmic; it
     * may be null or undefined, and callers check for both.
     */
    IRange getYRange(ICoordinateCalculator xCoordinateCalculator, boolean isLogarithmic);

    PenStyle getStrokeStyle();

    void setStrokeStyle(PenStyle strokeStyle);

    IAxis getXAxis();

    IAxis getYAxis();

    String getXAxisId();

    void setXAxisId(String xAxisId);

    String getYAxisId();

    void setYAxisId(String yAxisId);

    void addIsVisibleChangeListener(RenderableSeriesChangeListener listener);

    void removeIsVisibleChangeListener(RenderableSeriesChangeListener listener);

    void addIsSelectedChangeListener(RenderableSeriesChangeListener listener);

    void removeIsSelectedChangeListener(RenderableSeriesChangeListener listener);

    IPointMarker getPointMarker();

    void setPointMarker(IPointMarker pointMarker);

    /**
     * Lock guarding the render pass data, as distinct from the data series lock below.
     */
    IReadWriteLock getRenderPassDataLock();

    IReadWriteLock getDataSeriesLock();

    /**
     * Rebuilds the pass data for the given x and y axes and render pass state.
     */
    void updateRenderPassData(IAxis xAxis, IAxis yAxis, RenderPassState renderPassState);

    IPaletteProvider getPaletteProvider();

    void setPaletteProvider(IPaletteProvider value);

    ResamplingMode getResamplingMode();

    void setResamplingMode(ResamplingMode resamplingMode);

    /**
     * Results go into outHitTestInfo rather than a return value; the second overload adds an
     * explicit hit radius.
     */
    void hitTest(@NonNull HitTestInfo outHitTestInfo, float xValue, float yValue);
    void hitTest(@NonNull HitTestInfo outHitTestInfo, float x, float y, float hitTestRadius);
    /**
     * A slice test at the given point, also reporting through outHitTestInfo.
     */
    void verticalSliceHitTest(@NonNull HitTestInfo outHitTestInfo, float x, float y);

    ISeriesInfoProvider getSeriesInfoProvider();
    void setSeriesInfoProvider(ISeriesInfoProvider pointPointInfoProvider);

    boolean isValidForUpdate();

    /**
     * The stacked column collection casts this to StackedColumnRenderPassData, so implementations
     * it holds must return that type.
     */
    ISeriesRenderPassData getCurrentRenderPassData();

    boolean isValidForDrawing();
}
