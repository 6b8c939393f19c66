package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.core.framework.IAttachable;

/**
 * Finds the data point of its series nearest to a touch point. Attached to the services of its
 * series.
 */
public interface INearestPointProvider extends IAttachable {
    /**
     * Fills hitTestInfo with the point nearest to (x, y), in pixels, and passes the hit-test
     * radius on in it; the hit provider then decides whether it was hit.
     */
    void setNearestPoint2D(HitTestInfo hitTestInfo, float x, float y, float hitTestRadius);

    /**
     * Fills hitTestInfo with the point nearest to x, whatever its y.
     */
    void setNearestHorizontalPointResult(HitTestInfo hitTestInfo, float x, float y);
}
