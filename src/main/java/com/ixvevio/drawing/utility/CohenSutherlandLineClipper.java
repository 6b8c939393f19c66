package com.ixvevio.drawing.utility;

import android.graphics.PointF;
import android.graphics.RectF;

/**
 * Clips line segments to a rectangle with the Cohen-Sutherland algorithm.
 */
public final class CohenSutherlandLineClipper {

    private static final int INSIDE = 0;
    private static final int LEFT = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 4;
    private static final int TOP = 8;

    /** The rectangle to clip to; may be changed between calls. */
    public final RectF clipBounds;

    public CohenSutherlandLineClipper(RectF clipBounds) {
        this.clipBounds = clipBounds;
    }

    /**
     * Moves the ends of the segment p1-p2 onto the clip rectangle where they lie outside it. Returns
     * false (and leaves the points as they are) when no part of the segment is inside.
     */
    public boolean clip(PointF p1, PointF p2) {
        float x1 = p1.x, y1 = p1.y, x2 = p2.x, y2 = p2.y;
        int code1 = outCode(x1, y1);
        int code2 = outCode(x2, y2);

        while (true) {
            if ((code1 | code2) == 0) {
                p1.set(x1, y1);
                p2.set(x2, y2);
                return true;
            }
            if ((code1 & code2) != 0) {
                return false;
            }

            final int codeOut = code1 != 0 ? code1 : code2;
            final float x;
            final float y;
            if ((codeOut & TOP) != 0) {
                x = x1 + (x2 - x1) * (clipBounds.top - y1) / (y2 - y1);
                y = clipBounds.top;
            } else if ((codeOut & BOTTOM) != 0) {
                x = x1 + (x2 - x1) * (clipBounds.bottom - y1) / (y2 - y1);
                y = clipBounds.bottom;
            } else if ((codeOut & RIGHT) != 0) {
                y = y1 + (y2 - y1) * (clipBounds.right - x1) / (x2 - x1);
                x = clipBounds.right;
            } else {
                y = y1 + (y2 - y1) * (clipBounds.left - x1) / (x2 - x1);
                x = clipBounds.left;
            }

            if (codeOut == code1) {
                x1 = x;
                y1 = y;
                code1 = outCode(x1, y1);
            } else {
                x2 = x;
                y2 = y;
                code2 = outCode(x2, y2);
            }
        }
    }

    // Screen coordinates: TOP is the side of smaller y.
    private int outCode(float x, float y) {
        int code = INSIDE;
        if (x < clipBounds.left) code |= LEFT;
        else if (x > clipBounds.right) code |= RIGHT;
        if (y < clipBounds.top) code |= TOP;
        else if (y > clipBounds.bottom) code |= BOTTOM;
        return code;
    }
}
