package com.ixvevio.charting.visuals.layout;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixvevio.core.framework.IHitTestable;

/**
 * A {@link CanvasLayout} that hosts views added by other elements (annotation labels, modifier
 * views) and can be hit-tested. Bounds and points are related to another hit-testable element
 * through the positions of both views in the window.
 */
public class CanvasViewContainer extends CanvasLayout implements IHitTestable {

    private final int[] location = new int[2];
    private final int[] parentLocation = new int[2];

    public CanvasViewContainer(Context context) {
        super(context);
    }

    public CanvasViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CanvasViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds the view unless it is a child already.
     */
    public void safeAdd(View view) {
        if (view == null || view.getParent() == this) return;
        addView(view);
    }

    /**
     * Removes the view if it is a child.
     */
    public void safeRemove(View view) {
        if (view == null || view.getParent() != this) return;
        removeView(view);
    }

    @Override
    public boolean isPointWithinBounds(float x, float y) {
        return x >= 0 && x <= getWidth() && y >= 0 && y <= getHeight();
    }

    @Override
    public boolean isPointWithinBounds(float x, float y, IHitTestable parent) {
        final RectF bounds = new RectF();
        getBoundsRelativeTo(bounds, parent);
        // Edges included, as for the point in own coordinates.
        return x >= bounds.left && x <= bounds.right && y >= bounds.top && y <= bounds.bottom;
    }

    @Override
    public boolean getBoundsRelativeTo(Rect outRect, IHitTestable parent) {
        final int left = offsetXTo(parent);
        final int top = offsetYTo(parent);
        outRect.set(left, top, left + getWidth(), top + getHeight());
        return true;
    }

    @Override
    public boolean getBoundsRelativeTo(RectF outRect, IHitTestable parent) {
        final int left = offsetXTo(parent);
        final int top = offsetYTo(parent);
        outRect.set(left, top, left + getWidth(), top + getHeight());
        return true;
    }

    @Override
    public boolean translatePoint(PointF point, IHitTestable parent) {
        point.offset(offsetXTo(parent), offsetYTo(parent));
        return true;
    }

    @Override
    public View getView() {
        return this;
    }

    private int offsetXTo(IHitTestable parent) {
        updateLocations(parent);
        return location[0] - parentLocation[0];
    }

    private int offsetYTo(IHitTestable parent) {
        updateLocations(parent);
        return location[1] - parentLocation[1];
    }

    private void updateLocations(IHitTestable parent) {
        getLocationInWindow(location);
        final View parentView = parent != null ? parent.getView() : null;
        if (parentView != null && parentView != this) {
            parentView.getLocationInWindow(parentLocation);
        } else {
            parentLocation[0] = location[0];
            parentLocation[1] = location[1];
        }
    }
}
