package com.ixvevio.core.framework;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * An element with bounds on screen that can be hit by a touch. A "parent" is another hit-testable
 * element whose coordinate space the point or bounds are given in.
 */
public interface IHitTestable {

    /**
     * The point is in this element's own coordinates.
     */
    boolean isPointWithinBounds(float x, float y);

    /**
     * The point is in the coordinates of parent.
     */
    boolean isPointWithinBounds(float x, float y, IHitTestable parent);

    /**
     * Writes this element's bounds in the coordinates of parent into outRect.
     */
    boolean getBoundsRelativeTo(Rect outRect, IHitTestable parent);

    boolean getBoundsRelativeTo(RectF outRect, IHitTestable parent);

    /**
     * Moves a point given in this element's coordinates into the coordinates of parent.
     */
    boolean translatePoint(PointF point, IHitTestable parent);

    View getView();
}
