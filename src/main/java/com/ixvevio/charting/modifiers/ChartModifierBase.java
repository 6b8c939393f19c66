/*
 * Holds what a modifier needs while it is attached to a surface and gives subclasses safe defaults
 * for everything else. attachTo stores the service container, looks up the parent surface in it
 * and, when the surface's theme has a provider, passes that provider to applyThemeProvider. detach
 * clears both references. While detached, every surface accessor returns null or an empty list.
 * The enabled flag, the handled-events flag and the group tag are kept here independently of
 * attachment.
 */
package com.ixvevio.charting.modifiers;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.IChartModifierSurface;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.IRenderableSeriesArea;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

import java.util.Collection;
import java.util.Collections;

/**
 * The base of the chart modifiers: it keeps the services and the parent surface between attachTo
 * and detach, the enabled flag and the flag for receiving handled events. The surface
 * notifications and motion events do nothing here; subclasses override what they need.
 */
public abstract class ChartModifierBase implements IChartModifier {

    /**
     * Set by attachTo and cleared by detach; isAttached tests only this field.
     */
    private IServiceContainer services;
    /**
     * Can stay null while attached if the container has no IIxveVioSurface service. Then no theme
     * is applied and the surface accessors act as if detached.
     */
    private IIxveVioSurface parentSurface;
    private boolean isEnabled = true;
    /**
     * False until set, so by default the modifier does not get events that an earlier modifier
     * already handled.
     */
    private boolean receiveHandledEvents;
    /**
     * Never null: the setter maps null to the empty string.
     */
    private String eventsGroupTag = "";

    protected ChartModifierBase() {
    }

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        this.services = services;
        // Both fields are assigned before applyThemeProvider runs, so an override can already use
        // getContext, the axes and the other accessors.
        this.parentSurface = services.getService(IIxveVioSurface.class);

        if (parentSurface != null) {
            // A theme is applied only when both the surface and its provider are found. The base
            // applyThemeProvider does nothing; subclasses supply the styling.
            final IThemeProvider themeProvider = ThemeManager.getThemeProvider(parentSurface.getTheme());
            if (themeProvider != null) {
                applyThemeProvider(themeProvider);
            }
        }
    }

    @Override
    public void detach() {
        // After this both fields are null: isAttached returns false and the accessors return null
        // or empty values.
        parentSurface = null;
        services = null;
    }

    @Override
    public final boolean isAttached() {
        // Goes by services alone, so a modifier attached to a container without a surface still
        // counts as attached.
        return services != null;
    }

    protected final IServiceContainer getServices() {
        return services;
    }

    public final IIxveVioSurface getParentSurface() {
        return parentSurface;
    }

    /**
     * The Context of the parent surface, or null while detached.
     */
    protected final Context getContext() {
        return parentSurface != null ? parentSurface.getContext() : null;
    }

    public final IChartModifierSurface getModifierSurface() {
        return parentSurface != null ? parentSurface.getModifierSurface() : null;
    }

    public final IRenderableSeriesArea getRenderableSeriesArea() {
        return parentSurface != null ? parentSurface.getRenderableSeriesArea() : null;
    }

    /**
     * The X axes of the parent surface; empty while detached.
     */
    public final Collection<IAxis> getXAxes() {
        // The surface getter is called twice. When the surface is missing or has no axes, callers
        // get an immutable empty list rather than null, so loops need no null check.
        return parentSurface != null && parentSurface.getXAxes() != null ? parentSurface.getXAxes() : Collections.<IAxis>emptyList();
    }

    public final Collection<IAxis> getYAxes() {
        return parentSurface != null && parentSurface.getYAxes() != null ? parentSurface.getYAxes() : Collections.<IAxis>emptyList();
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
    }

    @Override
    public final boolean getIsEnabled() {
        return isEnabled;
    }

    @Override
    public final void setIsEnabled(boolean isEnabled) {
        // Setting the current value is a no-op, so onIsEnabledChanged fires only on a real change.
        // For example, setIsEnabled(true) on a new modifier does not call it.
        if (this.isEnabled == isEnabled) return;
        this.isEnabled = isEnabled;
        onIsEnabledChanged(isEnabled);
    }

    /**
     * Hook that receives the new value after the field has already been updated.
     */
    protected void onIsEnabledChanged(boolean isEnabled) {
    }

    @Override
    public final boolean getReceiveHandledEvents() {
        return receiveHandledEvents;
    }

    public final void setReceiveHandledEvents(boolean receiveHandledEvents) {
        this.receiveHandledEvents = receiveHandledEvents;
    }

    @Override
    public final String getEventsGroupTag() {
        return eventsGroupTag;
    }

    public final void setEventsGroupTag(String eventsGroupTag) {
        // Normalising null to the empty string keeps the non-null rule that getEventsGroupTag
        // relies on.
        this.eventsGroupTag = eventsGroupTag != null ? eventsGroupTag : "";
    }

    /**
     * Motion events come in the coordinates of the chart surface; the modifier surface covers
     * the chart center.
     */
    @Override
    public IHitTestable getEventsSource() {
        // Null while detached, because getModifierSurface returns null without a parent surface.
        return getModifierSurface();
    }

    /**
     * Does nothing by default and leaves args.isHandled untouched, so later modifiers still see
     * the event.
     */
    @Override
    public void onTouch(ModifierTouchEventArgs args) {
    }

    @Override
    public void onGenericMotion(ModifierTouchEventArgs args) {
    }

    @Override
    public void onParentSurfaceResized(ResizedMessage message) {
    }

    @Override
    public void onRenderSurfaceRendered(RenderedMessage message) {
    }

    @Override
    public void onXAxesDrasticallyChanged(IIxveVioSurface surface) {
    }

    @Override
    public void onYAxesDrasticallyChanged(IIxveVioSurface surface) {
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged(IIxveVioSurface surface) {
    }

    @Override
    public void onAnnotationsDrasticallyChanged(IIxveVioSurface surface) {
    }

    @Override
    public void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args) {
    }

    @Override
    public void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args) {
    }

    @Override
    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args) {
    }

    @Override
    public void onAnnotationsCollectionChanged(CollectionChangedEventArgs<IAnnotation> args) {
    }

    @Override
    public void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args) {
    }
}
