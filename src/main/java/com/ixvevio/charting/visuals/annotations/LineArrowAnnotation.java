/*
 * Draws a line annotation as a shaft that ends in a filled triangular head at the second point.
 * The head's size comes from two float properties, and changing either one triggers a refresh. The
 * pen style sets up one paint for the shaft and a second, filled paint for the head. Each draw
 * works out the head's two wing corners and ends the shaft where it meets the head's base. It
 * keeps the corners in fields, so hit testing can also accept touches inside the last drawn head.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.ixvevio.core.framework.SmartPropertyFloat;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.utility.CohenSutherlandLineClipper;
import com.ixvevio.drawing.utility.PointUtil;

/**
 * Annotation that draws a line between two points with arrow head.
 * The arrow head is drawn at the second point.
 */
public class LineArrowAnnotation extends LineAnnotationBase {

    /**
     * Both head properties share this listener, so changing either size redraws the annotation.
     */
    private final SmartPropertyFloat.IPropertyChangeListener headChangeListener = new SmartPropertyFloat.IPropertyChangeListener() {
        @Override
        public void onPropertyChanged(float oldValue, float newValue) {
            refresh();
        }
    };

    /**
     * A property where length for the arrow head is stored.
     */
    protected final SmartPropertyFloat headLengthProperty = new SmartPropertyFloat(headChangeListener, 8f);

    /**
     * A property where width of the arrow head is stored.
     */
    protected final SmartPropertyFloat headWidthProperty = new SmartPropertyFloat(headChangeListener, 16f);

    private final Path arrowPath = new Path();
    private final Paint fillPaint = new Paint();
    private final Paint linePaint = new Paint();
    /**
     * Each draw writes the wing corners and isPointWithinBounds reads them, so hit testing uses
     * the head from the most recent draw.
     */
    private final PointF leftWing = new PointF();
    private final PointF rightWing = new PointF();
    private final PointF intersectionPoint = new PointF();
    private final CohenSutherlandLineClipper clipper = new CohenSutherlandLineClipper(new RectF());

    public LineArrowAnnotation(Context context) {
        super(context);
    }

    public LineArrowAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineArrowAnnotation(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineArrowAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Gets length of the head.
     *
     * @return lenght of the head.
     */
    public final float getHeadLength() {
        return headLengthProperty.getValue();
    }

    /**
     * Sets length of the head.
     *
     * @param value length of the head.
     */
    public final void setHeadLength(float value) {
        headLengthProperty.setStrongValue(value);
    }

    /**
     * Gets width of the head.
     *
     * @return width of the head.
     */
    public final float getHeadWidth() {
        return headWidthProperty.getValue();
    }

    /**
     * Sets width of the head.
     *
     * @param value width of the head.
     */
    public final void setHeadWidth(float value) {
        headWidthProperty.setStrongValue(value);
    }

    @Override
    protected void onStrokeChanged(PenStyle newStroke) {
        // A null stroke makes both paints transparent, so neither the shaft nor the head shows.
        if (newStroke != null) {
            newStroke.initPaint(fillPaint);
            newStroke.initPaint(linePaint);
            // The head paint is switched to FILL after initPaint, so the head is drawn as a solid
            // triangle rather than an outline.
            fillPaint.setStyle(Paint.Style.FILL);
        } else {
            linePaint.setColor(android.graphics.Color.TRANSPARENT);
            fillPaint.setColor(android.graphics.Color.TRANSPARENT);
        }
    }

    @Override
    protected void internalDraw(Canvas canvas, PointF point1, PointF point2) {
        // This is the angle of the direction from point2 back toward point1, so cos and sin form a
        // unit vector pointing from the tip along the shaft.
        final double angle = Math.atan2(point1.y - point2.y, point1.x - point2.x);
        final float cos = (float)Math.cos(angle);
        final float sin = (float)Math.sin(angle);
        float headLength = getHeadLength();
        float headWidth = getHeadWidth();

        // headWidth is measured back along the shaft and headLength sideways on each side of it.
        // For example, with point1 (0,0), point2 (100,0) and the defaults, cos is -1 and sin is 0,
        // so the wings fall at (84,-8) and (84,8).
        float leftX = point2.x + (headWidth * cos - headLength * sin);
        float leftY = point2.y + (headWidth * sin + headLength * cos);
        float rightX = point2.x + (headWidth * cos + headLength * sin);
        float rightY = point2.y + (headWidth * sin - headLength * cos);
        leftWing.set(leftX, leftY);
        rightWing.set(rightX, rightY);
        // This finds where the shaft meets the line through the wings, (84,0) in the example. The
        // shaft stops there instead of running on to the tip.
        PointUtil.lineIntersection2D(intersectionPoint, point1, point2, leftWing, rightWing);

        // The clip rectangle is reset to the current canvas size on every draw, and the shaft
        // segment is clipped against it.
        clipper.clipBounds.set(0, 0, canvas.getWidth(), canvas.getHeight());
        clipper.clip(point1, intersectionPoint);

        arrowPath.moveTo(point1.x, point1.y);
        arrowPath.lineTo(intersectionPoint.x, intersectionPoint.y);

        canvas.drawPath(arrowPath, linePaint);

        // The path is rewound between the shaft and the head so each is drawn with its own paint,
        // and rewound again at the end so the next draw starts empty.
        arrowPath.rewind();

        arrowPath.moveTo(point2.x, point2.y);
        arrowPath.lineTo(leftX, leftY);
        arrowPath.lineTo(rightX, rightY);
        arrowPath.close();
        canvas.drawPath(arrowPath, fillPaint);

        arrowPath.rewind();
    }

    @Override
    public boolean isPointWithinBounds(float x, float y) {
        // A touch also counts if it lies in the triangle formed by the tip pt2 and the two wing
        // corners stored by the last draw.
        return super.isPointWithinBounds(x, y)
                || PointUtil.isPointInTriangle(new PointF(x, y), annotationCoordinates.pt2, leftWing, rightWing);
    }
}
