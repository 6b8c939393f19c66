package com.ixvevio.charting.visuals.axes;

import com.ixvevio.data.model.IRange;

/**
 * Told when the visible range of an axis changed.
 */
public interface VisibleRangeChangeListener {
    /**
     * @param isAnimating true while the change is a step of an animation
     */
    void onVisibleRangeChanged(IAxisCore axis, IRange oldRange, IRange newRange, boolean isAnimating);
}
