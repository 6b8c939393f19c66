/*
 * Positions a chart annotation view at pixel points converted from its data values X1/Y1 and X2/Y2
 * along one X axis and one Y axis, found by id on the parent surface. attachTo finds the surface,
 * applies its theme, adds the view to the annotation surface and calls refresh. refresh looks up
 * both axes and their current coordinate calculators, then update converts the values to pixels,
 * swaps them for a vertical chart and hands them to a cached placement strategy that writes the
 * layout params. While editable, touches choose an adorner action on ACTION_DOWN, and drags move
 * the anchors by converting the moved pixels back into data values through the same calculators.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.AxisBase;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.AttachableServiceContainer;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.utility.ComparableUtil;

/**
 * The common base of the annotations: a view placed on the annotation surface of a chart at the
 * data coordinates X1/Y1 (and X2/Y2) of one X axis and one Y axis, picked by axis id. It has its own
 * services (registering itself as {@link IAnnotation}) that fall back to the surface's services
 * while attached. Its pixel position is computed from the current coordinate calculators of its
 * axes and handed to its placement strategy, which writes it into the annotation's
 * {@link CanvasLayout.LayoutParams}.
 */
public abstract class AnnotationBase extends ViewGroup implements IAnnotation, IServiceProvider {

    /**
     * The annotation's own service container: the constructor registers the view as IAnnotation,
     * attachTo links the surface's container and detach unlinks it, and isAttached reports that
     * link.
     */
    private final AttachableServiceContainer services = new AttachableServiceContainer();

    /**
     * Any change of the anchor values or axes moves the annotation.
     */
    private final SmartProperty.IPropertyChangeListener refreshListener = new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            refresh();
        }
    };

    /**
     * All four anchors start unset (null): update hides the annotation while X1 or Y1 is null and
     * uses X1/Y1 for a null X2/Y2.
     */
    protected final SmartProperty<Comparable> x1Property = new SmartProperty<Comparable>(refreshListener);
    protected final SmartProperty<Comparable> y1Property = new SmartProperty<Comparable>(refreshListener);
    protected final SmartProperty<Comparable> x2Property = new SmartProperty<Comparable>(refreshListener);
    protected final SmartProperty<Comparable> y2Property = new SmartProperty<Comparable>(refreshListener);

    /**
     * Both axis ids start at the default axis id, so an annotation without ids binds to the
     * surface's default axes; a change goes through the overridable
     * onXAxisIdChanged/onYAxisIdChanged rather than straight to refresh.
     */
    protected final SmartProperty<String> xAxisIdProperty = new SmartProperty<String>(new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            onXAxisIdChanged();
        }
    }, AxisBase.DEFAULT_AXIS_ID);

    protected final SmartProperty<String> yAxisIdProperty = new SmartProperty<String>(new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            onYAxisIdChanged();
        }
    }, AxisBase.DEFAULT_AXIS_ID);

    /**
     * No listener is given, so toggling editability neither refreshes nor redraws; onTouchEvent
     * reads the value on each event.
     */
    protected final SmartPropertyBoolean isEditableProperty = new SmartPropertyBoolean(null, false);

    /**
     * Pixel coordinates of the two anchor points on the annotation surface, from the last update.
     */
    protected final AnnotationCoordinates annotationCoordinates = new AnnotationCoordinates();

    /**
     * The position of this view on the annotation surface; the placement strategy writes x/y.
     */
    protected final CanvasLayout.LayoutParams layoutParams;

    /**
     * Set in attachTo from the given container and cleared in detach; while null,
     * getXAxis/getYAxis return null and refresh does nothing.
     */
    private IIxveVioSurface parentSurface;
    /**
     * Created lazily by update and reset to null on an axis alignment change and on detach, so the
     * next update builds one for the current orientation.
     */
    private CartesianAnnotationPlacementStrategy<?> placementStrategy;

    // Editing: the action chosen at touch down and the last touch point (annotation surface coordinates).
    private IAnnotationAdornerAction currentAction;
    /**
     * Last touch point of the gesture, so each ACTION_MOVE passes only the distance since the
     * previous event.
     */
    private float lastTouchX, lastTouchY;

    protected AnnotationBase(Context context) {
        this(context, null);
    }

    protected AnnotationBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected AnnotationBase(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    protected AnnotationBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // createLayoutParams runs inside the base constructor, before any subclass field
        // initializers, so an override can rely only on its own code and constants.
        layoutParams = createLayoutParams();
        setLayoutParams(layoutParams);
        // Anything resolving IAnnotation from these services, including the attached surface's
        // lookups through them, gets this view.
        services.registerService(IAnnotation.class, this);
    }

    /**
     * The size the annotation takes on the annotation surface; wrap content by default.
     */
    protected CanvasLayout.LayoutParams createLayoutParams() {
        return new CanvasLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Chooses how this annotation is placed for the current axes (horizontal = X axis horizontal).
     */
    protected abstract CartesianAnnotationPlacementStrategy<?> createPlacementStrategy(boolean isHorizontal);

    // region Properties

    public final Comparable getX1() {
        return x1Property.getValue();
    }

    public final void setX1(Comparable value) {
        x1Property.setStrongValue(value);
    }

    public final Comparable getY1() {
        return y1Property.getValue();
    }

    public final void setY1(Comparable value) {
        y1Property.setStrongValue(value);
    }

    public final Comparable getX2() {
        return x2Property.getValue();
    }

    public final void setX2(Comparable value) {
        x2Property.setStrongValue(value);
    }

    public final Comparable getY2() {
        return y2Property.getValue();
    }

    public final void setY2(Comparable value) {
        y2Property.setStrongValue(value);
    }

    @Override
    public final String getXAxisId() {
        return xAxisIdProperty.getValue();
    }

    public final void setXAxisId(String xAxisId) {
        xAxisIdProperty.setStrongValue(xAxisId);
    }

    @Override
    public final String getYAxisId() {
        return yAxisIdProperty.getValue();
    }

    public final void setYAxisId(String yAxisId) {
        yAxisIdProperty.setStrongValue(yAxisId);
    }

    @Override
    public final boolean isEditable() {
        return isEditableProperty.getValue();
    }

    public final void setIsEditable(boolean isEditable) {
        isEditableProperty.setStrongValue(isEditable);
    }

    /**
     * The pixel coordinates of the anchor points from the last update.
     */
    public final AnnotationCoordinates getAnnotationCoordinates() {
        return annotationCoordinates;
    }

    // endregion

    @Override
    public void setSelected(boolean selected) {
        // The old state is read before super.setSelected so the hooks fire only on a real
        // transition; selecting an already selected annotation just calls super.
        final boolean wasSelected = isSelected();
        super.setSelected(selected);
        if (wasSelected == selected) return;

        if (selected) {
            onAnnotationSelected();
        } else {
            onAnnotationUnselected();
        }
    }

    protected void onAnnotationSelected() {
        invalidate();
    }

    protected void onAnnotationUnselected() {
        invalidate();
    }

    protected void onXAxisIdChanged() {
        refresh();
    }

    protected void onYAxisIdChanged() {
        refresh();
    }

    @Override
    public void onAxisAlignmentChanged(IAxis axis, AxisAlignment oldAlignment, AxisAlignment newAlignment) {
        // The strategy depends on whether the X axis is horizontal, which the alignment decides.
        placementStrategy = null;
        refresh();
    }

    // region Attach

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        this.services.attachTo(services);
        // The surface is looked up in the container passed in, not in this annotation's own
        // services.
        parentSurface = services.getService(IIxveVioSurface.class);

        if (parentSurface != null) {
            final IThemeProvider themeProvider = ThemeManager.getThemeProvider(parentSurface.getTheme());
            if (themeProvider != null) {
                // The theme is applied before the view is added to the annotation surface, so it
                // is first shown already styled.
                applyThemeProvider(themeProvider);
            }
            final IAnnotationSurface annotationSurface = parentSurface.getAnnotationSurface();
            if (annotationSurface != null) {
                annotationSurface.safeAdd(this);
            }
        }
        // Runs even without a surface; then getXAxis returns null and refresh returns at once.
        refresh();
    }

    @Override
    public void detach() {
        // Removal from the annotation surface needs parentSurface, so it happens before the field
        // is cleared.
        if (parentSurface != null) {
            final IAnnotationSurface annotationSurface = parentSurface.getAnnotationSurface();
            if (annotationSurface != null) {
                annotationSurface.safeRemove(this);
            }
        }
        placementStrategy = null;
        parentSurface = null;
        services.detach();
    }

    @Override
    public final boolean isAttached() {
        return services.isAttached();
    }

    @Override
    public final IServiceContainer getServices() {
        return services;
    }

    public final IIxveVioSurface getParentSurface() {
        return parentSurface;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
    }

    // endregion

    // region Placement

    /**
     * Places the annotation again from its data values and the current calculators of its axes.
     * Does nothing while detached or while an axis has no calculator yet.
     */
    public void refresh() {
        // Both axes and both calculators must exist; a calculator is missing, for example, before
        // the axes have been measured, and the annotation simply keeps its last position.
        final IAxis xAxis = getXAxis();
        final IAxis yAxis = getYAxis();
        if (xAxis == null || yAxis == null) return;

        final ICoordinateCalculator xCalculator = xAxis.getCurrentCoordinateCalculator();
        final ICoordinateCalculator yCalculator = yAxis.getCurrentCoordinateCalculator();
        if (xCalculator == null || yCalculator == null) return;

        update(xCalculator, yCalculator);
    }

    /**
     * The X axis of this annotation on the parent surface (by axis id), or null.
     */
    public final IAxis getXAxis() {
        return parentSurface != null ? findAxis(parentSurface.getXAxes(), getXAxisId()) : null;
    }

    public final IAxis getYAxis() {
        return parentSurface != null ? findAxis(parentSurface.getYAxes(), getYAxisId()) : null;
    }

    private static IAxis findAxis(AxisCollection axes, String axisId) {
        // Tolerates a surface without an axis collection by treating it as no axis.
        return axes != null ? axes.getAxisById(axisId) : null;
    }

    /**
     * Converts the data values into pixel coordinates and lets the placement strategy position
     * the view. Unset X2/Y2 take the values of X1/Y1.
     */
    protected void update(ICoordinateCalculator xCalculator, ICoordinateCalculator yCalculator) {
        final Comparable x1 = getX1();
        final Comparable y1 = getY1();
        // With no first anchor there is nothing to place, so the view is hidden but keeps its
        // layout space (INVISIBLE, not GONE).
        if (x1 == null || y1 == null) {
            makeInvisible();
            return;
        }
        // Example: X1 = 5 and X2 unset give x2 = 5, so both pixel points coincide and a point
        // annotation gets a zero-size span.
        final Comparable x2 = getX2() != null ? getX2() : x1;
        final Comparable y2 = getY2() != null ? getY2() : y1;

        final boolean isHorizontal = xCalculator.isHorizontalAxisCalculator();
        final float px1 = toCoordinate(xCalculator, x1);
        final float py1 = toCoordinate(yCalculator, y1);
        final float px2 = toCoordinate(xCalculator, x2);
        final float py2 = toCoordinate(yCalculator, y2);

        // Previous pixel points, kept to decide below whether a redraw is needed.
        final float oldX1 = annotationCoordinates.pt1.x;
        final float oldY1 = annotationCoordinates.pt1.y;
        final float oldX2 = annotationCoordinates.pt2.x;
        final float oldY2 = annotationCoordinates.pt2.y;

        // A vertical chart (X axis vertical) swaps the screen directions.
        if (isHorizontal) {
            annotationCoordinates.set(px1, py1, px2, py2);
        } else {
            // Example: in a vertical chart the X calculator's pixel value 120 becomes pt1.y and
            // the Y value becomes pt1.x.
            annotationCoordinates.set(py1, px1, py2, px2);
        }

        // A value the calculator maps to NaN or infinity cannot be placed, so the annotation is
        // hidden; the stored coordinates still hold these values for the next comparison.
        if (!isFinite(annotationCoordinates.pt1.x) || !isFinite(annotationCoordinates.pt1.y)
                || !isFinite(annotationCoordinates.pt2.x) || !isFinite(annotationCoordinates.pt2.y)) {
            makeInvisible();
            return;
        }

        CartesianAnnotationPlacementStrategy<?> strategy = placementStrategy;
        // A cached strategy is reused only while the chart orientation matches the one it was
        // built for.
        if (strategy == null || strategy.isHorizontal != isHorizontal) {
            strategy = placementStrategy = createPlacementStrategy(isHorizontal);
        }

        final int oldX = layoutParams.x;
        final int oldY = layoutParams.y;
        final int oldWidth = layoutParams.width;
        final int oldHeight = layoutParams.height;
        strategy.placeAnnotation(annotationCoordinates, layoutParams);

        makeVisible();
        // Layout is requested only when the strategy changed position or size, avoiding a layout
        // pass on every refresh.
        if (oldX != layoutParams.x || oldY != layoutParams.y || oldWidth != layoutParams.width || oldHeight != layoutParams.height) {
            requestLayout();
        }
        // Only a real change redraws: the surface places its annotations after every render
        // pass, and an unconditional redraw would start the next pass.
        if (oldX1 != annotationCoordinates.pt1.x || oldY1 != annotationCoordinates.pt1.y
                || oldX2 != annotationCoordinates.pt2.x || oldY2 != annotationCoordinates.pt2.y) {
            invalidate();
        }
    }

    private static float toCoordinate(ICoordinateCalculator calculator, Comparable value) {
        // Converts the data value to a double with ComparableUtil before the calculator maps it to
        // a pixel on that axis.
        return calculator.getCoordinate(ComparableUtil.toDouble(value));
    }

    private static boolean isFinite(float value) {
        return !Float.isNaN(value) && !Float.isInfinite(value);
    }

    public void makeVisible() {
        // Visibility is set only when it differs, so repeated updates do not trigger redundant
        // visibility changes.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
    }

    public void makeInvisible() {
        if (getVisibility() != View.INVISIBLE) {
            setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Whether the point (annotation surface coordinates) hits this annotation.
     */
    public boolean isPointWithinBounds(float x, float y) {
        // Inclusive bounds in the parent's coordinates: for a view spanning 10..50 horizontally, x
        // = 50 hits while x = 50.5 does not.
        return x >= getLeft() && x <= getRight() && y >= getTop() && y <= getBottom();
    }

    /**
     * Moves both anchor points by the given pixels (used while the user drags the annotation).
     */
    protected void moveAnnotationBy(float dx, float dy) {
        // Same guards as refresh: without both calculators a pixel offset cannot be turned back
        // into data values.
        final IAxis xAxis = getXAxis();
        final IAxis yAxis = getYAxis();
        if (xAxis == null || yAxis == null) return;
        final ICoordinateCalculator xCalculator = xAxis.getCurrentCoordinateCalculator();
        final ICoordinateCalculator yCalculator = yAxis.getCurrentCoordinateCalculator();
        if (xCalculator == null || yCalculator == null) return;

        final boolean isHorizontal = xCalculator.isHorizontalAxisCalculator();
        // Screen deltas are mapped back to axis directions: in a vertical chart the X axis runs
        // vertically, so a drag of dy = 8 moves along X and dx along Y.
        final float dxAlongX = isHorizontal ? dx : dy;
        final float dyAlongY = isHorizontal ? dy : dx;
        // Pixel positions are read into locals before any setter runs, because each setter
        // triggers refresh, which rewrites annotationCoordinates.
        final float x1 = isHorizontal ? annotationCoordinates.pt1.x : annotationCoordinates.pt1.y;
        final float y1 = isHorizontal ? annotationCoordinates.pt1.y : annotationCoordinates.pt1.x;
        final float x2 = isHorizontal ? annotationCoordinates.pt2.x : annotationCoordinates.pt2.y;
        final float y2 = isHorizontal ? annotationCoordinates.pt2.y : annotationCoordinates.pt2.x;

        // New values keep the class of the current X1/Y1 so a typed anchor stays that type; Double
        // is used when the anchor is unset.
        final Class xType = getX1() != null ? getX1().getClass() : Double.class;
        final Class yType = getY1() != null ? getY1().getClass() : Double.class;
        // Only X2/Y2 that are set are moved, so unset ones keep following X1/Y1 through update.
        if (getX2() != null) setX2(ComparableUtil.fromDouble(xCalculator.getDataValue(x2 + dxAlongX), xType));
        if (getY2() != null) setY2(ComparableUtil.fromDouble(yCalculator.getDataValue(y2 + dyAlongY), yType));
        setX1(ComparableUtil.fromDouble(xCalculator.getDataValue(x1 + dxAlongX), xType));
        setY1(ComparableUtil.fromDouble(yCalculator.getDataValue(y1 + dyAlongY), yType));
    }

    // endregion

    // region Touch (editing)

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without editing or a surface the view behaves as a plain ViewGroup.
        if (!isEditable() || parentSurface == null) {
            return super.onTouchEvent(event);
        }

        // Touch points relative to the annotation surface (this view's parent).
        final float x = event.getX() + getLeft();
        final float y = event.getY() + getTop();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touching an editable annotation selects it through the surface's annotation
                // collection, even when no adorner action is found.
                if (parentSurface.getAnnotations() != null) {
                    parentSurface.getAnnotations().trySelectAnnotation(this);
                }
                final CartesianAnnotationPlacementStrategy<?> strategy = placementStrategy;
                final IAnnotationSurface surface = parentSurface.getAnnotationSurface();
                // An action is chosen only with a cached strategy and an annotation surface that
                // is an adorner layer; returning false from ACTION_DOWN means Android sends no
                // further events of that gesture to this view.
                currentAction = strategy != null && surface instanceof IAdornerLayer
                        ? strategy.selectAdornerActionForPoint(x, y, (IAdornerLayer) surface)
                        : null;
                lastTouchX = x;
                lastTouchY = y;
                return currentAction != null;
            case MotionEvent.ACTION_MOVE:
                // Only move actions react to dragging. Example: last x = 100 and now x = 112 pass
                // dx = 12, then 112 becomes the new reference.
                if (currentAction instanceof CartesianAnnotationPlacementStrategy.MoveAnnotationAction) {
                    ((CartesianAnnotationPlacementStrategy.MoveAnnotationAction) currentAction).moveBy(x - lastTouchX, y - lastTouchY);
                    lastTouchX = x;
                    lastTouchY = y;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel ends the gesture; the result says whether an action was running.
                final boolean handled = currentAction != null;
                currentAction = null;
                return handled;
            default:
                return super.onTouchEvent(event);
        }
    }

    // endregion

    // region Layout of the content

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each visible child is measured without limits and the largest width and height are
        // taken. Example: children 40x20 and 30x50 with 4 px padding on every side give 48x58
        // before resolveSize fits it to the spec.
        int width = 0;
        int height = 0;
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            width = Math.max(width, child.getMeasuredWidth());
            height = Math.max(height, child.getMeasuredHeight());
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every visible child is placed at the top-left inside the padding at its measured size,
        // so children overlap instead of being stacked.
        final int left = getPaddingLeft();
        final int top = getPaddingTop();
        for (int i = 0, count = getChildCount(); i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // The annotation does not scroll, so children show their pressed state immediately instead
        // of after a tap delay.
        return false;
    }

    // endregion
}
