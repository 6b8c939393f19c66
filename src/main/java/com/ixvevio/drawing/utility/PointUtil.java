package com.ixvevio.drawing.utility;

import android.graphics.PointF;

/**
 * Plane geometry on points.
 */
public final class PointUtil {

    private PointUtil() {
    }

    /**
     * Writes into result the crossing of the line through a1 and a2 with the line through b1 and
     * b2 (both taken as infinite lines). Parallel lines have none: result becomes (NaN, NaN).
     */
    public static void lineIntersection2D(PointF result, PointF a1, PointF a2, PointF b1, PointF b2) {
        final float dax = a2.x - a1.x;
        final float day = a2.y - a1.y;
        final float dbx = b2.x - b1.x;
        final float dby = b2.y - b1.y;

        final float denominator = dax * dby - day * dbx;
        if (denominator == 0) {
            result.set(Float.NaN, Float.NaN);
            return;
        }

        final float t = ((b1.x - a1.x) * dby - (b1.y - a1.y) * dbx) / denominator;
        result.set(a1.x + t * dax, a1.y + t * day);
    }

    /**
     * True when p lies inside the triangle a, b, c or on its edges (either winding).
     */
    public static boolean isPointInTriangle(PointF p, PointF a, PointF b, PointF c) {
        final float d1 = cross(p, a, b);
        final float d2 = cross(p, b, c);
        final float d3 = cross(p, c, a);

        final boolean hasNegative = d1 < 0 || d2 < 0 || d3 < 0;
        final boolean hasPositive = d1 > 0 || d2 > 0 || d3 > 0;
        return !(hasNegative && hasPositive);
    }

    private static float cross(PointF p, PointF a, PointF b) {
        return (p.x - b.x) * (a.y - b.y) - (a.x - b.x) * (p.y - b.y);
    }
}
