package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.ixvevio.charting.visuals.layout.CanvasLayout;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidPenStyle;

/**
 * An annotation drawn between its two points (X1/Y1 and X2/Y2). The view covers the whole
 * annotation surface, so the points are drawn at their surface coordinates; subclasses draw the
 * shape in {@link #internalDraw(Canvas, PointF, PointF)}.
 */
public abstract class LineAnnotationBase extends AnnotationBase {

    private static final float HIT_TEST_RADIUS_DP = 8f;

    protected final SmartProperty<PenStyle> strokeProperty = new SmartProperty<PenStyle>(new SmartProperty.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(Object oldValue, Object newValue) {
            strokeApplied = true;
            onStrokeChanged((PenStyle) newValue);
            invalidate();
        }
    }, new SolidPenStyle(Color.BLACK, true, 2f, null));

    /**
     * The stroke is handed to onStrokeChanged on the first draw as well, because subclasses set up
     * their paints there and cannot be called from this constructor.
     */
    private boolean strokeApplied;

    // Copies of the points for drawing, so subclasses may change them (clipping).
    private final PointF drawPoint1 = new PointF();
    private final PointF drawPoint2 = new PointF();

    protected LineAnnotationBase(Context context) {
        super(context);
        init();
    }

    protected LineAnnotationBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected LineAnnotationBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected LineAnnotationBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        setWillNotDraw(false);
    }

    @Override
    protected CanvasLayout.LayoutParams createLayoutParams() {
        return new CanvasLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected CartesianAnnotationPlacementStrategy<?> createPlacementStrategy(boolean isHorizontal) {
        return new CartesianAnnotationPlacementStrategy<LineAnnotationBase>(this, isHorizontal);
    }

    public final PenStyle getStroke() {
        return strokeProperty.getValue();
    }

    public final void setStroke(PenStyle stroke) {
        strokeProperty.setStrongValue(stroke);
    }

    /**
     * Called when the stroke changes (and before the first draw) so the paints can follow it.
     */
    protected void onStrokeChanged(PenStyle newStroke) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!strokeApplied) {
            strokeApplied = true;
            onStrokeChanged(getStroke());
        }

        drawPoint1.set(annotationCoordinates.pt1);
        drawPoint2.set(annotationCoordinates.pt2);
        internalDraw(canvas, drawPoint1, drawPoint2);
    }

    /**
     * Draws the shape between the two points (pixels on the annotation surface).
     */
    protected abstract void internalDraw(Canvas canvas, PointF point1, PointF point2);

    /**
     * A point hits the line when it lies within a few dp (or half the stroke) of the segment.
     */
    @Override
    public boolean isPointWithinBounds(float x, float y) {
        final PointF p1 = annotationCoordinates.pt1;
        final PointF p2 = annotationCoordinates.pt2;
        final PenStyle stroke = getStroke();
        final float radius = Math.max(stroke != null ? stroke.getThickness() / 2f : 0f,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, HIT_TEST_RADIUS_DP, getResources().getDisplayMetrics()));
        return distanceToSegment(x, y, p1.x, p1.y, p2.x, p2.y) <= radius;
    }

    private static double distanceToSegment(float px, float py, float x1, float y1, float x2, float y2) {
        final double dx = x2 - x1;
        final double dy = y2 - y1;
        final double lengthSquared = dx * dx + dy * dy;
        double t = lengthSquared == 0 ? 0 : ((px - x1) * dx + (py - y1) * dy) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        final double cx = x1 + t * dx;
        final double cy = y1 + t * dy;
        return Math.hypot(px - cx, py - cy);
    }
}
