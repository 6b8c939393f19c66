/*
 * Draws a straight segment between the annotation's two surface points with a Paint that follows
 * the stroke. The base class calls onStrokeChanged on every stroke change and once before the
 * first draw, so linePaint is set up before internalDraw uses it.
 */
package com.ixvevio.charting.visuals.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.ixvevio.drawing.common.PenStyle;

/**
 * A straight line between X1/Y1 and X2/Y2, drawn with the annotation's stroke.
 */
public class LineAnnotation extends LineAnnotationBase {

    /**
     * Set up only through onStrokeChanged.
     */
    private final Paint linePaint = new Paint();

    public LineAnnotation(Context context) {
        super(context);
    }

    public LineAnnotation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineAnnotation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LineAnnotation(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onStrokeChanged(PenStyle newStroke) {
        super.onStrokeChanged(newStroke);
        if (newStroke != null) {
            newStroke.initPaint(linePaint);
        } else {
            // A null stroke hides the line by making the paint transparent; the paint's other
            // settings from the last stroke stay as they were.
            linePaint.setColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void internalDraw(Canvas canvas, PointF point1, PointF point2) {
        canvas.drawLine(point1.x, point1.y, point2.x, point2.y, linePaint);
    }
}
