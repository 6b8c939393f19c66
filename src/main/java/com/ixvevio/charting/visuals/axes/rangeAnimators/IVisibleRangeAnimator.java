package com.ixvevio.charting.visuals.axes.rangeAnimators;

import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.data.model.IRange;

/**
 * Animates the visible range of the axis it is attached to.
 */
public interface IVisibleRangeAnimator extends IAttachable {
    /**
     * Moves the visible range to the target range over the given time; a duration of 0 sets it at
     * once.
     */
    void animate(IRange targetRange, long durationMs);

    void cancelAnimation();

    boolean isAnimating();
}
