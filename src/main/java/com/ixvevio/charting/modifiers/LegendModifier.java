package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.IRenderableSeriesArea;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.legend.LegendItemsAdapter;
import com.ixvevio.charting.visuals.legend.IxveVioLegend;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.IStackedRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.StackedSeriesCollectionBase;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.StackedSeriesInfo;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.ListUtil;

import java.util.List;

/**
 * A legend modifier is used to add a legend to the IxveVioSurface viewport.
 *
 */
public class LegendModifier extends ChartModifierBase {
    /**
     * Shared with the legend through setLayoutParams in the constructor, so setLegendPosition can
     * change gravity and margins by changing this object in place.
     */
    private final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    private final IxveVioLegend legend;
    private boolean showLegend = true;
    private SourceMode sourceMode = SourceMode.AllVisibleSeries;
    /**
     * Calls isSeriesValid on every check, so a subclass override also changes which series
     * updateLegend keeps.
     */
    private final Predicate<IRenderableSeries> seriesPredicate = new Predicate<IRenderableSeries>() {
        @Override
        public boolean select(IRenderableSeries series) {
            return isSeriesValid(series);
        }
    };

    /**
     * Creates an instance of {@see LegendModifier}
     *
     * @param legend The {@link IxveVioLegend} to use for this modifier. If you wish to edit the default legend, use
     *               {@link #LegendModifier(Context)} to create a new one with the default settings and then modifier it further.
     */
    public LegendModifier(@NonNull IxveVioLegend legend) {
        this.legend = legend;
        this.legend.setLayoutParams(layoutParams);
    }

    /**
     * Creates an instance of {@see LegendModifier}
     *
     * @param context The Android {@link Context} to use for this modifier.
     */
    public LegendModifier(@NonNull Context context) {
        this(new IxveVioLegend(context));
    }

    /**
     * Sets the gravity of the legend
     * And Set layout margins for all
     *
     * @param gravity
     * @param margin
     */
    public void setLegendPosition(int gravity, int margin) {
        setLegendPosition(gravity, margin, margin, margin, margin);
    }

    /**
     * Sets the gravity of the legend
     * And Set layout margins separately
     *
     * @param gravity
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public void setLegendPosition(int gravity, int left, int top, int right, int bottom) {
        layoutParams.gravity = gravity;
        layoutParams.setMargins(left, top, right, bottom);
        // Needed because the params were changed in place. Without it, the new gravity and margins
        // wait for some other layout pass.
        legend.requestLayout();
    }

    /**
     * Sets the orientation of the legend
     *
     * @param orientation the orientation of the legend
     */
    public final void setOrientation(int orientation) {
        legend.setLegendOrientation(orientation);
        // Rebuilds the items after the orientation change.
        updateLegend();
    }

    /**
     * Sets a value indicating whether or not the legend in this modifier is displayed
     */
    public final void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;

        // Adds or removes the legend at once if attached. Otherwise attachTo applies the flag
        // later.
        updateLegendVisibility();
    }

    /**
     * Show checkboxes near every series title in the legend
     */
    public final void setShowCheckboxes(boolean showCheckboxes) {
        legend.setShowCheckboxes(showCheckboxes);
    }

    /**
     * Show renderSeries color markers near every series title in the legend
     */
    public final void setShowSeriesMarkers(boolean showSeriesMarkers) {
        legend.setShowSeriesMarkers(showSeriesMarkers);
    }

    /**
     * Sets the SourceMode for populating the legend. Default is {@see SourceMode.AllVisibleSeries}
     */
    public final void setSourceMode(SourceMode sourceMode) {
        this.sourceMode = sourceMode;

        // The filter depends on sourceMode, so the items are rebuilt.
        updateLegend();
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        legend.setTheme(themeProvider.getThemeId());
    }

    /**
     * @inheritDoc
     */
    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        super.attachTo(services);

        IRenderableSeriesArea surface = getRenderableSeriesArea();

        // The legend is added only when shown. Later toggles go through updateLegendVisibility.
        if (showLegend && surface != null) {
            surface.safeAdd(legend);
        }

        // Runs after super.attachTo so the attached and parent-surface checks in updateLegend can
        // pass.
        updateLegend();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void detach() {
        // Clears the items first, so the legend keeps no series info from this surface after
        // detaching.
        legend.getAdapter().getDataSet().clear();
        IRenderableSeriesArea surface = getRenderableSeriesArea();

        if (surface != null) {
            surface.safeRemove(legend);
        }

        // Called last, after the legend has been taken off the series area found above.
        super.detach();
    }

    private void updateLegendVisibility() {
        final IRenderableSeriesArea seriesArea = getRenderableSeriesArea();
        if (seriesArea != null) {
            if (showLegend) {
                seriesArea.safeAdd(legend);
            } else {
                seriesArea.safeRemove(legend);
            }
        }
    }

    @Override
    public void onRenderSurfaceRendered(RenderedMessage msg) {
        // Each render refreshes the existing items in place and sends one notification for the
        // whole set. Which series are listed changes only in updateLegend.
        super.onRenderSurfaceRendered(msg);
        final LegendItemsAdapter adapter = legend.getAdapter();
        final ObservableCollection<SeriesInfo> dataSet = adapter.getDataSet();
        final int size = dataSet.size();
        for (int i = 0; i < size; i++) {
            final SeriesInfo seriesInfo = dataSet.get(i);
            seriesInfo.update();
        }
        adapter.notifyDataSetUpdated();
    }

    @Override
    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> e) {
        super.onRenderableSeriesCollectionChanged(e);

        // Any added, removed or replaced series rebuilds the legend items.
        updateLegend();
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged(IIxveVioSurface surface) {
        super.onRenderableSeriesDrasticallyChanged(surface);

        updateLegend();
    }

    /**
     * Updates the IxveVioLegend, defining the appropriate series to show according to the {@see SourceMode}.
     */
    public void updateLegend() {
        final IIxveVioSurface surface = getParentSurface();
        // Does nothing while disabled, detached or before a render surface exists. The previous
        // data set is left as it is, not cleared.
        if (getIsEnabled() && isAttached() && surface != null && surface.getRenderSurface() != null) {
            final List<IRenderableSeries> whereList = ListUtil.where(surface.getRenderableSeries(), seriesPredicate);
            final ObservableCollection<SeriesInfo> seriesInfoCollection = toSeriesInfoCollection(whereList);
            // Replaces the whole data set instead of editing the current one.
            legend.getAdapter().setDataSet(seriesInfoCollection);
        }
    }

    /**
     * A StackedSeriesInfo is replaced by one entry per series in its stacked collection. A stacked
     * group of 3 series gives 3 legend items, not 1. A null list gives an empty collection.
     */
    private ObservableCollection<SeriesInfo> toSeriesInfoCollection(List<IRenderableSeries> renderableSeries) {
        final ObservableCollection<SeriesInfo> seriesInfoCollection = new ObservableCollection<>();
        if (renderableSeries != null) {
            final int size = renderableSeries.size();
            for (int i = 0; i < size; i++) {
                final IRenderableSeries rSeries = renderableSeries.get(i);
                final SeriesInfo seriesInfo = rSeries.getSeriesInfoProvider().getSeriesInfo();
                if (seriesInfo instanceof StackedSeriesInfo) {
                    // The cast takes the stacked info's renderableSeries to be a
                    // StackedSeriesCollectionBase of IStackedRenderableSeries.
                    final StackedSeriesCollectionBase<IStackedRenderableSeries> rSeriesCollection = (StackedSeriesCollectionBase<IStackedRenderableSeries>) ((StackedSeriesInfo) seriesInfo).renderableSeries;
                    for (int j = 0; j < rSeriesCollection.size(); j++) {
                        final SeriesInfo simpleSeriesInfo = rSeriesCollection.get(j).getSeriesInfoProvider().getSeriesInfo();
                        // Each info is refreshed before it is listed, so new items show current
                        // values before the next render.
                        simpleSeriesInfo.update();
                        seriesInfoCollection.add(simpleSeriesInfo);
                    }
                } else {
                    seriesInfo.update();
                    seriesInfoCollection.add(seriesInfo);
                }
            }
        }
        return seriesInfoCollection;
    }

    /**
     * Returns whether a particular IRenderableSeries should be included in the legend.
     * The default implementation checks that the SourceMode selected is matched by the series IsSelected/IsVisible properties
     *
     * @param series The {@see IRenderableSeries} to check
     * @return True, if the series is to be included. Otherwise false
     */
    protected boolean isSeriesValid(IRenderableSeries series) {
        // A series without a data series is never listed, whatever the source mode.
        return series != null && matchesSourceMode(series) && series.hasDataSeries();
    }

    private boolean matchesSourceMode(IRenderableSeries series) {
        // AllSeries ignores visibility and selection. SelectedSeries and UnselectedSeries do not
        // check visibility, so a hidden series can still be listed in those modes. A mode outside
        // these four matches no series.
        return sourceMode == SourceMode.AllSeries
                || (series.getIsVisible() && sourceMode == SourceMode.AllVisibleSeries)
                || (series.getIsSelected() && sourceMode == SourceMode.SelectedSeries)
                || (!series.getIsSelected() && sourceMode == SourceMode.UnselectedSeries);
    }
}
