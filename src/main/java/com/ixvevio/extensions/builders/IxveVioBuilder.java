/*
 * Creates chart objects through small fluent builders handed out by one static instance. init
 * stores the Context under a weak reference, and instance() returns the builder but throws until
 * init has run. Each newX method returns a fresh builder that sets up one chart object through
 * setters and returns that object from build(). Only text annotations need the Context. The
 * axis-drag builder chains back to its modifier group builder, whose build() wraps every collected
 * child in one ModifierGroup.
 */
package com.ixvevio.extensions.builders;

import android.content.Context;
import android.util.TypedValue;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.modifiers.AxisDragModifierBase;
import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.modifiers.ModifierGroup;
import com.ixvevio.charting.modifiers.XAxisDragModifier;
import com.ixvevio.charting.visuals.annotations.TextAnnotation;
import com.ixvevio.charting.visuals.pointmarkers.IPointMarker;
import com.ixvevio.charting.visuals.renderableSeries.FastLineRenderableSeries;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.SolidPenStyle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fluent builders for chart objects. {@link #init(Context)} must be called first: objects that are
 * views (annotations) are created with that Context, and font sizes are converted with its display
 * metrics.
 */
public final class IxveVioBuilder {

    /**
     * Each init call replaces this instance, so builders obtained afterwards use the newest
     * Context, while builders already made keep the Context they were given.
     */
    private static IxveVioBuilder instance;

    /**
     * A weak reference lets the Activity be garbage-collected while this static builder lives on;
     * once the reference is cleared, getContext throws instead of handing it out.
     */
    private final WeakReference<Context> contextReference;

    private IxveVioBuilder(Context context) {
        this.contextReference = new WeakReference<>(context);
    }

    /**
     * Makes the builder for the given Context (an Activity, so views get its theme). The builder
     * holds it weakly.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context may not be null");
        }
        instance = new IxveVioBuilder(context);
    }

    public static synchronized IxveVioBuilder instance() {
        if (instance == null) {
            throw new IllegalStateException("IxveVioBuilder.init(Context) has not been called");
        }
        return instance;
    }

    private Context getContext() {
        final Context context = contextReference.get();
        // The reference is cleared once the Context has been garbage-collected, for example after
        // its Activity is gone; calling init again with a live Context recovers.
        if (context == null) {
            throw new IllegalStateException("The Context of IxveVioBuilder is gone; call init(Context) again");
        }
        return context;
    }

    public <TX extends Comparable<TX>, TY extends Comparable<TY>> XyDataSeriesBuilder<TX, TY> newXyDataSeries(Class<TX> xType, Class<TY> yType) {
        return new XyDataSeriesBuilder<>(xType, yType);
    }

    public TextAnnotationBuilder newTextAnnotation() {
        // The Context is resolved here, so a cleared reference throws at this call and not inside
        // the annotation builder.
        return new TextAnnotationBuilder(getContext());
    }

    public ModifierGroupBuilder newModifierGroup() {
        return new ModifierGroupBuilder();
    }

    public FastLineRenderableSeriesBuilder newLineSeries() {
        return new FastLineRenderableSeriesBuilder();
    }

    public <T extends IPointMarker> PointMarkerBuilder<T> newPointMarker(T pointMarker) {
        return new PointMarkerBuilder<>(pointMarker);
    }

    /**
     * Builds an {@link XyDataSeries} of the given X and Y types.
     */
    public static final class XyDataSeriesBuilder<TX extends Comparable<TX>, TY extends Comparable<TY>> {
        private final Class<TX> xType;
        private final Class<TY> yType;

        XyDataSeriesBuilder(Class<TX> xType, Class<TY> yType) {
            this.xType = xType;
            this.yType = yType;
        }

        public XyDataSeries<TX, TY> build() {
            return new XyDataSeries<>(xType, yType);
        }
    }

    /**
     * Builds a {@link TextAnnotation}.
     */
    public static final class TextAnnotationBuilder {
        private final Context context;
        private final TextAnnotation annotation;

        TextAnnotationBuilder(Context context) {
            // The Context is kept beside the annotation because withFontStyle needs its display
            // metrics to convert units.
            this.context = context;
            // The annotation is created eagerly, so each builder sets up one instance, and build()
            // returns that same object each time it is called.
            this.annotation = new TextAnnotation(context);
        }

        public TextAnnotationBuilder withX1(Comparable x1) {
            annotation.setX1(x1);
            return this;
        }

        public TextAnnotationBuilder withY1(Comparable y1) {
            annotation.setY1(y1);
            return this;
        }

        public TextAnnotationBuilder withText(CharSequence text) {
            annotation.setText(text);
            return this;
        }

        /**
         * @param textSize the text size in sp
         * @param textColor the text colour (ARGB)
         */
        public TextAnnotationBuilder withFontStyle(float textSize, int textColor) {
            // For sp, applyDimension multiplies by scaledDensity (density times the user's font
            // scale): at density 2.0 and font scale 1.0, 12 sp gives 24 px, which FontStyle then
            // stores as a pixel size.
            final float textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, context.getResources().getDisplayMetrics());
            annotation.setFontStyle(new FontStyle(textSizePx, textColor));
            return this;
        }

        public TextAnnotation build() {
            return annotation;
        }
    }

    /**
     * Builds a {@link ModifierGroup} from the child modifiers added to it.
     */
    public static final class ModifierGroupBuilder {
        /**
         * Children keep the order in which their builders' build() was called, and that order is
         * passed to ModifierGroup.
         */
        private final List<IChartModifier> childModifiers = new ArrayList<>();

        ModifierGroupBuilder() {
        }

        public XAxisDragModifierBuilder withXAxisDragModifier() {
            // The child builder gets this group builder so that its build() can add the modifier
            // and return here, continuing the chain.
            return new XAxisDragModifierBuilder(this);
        }

        void addChildModifier(IChartModifier modifier) {
            childModifiers.add(modifier);
        }

        public ModifierGroup build() {
            // toArray with a zero-length array yields a correctly typed array sized to the list,
            // so an empty list gives a group with no children. Calling build twice makes two
            // groups that share the same modifier instances.
            return new ModifierGroup(childModifiers.toArray(new IChartModifier[0]));
        }
    }

    /**
     * Builds an {@link XAxisDragModifier}; {@link #build()} adds it to its group and returns the
     * group's builder.
     */
    public static final class XAxisDragModifierBuilder {
        private final ModifierGroupBuilder groupBuilder;
        private final XAxisDragModifier modifier = new XAxisDragModifier();

        XAxisDragModifierBuilder(ModifierGroupBuilder groupBuilder) {
            this.groupBuilder = groupBuilder;
        }

        public XAxisDragModifierBuilder withReceiveHandledEvents(boolean receiveHandledEvents) {
            modifier.setReceiveHandledEvents(receiveHandledEvents);
            return this;
        }

        public XAxisDragModifierBuilder withDragMode(AxisDragModifierBase.AxisDragMode dragMode) {
            modifier.setDragMode(dragMode);
            return this;
        }

        /**
         * Returns the group builder rather than the modifier, so more children or the group's
         * build() can follow in the same chain.
         */
        public ModifierGroupBuilder build() {
            groupBuilder.addChildModifier(modifier);
            return groupBuilder;
        }
    }

    /**
     * Builds a {@link FastLineRenderableSeries}.
     */
    public static final class FastLineRenderableSeriesBuilder {
        private final FastLineRenderableSeries series = new FastLineRenderableSeries();

        FastLineRenderableSeriesBuilder() {
        }

        public FastLineRenderableSeriesBuilder withDataSeries(IDataSeries dataSeries) {
            series.setDataSeries(dataSeries);
            return this;
        }

        /**
         * @param color the line colour (ARGB)
         * @param thickness the line thickness in pixels
         * @param antiAliasing whether the line is drawn anti-aliased
         */
        public FastLineRenderableSeriesBuilder withStrokeStyle(int color, float thickness, boolean antiAliasing) {
            // No dash array is passed, so the line is solid. SolidPenStyle takes antiAliasing
            // before thickness, the reverse of this method's parameter order.
            series.setStrokeStyle(new SolidPenStyle(color, antiAliasing, thickness, null));
            return this;
        }

        public FastLineRenderableSeries build() {
            return series;
        }
    }

    /**
     * Sets the styles and size of a point marker.
     */
    public static final class PointMarkerBuilder<T extends IPointMarker> {
        private final T pointMarker;

        PointMarkerBuilder(T pointMarker) {
            // The check happens here because the with-methods call setters on the marker directly.
            if (pointMarker == null) {
                throw new IllegalArgumentException("pointMarker may not be null");
            }
            this.pointMarker = pointMarker;
        }

        public PointMarkerBuilder<T> withFill(int color) {
            pointMarker.setFillStyle(new SolidBrushStyle(color));
            return this;
        }

        public PointMarkerBuilder<T> withStroke(int color, float thickness) {
            // Marker outlines made here are always anti-aliased and solid; only the colour and
            // thickness are chosen.
            pointMarker.setStrokeStyle(new SolidPenStyle(color, true, thickness, null));
            return this;
        }

        public PointMarkerBuilder<T> withSize(int size) {
            // The same value is used for width and height, so markers sized here are square.
            pointMarker.setSize(size, size);
            return this;
        }

        public T build() {
            return pointMarker;
        }
    }
}
