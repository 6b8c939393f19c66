/*
 * Acts as one renderable series for a list of stacked series, forwarding attach, update, draw, hit
 * tests, theme and axis settings to each member. When the list changes it detaches removed
 * members, copies its axis ids and resampling mode onto new ones and attaches them to its own
 * service container if it is attached. updateRenderPassData refreshes every member and then, under
 * the collection's write lock, lets a subclass arrange them; onDraw holds the read lock while
 * members draw. Visibility, selection and the selected style belong to the collection, which
 * notifies its own listeners and asks the parent surface to redraw.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.IReadWriteLock;
import com.ixvevio.charting.utility.ReadWriteLock;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.IIxveVioSurfaceProvider;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HitTestInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.ISeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPaletteProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.AttachableServiceContainer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IUpdateSuspender;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.UpdateSuspender;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of stacked series that takes part in a chart as one renderable series. Its series are
 * attached through it, updated and drawn in order, and then arranged against each other by
 * {@link #updateStackedRenderPassDataValues(IAxis, IAxis)}. Axis ids and resampling mode set on
 * the collection go to every series; the collection has no data series, point marker or palette of
 * its own.
 * <p>
 * A collection equals only itself (not another collection with the same series).
 */
public abstract class StackedSeriesCollectionBase<T extends IStackedRenderableSeries> extends ObservableCollection<T> implements IRenderableSeries, IIxveVioSurfaceProvider {

    /**
     * The shared callback of the plain smart properties below: any change of them requests a
     * redraw.
     */
    protected final ElementInvalidator invalidateElementCallback = new ElementInvalidator(this);

    /**
     * Visibility listeners are told before the redraw is requested; the collection starts visible.
     */
    protected final SmartPropertyBoolean isVisibleProperty = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            notifyChangeListeners(visibleChangeListeners);
            invalidateElement();
        }
    }, true);

    /**
     * The selected style goes on the collection itself, not on its members, and a redraw is
     * requested only when a style is set; selection listeners are told either way. The collection
     * starts unselected.
     */
    protected final SmartPropertyBoolean isSelectedProperty = new SmartPropertyBoolean(new SmartPropertyBoolean.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(boolean oldValue, boolean newValue) {
            final ISeriesStyle seriesStyle = selectedSeriesStyle;
            if (seriesStyle != null) {
                if (newValue) {
                    seriesStyle.applyStyle(StackedSeriesCollectionBase.this);
                } else {
                    seriesStyle.discardStyle(StackedSeriesCollectionBase.this);
                }
                invalidateElement();
            }
            notifyChangeListeners(selectedChangeListeners);
        }
    }, false);

    protected final SmartProperty<PenStyle> strokeStyleProperty = new SmartProperty<>(invalidateElementCallback);
    protected final SmartProperty<ResamplingMode> resamplingModeProperty = new SmartProperty<>(invalidateElementCallback, ResamplingMode.None);
    /**
     * Both axis ids start as the same default id, which every member added before they change also
     * receives.
     */
    protected final SmartProperty<String> xAxisIdProperty = new SmartProperty<>(invalidateElementCallback, "DefaultAxisId");
    protected final SmartProperty<String> yAxisIdProperty = new SmartProperty<>(invalidateElementCallback, "DefaultAxisId");

    /**
     * The container members attach to; it offers this collection as their IRenderableSeries
     * service and is itself attached to the surface's services by attachTo.
     */
    private final AttachableServiceContainer serviceContainer = new AttachableServiceContainer();
    /**
     * Written while the subclass arranges the members, read while they draw, and also handed out
     * by getRenderPassDataLock and as the fallback data series lock.
     */
    private final IReadWriteLock lock = new ReadWriteLock();
    /**
     * Each listener list is guarded by synchronizing on the list itself.
     */
    private final ArrayList<RenderableSeriesChangeListener> visibleChangeListeners = new ArrayList<>();
    private final ArrayList<RenderableSeriesChangeListener> selectedChangeListeners = new ArrayList<>();

    private ISeriesInfoProvider seriesInfoProvider;
    private ISeriesStyle selectedSeriesStyle;
    private IIxveVioSurface parentSurface;
    private IAxis xAxis;
    private IAxis yAxis;

    /**
     * The info provider may be null and is linked only once the collection is attached. The
     * observer registered here routes every change of the list to onSeriesCollectionChanged.
     */
    protected StackedSeriesCollectionBase(ISeriesInfoProvider seriesInfoProvider) {
        this.seriesInfoProvider = seriesInfoProvider;
        serviceContainer.registerService(IRenderableSeries.class, this);

        addObserver(new ICollectionObserver<T>() {
            @Override
            public void onCollectionChanged(ObservableCollection<T> collection, CollectionChangedEventArgs<T> args) {
                onSeriesCollectionChanged(args);
            }
        });
    }

    private void onSeriesCollectionChanged(CollectionChangedEventArgs<T> args) {
        final List<T> oldItems = args.getOldItems();
        // Removed members are detached from the collection's container; null entries are skipped.
        if (oldItems != null) {
            for (T series : oldItems) {
                if (series != null && series.isAttached()) {
                    series.detach();
                }
            }
        }

        final List<T> newItems = args.getNewItems();
        if (newItems != null) {
            for (T series : newItems) {
                if (series == null) continue;
                // Settings are copied before attaching, so a new member starts with the
                // collection's axis ids and resampling mode.
                applyCollectionSettings(series);
                // A member added while the collection is detached is attached later, by attachTo.
                if (isAttached()) {
                    series.attachTo(serviceContainer);
                }
            }
        }

        invalidateElement();
    }

    private void applyCollectionSettings(T series) {
        series.setXAxisId(getXAxisId());
        series.setYAxisId(getYAxisId());
        series.setResamplingMode(getResamplingMode());
    }

    //region Arranging

    /**
     * Arranges the render pass data of the series against each other, after each series has
     * updated its own. Runs only when every series has valid data and one of them is visible.
     */
    protected abstract void updateStackedRenderPassDataValues(IAxis xAxis, IAxis yAxis);

    @Override
    public final void updateRenderPassData(IAxis xAxis, IAxis yAxis, RenderPassState renderPassState) {
        // Kept for getXAxis and getYAxis, which report the axes of the last update and null before
        // it.
        this.xAxis = xAxis;
        this.yAxis = yAxis;

        final int size = size();
        // An empty collection is never arranged, since allValid starts false.
        boolean allValid = size > 0;
        boolean anyVisible = false;
        for (int i = 0; i < size; i++) {
            final T series = get(i);
            // The loop never stops early, so every member refreshes its render pass data even
            // after an invalid one.
            series.updateRenderPassData(xAxis, yAxis, renderPassState);

            final ISeriesRenderPassData renderPassData = series.getCurrentRenderPassData();
            // One null or invalid render pass data keeps the arrangement from running for the
            // whole pass.
            allValid &= renderPassData != null && renderPassData.isValid();
            anyVisible |= series.getIsVisible();
        }

        // Example: two members, both valid, only the second visible, and the arrangement runs; had
        // the first returned null render pass data, both would keep their unarranged coordinates.
        if (allValid && anyVisible) {
            lock.writeLock();
            try {
                updateStackedRenderPassDataValues(xAxis, yAxis);
            } finally {
                lock.writeUnlock();
            }
        }
    }

    @Override
    public final void update(IAssetManager2D assetManager, RenderPassState renderPassState) {
        for (int i = 0; i < size(); i++) {
            get(i).update(assetManager, renderPassState);
        }
        // The subclass hook runs after every member has updated, so it sees their current state.
        internalUpdate(assetManager, renderPassState);
    }

    /**
     * Runs after the series were updated; does nothing by default.
     */
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
    }

    /**
     * Draws the series in order (each checks its own visibility and licence).
     */
    @Override
    public void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager) {
        // A hidden or suspended collection draws none of its members, whatever their own
        // visibility.
        if (!getIsVisible() || getIsSuspended()) return;

        // The read lock keeps the arrangement from rewriting member data while a member draws.
        lock.readLock();
        try {
            for (int i = 0; i < size(); i++) {
                get(i).onDraw(renderContext, assetManager);
            }
        } finally {
            lock.readUnlock();
        }
    }

    @Override
    public boolean isValidForUpdate() {
        // A hidden collection is never valid for an update; otherwise one valid member is enough.
        if (!getIsVisible()) return false;
        for (int i = 0; i < size(); i++) {
            if (get(i).isValidForUpdate()) return true;
        }
        return false;
    }

    @Override
    public boolean isValidForDrawing() {
        // Same rule for drawing: hidden means never, and one drawable member is enough.
        if (!getIsVisible()) return false;
        for (int i = 0; i < size(); i++) {
            if (get(i).isValidForDrawing()) return true;
        }
        return false;
    }

    /**
     * The render pass data of the first series, or null without series.
     */
    @Override
    public ISeriesRenderPassData getCurrentRenderPassData() {
        // Callers get the first member's data only, not a combination of all members.
        return isEmpty() ? null : get(0).getCurrentRenderPassData();
    }

    //endregion

    //region Ranges

    /**
     * The union of the X ranges of the series with data.
     */
    @Override
    public IRange getXRange() {
        // Only members without a data series are left out; hidden members with data still widen
        // the range.
        final DoubleRange result = new DoubleRange();
        for (int i = 0; i < size(); i++) {
            final T series = get(i);
            if (!series.hasDataSeries()) continue;
            unionInto(result, series.getXRange());
        }
        return result;
    }

    /**
     * The union of the Y ranges of the series with data.
     */
    @Override
    public IRange getYRange(ICoordinateCalculator xCoordinateCalculator, boolean isLogarithmic) {
        // Like getXRange, visibility is not checked, and each member computes its own range with
        // the same calculator and logarithmic flag.
        final DoubleRange result = new DoubleRange();
        for (int i = 0; i < size(); i++) {
            final T series = get(i);
            if (!series.hasDataSeries()) continue;
            unionInto(result, series.getYRange(xCoordinateCalculator, isLogarithmic));
        }
        return result;
    }

    private static void unionInto(DoubleRange result, IRange range) {
        // A range that is null, undefined or has an invalid minimum and maximum adds nothing, so
        // with no usable member the result stays a new, empty DoubleRange.
        if (range != null && range.getIsDefined() && range.getIsMinMaxValid()) {
            result.union(range.getMinAsDouble(), range.getMaxAsDouble());
        }
    }

    //endregion

    //region Hit tests

    @Override
    public final void hitTest(@NonNull HitTestInfo hitTestInfo, float x, float y) {
        // A point hit test given no radius uses 10.
        hitTest(hitTestInfo, x, y, 10f);
    }

    @Override
    public final void hitTest(@NonNull HitTestInfo hitTestInfo, float x, float y, float hitTestRadius) {
        hitTestSeries(hitTestInfo, x, y, hitTestRadius, false);
    }

    @Override
    public final void verticalSliceHitTest(@NonNull HitTestInfo hitTestInfo, float x, float y) {
        hitTestSeries(hitTestInfo, x, y, 0f, true);
    }

    /**
     * Tests the visible series from the last drawn (on top) to the first; the first hit wins.
     * Without a hit the result is empty.
     *
     * @param hitTestRadius the radius of a point hit test (unused by a vertical slice test)
     */
    private void hitTestSeries(HitTestInfo hitTestInfo, float x, float y, float hitTestRadius, boolean verticalSlice) {
        Guard.notNull(hitTestInfo, "hitTestInfo");
        // Cleared first so that a hidden collection reports no hit rather than stale data.
        hitTestInfo.clear();
        if (!getIsVisible()) return;

        for (int i = size() - 1; i >= 0; i--) {
            final T series = get(i);
            // Hidden members are never tested, even when a point lies on them.
            if (!series.getIsVisible()) continue;

            if (verticalSlice) {
                series.verticalSliceHitTest(hitTestInfo, x, y);
            } else {
                series.hitTest(hitTestInfo, x, y, hitTestRadius);
            }
            // The first member reporting a hit ends the search and its result is kept.
            if (hitTestInfo.isHit) return;
        }
        // Clearing again drops whatever the members that missed left in hitTestInfo.
        hitTestInfo.clear();
    }

    //endregion

    //region Attaching

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        // The own container is attached first, so members attach to a container that is already
        // connected.
        serviceContainer.attachTo(services);
        // The parent surface is what invalidateElement and getContext work through.
        parentSurface = services.getService(IIxveVioSurface.class);

        for (int i = 0; i < size(); i++) {
            get(i).attachTo(serviceContainer);
        }
        // Linked last, once isAttached is true, because link does nothing for a detached series.
        RenderableSeriesLinker.link(this, seriesInfoProvider);
    }

    @Override
    public void detach() {
        // Undoes attachTo in reverse order: provider, members, then the container.
        RenderableSeriesLinker.unlink(this, seriesInfoProvider);
        for (int i = 0; i < size(); i++) {
            final T series = get(i);
            if (series.isAttached()) {
                series.detach();
            }
        }

        // Without a parent surface, invalidateElement does nothing and getContext returns null.
        parentSurface = null;
        serviceContainer.detach();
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
    public final IIxveVioSurface getParentSurface() {
        return parentSurface;
    }

    @Override
    public final Context getContext() {
        return parentSurface != null ? parentSurface.getContext() : null;
    }

    @Override
    public void onRenderSurfaceChanged() {
        for (int i = 0; i < size(); i++) {
            get(i).onRenderSurfaceChanged();
        }
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        for (int i = 0; i < size(); i++) {
            get(i).applyThemeProvider(themeProvider);
        }
    }

    //endregion

    //region Properties

    @Override
    public final boolean getIsVisible() {
        return isVisibleProperty.getValue();
    }

    @Override
    public final void setIsVisible(boolean isVisible) {
        isVisibleProperty.setStrongValue(isVisible);
    }

    @Override
    public final boolean getIsSelected() {
        return isSelectedProperty.getValue();
    }

    @Override
    public final void setIsSelected(boolean isSelected) {
        isSelectedProperty.setStrongValue(isSelected);
    }

    @Override
    public final ISeriesStyle getSelectedSeriesStyle() {
        return selectedSeriesStyle;
    }

    @Override
    public final void setSelectedSeriesStyle(ISeriesStyle seriesStyle) {
        // While selected, the old style restores what it replaced before the new one is applied,
        // so two styles never stack; while unselected only the reference changes.
        if (selectedSeriesStyle == seriesStyle) return;

        final boolean isSelected = getIsSelected();
        if (selectedSeriesStyle != null && isSelected) {
            selectedSeriesStyle.discardStyle(this);
        }
        selectedSeriesStyle = seriesStyle;
        if (selectedSeriesStyle != null && isSelected) {
            selectedSeriesStyle.applyStyle(this);
        }
        // A redraw is requested on every change of style, selected or not.
        invalidateElement();
    }

    /**
     * The colour of the stroke set on the collection, else of the first series.
     */
    @Override
    public int getSeriesColor() {
        final PenStyle strokeStyle = getStrokeStyle();
        if (strokeStyle != null) return strokeStyle.getColor();
        // Example: with no stroke on the collection and no members the colour is white; with
        // members it is the first member's colour.
        return isEmpty() ? android.graphics.Color.WHITE : get(0).getSeriesColor();
    }

    @Override
    public final PenStyle getStrokeStyle() {
        return strokeStyleProperty.getValue();
    }

    @Override
    public final void setStrokeStyle(PenStyle strokeStyle) {
        strokeStyleProperty.setStrongValue(strokeStyle);
    }

    @Override
    public final boolean hasDataSeries() {
        for (int i = 0; i < size(); i++) {
            if (get(i).hasDataSeries()) return true;
        }
        return false;
    }

    /**
     * The data series of the first series, or null.
     */
    @Override
    public final IDataSeries getDataSeries() {
        // Taken through getFirstDataSeries, so it is the data series the first member stacks on.
        return isEmpty() ? null : get(0).getFirstDataSeries();
    }

    @Override
    public final void setDataSeries(IDataSeries dataSeries) {
        // Data series, point marker and palette belong to the members: these setters always throw,
        // and the getters return null.
        throw new UnsupportedOperationException("A stacked series collection has no data series of its own; set it on its series");
    }

    @Override
    public final IPointMarker getPointMarker() {
        return null;
    }

    @Override
    public final void setPointMarker(IPointMarker pointMarker) {
        throw new UnsupportedOperationException("A stacked series collection has no point marker of its own; set it on its series");
    }

    @Override
    public final IPaletteProvider getPaletteProvider() {
        return null;
    }

    @Override
    public final void setPaletteProvider(IPaletteProvider paletteProvider) {
        throw new UnsupportedOperationException("A stacked series collection has no palette provider of its own; set it on its series");
    }

    @Override
    public final ISeriesInfoProvider getSeriesInfoProvider() {
        return seriesInfoProvider;
    }

    @Override
    public final void setSeriesInfoProvider(ISeriesInfoProvider seriesInfoProvider) {
        if (this.seriesInfoProvider == seriesInfoProvider) return;

        // The old provider is unlinked before the new one is linked; while the collection is
        // detached, link does nothing and attachTo links the provider later.
        RenderableSeriesLinker.unlink(this, this.seriesInfoProvider);
        this.seriesInfoProvider = seriesInfoProvider;
        RenderableSeriesLinker.link(this, this.seriesInfoProvider);
        invalidateElement();
    }

    @Override
    public final ResamplingMode getResamplingMode() {
        return resamplingModeProperty.getValue();
    }

    @Override
    public final void setResamplingMode(ResamplingMode resamplingMode) {
        // Set on the collection and pushed to every current member; members added later get it
        // from applyCollectionSettings.
        resamplingModeProperty.setStrongValue(resamplingMode);
        for (int i = 0; i < size(); i++) {
            get(i).setResamplingMode(resamplingMode);
        }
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
    public final String getXAxisId() {
        return xAxisIdProperty.getValue();
    }

    @Override
    public final void setXAxisId(String xAxisId) {
        // Same pattern as the resampling mode: current members now, later members when they are
        // added.
        xAxisIdProperty.setStrongValue(xAxisId);
        for (int i = 0; i < size(); i++) {
            get(i).setXAxisId(xAxisId);
        }
    }

    @Override
    public final String getYAxisId() {
        return yAxisIdProperty.getValue();
    }

    @Override
    public final void setYAxisId(String yAxisId) {
        yAxisIdProperty.setStrongValue(yAxisId);
        for (int i = 0; i < size(); i++) {
            get(i).setYAxisId(yAxisId);
        }
    }

    /**
     * Guards the arrangement of the series' render pass data.
     */
    @Override
    public final IReadWriteLock getRenderPassDataLock() {
        return lock;
    }

    /**
     * The lock of the first series' data series, else the collection's own lock.
     */
    @Override
    public final IReadWriteLock getDataSeriesLock() {
        final IDataSeries dataSeries = getDataSeries();
        // With no members, or a first member without a data series, the collection's own lock is
        // returned.
        return dataSeries != null ? dataSeries.getLock() : lock;
    }

    //endregion

    //region Invalidation and suspension

    @Override
    public void invalidateElement() {
        // While suspended, redraw requests are dropped rather than queued; resumeUpdates requests
        // one afterwards.
        if (getIsSuspended()) return;

        final IIxveVioSurface surface = parentSurface;
        if (surface != null) {
            surface.invalidateElement();
        }
    }

    @Override
    public final boolean getIsSuspended() {
        return UpdateSuspender.getIsSuspended(this);
    }

    @Override
    public final IUpdateSuspender suspendUpdates() {
        return new UpdateSuspender(this);
    }

    @Override
    public void resumeUpdates(IUpdateSuspender suspender) {
        // One redraw makes up for the requests dropped while updates were suspended.
        invalidateElement();
    }

    @Override
    public void decrementSuspend() {
    }

    //endregion

    //region Listeners

    @Override
    public final void addIsVisibleChangeListener(RenderableSeriesChangeListener listener) {
        addChangeListener(visibleChangeListeners, listener);
    }

    @Override
    public final void removeIsVisibleChangeListener(RenderableSeriesChangeListener listener) {
        removeChangeListener(visibleChangeListeners, listener);
    }

    @Override
    public final void addIsSelectedChangeListener(RenderableSeriesChangeListener listener) {
        addChangeListener(selectedChangeListeners, listener);
    }

    @Override
    public final void removeIsSelectedChangeListener(RenderableSeriesChangeListener listener) {
        removeChangeListener(selectedChangeListeners, listener);
    }

    private static void addChangeListener(ArrayList<RenderableSeriesChangeListener> listeners, RenderableSeriesChangeListener listener) {
        Guard.notNull(listener, "listener");
        synchronized (listeners) {
            // Adding the same listener twice registers it once; the guard refuses a null listener.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    private static void removeChangeListener(ArrayList<RenderableSeriesChangeListener> listeners, RenderableSeriesChangeListener listener) {
        synchronized (listeners) {
            // Removing an unknown listener does nothing.
            listeners.remove(listener);
        }
    }

    private void notifyChangeListeners(ArrayList<RenderableSeriesChangeListener> listeners) {
        final List<RenderableSeriesChangeListener> copy;
        // Copied under the lock and called outside it, so listeners run without the lock held and
        // may add or remove listeners during notification.
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (RenderableSeriesChangeListener listener : copy) {
            listener.onRenderableSeriesChanged(this);
        }
    }

    //endregion

    @Override
    public final boolean equals(Object o) {
        return this == o;
    }

    @Override
    public final int hashCode() {
        // The identity hash keeps hashCode consistent with the identity equality above.
        return System.identityHashCode(this);
    }
}
