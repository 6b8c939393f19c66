package com.ixvevio.charting.modifiers;

import android.support.annotation.NonNull;

import com.ixvevio.charting.model.ChartModifierCollection;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IHitTestable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.touch.IReceiveMotionEventGroup;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

import java.util.Arrays;

/**
 * A modifier group is an IChartModifier which groups a number of other modifiers together, so that on some common
 * event (e.g. OnTouch, OnGenericMotionEvent) will trigger the same event on each sub-modifier
 *
 */
public class ModifierGroup extends ChartModifierBase implements IReceiveMotionEventGroup {
    /**
     * Groups with the same name share gesture exclusivity. The empty default is also a shared
     * name.
     */
    private String motionEventGroup = "";
    private ChartModifierCollection childModifiers;

    /**
     * Creates an instance of {@see ModifierGroup}
     *
     * @param childModifiers The child modifiers which are present in this group
     */
    public ModifierGroup(IChartModifier... childModifiers) {
        // Rejects a null array and any null element. The message names the index, for example
        // "childModifiers[2]".
        Guard.notNull(childModifiers, "childModifiers");
        for (int i = 0; i < childModifiers.length; i++) {
            Guard.notNull(childModifiers[i], String.format("childModifiers[%d]", i));
        }
        setChildModifiers(new ChartModifierCollection(Arrays.asList(childModifiers)));
    }

    public ModifierGroup() {
        // Creates a group with no children.
        this(new IChartModifier[0]);
    }

    @Override
    public final String getMotionEventGroup() {
        return motionEventGroup;
    }

    @Override
    public IHitTestable getEventsSource() {
        return getModifierSurface();
    }

    /**
     * Sets the event modifierGroup name, so that if two ModifierGroups have the same Name,
     * they will share mutual gesture event exclusivity.
     * <p><b>Note:</b> Mutual gesture exclusivity means that only on modifier will receive a touch event
     * when two or more modifiers are present on the same surface in the same group</p>
     * <p>Defaults to an empty string</p>
     */
    public final void setMotionEventGroup(String groupId) {
        motionEventGroup = groupId;
    }

    /**
     * Returns a ChartModifierCollection of the child {@see IChartModifier} elements present on this modifierGroup
     */
    public final ChartModifierCollection getChildModifiers() {
        return childModifiers;
    }

    /**
     * Gets the {@link IChartModifier} by its {@link IChartModifier#getEventsGroupTag()} from this {@link ModifierGroup}
     */
    public final IChartModifier getChildModifierByTag(String tag) {
        IChartModifier result = null;
        for (IChartModifier innerModifier : childModifiers) {
            // The first child with an equal tag wins. Returns null when no child matches.
            if (innerModifier.getEventsGroupTag().compareTo(tag) == 0) {
                result = innerModifier;
                break;
            }
        }
        return result;
    }

    /**
     * Sets the child {@see IChartModifier} elements present on this modifierGroup.
     * Do not use unless you know what you're doing!
     */
    public final void setChildModifiers(ChartModifierCollection childModifiers) {
        // Passing the same instance is a no-op, so the children are not detached and reattached.
        if (this.childModifiers == childModifiers) {
            return;
        }

        if (this.childModifiers != null) {
            // The old collection is detached before it is replaced, so its modifiers stop
            // receiving surface events.
            this.childModifiers.detach();
        }

        this.childModifiers = childModifiers;

        if (this.childModifiers != null) {
            if (isAttached()) {
                // Children attach now only if the group is already attached. Otherwise attachTo
                // attaches them.
                childModifiers.attachTo(getParentSurface().getServices(), false);
            }
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        super.attachTo(services);

        // Children are attached only after the group itself attached.
        if (isAttached()) {
            childModifiers.attachTo(services, false);
        }
    }

    /**
     * @inheritDoc
     */
    @Override
    public void detach() {
        // Children are detached while the group is still attached, before the base detach.
        if (isAttached()) {
            childModifiers.detach();
        }

        super.detach();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        // Every child gets the same theme, after the group's own.
        for (IChartModifier childModifier : childModifiers) {
            childModifier.applyThemeProvider(themeProvider);
        }
    }

    /**
     * Called in reponse to an android.view.View#onTouch event
     * Method called is implementation dependent, depending on the type of sub-modifiers in the modifierGroup
     *
     * @param args the event args. See {@see ModifierTouchEventArgs}
     */
    @Override
    public void onTouch(ModifierTouchEventArgs args) {
        for (IChartModifier childModifier : childModifiers) {
            // Children run in collection order. A child gets the event if it is enabled and either
            // the event is not yet handled or it accepts handled events. So an earlier child that
            // marks the event handled hides it from later children that do not accept handled
            // events.
            if (childModifier.getIsEnabled() && (childModifier.getReceiveHandledEvents() || !args.isHandled)) {
                childModifier.onTouch(args);
            }
        }
    }

    /**
     * Called in reponse to an android.view.View#onGenericMotionEvent event
     * Method called is implementation dependent, depending on the type of sub-modifiers in the modifierGroup
     *
     * @param args the event args. See {@see ModifierTouchEventArgs}
     */
    @Override
    public void onGenericMotion(ModifierTouchEventArgs args) {
        for (IChartModifier childModifier : childModifiers) {
            if (childModifier.getIsEnabled() && (childModifier.getReceiveHandledEvents() || !args.isHandled)) {
                childModifier.onGenericMotion(args);
            }
        }
    }

    /**
     * Invoked when the IsEnabled property of the modifier changes
     *
     * @param isEnabled The newly set value
     */
    @Override
    protected void onIsEnabledChanged(boolean isEnabled) {
        // Every child takes the group's value, replacing any flag set on a child alone. The base
        // implementation is not called.
        for (IChartModifier childModifier : childModifiers) {
            childModifier.setIsEnabled(isEnabled);
        }
    }

    @Override
    public void onParentSurfaceResized(ResizedMessage msg) {
        // This and the following notifications go only to the children. The base implementation is
        // not called.
        childModifiers.onParentSurfaceResized(msg);
    }

    @Override
    public void onRenderSurfaceRendered(RenderedMessage msg) {
        childModifiers.onRenderSurfaceRendered(msg);
    }

    @Override
    public void onXAxesDrasticallyChanged(IIxveVioSurface surface) {
        childModifiers.onXAxesDrasticallyChanged(surface);
    }

    @Override
    public void onYAxesDrasticallyChanged(IIxveVioSurface surface) {
        childModifiers.onYAxesDrasticallyChanged(surface);
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged(IIxveVioSurface surface) {
        childModifiers.onRenderableSeriesDrasticallyChanged(surface);
    }

    @Override
    public void onAnnotationsDrasticallyChanged(IIxveVioSurface surface) {
        childModifiers.onAnnotationsDrasticallyChanged(surface);
    }

    @Override
    public void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> e) {
        childModifiers.onXAxesCollectionChanged(e);
    }

    @Override
    public void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> e) {
        childModifiers.onYAxesCollectionChanged(e);
    }

    @Override
    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> e) {
        childModifiers.onRenderableSeriesCollectionChanged(e);
    }

    @Override
    public void onAnnotationsCollectionChanged(CollectionChangedEventArgs<IAnnotation> e) {
        childModifiers.onAnnotationsCollectionChanged(e);
    }

    @Override
    public void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> e) {
        childModifiers.onSelectedSeriesCollectionChanged(e);
    }

}
