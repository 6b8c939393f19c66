package com.ixvevio.charting.modifiers;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.utility.touch.ModifierTouchEventArgs;

import java.util.Collection;

/**
 * Lets the user drag an axis: a gesture that starts on the area of one of the axes this modifier
 * works on either pans that axis' visible range (the content follows the finger) or scales it
 * around the end opposite to the drag.
 */
public abstract class AxisDragModifierBase extends ChartModifierBase {

    /**
     * What a drag on the axis does.
     */
    public enum AxisDragMode {
        /**
         * Stretches or shrinks the visible range.
         */
        Scale,
        /**
         * Moves the visible range.
         */
        Pan
    }

    private AxisDragMode dragMode = AxisDragMode.Scale;
    private ClipMode clipModeX = ClipMode.None;

    private IAxis draggedAxis;
    private float lastX;
    private float lastY;

    public final AxisDragMode getDragMode() {
        return dragMode;
    }

    public final void setDragMode(AxisDragMode dragMode) {
        this.dragMode = dragMode != null ? dragMode : AxisDragMode.Scale;
    }

    /**
     * How a pan is clipped to the data of the axis; None (the default) lets it go anywhere.
     */
    public final ClipMode getClipModeX() {
        return clipModeX;
    }

    public final void setClipModeX(ClipMode clipModeX) {
        this.clipModeX = clipModeX != null ? clipModeX : ClipMode.None;
    }

    /**
     * The axes a drag may start on.
     */
    protected abstract Collection<IAxis> getApplicableAxes();

    @Override
    public void onTouch(ModifierTouchEventArgs args) {
        super.onTouch(args);

        final MotionEvent e = args.e;
        final float x = e.getX();
        final float y = e.getY();

        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedAxis = findAxisAt(x, y);
                if (draggedAxis != null) {
                    lastX = x;
                    lastY = y;
                    args.isHandled = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggedAxis != null) {
                    performDrag(draggedAxis, x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    args.isHandled = true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggedAxis != null) {
                    args.isHandled = true;
                }
                draggedAxis = null;
                break;
            default:
                break;
        }
    }

    @Override
    public void detach() {
        draggedAxis = null;
        super.detach();
    }

    /**
     * The axis whose layout area (chart surface coordinates, the coordinates of the events)
     * contains the point.
     */
    private IAxis findAxisAt(float x, float y) {
        for (IAxis axis : getApplicableAxes()) {
            final Rect rect = axis.getLayoutRect();
            if (rect != null && !rect.isEmpty() && x >= rect.left && x <= rect.right && y >= rect.top && y <= rect.bottom) {
                return axis;
            }
        }
        return null;
    }

    /**
     * Applies a drag of (dx, dy) pixels to the axis.
     */
    protected void performDrag(IAxis axis, float dx, float dy) {
        final float delta = axis.isHorizontalAxis() ? dx : dy;
        if (delta == 0) return;

        if (dragMode == AxisDragMode.Pan) {
            axis.scroll(delta, clipModeX);
        } else {
            performScale(axis, delta);
        }
    }

    /**
     * Dragging towards the start of the axis shrinks the visible range (zooms in) by the dragged
     * fraction of the axis length; dragging away from it grows it.
     */
    private void performScale(IAxis axis, float delta) {
        final int length = axis.isHorizontalAxis() ? axis.getLayoutWidth() : axis.getLayoutHeight();
        if (length <= 0) return;

        final double fraction = delta / length;
        if (axis.isHorizontalAxis()) {
            axis.zoomBy(0, -fraction);
        } else {
            axis.zoomBy(fraction, 0);
        }
    }
}
