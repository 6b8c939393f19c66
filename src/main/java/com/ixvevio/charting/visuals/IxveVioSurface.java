package com.ixvevio.charting.visuals;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixvevio.charting.layoutManagers.DefaultLayoutManager;
import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.layoutManagers.ILayoutable;
import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.model.ChartModifierCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.annotations.AnnotationBase;
import com.ixvevio.charting.visuals.annotations.IAdornerLayer;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import com.ixvevio.charting.visuals.axes.AutoRange;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisModifierSurface;
import com.ixvevio.charting.visuals.layout.CanvasViewContainer;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.ISeriesDrawingManager;
import com.ixvevio.charting.visuals.renderableSeries.SeriesDrawingManager;
import com.ixvevio.charting.visuals.rendering.IRenderSurface;
import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.ServiceContainer;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.Dispatcher;
import com.ixvevio.core.utility.IxveVioDebugLogger;
import com.ixvevio.core.utility.messaging.EventAggregator;
import com.ixvevio.core.utility.messaging.IEventAggregator;
import com.ixvevio.core.utility.touch.IMotionEventManager;
import com.ixvevio.core.utility.touch.MotionEventManager;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.model.RangeFactory;
import com.ixvevio.drawing.canvas.CanvasAssetManager2D;
import com.ixvevio.drawing.canvas.CanvasRenderContext2D;

import java.util.List;

/**
 * The chart view. It holds the X and Y axes, the renderable series, the annotations and the chart
 * modifiers as live collections from construction on: whatever is added is attached to the
 * surface's services at once (axes through the layout manager, which is attached first).
 * <p>
 * Its children, bottom to top: the render surface (a view that draws grid lines, series and axis
 * labels through a Canvas render context), the renderable series area (hosts views such as a
 * legend), the annotation surface, the modifier surface and the modifier surfaces of the axes.
 * Each layout pass lets the layout manager measure and place the axes and the chart center,
 * places the annotations from their data values and lays the children out in the areas found.
 * Touches go to the chart modifiers through the motion event manager.
 */
public class IxveVioSurface extends FrameLayout implements IIxveVioSurface {

    private static final String TAG = "IxveVioSurface";

    private final ServiceContainer services = new ServiceContainer();
    private final EventAggregator eventAggregator = new EventAggregator();
    private final MotionEventManager motionEventManager = new MotionEventManager();

    private final AxisCollection xAxes = new AxisCollection();
    private final AxisCollection yAxes = new AxisCollection();
    private final RenderableSeriesCollection renderableSeries = new RenderableSeriesCollection();
    private final AnnotationCollection annotations = new AnnotationCollection();
    private final ChartModifierCollection chartModifiers = new ChartModifierCollection();

    private final ILayoutManager layoutManager;

    private final RenderSurfaceView renderSurface;
    private final RenderableSeriesAreaView renderableSeriesArea;
    private final AnnotationSurfaceView annotationSurface;
    private final ChartModifierSurfaceView modifierSurface;

    private final CanvasRenderContext2D renderContext = new CanvasRenderContext2D();
    private final CanvasAssetManager2D assetManager = new CanvasAssetManager2D();
    private final RenderPassState renderPassState = new RenderPassState();

    private int theme = ThemeManager.DEFAULT_THEME;

    private boolean isRendering;
    private boolean isLayingOutChart;
    private int lastChartWidth;
    private int lastChartHeight;

    // Touch: set when a modifier took the current gesture, so the child views get a cancel.
    private boolean modifierOwnsGesture;

    private final Runnable invalidateRunnable = new Runnable() {
        @Override
        public void run() {
            invalidateElement();
        }
    };

    public IxveVioSurface(Context context) {
        this(context, null);
    }

    public IxveVioSurface(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IxveVioSurface(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setWillNotDraw(false);
        setClipChildren(true);

        renderSurface = new RenderSurfaceView(context, this);
        renderableSeriesArea = new RenderableSeriesAreaView(context);
        annotationSurface = new AnnotationSurfaceView(context);
        modifierSurface = new ChartModifierSurfaceView(context);

        addView(renderSurface);
        addView(renderableSeriesArea);
        addView(annotationSurface);
        addView(modifierSurface);

        services.registerService(IIxveVioSurface.class, this);
        services.registerService(IEventAggregator.class, eventAggregator);
        services.registerService(IMotionEventManager.class, motionEventManager);
        services.registerService(ISeriesDrawingManager.class, new SeriesDrawingManager());

        // The layout manager goes first: attaching an axis asks it for a layout strategy, which it
        // has only while attached.
        layoutManager = new DefaultLayoutManager.Builder().build();
        layoutManager.attachTo(services);

        xAxes.addObserver(new AxesObserver(true));
        yAxes.addObserver(new AxesObserver(false));
        renderableSeries.addObserver(renderableSeriesObserver);
        annotations.addObserver(annotationsObserver);
        chartModifiers.attachTo(services, true);
    }

    // region Collections

    private final class AxesObserver implements ICollectionObserver<IAxis> {
        private final boolean isXAxes;

        AxesObserver(boolean isXAxes) {
            this.isXAxes = isXAxes;
        }

        @Override
        public void onCollectionChanged(ObservableCollection<IAxis> sender, CollectionChangedEventArgs<IAxis> args) {
            final List<IAxis> oldItems = args.getOldItems();
            if (oldItems != null) {
                for (IAxis axis : oldItems) {
                    if (axis.isAttached()) {
                        layoutManager.detachAxis(axis);
                    }
                    axis.setIsPrimaryAxis(false);
                }
            }
            final List<IAxis> newItems = args.getNewItems();
            if (newItems != null) {
                for (IAxis axis : newItems) {
                    layoutManager.attachAxis(axis, isXAxes);
                }
            }

            // The first axis of each direction is the primary one: it draws the grid.
            for (int i = 0, size = sender.size(); i < size; i++) {
                sender.get(i).setIsPrimaryAxis(i == 0);
            }

            if (isXAxes) {
                chartModifiers.onXAxesCollectionChanged(args);
            } else {
                chartModifiers.onYAxesCollectionChanged(args);
            }
            // Annotations may have been waiting for their axes.
            refreshAnnotations();
            invalidateElement();
        }
    }

    private final ICollectionObserver<IRenderableSeries> renderableSeriesObserver = new ICollectionObserver<IRenderableSeries>() {
        @Override
        public void onCollectionChanged(ObservableCollection<IRenderableSeries> sender, CollectionChangedEventArgs<IRenderableSeries> args) {
            attachItems(args);
            chartModifiers.onRenderableSeriesCollectionChanged(args);
            invalidateElement();
        }
    };

    private final ICollectionObserver<IAnnotation> annotationsObserver = new ICollectionObserver<IAnnotation>() {
        @Override
        public void onCollectionChanged(ObservableCollection<IAnnotation> sender, CollectionChangedEventArgs<IAnnotation> args) {
            attachItems(args);
            chartModifiers.onAnnotationsCollectionChanged(args);
            invalidateElement();
        }
    };

    /**
     * Detaches the items that left a collection and attaches the new ones to the surface's services.
     */
    private void attachItems(CollectionChangedEventArgs<? extends IAttachable> args) {
        final List<? extends IAttachable> oldItems = args.getOldItems();
        if (oldItems != null) {
            for (IAttachable item : oldItems) {
                if (item.isAttached()) {
                    item.detach();
                }
            }
        }
        final List<? extends IAttachable> newItems = args.getNewItems();
        if (newItems != null) {
            for (IAttachable item : newItems) {
                item.attachTo(services);
            }
        }
    }

    @Override
    public final AxisCollection getXAxes() {
        return xAxes;
    }

    @Override
    public final AxisCollection getYAxes() {
        return yAxes;
    }

    @Override
    public final RenderableSeriesCollection getRenderableSeries() {
        return renderableSeries;
    }

    @Override
    public final AnnotationCollection getAnnotations() {
        return annotations;
    }

    public final ChartModifierCollection getChartModifiers() {
        return chartModifiers;
    }

    // endregion

    // region Services and parts

    @Override
    public final IServiceContainer getServices() {
        return services;
    }

    @Override
    public final ILayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public final IRenderSurface getRenderSurface() {
        return renderSurface;
    }

    @Override
    public final IRenderableSeriesArea getRenderableSeriesArea() {
        return renderableSeriesArea;
    }

    @Override
    public final IAnnotationSurface getAnnotationSurface() {
        return annotationSurface;
    }

    @Override
    public final IChartModifierSurface getModifierSurface() {
        return modifierSurface;
    }

    @Override
    public void addAxisModifierSurface(IAxisModifierSurface axisModifierSurface) {
        final View view = axisModifierSurface.getView();
        if (view != null && view.getParent() != this) {
            addView(view);
        }
    }

    @Override
    public void removeAxisModifierSurface(IAxisModifierSurface axisModifierSurface) {
        final View view = axisModifierSurface.getView();
        if (view != null && view.getParent() == this) {
            removeView(view);
        }
    }

    // endregion

    // region Theme

    @Override
    public final int getTheme() {
        return theme;
    }

    /**
     * Sets the style resource of the chart theme and applies it to everything on the chart. The
     * background is taken from the style's android:windowBackground or android:colorBackground
     * when it is a colour; an id that is no style leaves the background as it is.
     */
    public void setTheme(int themeId) {
        this.theme = themeId;

        applyBackgroundFromStyle(themeId);

        final IThemeProvider themeProvider = ThemeManager.getThemeProvider(themeId);
        if (themeProvider != null) {
            applyThemeTo(xAxes, themeProvider);
            applyThemeTo(yAxes, themeProvider);
            applyThemeTo(renderableSeries, themeProvider);
            applyThemeTo(annotations, themeProvider);
            for (IChartModifier modifier : chartModifiers) {
                modifier.applyThemeProvider(themeProvider);
            }
        }
        invalidateElement();
    }

    private static void applyThemeTo(List<? extends IThemeable> themeables, IThemeProvider themeProvider) {
        for (int i = 0, size = themeables.size(); i < size; i++) {
            themeables.get(i).applyThemeProvider(themeProvider);
        }
    }

    private void applyBackgroundFromStyle(int themeId) {
        if (themeId == 0) return;
        TypedArray a = null;
        try {
            a = getContext().obtainStyledAttributes(themeId, new int[]{android.R.attr.windowBackground, android.R.attr.colorBackground});
            for (int i = 0; i < 2; i++) {
                final TypedValue value = new TypedValue();
                if (a.getValue(i, value) && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                    setBackgroundColor(value.data);
                    return;
                }
            }
        } catch (RuntimeException e) {
            // Not a style resource: the background stays as it is.
            IxveVioDebugLogger.instance().writeLine(TAG, "Theme %d has no readable background", themeId);
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    // endregion

    // region Invalidation

    /**
     * Asks for a new layout and render pass. Calls made while the surface itself renders are
     * ignored (the pass in progress takes the change into account); calls from other threads are
     * moved to the UI thread.
     */
    @Override
    public void invalidateElement() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Dispatcher.postOnUiThread(invalidateRunnable);
            return;
        }
        if (isRendering) return;

        renderSurface.invalidate();
        if (!isLayingOutChart) {
            requestLayout();
        }
    }

    // endregion

    // region Layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured in onLayout, at the areas the layout manager gives them.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutChart(right - left, bottom - top);
    }

    /**
     * Lets the layout manager measure and place the axes and the chart center, places the
     * annotations and lays out the children in the areas found.
     */
    private void layoutChart(int width, int height) {
        final boolean resized = width != lastChartWidth || height != lastChartHeight;
        final int oldWidth = lastChartWidth;
        final int oldHeight = lastChartHeight;
        lastChartWidth = width;
        lastChartHeight = height;

        isLayingOutChart = true;
        try {
            try {
                layoutManager.onLayoutChart(width, height);
            } catch (RuntimeException e) {
                IxveVioDebugLogger.instance().handleException(e);
            }

            refreshAnnotations();

            layoutChild(renderSurface, 0, 0, width, height);
            layoutChild(renderableSeriesArea, renderableSeriesArea.getLayoutRect());
            layoutChild(annotationSurface, annotationSurface.getLayoutRect());
            layoutChild(modifierSurface, modifierSurface.getLayoutRect());
            layoutAxisSurfaces(xAxes);
            layoutAxisSurfaces(yAxes);
        } finally {
            isLayingOutChart = false;
        }

        renderSurface.invalidate();

        if (resized) {
            eventAggregator.publish(new ResizedMessage(this, width, height, oldWidth, oldHeight));
        }
    }

    private void layoutAxisSurfaces(AxisCollection axes) {
        for (int i = 0, size = axes.size(); i < size; i++) {
            final IAxis axis = axes.get(i);
            final View view = axis.getAxisModifierSurface() != null ? axis.getAxisModifierSurface().getView() : null;
            if (view != null && view.getParent() == this) {
                layoutChild(view, axis.getLayoutRect());
            }
        }
    }

    private static void layoutChild(View child, Rect rect) {
        layoutChild(child, rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Measures the child exactly at the bounds and lays it out there; the child's own children
     * are laid out again too, since their positions may have changed.
     */
    private static void layoutChild(View child, int left, int top, int right, int bottom) {
        if (child.getVisibility() == GONE) return;
        final int width = Math.max(0, right - left);
        final int height = Math.max(0, bottom - top);
        child.forceLayout();
        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        child.layout(left, top, left + width, top + height);
    }

    /**
     * Places every annotation again from its data values and the axes' current calculators.
     */
    private void refreshAnnotations() {
        for (int i = 0, size = annotations.size(); i < size; i++) {
            final IAnnotation annotation = annotations.get(i);
            if (annotation instanceof AnnotationBase && annotation.isAttached()) {
                try {
                    ((AnnotationBase) annotation).refresh();
                } catch (RuntimeException e) {
                    IxveVioDebugLogger.instance().handleException(e);
                }
            }
        }
    }

    // endregion

    // region Rendering

    /**
     * Brings axes and series up to date for a pass over the current chart center: auto-ranges the
     * axes that ask for it, updates the axes' ticks and renderers and rebuilds the series' pixel
     * data against the calculators of their axes.
     */
    private void prepareRenderPass() {
        final Rect area = renderableSeriesArea.getLayoutRect();
        renderPassState.reset(new Size(area.width(), area.height()));

        autoRangeAxes(xAxes);
        autoRangeAxes(yAxes);

        updateAxes(xAxes);
        updateAxes(yAxes);

        for (int i = 0, size = renderableSeries.size(); i < size; i++) {
            final IRenderableSeries series = renderableSeries.get(i);
            final IAxis xAxis = xAxes.getAxisById(series.getXAxisId());
            final IAxis yAxis = yAxes.getAxisById(series.getYAxisId());
            if (xAxis == null || yAxis == null) continue;
            try {
                series.updateRenderPassData(xAxis, yAxis, renderPassState);
                series.update(assetManager, renderPassState);
            } catch (RuntimeException e) {
                IxveVioDebugLogger.instance().handleException(e);
            }
        }
    }

    private static void autoRangeAxes(AxisCollection axes) {
        for (int i = 0, size = axes.size(); i < size; i++) {
            final IAxis axis = axes.get(i);
            final AutoRange autoRange = axis.getAutoRange();
            if (autoRange == AutoRange.Always || (autoRange == AutoRange.Once && axis.hasDefaultVisibleRange())) {
                try {
                    final IRange maximumRange = axis.getMaximumRange();
                    if (maximumRange != null && maximumRange.getIsDefined() && axis.isValidRange(maximumRange)
                            && !maximumRange.equals(axis.getVisibleRange())) {
                        axis.setVisibleRange(RangeFactory.clone(maximumRange));
                    }
                } catch (RuntimeException e) {
                    IxveVioDebugLogger.instance().handleException(e);
                }
            }
        }
    }

    private void updateAxes(AxisCollection axes) {
        for (int i = 0, size = axes.size(); i < size; i++) {
            final IAxis axis = axes.get(i);
            try {
                axis.updateAxisMeasurements();
                axis.updateCore(renderPassState);
                axis.update(assetManager, renderPassState);
            } catch (RuntimeException e) {
                IxveVioDebugLogger.instance().handleException(e);
            }
        }
    }

    /**
     * One render pass into the canvas (the render surface covers the whole chart): grid bands and
     * lines, then the series, both in the chart center's coordinates and clipped to it, then the
     * axes in their own areas. Publishes a {@link RenderedMessage} afterwards.
     */
    final void renderTo(Canvas canvas) {
        if (isRendering) return;

        final long start = SystemClock.uptimeMillis();
        isRendering = true;
        try {
            renderContext.setCanvas(canvas);
            prepareRenderPass();

            final Rect area = renderableSeriesArea.getLayoutRect();
            renderContext.save();
            try {
                renderContext.translate(area.left, area.top);
                renderContext.setClipRect(0, 0, area.width(), area.height());

                drawGridLayer(RenderOperationLayers.AxisBands);
                drawGridLayer(RenderOperationLayers.AxisMinorGridlines);
                drawGridLayer(RenderOperationLayers.AxisMajorGridlines);

                for (int i = 0, size = renderableSeries.size(); i < size; i++) {
                    final IRenderableSeries series = renderableSeries.get(i);
                    if (!series.getIsVisible()) continue;
                    try {
                        series.onDraw(renderContext, assetManager);
                    } catch (RuntimeException e) {
                        IxveVioDebugLogger.instance().handleException(e);
                    }
                }
            } finally {
                renderContext.restore();
            }

            drawAxes(xAxes);
            drawAxes(yAxes);
        } catch (RuntimeException e) {
            IxveVioDebugLogger.instance().handleException(e);
        } finally {
            isRendering = false;
        }

        // The pass may have changed the axes' ranges (auto range): annotations follow.
        refreshAnnotations();
        eventAggregator.publish(new RenderedMessage(this, SystemClock.uptimeMillis() - start));
    }

    private void drawGridLayer(RenderOperationLayers layer) {
        drawGridLayer(xAxes, layer);
        drawGridLayer(yAxes, layer);
    }

    private void drawGridLayer(AxisCollection axes, RenderOperationLayers layer) {
        for (int i = 0, size = axes.size(); i < size; i++) {
            try {
                axes.get(i).onDraw(renderContext, assetManager, layer);
            } catch (RuntimeException e) {
                IxveVioDebugLogger.instance().handleException(e);
            }
        }
    }

    private void drawAxes(AxisCollection axes) {
        for (int i = 0, size = axes.size(); i < size; i++) {
            final IAxis axis = axes.get(i);
            final Rect rect = axis.getLayoutRect();
            renderContext.save();
            try {
                renderContext.translate(rect.left, rect.top);
                axis.onDraw(renderContext, assetManager);
            } catch (RuntimeException e) {
                IxveVioDebugLogger.instance().handleException(e);
            } finally {
                renderContext.restore();
            }
        }
    }

    /**
     * Renders the chart synchronously into a new bitmap of the surface's size: a full layout and
     * render pass, with all child views (annotations, legend) drawn on top.
     *
     * @throws IllegalStateException when the surface has no size yet
     */
    public Bitmap exportToBitmap() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            width = getMeasuredWidth();
            height = getMeasuredHeight();
        }
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("The surface has no size yet; measure and lay it out before exporting");
        }
        if (getWidth() != width || getHeight() != height) {
            layout(getLeft(), getTop(), getLeft() + width, getTop() + height);
        }

        // Layout places axes and areas; the pass settles the ranges; a second layout measures the
        // axes for those ranges and places the annotations with the final calculators.
        layoutChart(width, height);
        if (!isRendering) {
            isRendering = true;
            try {
                prepareRenderPass();
            } catch (RuntimeException e) {
                IxveVioDebugLogger.instance().handleException(e);
            } finally {
                isRendering = false;
            }
        }
        layoutChart(width, height);

        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    // endregion

    // region Touch

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            modifierOwnsGesture = false;
        }
        // The views got their cancel when a modifier took the gesture.
        final boolean viewsCancelled = modifierOwnsGesture;

        boolean handledByModifiers = false;
        try {
            handledByModifiers = motionEventManager.onTouch(this, event);
        } catch (RuntimeException e) {
            IxveVioDebugLogger.instance().handleException(e);
        }
        if (handledByModifiers) {
            modifierOwnsGesture = true;
        }

        if (modifierOwnsGesture) {
            // The views (and this view's click listener) see the gesture end, so a drag on an
            // axis is not also a click.
            if (!viewsCancelled) {
                final MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        final boolean handled = motionEventManager.onGenericMotion(this, event);
        return handled || super.onGenericMotionEvent(event);
    }

    // endregion

    // region Parts

    /**
     * The view the chart is rendered into. It covers the whole surface.
     */
    static final class RenderSurfaceView extends View implements IRenderSurface {
        private final IxveVioSurface surface;

        RenderSurfaceView(Context context, IxveVioSurface surface) {
            super(context);
            this.surface = surface;
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            surface.renderTo(canvas);
        }
    }

    /**
     * The chart center as series area: hosts views over the series, such as a legend (with
     * FrameLayout gravity).
     */
    static final class RenderableSeriesAreaView extends FrameLayout implements IRenderableSeriesArea {
        private final Rect layoutRect = new Rect();

        RenderableSeriesAreaView(Context context) {
            super(context);
        }

        @Override
        public void safeAdd(View view) {
            if (view != null && view.getParent() != this) {
                addView(view);
            }
        }

        @Override
        public void safeRemove(View view) {
            if (view != null && view.getParent() == this) {
                removeView(view);
            }
        }

        @Override
        public void layoutArea(int left, int top, int right, int bottom) {
            layoutRect.set(left, top, right, bottom);
        }

        @Override
        public Rect getLayoutRect() {
            return layoutRect;
        }

        @Override
        public int getLayoutWidth() {
            return layoutRect.width();
        }

        @Override
        public int getLayoutHeight() {
            return layoutRect.height();
        }
    }

    /**
     * The chart center as host of the annotation views (positioned by their CanvasLayout params);
     * it is also the adorner layer, so touch points on annotations are given in its coordinates.
     */
    static final class AnnotationSurfaceView extends CenterAreaContainer implements IAnnotationSurface, IAdornerLayer {
        AnnotationSurfaceView(Context context) {
            super(context);
        }
    }

    /**
     * The chart center as the area the chart modifiers work on; hosts modifier views.
     */
    static final class ChartModifierSurfaceView extends CenterAreaContainer implements IChartModifierSurface {
        ChartModifierSurfaceView(Context context) {
            super(context);
        }
    }

    /**
     * A view container laid out over the chart center: keeps the area the layout manager gave it.
     */
    abstract static class CenterAreaContainer extends CanvasViewContainer implements ILayoutable {
        private final Rect layoutRect = new Rect();

        CenterAreaContainer(Context context) {
            super(context);
        }

        @Override
        public void layoutArea(int left, int top, int right, int bottom) {
            layoutRect.set(left, top, right, bottom);
        }

        @Override
        public Rect getLayoutRect() {
            return layoutRect;
        }

        @Override
        public int getLayoutWidth() {
            return layoutRect.width();
        }

        @Override
        public int getLayoutHeight() {
            return layoutRect.height();
        }
    }

    // endregion
}
