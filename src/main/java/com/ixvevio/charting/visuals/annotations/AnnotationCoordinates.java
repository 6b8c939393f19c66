package com.ixvevio.charting.visuals.annotations;

import android.graphics.PointF;

/**
 * The pixel coordinates of an annotation's two anchor points, relative to the annotation surface.
 */
public final class AnnotationCoordinates {
    public final PointF pt1 = new PointF();
    public final PointF pt2 = new PointF();

    public AnnotationCoordinates() {
    }

    public void set(float x1, float y1, float x2, float y2) {
        pt1.set(x1, y1);
        pt2.set(x2, y2);
    }

    public void clear() {
        pt1.set(0f, 0f);
        pt2.set(0f, 0f);
    }
}
