/*
 * Observable list of chart modifiers that ties each modifier's lifecycle to its own and fans
 * surface notifications out to all of them. attachTo stores the services and parent surface and
 * attaches every current modifier. When asked, it also subscribes each modifier to motion events
 * and registers two handlers for rendered and resized messages on the event aggregator. While
 * attached, a collection observer attaches added modifiers and detaches removed ones, so list
 * edits stay in step with the lifecycle. detach unsubscribes the messages, detaches every modifier
 * and then clears the shared state, in that order.
 */
package com.ixvevio.charting.model;

import android.support.annotation.NonNull;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.IIxveVioSurfaceChangeListener;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.messaging.IEventAggregator;
import com.ixvevio.core.utility.messaging.MessageSubscriptionToken;
import com.ixvevio.core.utility.touch.IMotionEventManager;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ChartModifierCollection extends ObservableCollection<IChartModifier> implements IIxveVioSurfaceChangeListener, IAttachable {

    private IServiceContainer services;
    private IIxveVioSurface parentSurface;
    private boolean attached;
    private boolean eventsEnabled;
    private final RenderedMessageHandler renderedHandler;
    private MessageSubscriptionToken subscriptionToken;
    private final ResizedMessageHandler resizedHandler;
    private MessageSubscriptionToken resizedSubscriptionToken;

    /**
     * Removed modifiers are detached even when the collection itself is not attached. Added ones
     * are attached only while attached is true, because services is null before attachTo.
     */
    private ICollectionObserver<IChartModifier> modifiersObserver = new ICollectionObserver<IChartModifier>() {
        @Override
        public void onCollectionChanged(ObservableCollection<IChartModifier> sender, CollectionChangedEventArgs<IChartModifier> args) throws Exception {
            List<IChartModifier> oldModifiers = args.getOldItems();
            List<IChartModifier> newModifiers = args.getNewItems();

            if (oldModifiers != null) {
                detachModifiers(oldModifiers);
            }
            if (newModifiers != null && attached) {
                attachModifiers(newModifiers);
            }
        }
    };

    /**
     * Starts empty by delegating to the copy constructor with an empty list.
     */
    public ChartModifierCollection() {
        this(Collections.<IChartModifier>emptyList());
    }

    /**
     * The observer is registered after super has copied the initial modifiers, so those items
     * raise no attach here. attachTo attaches them later in bulk.
     */
    public ChartModifierCollection(Collection<? extends IChartModifier> modifiers) {
        super(modifiers);
        renderedHandler = new RenderedMessageHandler();
        resizedHandler = new ResizedMessageHandler();
        attached = false;
        eventsEnabled = false;

        this.addObserver(modifiersObserver);
    }

    /**
     * Each modifier gets the shared services. It is subscribed to motion events against the parent
     * surface only when eventsEnabled is true, and attachTo sets that flag before calling here.
     */
    private void attachModifiers(Collection<IChartModifier> modifiers) {
        for (IChartModifier modifier : modifiers) {
            modifier.attachTo(services);

            if (eventsEnabled) {
                services.getService(IMotionEventManager.class).subscribe(parentSurface, modifier);
            }
        }
    }

    /**
     * Motion events are unsubscribed before modifier.detach, the reverse of attachModifiers.
     * During detach() eventsEnabled is still set here, because it is cleared only afterwards.
     */
    private void detachModifiers(Collection<IChartModifier> modifiers) {
        for (IChartModifier modifier : modifiers) {
            if (eventsEnabled) {
                services.getService(IMotionEventManager.class).unsubscribe(modifier);
            }
            modifier.detach();
        }
    }

    @Override
    public final void attachTo(@NonNull IServiceContainer services) {
        attachTo(services, true);
    }

    /**
     * The fields, including eventsEnabled, are set before attachModifiers, which reads services,
     * parentSurface and the flag. Passing false attaches the modifiers without motion events or
     * message handlers.
     */
    public void attachTo(@NonNull IServiceContainer services, boolean subscribeToEvents) {
        this.services = services;
        this.parentSurface = services.getService(IIxveVioSurface.class);
        this.attached = true;
        this.eventsEnabled = subscribeToEvents;

        attachModifiers(this);

        if(subscribeToEvents) {
            subscribeToEvents(services);
        }
    }

    /**
     * The handler owners are set before subscribing, so a message delivered right after subscribe
     * already has somewhere to go. The returned tokens are kept for unsubscribeFromEvents.
     */
    private void subscribeToEvents(@NonNull IServiceContainer services) {
        IEventAggregator eventAggregator = services.getService(IEventAggregator.class);

        resizedHandler.owner = renderedHandler.owner = this;

        subscriptionToken = eventAggregator.subscribe(RenderedMessage.class, renderedHandler);
        resizedSubscriptionToken = eventAggregator.subscribe(ResizedMessage.class, resizedHandler);
    }

    /**
     * Unsubscribing must run before services is cleared, because it resolves the event aggregator
     * from services. It is guarded by eventsEnabled because the tokens exist only after a
     * subscribing attach.
     */
    @SuppressWarnings("Duplicates")
    @Override
    public void detach() {
        if (eventsEnabled) {
            unsubscribeFromEvents();
        }
        detachModifiers(this);
        parentSurface = null;
        services = null;
        attached = false;
        eventsEnabled = false;
    }

    /**
     * Both tokens are released first, then each handler's owner is nulled, which drops the
     * handlers' references back to this collection.
     */
    private void unsubscribeFromEvents() {
        IEventAggregator eventAggregator = services.getService(IEventAggregator.class);
        eventAggregator.unsubscribe(subscriptionToken);
        eventAggregator.unsubscribe(resizedSubscriptionToken);
        resizedHandler.owner = renderedHandler.owner = null;
    }

    @Override
    public final boolean isAttached() {
        return attached;
    }

    @Override
    public void onParentSurfaceResized(ResizedMessage message) {
        for (IChartModifier chartModifier : this) {
            chartModifier.onParentSurfaceResized(message);
        }
    }

    @Override
    public void onRenderSurfaceRendered(RenderedMessage message) {
        for (IChartModifier chartModifier : this) {
            chartModifier.onRenderSurfaceRendered(message);
        }
    }

    @Override
    public void onXAxesDrasticallyChanged(IIxveVioSurface parentSurface) {
        for (IChartModifier chartModifier : this) {
            chartModifier.onXAxesDrasticallyChanged(parentSurface);
        }
    }

    @Override
    public void onYAxesDrasticallyChanged(IIxveVioSurface parentSurface) {
        for (IChartModifier chartModifier : this) {
            chartModifier.onYAxesDrasticallyChanged(parentSurface);
        }
    }

    @Override
    public void onRenderableSeriesDrasticallyChanged(IIxveVioSurface parentSurface) {
        for (IChartModifier chartModifier : this) {
            chartModifier.onRenderableSeriesDrasticallyChanged(parentSurface);
        }
    }

    @Override
    public void onAnnotationsDrasticallyChanged(IIxveVioSurface parentSurface) {
        for (IChartModifier chartModifier : this) {
            chartModifier.onAnnotationsDrasticallyChanged(parentSurface);
        }
    }

    @Override
    public void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args) {
        for (IChartModifier chartModifier : this) {
            chartModifier.onXAxesCollectionChanged(args);
        }
    }

    @Override
    public void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args) {
        for (IChartModifier chartModifier : this) {
            chartModifier.onYAxesCollectionChanged(args);
        }
    }

    @Override
    public void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args) {
        for (IChartModifier chartModifier : this) {
            chartModifier.onRenderableSeriesCollectionChanged(args);
        }
    }

    @Override
    public void onAnnotationsCollectionChanged(CollectionChangedEventArgs<IAnnotation> args) {
        for (IChartModifier chartModifier : this) {
            chartModifier.onAnnotationsCollectionChanged(args);
        }
    }

    @Override
    public void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args) {
        for (IChartModifier chartModifier : this) {
            chartModifier.onSelectedSeriesCollectionChanged(args);
        }
    }

    /**
     * Adapts the aggregator's untyped Action1 callback. It is registered under
     * RenderedMessage.class, and its argument is cast to that type before being forwarded to
     * owner.
     */
    private static class RenderedMessageHandler implements Action1 {
        public ChartModifierCollection owner;

        @Override
        public void execute(Object arg) {
            handle((RenderedMessage) arg);
        }

        public void handle(RenderedMessage message) {
            owner.onRenderSurfaceRendered(message);
        }
    }

    /**
     * Same adapter for resize messages, registered under ResizedMessage.class and forwarding to
     * owner.onParentSurfaceResized.
     */
    private static class ResizedMessageHandler implements Action1 {
        public ChartModifierCollection owner;

        @Override
        public void execute(Object arg) {
            handle((ResizedMessage) arg);
        }

        public void handle(ResizedMessage message) {
            owner.onParentSurfaceResized(message);
        }
    }
}
