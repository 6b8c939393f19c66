package com.ixvevio.core.utility;

import android.graphics.Rect;
import android.view.View;

import com.ixvevio.core.framework.IHitTestable;

/**
 * Hit tests of plain views against points given in another element's coordinates.
 */
public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * The point (x, y) is in the coordinates of parent; true when it lies inside the view (edges
     * included).
     */
    public static boolean isPointWithinBounds(View view, float x, float y, IHitTestable parent) {
        final Rect bounds = new Rect();
        getBoundsRelativeTo(view, bounds, parent.getView());
        return x >= bounds.left && x <= bounds.right && y >= bounds.top && y <= bounds.bottom;
    }

    /**
     * Writes the bounds of view in the coordinates of relativeTo, both taken from their positions in
     * the window.
     */
    public static void getBoundsRelativeTo(View view, Rect outRect, View relativeTo) {
        final int[] viewLocation = new int[2];
        final int[] parentLocation = new int[2];
        view.getLocationInWindow(viewLocation);
        relativeTo.getLocationInWindow(parentLocation);

        final int left = viewLocation[0] - parentLocation[0];
        final int top = viewLocation[1] - parentLocation[1];
        outRect.set(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
