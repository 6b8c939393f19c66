package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.data.model.IRange;

/**
 * Changes a copy of an axis's visible range the way a gesture asks for, using the axis's current
 * coordinate calculator. Every method changes the range it is given.
 */
public interface IAxisInteractivityHelper {
    /**
     * Moves the range by a distance in pixels.
     */
    void scroll(IRange range, float pixels);

    /**
     * Fits the range into maximumRange as the clip mode says.
     */
    void clipRange(IRange range, IRange maximumRange, ClipMode clipMode);

    /**
     * Grows (positive) or shrinks (negative) the range at its minimum and maximum by the given
     * fractions of its size.
     */
    void zoomBy(IRange range, double minFraction, double maxFraction);

    /**
     * Sets the range to the data values at two pixel coordinates.
     */
    void zoom(IRange range, float fromCoordinate, float toCoordinate);
}
