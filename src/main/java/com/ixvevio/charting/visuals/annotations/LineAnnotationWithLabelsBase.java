package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.axes.AxisInfo;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.common.Action1;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.ViewUtil;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.ColorUtil;

import java.util.List;

/**
 * Base for line annotations that own a collection of AnnotationLabel views. The labels follow the
 * annotation through attach, detach, visibility, axis changes, theme and stroke changes.
 */
public abstract class LineAnnotationWithLabelsBase extends LineAnnotation {

    /**
     * Provider that supplies formatted label value.
     */
    protected final SmartProperty<IFormattedValueProvider> formattedLabelValueProviderProperty = new SmartProperty<IFormattedValueProvider>(
            new SmartProperty.IPropertyChangeListener() {
                @Override
                public void onPropertyChanged(Object oldValue, Object newValue) {
                }
            },
            new DefaultFormattedValueProvider()
    );

    /**
     * Label value formatted by {@link IFormattedValueProvider}.
     */
    protected final SmartProperty<CharSequence> labelValueProperty = new SmartProperty<CharSequence>(
            new SmartProperty.IPropertyChangeListener() {
                @Override
                public void onPropertyChanged(Object oldValue, Object newValue) {
                }
            }
    );
    private AxisInfo axisInfo;

    /**
     * Collection of {@link AnnotationLabel} used by this {@link LineAnnotationWithLabelsBase}.
     */
    public final ObservableCollection<AnnotationLabel> annotationLabels = new ObservableCollection<AnnotationLabel>();
    /**
     * Keeps the labels' attach state in step with the collection. While the annotation is
     * detached, changes are ignored, because attachTo attaches the whole collection later.
     */
    private final ICollectionObserver<AnnotationLabel> labelsObserver = new ICollectionObserver<AnnotationLabel>() {
        @Override
        public void onCollectionChanged(ObservableCollection<AnnotationLabel> collection, CollectionChangedEventArgs<AnnotationLabel> args) throws Exception {
            if (!isAttached()) {
                return;
            }

            // Removed labels are detached before added ones are attached, so a label that is both
            // removed and re-added ends up attached.
            detachLabels(args.getOldItems());
            attachLabels(args.getNewItems());
        }
    };

    protected LineAnnotationWithLabelsBase(Context context) {
        super(context);

        subscribeLabels();
    }

    protected LineAnnotationWithLabelsBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        subscribeLabels();
    }

    protected LineAnnotationWithLabelsBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        subscribeLabels();
    }

    protected LineAnnotationWithLabelsBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        subscribeLabels();
    }

    /**
     * Called from every constructor, so changes to annotationLabels are observed however the
     * annotation is created.
     */
    private void subscribeLabels() {
        annotationLabels.addObserver(labelsObserver);
    }

    /**
     * Gets a label value. This value is used when {@link AnnotationLabel}'s text property is bound to this property.
     *
     * @return {@link CharSequence} that represents current text value.
     */
    public final CharSequence getLabelValue() {
        return labelValueProperty.getValue();
    }

    /**
     * Sets a label value. This value is used when {@link AnnotationLabel}'s text property is bound to this property.
     *
     * @param labelValue {@link CharSequence} that represents current text value.
     */
    public final void setLabelValue(CharSequence labelValue) {
        labelValueProperty.setStrongValue(labelValue);
    }

    /**
     * Gets a formatted value provider for this {@link LineAnnotationWithLabelsBase}.
     *
     * @return {@link IFormattedValueProvider}.
     */
    public final IFormattedValueProvider getFormattedLabelValueProvider() {
        return formattedLabelValueProviderProperty.getValue();
    }

    /**
     * Sets a formatted value provider for this {@link LineAnnotationWithLabelsBase}.
     *
     * @param provider {@link IFormattedValueProvider}.
     */
    public final void setFormattedLabelValueProvider(IFormattedValueProvider provider) {
        formattedLabelValueProviderProperty.setStrongValue(provider);
    }

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        // The base attach must run first: attachLabels reads getServices(), which must already
        // return the new container.
        super.attachTo(services);
        attachLabels(annotationLabels);
    }

    private void attachLabels(List<AnnotationLabel> labels) {
        final IServiceContainer services = getServices();
        for (int i = 0, size = labels.size(); i < size; i++) {
            final AnnotationLabel l = labels.get(i);
            l.attachTo(services);
        }
    }

    @Override
    public void detach() {
        // Labels are detached before the base detach. AnnotationLabel.detach resolves its surface
        // through this annotation, which needs the used axis and parent surface to still be
        // reachable.
        detachLabels(annotationLabels);

        super.detach();
    }

    private void detachLabels(List<AnnotationLabel> labels) {
        for (int i = 0, size = labels.size(); i < size; i++) {
            final AnnotationLabel l = labels.get(i);
            l.detach();
        }
    }

    @Override
    public void makeVisible() {
        super.makeVisible();
        makeLabelsVisible();
    }

    private void makeLabelsVisible() {
        for (int i = 0, size = annotationLabels.size(); i < size; i++) {
            annotationLabels.get(i).makeVisible();
        }
    }

    @Override
    public void makeInvisible() {
        super.makeInvisible();
        makeLabelsInvisible();
    }

    private void makeLabelsInvisible() {
        for (int i = 0, size = annotationLabels.size(); i < size; i++) {
            annotationLabels.get(i).makeInvisible();
        }
    }

    @Override
    protected void onXAxisIdChanged() {
        super.onXAxisIdChanged();
        // A new axis id can change the used axis, and with it the axis modifier surface that
        // Axis-placed labels live on.
        reattachLabels();
    }

    @Override
    protected void onYAxisIdChanged() {
        super.onYAxisIdChanged();
        reattachLabels();
    }

    /**
     * Detaching and attaching again makes each label re-resolve its surface and re-apply its
     * style.
     */
    private void reattachLabels() {
        if (!isAttached()) {
            return;
        }

        detachLabels(annotationLabels);
        attachLabels(annotationLabels);
    }

    /**
     * Gets the axis which is used by this annotation and its labels.
     *
     * @return {@link IAxis} axis to which this annotation is attached.
     */
    protected abstract IAxis getUsedAxis();

    /**
     * The order matters: the axis info is refreshed first, the label value is formatted from it,
     * and only then do the labels copy that value.
     */
    @Override
    protected void update(ICoordinateCalculator xCalculator, ICoordinateCalculator yCalculator) {
        super.update(xCalculator, yCalculator);

        updateAxisInfo(getUsedAxis());
        updateLabelValue(getFormattedLabelValueProvider());

        for (int i = 0, size = annotationLabels.size(); i < size; i++) {
            annotationLabels.get(i).updateLabel();
        }
    }

    /**
     * The data value is X1 for an x axis and Y1 otherwise. A new hit test is done only on first
     * use or when the used axis changed; otherwise the existing AxisInfo is updated in place.
     */
    private void updateAxisInfo(IAxis axis) {
        final Comparable dataValue = axis.isXAxis() ? getX1() : getY1();

        if (axisInfo == null || axisInfo.getAxis() != axis) {
            axisInfo = axis.hitTest(dataValue);
        } else {
            axisInfo.update(dataValue);
        }
    }

    private void updateLabelValue(IFormattedValueProvider formatProvider) {
        // With a null provider the label value is left as it was.
        if (formatProvider != null) {
            labelValueProperty.setWeakValue(formatProvider.formatValue(axisInfo));
        }
    }

    /**
     * If label placement is <c>Auto</c>,
     * calculates placement that will be applied to labels
     *
     * @return Calculated label placement.
     * @see LabelPlacement
     */
    protected abstract LabelPlacement resolveAutoPlacement();

    /**
     * Only Auto is delegated to the subclass; any other placement is returned unchanged.
     */
    final LabelPlacement resolvePlacement(LabelPlacement labelPlacement) {
        return labelPlacement == LabelPlacement.Auto ? resolveAutoPlacement() : labelPlacement;
    }

    final IAnnotationSurface getSurfaceForPlacement(LabelPlacement resolvedPlacement) {
        // Placement is resolved again here, so callers may pass an unresolved value such as Auto.
        // Axis maps to the used axis's modifier surface; every other placement maps to the
        // parent's annotation surface.
        return resolvePlacement(resolvedPlacement) == LabelPlacement.Axis ? getUsedAxis().getAxisModifierSurface() : getParentSurface().getAnnotationSurface();
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        for (int i = 0; i < annotationLabels.size(); i++) {
            annotationLabels.get(i).applyThemeProvider(themeProvider);
        }
    }

    /**
     * Function that is called whenever stroke is changed - force applying label styles.
     */
    @Override
    protected void onStrokeChanged(PenStyle newStroke) {
        // The default label styles take their colors from the stroke, so every label's style is
        // re-applied after a stroke change.
        super.onStrokeChanged(newStroke);

        for (int i = 0; i < annotationLabels.size(); i++) {
            annotationLabels.get(i).applyLabelStyle();
        }
    }

    /**
     * Placement strategy that positions the annotation first and then each label, using the
     * label's resolved placement.
     */
    protected static abstract class CartesianAnnotationWithLabelsPlacementStrategyBase<T extends LineAnnotationWithLabelsBase> extends CartesianAnnotationPlacementStrategy<T> {

        protected CartesianAnnotationWithLabelsPlacementStrategyBase(T annotation, boolean isHorizontal) {
            super(annotation, isHorizontal);
        }

        @Override
        public void placeAnnotation(AnnotationCoordinates coordinates, CanvasLayout.LayoutParams layoutParams) {
            super.placeAnnotation(coordinates, layoutParams);
            final ObservableCollection<AnnotationLabel> labels = annotation.annotationLabels;

            for (int i = 0; i < labels.size(); i++) {
                final AnnotationLabel label = labels.get(i);
                placeAnnotationLabel(coordinates, label.layoutParams, annotation.resolvePlacement(label.getLabelPlacement()));
            }
        }

        protected abstract void placeAnnotationLabel(AnnotationCoordinates coordinates, CanvasLayout.LayoutParams layoutParams, LabelPlacement resolvedPlacement);

        @Override
        public IAnnotationAdornerAction selectAdornerActionForPoint(float x, float y, IAdornerLayer adornerLayer) {
            // A hit on the annotation itself takes priority over its labels.
            final IAnnotationAdornerAction action = super.selectAdornerActionForPoint(x, y, adornerLayer);
            if (action != null) {
                return action;
            }

            final ObservableCollection<AnnotationLabel> labels = annotation.annotationLabels;

            // The first label in collection order that contains the point wins; null is returned
            // when neither the annotation nor any label is hit.
            for (int i = 0; i < labels.size(); i++) {
                final AnnotationLabel label = labels.get(i);
                if (ViewUtil.isPointWithinBounds(label, x, y, adornerLayer)) {
                    return createAdornerActionForAnnotationLabel(label);
                }
            }

            return null;
        }

        protected abstract IAnnotationAdornerAction createAdornerActionForAnnotationLabel(AnnotationLabel label);
    }

    /**
     * Represents a label which displays the label value of its parent {@link LineAnnotationWithLabelsBase}.
     * <p>
     * <b>AnnotationLabel</b> attaches the label on surface depending on the placement
     * specified. When the resolved placement is <b>Axis</b>, label is attached on the axis modifier surface
     * of the used axis, otherwise it is attached on the annotation surface of the parent surface.
     * When <b>Auto</b> placement is selected, the parent annotation resolves the actual placement.
     * </p>
     */
    public static class AnnotationLabel extends TextLabelContainer {

        /**
         * An {@link Action1} that contains the code that will be invoked when applying a label style
         * when label placement is not <c>Axis</c>.
         * By default the background of this label is removed
         * and text color is set to the stroke color.
         */
        @SuppressWarnings("unchecked")
        public static final Action1<AnnotationLabel> DEFAULT_LABEL_STYLE_ACTION = new Action1() {
            @Override
            public void execute(Object annotationLabel) {
                applyStyle((AnnotationLabel) annotationLabel);
            }

            public void applyStyle(AnnotationLabel label) {
                // Non-axis style: no background, and text drawn in the stroke color.
                label.setBackground(null);
                applyFontColor(label, getStrokeColor(label));
            }
        };

        /**
         * An {@link Action1} that contains the code that will be invoked when applying a label style
         * when label placement is <c>Axis</c>.
         * By default the background of this label will match the background stroke color
         * and the text color will be set to the inverted stroke color,
         * so that it will remain readable on different platforms.
         */
        @SuppressWarnings("unchecked")
        public static final Action1<AnnotationLabel> DEFAULT_AXIS_LABEL_STYLE_ACTION = new Action1() {
            @Override
            public void execute(Object annotationLabel) {
                applyStyle((AnnotationLabel) annotationLabel);
            }

            public void applyStyle(AnnotationLabel label) {
                // Axis style: a rounded background in the stroke color with the text in the
                // inverted color. The 2dp radius becomes 6px at a display density of 3.
                final int strokeColor = getStrokeColor(label);
                final Context context = label.getContext();
                final int radiusDp = 2;
                final int radiusPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, context.getResources().getDisplayMetrics()));
                final PaintDrawable bg = new PaintDrawable(strokeColor);
                bg.setCornerRadius(radiusPx);

                label.setBackground(bg);
                applyFontColor(label, ColorUtil.getInvertedColor(strokeColor));
            }
        };
        protected LineAnnotationWithLabelsBase parentAnnotation;

        /**
         * The {@link SmartProperty} that contains the label placement,
         * which can be: <c>Auto</c>, <c>Adorner</c>, and <c>Axis</c>.
         * By default it is set to <c>Auto</c>
         *
         * @see LabelPlacement
         */
        protected final SmartProperty<LabelPlacement> labelPlacementSmartProperty
                = new SmartProperty<LabelPlacement>(new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
                // While detached there is no surface to move between; attachTo later adds the
                // label to the surface of its current placement.
                if (!isAttached()) {
                    return;
                }

                // The old value is resolved the same way as the new one, so a label whose
                // placement moves from Auto to Axis leaves the surface Auto resolved to.
                parentAnnotation.getSurfaceForPlacement((LabelPlacement) oldValue).safeRemove(AnnotationLabel.this);
                parentAnnotation.getSurfaceForPlacement((LabelPlacement) newValue).safeAdd(AnnotationLabel.this);
                applyLabelStyle();
                parentAnnotation.refresh();
            }
        }, LabelPlacement.Auto);


        /**
         * Shared by both style properties, so replacing either style action re-applies the style
         * immediately.
         */
        private final SmartProperty.IPropertyChangeListener styleChangeListener = new SmartProperty.IPropertyChangeListener() {
            @Override
            public void onPropertyChanged(Object oldValue, Object newValue) {
                applyLabelStyle();
            }
        };

        /**
         * The {@link SmartProperty} that contains the {@link Action1} that was invoked when
         * the label style must be applied when label placement is not <c>Axis</c>.
         */
        protected final SmartProperty<Action1<AnnotationLabel>> labelStyleProperty
                = new SmartProperty<Action1<AnnotationLabel>>(styleChangeListener, DEFAULT_LABEL_STYLE_ACTION);

        /**
         * The {@link SmartProperty} that contains the {@link Action1} that was invoked when
         * the label style must be applied when label placement is <c>Axis</c>.
         */
        protected final SmartProperty<Action1<AnnotationLabel>> axisLabelStyleProperty
                = new SmartProperty<Action1<AnnotationLabel>>(styleChangeListener, DEFAULT_AXIS_LABEL_STYLE_ACTION);

        /**
         * Kept as a field so the placement strategy can position the label through
         * label.layoutParams.
         */
        private final CanvasLayout.LayoutParams layoutParams = new CanvasLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        public AnnotationLabel(Context context) {
            super(context);

            this.setLayoutParams(layoutParams);

            final Resources resources = context.getResources();
            // 2dp of padding on every side, converted to whole pixels for the current display.
            final int padding = 2;
            final int paddingPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, resources.getDisplayMetrics()));
            setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        }

        /**
         * Gets a label placement used by {@link AnnotationLabel}.
         *
         * @return {@link LabelPlacement}.
         */
        public final LabelPlacement getLabelPlacement() {
            return labelPlacementSmartProperty.getValue();
        }

        /**
         * Sets a label placement used by {@link AnnotationLabel}.
         *
         * @param placement {@link LabelPlacement}.
         */
        public final void setLabelPlacement(LabelPlacement placement) {
            labelPlacementSmartProperty.setStrongValue(placement);
        }

        /**
         * Gets an {@link Action1} with label styling code.
         * By default this action is set to {@link AnnotationLabel#DEFAULT_LABEL_STYLE_ACTION}.
         * @return {@link Action1}.
         */
        public final @NonNull Action1<AnnotationLabel> getLabelStyle() {
            return labelStyleProperty.getValue();
        }

        /**
         * Sets an {@link Action1} with label styling code.
         * By default this action is set to {@link AnnotationLabel#DEFAULT_LABEL_STYLE_ACTION}.
         * This action is applied when the resolved placement is not {@link LabelPlacement#Axis}.
         *
         * @param action {@link Action1}.
         */
        public final void setLabelStyle(@NonNull Action1<AnnotationLabel> action) {
            labelStyleProperty.setStrongValue(action);
        }

        /**
         * Gets an {@link Action1} with axis label styling code.
         * By default this action is set to {@link AnnotationLabel#DEFAULT_AXIS_LABEL_STYLE_ACTION}.
         * @return {@link Action1}.
         */
        public final @NonNull Action1<AnnotationLabel> getAxisLabelStyle() {
            return axisLabelStyleProperty.getValue();
        }

        /**
         * Sets an {@link Action1} with axis label styling code.
         * By default this action is set to {@link AnnotationLabel#DEFAULT_AXIS_LABEL_STYLE_ACTION}.
         * This action is applied when the resolved placement is {@link LabelPlacement#Axis}.
         *
         * @param action {@link Action1}.
         */
        public final void setAxisLabelStyle(@NonNull Action1<AnnotationLabel> action) {
            axisLabelStyleProperty.setStrongValue(action);
        }

        protected void updateLabel() {
            // Before attach there is no parent to read the label value from.
            if (parentAnnotation == null){
                return;
            }

            textProperty.setWeakValue(parentAnnotation.getLabelValue());
        }

        @Override
        public void attachTo(@NonNull IServiceContainer services) {
            super.attachTo(services);
            // The parent is taken from the service container and must be a
            // LineAnnotationWithLabelsBase. It is set before styling and surface lookup, since
            // both go through it.
            parentAnnotation = Guard.instanceOf(services.<IAnnotation>getService(IAnnotation.class), LineAnnotationWithLabelsBase.class);

            applyLabelStyle();
            getSurface().safeAdd(this);
        }

        private IAnnotationSurface getSurface() {
            return parentAnnotation.getSurfaceForPlacement(getLabelPlacement());
        }

        @Override
        public void detach() {
            // The surface is looked up through parentAnnotation, so the label is removed before
            // the parent reference is cleared.
            getSurface().safeRemove(this);
            parentAnnotation = null;

            super.detach();
        }

        final void applyLabelStyle() {
            // Nothing is styled while detached; attachTo applies the style once the parent is
            // known.
            if (parentAnnotation == null) {
                return;
            }

            // The style is chosen by resolved placement, so an Auto label gets the axis style
            // whenever Auto resolves to Axis.
            final LabelPlacement labelPlacement = parentAnnotation.resolvePlacement(getLabelPlacement());
            if (labelPlacement == LabelPlacement.Axis) {
                getAxisLabelStyle().execute(this);
            } else {
                getLabelStyle().execute(this);
            }
        }

        private static int getStrokeColor(AnnotationLabel label) {
            // A null stroke falls back to black. This is reached only from style actions run while
            // the parent is set.
            final PenStyle penStyle = label.parentAnnotation.getStroke();
            return penStyle != null ? penStyle.getColor() : Color.BLACK;
        }

        private static void applyFontColor(AnnotationLabel label, int fillColor) {
            // A new FontStyle is built keeping typeface and size, replacing only the color.
            final FontStyle fontStyle = label.getFontStyle();
            final FontStyle newStyle = new FontStyle(fontStyle.typeface, fontStyle.textSize, fillColor);
            label.fontStyleProperty.setWeakValue(newStyle);
        }
    }
}
