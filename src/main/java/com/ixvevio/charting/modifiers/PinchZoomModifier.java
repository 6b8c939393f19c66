package com.ixvevio.charting.modifiers;

import android.graphics.PointF;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ixvevio.charting.Direction2D;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.charting.visuals.axes.IAxis;

import java.util.Collection;

/**
 * A Pinch Zoom modifier allows you to pinch to zoom in or out on the ixvevio
 *
 */
public class PinchZoomModifier extends ScaleModifierBase {
    private final PointF focusPoint = new PointF();
    /**
     * Multiplies the gesture delta, not the detector's scale factor.
     */
    private float scaleFactor = 2f;
    private Direction2D direction = Direction2D.XyDirection;

    /**
     * Gets an amount to increase/decrease the viewport rage on each gesture. Default is 2x.
     *
     * @see #setScaleFactor(float)
     */
    public final float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * Sets the amount that the viewport will be zoomed in its {@link #getDirection()} on each gesture.
     * Default is 2x
     *
     * @see #getScaleFactor()
     */
    public final void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    /**
     * Gets the {@link Direction2D} to zoom in
     *
     * @see #setDirection(Direction2D)
     */
    public final Direction2D getDirection() {
        return direction;
    }

    /**
     * Sets the {@link Direction2D} for zooming. Default is {@link Direction2D#XyDirection}.
     * {@link Direction2D#XDirection} or {@link Direction2D#YDirection} will lead to a single-axis zoom
     *
     * @see #getDirection()
     */
    public final void setDirection(Direction2D direction) {
        this.direction = direction;
    }

    //
    // Public methods
    //

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        final float scaleFactor = detector.getScaleFactor();
        // A detector factor of 1.1 gives a delta of 0.1, passed as -0.1. With scaleFactor 2 each
        // axis gets zoomBy with -0.2 split over its two sides.
        double delta = scaleFactor - 1;
        performZoom(focusPoint, -delta, -delta);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        final float focusX = detector.getFocusX();
        final float focusY = detector.getFocusY();
        // The focus is fixed when the gesture starts. Later focus movement is not tracked.
        focusPoint.set(focusX, focusY);
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    protected void performZoom(PointF endPoint, double xDelta, double yDelta) {
        if (direction == Direction2D.XDirection || direction == Direction2D.XyDirection) {
            zoomAxes(scaleFactor * xDelta, endPoint, getXAxes());
        }

        if (direction == Direction2D.YDirection || direction == Direction2D.XyDirection) {
            zoomAxes(scaleFactor * yDelta, endPoint, getYAxes());
        }
    }

    private void zoomAxes(double delta, PointF endPoint, Collection<IAxis> axes) {
        for (IAxis axis : axes) {
            zoomAxis(endPoint, axis, delta);
        }
    }

    private void zoomAxis(PointF coord, IAxis axis, double delta) {
        int axisLength = getAxisSize(axis);
        // Vertical axes are measured from the bottom. Height 400 and y 100 give 300.
        float axisCoord = axis.isHorizontalAxis() ? coord.x : axisLength - coord.y;

        boolean flipCoordinates = axis.getFlipCoordinates();
        final boolean convertHorizontalToVertical = axis.isHorizontalAxis() && !axis.isXAxis();
        final boolean convertVerticalToHorizontal = !axis.isHorizontalAxis() && axis.isXAxis();
        // Inverts when the axis orientation is swapped or flipped, but not when both are true.
        final boolean needInvertAxis = (convertHorizontalToVertical || convertVerticalToHorizontal)
            && !flipCoordinates
            || (!convertHorizontalToVertical && !convertVerticalToHorizontal)
            && flipCoordinates;

        // Float division. A coordinate of 300 on 400 pixels sends 0.75 of delta to one side and
        // 0.25 to the other, and the two parts always add up to delta.
        double zoomToSide = (double) (axisCoord / axisLength) * delta;
        double zoomFromSide = (double) (1 - axisCoord / axisLength) * delta;

        // Swaps the sides unless inversion is needed.
        if (!needInvertAxis) {
            double temp = zoomToSide;
            zoomToSide = zoomFromSide;
            zoomFromSide = temp;
        }

        axis.zoomBy(zoomFromSide, zoomToSide);
    }

    private int getAxisSize(IAxis axis) {
        int axisLength = axis.isHorizontalAxis() ? axis.getLayoutWidth() : axis.getLayoutHeight();

        // A GONE axis is measured by the parent surface width or height instead. Without a
        // surface, the axis's own layout size is kept.
        if (axis.getVisibility() == View.GONE) {
            final IIxveVioSurface surface = getParentSurface();
            if (surface != null) {
                axisLength = axis.isHorizontalAxis() ? surface.getWidth() : surface.getHeight();
            }
        }
        return axisLength;
    }

}
