package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.core.framework.IAttachable;

/**
 * Decides whether the nearest point found for a hit test was hit. Attached to the services of its
 * series.
 */
public interface IHitProvider extends IAttachable {
    /**
     * Sets isHit for a hit test in two dimensions.
     */
    void update2D(HitTestInfo hitTestInfo);

    /**
     * Sets isHit for a vertical-slice hit test (only X counts).
     */
    void updateVertical(HitTestInfo hitTestInfo);
}
