/*
 * Base class for chart series: it turns a data series into cached render pass data and draws that
 * data on a parent surface. The chart calls updateRenderPassData with the current axes. When the
 * data, viewport or calculators changed, it rebuilds the shared render pass data under its write
 * lock, then reports axis data range changes to the render pass state. update refreshes the
 * palette, and onDraw draws from the render pass data under its read lock, as the hit tests also
 * read it. Property setters and data series notifications lead to invalidateElement, which asks
 * the parent surface to redraw unless updates are suspended.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IDataSeriesObserver;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.IIxveVioSurfaceProvider;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPointMarkerPaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.AttachableServiceContainer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.licensing.Credentials;
import com.ixvevio.core.licensing.ILicenseProvider;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.data.numerics.pointresamplers.NativePointResamplerFactory;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidPenStyle;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Subclasses supply isOfValidType to accept or reject data series, internalUpdateRenderPassData to
 * fill the render pass data, and internalDraw to paint it; the surrounding locking, validity
 * checks and axis bookkeeping stay in this class.
 */
public abstract class BaseRenderableSeries implements IIxveVioSurfaceProvider, IRenderableSeries {

    protected static final String TAG = "RenderableSeries";

    //region SmartProperties
    protected final ElementInvalidator invalidateElementCallback = new ElementInvalidator(this);
    /**
     * Set by setDataSeries and by the data series observer, and cleared only at the end of
     * updateAxes; volatile so a write made on the observer's thread is seen by the thread running
     * updateRenderPassData.
     */
    private volatile boolean hasDataChanged;
    /**
     * Written only by LicenseChecker, in the constructor and again on each attachTo; while false,
     * canDraw returns false and onDraw paints nothing.
     */
    private boolean licenseValid;

    /**
     * Visible by default; a change notifies the visibility listeners first and then requests a
     * redraw.
     */
    protected final SmartPropertyBoolean isVisibleProperty = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            notifyChangeListeners(visibleChangeListeners);
            invalidateElement();
        }
    }, true);

    /**
     * On change, applies the selected style when the series becomes selected and discards it when
     * it becomes unselected; a redraw is requested only if such a style is set, but selection
     * listeners are notified in every case.
     */
    protected final SmartPropertyBoolean isSelectedProperty = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            ISeriesStyle seriesStyle = getSelectedSeriesStyle();
            if (seriesStyle != null) {
                if (newValue) {
                    seriesStyle.applyStyle(BaseRenderableSeries.this);
                } else {
                    seriesStyle.discardStyle(BaseRenderableSeries.this);
                }

                invalidateElement();
            }

            notifyChangeListeners(selectedChangeListeners);
        }
    }, false);

    /**
     * This and the properties below share invalidateElementCallback, so changing any of them
     * requests a redraw through this series.
     */
    protected final SmartProperty<ResamplingMode> resamplingModeProperty = new SmartProperty<>(invalidateElementCallback, ResamplingMode.Auto);

    protected final SmartProperty<LineDrawMode> drawNaNAsProperty = new SmartProperty<>(invalidateElementCallback, LineDrawMode.Gaps);

    protected final SmartPropertyDouble zeroLineYProperty = new SmartPropertyDouble(invalidateElementCallback, 0);

    protected final SmartProperty<PenStyle> strokeStyleProperty = new SmartProperty<>(invalidateElementCallback, SolidPenStyle.DEFAULT_PEN_STYLE);

    /**
     * Both axis ids start with the same value, so a series binds to the default axes unless set
     * otherwise.
     */
    protected final SmartProperty<String> xAxisIdProperty = new SmartProperty<>(invalidateElementCallback, "DefaultAxisId");

    protected final SmartProperty<String> yAxisIdProperty = new SmartProperty<>(invalidateElementCallback, "DefaultAxisId");

    /**
     * When true, onDraw restricts drawing to the rectangle built by setClipRect.
     */
    protected final SmartPropertyBoolean clipToBoundsProperty = new SmartPropertyBoolean(invalidateElementCallback, false);
    //endregion

    //region Private Fields
    private final ISeriesRenderPassData renderPassData;
    /**
     * Both hit-test helpers are fixed at construction, linked to this series in attachTo, and used
     * by hitTest and verticalSliceHitTest.
     */
    private final IHitProvider hitProvider;
    private final INearestPointProvider nearestPointProvider;
    /**
     * Reused on every clipped draw so no rectangle is allocated per frame.
     */
    private final Rect clipRect = new Rect();

    private IDataSeries dataSeries;
    private IPointMarker pointMarker;
    private IPaletteProvider paletteProvider;
    private ISeriesInfoProvider seriesInfoProvider;
    private ISeriesStyle selectedSeriesStyle;

    /**
     * Holds this series' services; attachTo attaches it to the surface's container so lookups such
     * as ISeriesDrawingManager reach surface services.
     */
    private final AttachableServiceContainer serviceContainer = new AttachableServiceContainer();
    /**
     * Both listener lists are guarded by this object's monitor, which the add, remove and notify
     * methods share.
     */
    private final ArrayList<RenderableSeriesChangeListener> visibleChangeListeners = new ArrayList<>();
    private final ArrayList<RenderableSeriesChangeListener> selectedChangeListeners = new ArrayList<>();
    /**
     * Set in attachTo and cleared in detach; while null, invalidateElement forwards nothing and
     * getContext returns null.
     */
    private IIxveVioSurface parentSurface;

    /**
     * The axes last passed to updateRenderPassData, kept so updateAxes can detect an axis swap.
     */
    private IAxis xAxis;
    private IAxis yAxis;
    //endregion Private Fields

    //region Public Methods

    protected BaseRenderableSeries(@NonNull ISeriesRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        this.renderPassData = renderPassData;
        this.hitProvider = hitProvider;
        this.nearestPointProvider = nearestPointProvider;

        // Makes this series available from its own service container under IRenderableSeries.
        serviceContainer.registerService(IRenderableSeries.class, this);

        // Evaluates the license once at construction; attachTo repeats the check.
        final LicenseChecker licenseChecker = new LicenseChecker();
        licenseChecker.validate(this);
    }

    @Override
    public final boolean getIsVisible() {
        return isVisibleProperty.getValue();
    }

    @Override
    public final void setIsVisible(final boolean value) {
        isVisibleProperty.setStrongValue(value);
    }

    @Override
    public int getSeriesColor() {
        final PenStyle strokeStyle = getStrokeStyle();
        // Falls back to white when no stroke style is set.
        return strokeStyle != null ? strokeStyle.getColor() : Color.WHITE;
    }

    @Override
    public final PenStyle getStrokeStyle() {
        return strokeStyleProperty.getValue();
    }

    @Override
    public final void setStrokeStyle(final PenStyle penStyle) {
        strokeStyleProperty.setStrongValue(penStyle);
    }

    @Override
    public final ResamplingMode getResamplingMode() {
        return resamplingModeProperty.getValue();
    }

    @Override
    public void setResamplingMode(final ResamplingMode resamplingMode) {
        this.resamplingModeProperty.setStrongValue(resamplingMode);
    }

    @Override
    public final IDataSeries getDataSeries() {
        return dataSeries;
    }

    @Override
    public final void setDataSeries(final IDataSeries dataSeries) {
        // Setting the same instance again does nothing, so no observer is added twice and no
        // redraw is requested.
        if (this.dataSeries == dataSeries) {
            return;
        }

        // Null is always accepted and leaves the series without data; any other series must pass
        // the subclass check.
        final boolean isValid = dataSeries == null || isOfValidType(dataSeries);
        // The check runs before any state changes, so a rejected series leaves the current series
        // and its observer in place.
        if (!isValid) {
            throw new UnsupportedOperationException(String.format("%s is not valid DataSeries type", dataSeries.getClass().getSimpleName()));
        }

        if (this.dataSeries != null) {
            this.dataSeries.removeObserver(dataSeriesObserver);
        }

        this.dataSeries = dataSeries;
        // Forces the next updateRenderPassData to rebuild even when viewport and calculators are
        // unchanged, and makes updateAxes report new data ranges.
        this.hasDataChanged = true;

        if (this.dataSeries != null) {
            this.dataSeries.addObserver(dataSeriesObserver);
        }

        invalidateElement();
    }

    @Override
    public final boolean hasDataSeries() {
        return dataSeries != null;
    }

    @Override
    public final IPointMarker getPointMarker() {
        return pointMarker;
    }

    @Override
    public final void setPointMarker(final IPointMarker pointMarker) {
        // Same instance is ignored; otherwise the old marker is unlinked from this series before
        // the new one is linked, and a redraw follows.
        if (this.pointMarker == pointMarker) {
            return;
        }

        RenderableSeriesLinker.unlink(this, this.pointMarker);
        this.pointMarker = pointMarker;
        RenderableSeriesLinker.link(this, this.pointMarker);
        invalidateElement();
    }

    @Override
    public final IPaletteProvider getPaletteProvider() {
        return paletteProvider;
    }

    @Override
    public final void setPaletteProvider(final IPaletteProvider paletteProvider) {
        // Same replace pattern as setPointMarker, for the palette provider.
        if (this.paletteProvider == paletteProvider) {
            return;
        }

        RenderableSeriesLinker.unlink(this, this.paletteProvider);
        this.paletteProvider = paletteProvider;
        RenderableSeriesLinker.link(this, this.paletteProvider);
        invalidateElement();
    }

    @Override
    public final ISeriesInfoProvider getSeriesInfoProvider() {
        return seriesInfoProvider;
    }

    @Override
    public final void setSeriesInfoProvider(final ISeriesInfoProvider seriesInfoProvider) {
        // Same replace pattern as setPointMarker, for the series info provider.
        if (this.seriesInfoProvider == seriesInfoProvider) {
            return;
        }

        RenderableSeriesLinker.unlink(this, this.seriesInfoProvider);
        this.seriesInfoProvider = seriesInfoProvider;
        RenderableSeriesLinker.link(this, this.seriesInfoProvider);
        invalidateElement();
    }

    @Override
    public final void setSelectedSeriesStyle(final ISeriesStyle seriesStyle) {
        if (this.selectedSeriesStyle == seriesStyle) {
            return;
        }

        // The style change shows immediately only while the series is selected; otherwise the new
        // style is just stored and the isSelected listener applies it on selection.
        boolean isSelected = isSelectedProperty.getValue();

        if (this.selectedSeriesStyle != null && isSelected) {
            this.selectedSeriesStyle.discardStyle(this);
        }

        this.selectedSeriesStyle = seriesStyle;

        if (this.selectedSeriesStyle != null && isSelected) {
            this.selectedSeriesStyle.applyStyle(this);
        }

        invalidateElement();
    }

    @Override
    public final ISeriesStyle getSelectedSeriesStyle() {
        return selectedSeriesStyle;
    }

    @Override
    public final String getXAxisId() {
        return xAxisIdProperty.getValue();
    }

    @Override
    public final void setXAxisId(final String id) {
        xAxisIdProperty.setStrongValue(id);
    }

    @Override
    public final String getYAxisId() {
        return yAxisIdProperty.getValue();
    }

    @Override
    public final void setYAxisId(final String id) {
        yAxisIdProperty.setStrongValue(id);
    }

    @Override
    public final IAxis getXAxis() {
        return xAxis;
    }

    @Override
    public final IAxis getYAxis() {
        return yAxis;
    }

    @Override
    public final boolean getIsSelected() {
        return isSelectedProperty.getValue();
    }

    @Override
    public final void setIsSelected(boolean value) {
        isSelectedProperty.setStrongValue(value);
    }

    public final LineDrawMode getDrawNaNAs() {
        return drawNaNAsProperty.getValue();
    }

    public final void setDrawNaNAs(final LineDrawMode drawNaNAs) {
        drawNaNAsProperty.setStrongValue(drawNaNAs);
    }

    public final double getZeroLineY() {
        return zeroLineYProperty.getValue();
    }

    public final void setZeroLineY(final double zeroLineY) {
        zeroLineYProperty.setStrongValue(zeroLineY);
    }

    public final boolean getClipToBounds() {
        return clipToBoundsProperty.getValue();
    }

    public final void setClipToBounds(boolean clipToBounds) {
        clipToBoundsProperty.setStrongValue(clipToBounds);
    }

    //endregion Public Methods

    //region Protected Methods

    /**
     * Called when the RenderableSeries is being attached to a {@link com.ixvevio.charting.visuals.IxveVioSurface}. After attaching,
     * the {@link IServiceContainer} has valid services.
     *
     * @param services the {@link IServiceContainer} attached to the parent {@link IIxveVioSurface}
     */
    @Override
    public void attachTo(@NonNull final IServiceContainer services) {
        // The container is attached first so the getService call below can resolve the surface's
        // services.
        serviceContainer.attachTo(services);

        parentSurface = services.getService(IIxveVioSurface.class);

        // Re-checks the license on each attach and updates licenseValid.
        final LicenseChecker licenseChecker = new LicenseChecker();
        licenseChecker.validate(this);

        // The services must provide an IIxveVioSurface, or this call fails.
        final IThemeProvider themeProvider = ThemeManager.getThemeProvider(parentSurface.getTheme());
        // A theme is applied only when the manager returns a provider for the surface's theme.
        if (themeProvider != null) {
            applyThemeProvider(themeProvider);
        }

        // Links both hit-test helpers and the three providers set through setters, so each knows
        // this series.
        RenderableSeriesLinker.link(this, hitProvider);
        RenderableSeriesLinker.link(this, nearestPointProvider);
        RenderableSeriesLinker.link(this, paletteProvider);
        RenderableSeriesLinker.link(this, pointMarker);
        RenderableSeriesLinker.link(this, seriesInfoProvider);

        // Drops render pass data computed before this attach.
        disposeCachedData();
    }

    /**
     * Disposes any cached data.
     */
    protected void disposeCachedData() {
        renderPassData.dispose();
    }

    /**
     * Called when the RenderableSeries is being detached from a {@link com.ixvevio.charting.visuals.IxveVioSurface}.
     */
    @Override
    public void detach() {
        // Unlinks the same five helpers that attachTo links.
        RenderableSeriesLinker.unlink(this, paletteProvider);
        RenderableSeriesLinker.unlink(this, pointMarker);
        RenderableSeriesLinker.unlink(this, seriesInfoProvider);
        RenderableSeriesLinker.unlink(this, nearestPointProvider);
        RenderableSeriesLinker.unlink(this, hitProvider);

        // Cleared before the container detaches, so later invalidations are no longer forwarded to
        // the old surface.
        parentSurface = null;
        serviceContainer.detach();

        disposeCachedData();
    }

    @Override
    public void onRenderSurfaceChanged() {
        // Only the point marker is told of the render surface change.
        if (pointMarker != null) {
            pointMarker.onRenderSurfaceChanged();
        }
    }

    @Override
    public final boolean isAttached() {
        return serviceContainer.isAttached();
    }

    @Override
    public final IServiceContainer getServices() {
        return serviceContainer;
    }

    @Override
    public final Context getContext() {
        return parentSurface != null ? parentSurface.getContext() : null;
    }

    @Override
    public final IIxveVioSurface getParentSurface() {
        return parentSurface;
    }
    //endregion Protected Methods

    //region Internal Methods

    protected abstract boolean isOfValidType(final IDataSeries dataSeries);

    /**
     * Gets the current {@link ISeriesRenderPassData} instance used for rendering.
     * Intended for use in derived classes.
     *
     * @return {@link ISeriesRenderPassData}
     */
    @Override
    public final ISeriesRenderPassData getCurrentRenderPassData() {
        return renderPassData;
    }

    @Override
    public final void onDraw(final IRenderContext2D renderContext, final IAssetManager2D assetManager) {
        // The read lock keeps updateRenderPassData, which takes the write lock, from changing the
        // data mid-draw.
        final IReadWriteLock renderPassDataLock = renderPassData.getLock();

        renderPassDataLock.readLock();
        try {
            // Draws only when render pass data is valid, the data series has values, the series is
            // visible, updates are not suspended and licenseValid is true.
            if (isValidForDrawing() && canDraw()) {
                if (getClipToBounds()) {
                    // Save and restore bracket the clip so it does not carry over to later
                    // drawing; restore runs in finally even if internalDraw throws.
                    renderContext.save();
                    try {
                        setClipRect(clipRect);
                        renderContext.setClipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
                        internalDraw(renderContext, assetManager, renderPassData);
                    } finally {
                        renderContext.restore();
                    }
                } else {
                    internalDraw(renderContext, assetManager, renderPassData);
                }
            }
        } finally {
            renderPassDataLock.readUnlock();
        }
    }

    @Override
    public boolean isValidForUpdate() {
        // False for a null data series, a series without values, or a hidden series.
        final boolean hasData = dataSeries != null && dataSeries.getHasValues();
        final boolean isVisible = getIsVisible();
        return hasData && isVisible;
    }

    /**
     * Checks whether RenderableSeries is valid for drawing.
     *
     * @return {@code true} if valid for drawing
     */
    @Override
    public boolean isValidForDrawing() {
        // Combines the render pass data's own validity with isValidForUpdate.
        return renderPassData.isValid() && isValidForUpdate();
    }

    private boolean canDraw() {
        return !getIsSuspended() && licenseValid;
    }

    /**
     * Called in order to set a clipping rect if {@link #getClipToBounds()} is true
     * Default implementation sets clipping rect to the viewport
     *
     * @param rect the clipRect instance to set, prevents reiteration of alloc
     */
    protected void setClipRect(Rect rect) {
        final ICoordinateCalculator xCalculator = renderPassData.getXCoordinateCalculator();
        final ICoordinateCalculator yCalculator = renderPassData.getYCoordinateCalculator();
        final boolean isVerticalChart = renderPassData.isVerticalChart();

        // In a vertical chart the x calculator runs along the screen's vertical direction, so it
        // sets top and bottom and the y calculator sets left and right. Example, horizontal, with
        // x offset 20 and viewport 300 and y offset 10 and viewport 200: left 20, right 320, top
        // 10, bottom 210.
        if (isVerticalChart) {
            rect.left = yCalculator.getCoordinatesOffset();
            rect.right = rect.left + yCalculator.getViewportDimension();
            rect.top = xCalculator.getCoordinatesOffset();
            rect.bottom = rect.top + xCalculator.getViewportDimension();
        } else {
            rect.left = xCalculator.getCoordinatesOffset();
            rect.right = rect.left + xCalculator.getViewportDimension();
            rect.top = yCalculator.getCoordinatesOffset();
            rect.bottom = rect.top + yCalculator.getViewportDimension();
        }
    }

    /**
     * Called by onDraw while the render pass data read lock is held, only when drawing is allowed,
     * and inside the clip when clipping is on.
     */
    protected abstract void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData);

    /**
     * Does nothing without a point marker; it takes ISeriesDrawingManager from this series'
     * services, so it relies on an attached series.
     */
    protected final void drawPointMarkers(IRenderContext2D renderContext, IAssetManager2D assetManager, FloatValues xValues, FloatValues yValues) {
        final IPointMarker pointMarker = getPointMarker();
        if (pointMarker != null) {
            final IPaletteProvider paletteProvider = getPaletteProvider();

            final IDrawingContext drawingContext = PointMarkerDrawingContexts.getDrawingContext(assetManager, pointMarker);
            final ISeriesDrawingManager drawingManager = getServices().getService(ISeriesDrawingManager.class);

            final PenStyle strokeStyle = pointMarker.getStrokeStyle();
            final BrushStyle fillStyle = pointMarker.getFillStyle();

            final PointMarkerStyle pointMarkerStyle = new PointMarkerStyle(fillStyle, strokeStyle);

            // beginDraw and endDraw bracket the iteration over the current render pass data.
            drawingManager.beginDraw(renderContext, renderPassData);

            // A palette provider that also implements IPointMarkerPaletteProvider gets per-point
            // styling through an adapter around the marker's default style; any other palette
            // leaves markers in the marker's own fill and stroke.
            if (paletteProvider instanceof IPointMarkerPaletteProvider) {
                final IPointMarkerPaletteProvider pointMarkerPaletteProvider = (IPointMarkerPaletteProvider) paletteProvider;

                drawingManager.iteratePoints(drawingContext, new PointMarkerPaletteAdapter(pointMarkerStyle), xValues, yValues, pointMarkerPaletteProvider);
            } else {
                drawingManager.iteratePoints(drawingContext, pointMarkerStyle, xValues, yValues);
            }

            drawingManager.endDraw();
        }
    }

    @Override
    public final void update(final IAssetManager2D assetManager, final RenderPassState currentRenderPassState) {
        // Palette updates are skipped while the render pass data is not valid.
        if (renderPassData.isValid()) {
            internalUpdate(assetManager, currentRenderPassState);
        }
    }

    protected void internalUpdate(final IAssetManager2D assetManager, final RenderPassState currentRenderPassState) {
        // Read into a local so the null check and the call use the same instance even if the field
        // changes meanwhile.
        final IPaletteProvider paletteProvider = this.paletteProvider;
        if (paletteProvider != null) {
            paletteProvider.update();
        }
    }

    @Override
    public final void updateRenderPassData(final IAxis xAxis, final IAxis yAxis, final RenderPassState renderPassState) {
        final Size viewportSize = renderPassState.getViewportSize();

        final ICoordinateCalculator xCalculator = xAxis.getCurrentCoordinateCalculator();
        final ICoordinateCalculator yCalculator = yAxis.getCurrentCoordinateCalculator();

        // Returns before locking and before updateAxes when nothing changed; this path is only
        // taken while hasDataChanged is false.
        if (!isUpdateOfRenderPassDataRequired(xCalculator, yCalculator, viewportSize)) {
            return;
        }

        final IDataSeries dataSeries = this.getDataSeries();

        final IReadWriteLock renderPassDataLock = renderPassData.getLock();
        // The write lock excludes onDraw and the hit tests while the data is rebuilt.
        renderPassDataLock.writeLock();
        try {
            // If any condition fails, such as a hidden series or a viewport of one pixel or less,
            // the render pass data is cleared instead of rebuilt.
            if (isValidForUpdate() && isCalculatorUsable(xCalculator) && isCalculatorUsable(yCalculator) && isViewportUsable(viewportSize) && renderPassData.isValidForUpdate(dataSeries, xCalculator, yCalculator)) {
                try {
                    // Begin, fill and end must run in this order; the end step receives whether
                    // the data series is sorted ascending and evenly spaced.
                    renderPassData.onBeginDataUpdate(xCalculator, yCalculator, viewportSize);
                    internalUpdateRenderPassData(renderPassData, dataSeries, getResamplingMode(), NativePointResamplerFactory.instance());
                    renderPassData.onEndDataUpdate(dataSeries.isDataSortedAscending(), dataSeries.isDataEvenlySpaced());

                } catch (Exception e) {
                    // A failure in the subclass is logged and the render pass data cleared rather
                    // than rethrown, so the axis step below still runs.
                    IxveVioDebugLogger.instance().handleException(e);
                    renderPassData.clear();
                }
            } else {
                renderPassData.clear();
            }
        } finally {
            renderPassDataLock.writeUnlock();
        }

        // Runs outside the lock after every rebuild, whether the data was filled or cleared.
        updateAxes(xAxis, yAxis, renderPassState);
    }

    protected boolean isUpdateOfRenderPassDataRequired(final ICoordinateCalculator xCalculator, final ICoordinateCalculator yCalculator, final Size viewportSize) {
        // Calculators are compared by reference, so a new calculator instance always triggers a
        // rebuild; the viewport size goes through Objects.equals, which also tolerates a null
        // stored size.
        return hasDataChanged || !Objects.equals(renderPassData.getViewportSize(), viewportSize) || renderPassData.getXCoordinateCalculator() != xCalculator || renderPassData.getYCoordinateCalculator() != yCalculator;
    }

    protected abstract void internalUpdateRenderPassData(ISeriesRenderPassData renderPassData, final IDataSeries<?, ?> dataSeries, final ResamplingMode currentResamplingMode, final IPointResamplerFactory pointResamplerFactory) throws Exception;

    private static boolean isViewportUsable(Size viewportSize) {
        // Rejects an empty size and a one-pixel size such as 1x1.
        return !viewportSize.isEmpty() && !viewportSize.isOnePixelSize();
    }

    private static boolean isCalculatorUsable(ICoordinateCalculator coordinateCalculator) {
        // Needs more than one pixel along the axis: a null calculator, or a dimension of 0 or 1,
        // fails.
        return coordinateCalculator != null && coordinateCalculator.getViewportDimension() > 1;
    }

    private void updateAxes(IAxis xAxis, IAxis yAxis, RenderPassState renderPassState) {
        // On an axis swap both the old and the new axis are told their data range changed, since
        // the series leaves one and joins the other.
        if (xAxis != this.xAxis) {
            //reset x-axis
            renderPassState.notifyDataRangeChanged(this.xAxis);
            this.xAxis = xAxis;
            renderPassState.notifyDataRangeChanged(this.xAxis);
        }

        if (yAxis != this.yAxis) {
            //reset y-axis
            renderPassState.notifyDataRangeChanged(this.yAxis);
            this.yAxis = yAxis;
            renderPassState.notifyDataRangeChanged(this.yAxis);
        }

        // New data changes the ranges on both current axes.
        if (hasDataChanged) {
            try {
                //re-apply data range changes
                renderPassState.notifyDataRangeChanged(this.xAxis);
                renderPassState.notifyDataRangeChanged(this.yAxis);
            } finally {
                // Cleared in finally, so a throwing notification does not leave the flag set and
                // force a rebuild on every pass.
                this.hasDataChanged = false;
            }
        }
    }

    protected float getYZeroCoord(final ICoordinateCalculator yCalculator) {
        // Converts the zero line value into a y pixel; with the default of 0 it returns the pixel
        // for y = 0.
        return yCalculator.getCoordinate(getZeroLineY());
    }

    @Override
    public final IReadWriteLock getRenderPassDataLock() {
        return this.renderPassData.getLock();
    }

    @Override
    public final IReadWriteLock getDataSeriesLock() {
        return this.dataSeries.getLock();
    }

    //endregion Internal Methods

    //region Property Implementors

    @Override
    public void invalidateElement() {
        // While suspended, the request is logged and dropped; resumeUpdates issues a fresh one
        // later.
        if (getIsSuspended()) {
            IxveVioDebugLogger.instance().writeLine(TAG, "IsSuspended=true. Ignoring InvalidateElement() call");
            return;
        }

        if (parentSurface != null) {
            // A detached series has no surface, so its property changes request no redraw.
            parentSurface.invalidateElement();
        }
    }

    @Override
    public final boolean getIsSuspended() {
        // Suspension state is kept by UpdateSuspender per object, not in a field of this class.
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final IUpdateSuspender suspendUpdates() {
        return new UpdateSuspender(this);
    }

    @Override
    public void decrementSuspend() {
    }

    @Override
    public void resumeUpdates(final IUpdateSuspender suspender) {
        // Issues the redraw that invalidateElement dropped during suspension.
        invalidateElement();
    }

    //endregion

    //region Themes

    /**
     * Invoked when this {@link IRenderableSeries} is attached to the surface.
     * Allows the library user to automatically apply a theme to chart series.
     *
     * @param themeProvider The {@link IThemeProvider}
     */
    @Override
    public void applyThemeProvider(final IThemeProvider themeProvider) {
    }

    //endregion

    //region IRangeProvider

    @Override
    public IRange getXRange() {
        return getDataSeries().getXRange();
    }

    @Override
    public IRange getYRange(final ICoordinateCalculator xCalculator, final boolean isOpenHighLowSeries) {
        // The y range is limited to the x window of the given calculator.
        return getDataSeries().getWindowedYRange(xCalculator, isOpenHighLowSeries);
    }

    //endregion

    //region IHitTestable
    @Override
    public final void hitTest(@NonNull final HitTestInfo hitTestResult, final float x, final float y) {
        // Uses a default hit radius of 10.
        hitTest(hitTestResult, x, y, 10.0F);
    }

    @Override
    public final void hitTest(@NonNull final HitTestInfo hitTestResult, final float x, final float y, final float radius) {
        Guard.notNull(hitTestResult, "hitTestResult");

        // The result is cleared first, so each early return leaves an empty result with no series
        // attached.
        hitTestResult.clear();
        if (dataSeries == null) {
            return;
        }

        final IReadWriteLock dataSeriesLock = dataSeries.getLock();
        final IReadWriteLock renderPassDataLock = renderPassData.getLock();
        // Locks are taken data series first and render pass data second and released in reverse;
        // verticalSliceHitTest keeps the same order.
        dataSeriesLock.readLock();
        renderPassDataLock.readLock();
        try {
            if (!renderPassData.isValid()) {
                return;
            }

            if (renderPassData.isVerticalChart()) {
                // In a vertical chart the touch x and y are swapped before the search, matching
                // the swapped axes used in setClipRect.
                nearestPointProvider.setNearestPoint2D(hitTestResult, y, x, radius);
            } else {
                nearestPointProvider.setNearestPoint2D(hitTestResult, x, y, radius);
            }

            // The hit provider refines the result only when a nearest point was found.
            if (!hitTestResult.isEmpty()) {
                hitProvider.update2D(hitTestResult);
            }

            // The result points at this series only when it counts as a hit.
            hitTestResult.hitRenderableSeries = hitTestResult.isHit ? this : null;
        } finally {
            renderPassDataLock.readUnlock();
            dataSeriesLock.readUnlock();
        }
    }

    @Override
    public final void verticalSliceHitTest(@NonNull final HitTestInfo hitTestResult, final float x, final float y) {
        Guard.notNull(hitTestResult, "hitTestResult");

        hitTestResult.clear();
        if (dataSeries == null) {
            return;
        }

        final IReadWriteLock dataSeriesLock = dataSeries.getLock();
        final IReadWriteLock renderPassDataLock = renderPassData.getLock();
        dataSeriesLock.readLock();
        renderPassDataLock.readLock();
        try {
            if (!renderPassData.isValid()) {
                return;
            }

            if (renderPassData.isVerticalChart()) {
                // Same swap for vertical charts; this search runs along the horizontal direction
                // and takes no radius.
                nearestPointProvider.setNearestHorizontalPointResult(hitTestResult, y, x);
            } else {
                nearestPointProvider.setNearestHorizontalPointResult(hitTestResult, x, y);
            }

            if (!hitTestResult.isEmpty()) {
                hitProvider.updateVertical(hitTestResult);
            }

            hitTestResult.hitRenderableSeries = hitTestResult.isHit ? this : null;
        } finally {
            renderPassDataLock.readUnlock();
            dataSeriesLock.readUnlock();
        }
    }

    //endregion

    //region Notify IsVisible and IsSelected changed events

    @Override
    public final void addIsVisibleChangeListener(RenderableSeriesChangeListener listener) {
        // A null listener fails the guard, and a listener already present is not added again.
        Guard.notNull(listener, "listener");
        synchronized (this) {
            if (!visibleChangeListeners.contains(listener)) {
                visibleChangeListeners.add(listener);
            }
        }
    }

    @Override
    public final synchronized void removeIsVisibleChangeListener(RenderableSeriesChangeListener listener) {
        // Removing a listener that is not in the list does nothing.
        visibleChangeListeners.remove(listener);
    }

    @Override
    public final void addIsSelectedChangeListener(RenderableSeriesChangeListener listener) {
        Guard.notNull(listener, "listener");
        synchronized (this) {
            if (!selectedChangeListeners.contains(listener)) {
                selectedChangeListeners.add(listener);
            }
        }
    }

    @Override
    public final synchronized void removeIsSelectedChangeListener(RenderableSeriesChangeListener listener) {
        selectedChangeListeners.remove(listener);
    }

    /**
     * Synchronized on this, like add and remove, so other threads cannot change the list during
     * the loop.
     */
    private synchronized void notifyChangeListeners(ArrayList<RenderableSeriesChangeListener> changeListeners) {
        for (int i = 0, size = changeListeners.size(); i < size; i++) {
            changeListeners.get(i).onRenderableSeriesChanged(this);
        }
    }

    //endregion Notify IsVisible and IsSelected changed events

    private final IDataSeriesObserver dataSeriesObserver = new IDataSeriesObserver() {
        @Override
        public void onDataSeriesChanged(IDataSeries<?, ?> dataSeries, int action) {
            // Any change, whatever its action code, marks the data dirty and asks for a redraw.
            hasDataChanged = true;
            invalidateElement();
        }
    };

    //region Inner Classes

    private static final class LicenseChecker extends Credentials implements ILicenseProvider {
        @Override
        public void validate(Object obj) {
            // Sets licenseValid only on series instances; any other object is ignored.
            if (obj instanceof BaseRenderableSeries) {
                ((BaseRenderableSeries) obj).licenseValid = isLicenseValid();
            }
        }
    }
    //endregion Inner Classes
}
