/*
 * The cheap test against the nearest point stored by the nearest-point provider runs first, and
 * only on a miss are the segments of the current X, Y render pass scanned. All distances are
 * compared squared, in double, so no square root is taken.
 */
package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;

/**
 * Decides hits on a line series: the touch point hits when it is within the hit-test radius of
 * the nearest point or of the line between two neighbouring points (a NaN point breaks the line).
 */
public class LineHitProvider extends RenderableSeriesProviderBase implements IHitProvider {

    @Override
    public void update2D(HitTestInfo hitTestInfo) {
        final float x = hitTestInfo.hitTestPoint.x;
        final float y = hitTestInfo.hitTestPoint.y;
        final float radius = hitTestInfo.hitTestRadius;

        final double dx = hitTestInfo.xCoordinate - x;
        final double dy = hitTestInfo.yCoordinate - y;
        // A NaN coordinate, left when no nearest point was found, makes this comparison false, so
        // the segment scan still runs.
        if (dx * dx + dy * dy <= (double) radius * radius) {
            hitTestInfo.isHit = true;
            return;
        }

        hitTestInfo.isHit = isNearLine(x, y, radius);
    }

    /**
     * A vertical slice hits wherever the series has data at the touched X.
     */
    @Override
    public void updateVertical(HitTestInfo hitTestInfo) {
        hitTestInfo.isHit = hitTestInfo.isWithinDataBounds;
    }

    /**
     * Returns false while detached or when the pass holds no XyRenderPassData; a series with fewer
     * than two points has no segment and never hits here.
     */
    private boolean isNearLine(float x, float y, float radius) {
        final IRenderableSeries series = getRenderableSeries();
        if (series == null) return false;

        final ISeriesRenderPassData data = series.getCurrentRenderPassData();
        if (!(data instanceof XyRenderPassData)) return false;

        final XyRenderPassData renderPassData = (XyRenderPassData) data;
        final float[] xCoords = renderPassData.xCoords.getItemsArray();
        final float[] yCoords = renderPassData.yCoords.getItemsArray();
        final double radiusSquared = (double) radius * radius;
        for (int i = 1, count = renderPassData.pointsCount(); i < count; i++) {
            final float x1 = xCoords[i - 1], y1 = yCoords[i - 1], x2 = xCoords[i], y2 = yCoords[i];
            if (Float.isNaN(x1) || Float.isNaN(y1) || Float.isNaN(x2) || Float.isNaN(y2)) continue;

            if (distanceToSegmentSquared(x, y, x1, y1, x2, y2) <= radiusSquared) {
                return true;
            }
        }
        return false;
    }

    static double distanceToSegmentSquared(double x, double y, double x1, double y1, double x2, double y2) {
        final double sx = x2 - x1;
        final double sy = y2 - y1;
        final double lengthSquared = sx * sx + sy * sy;

        // t is the touch point's projection onto the segment as a fraction of its length, clamped
        // so the closest point stays on the segment; a zero-length segment falls back to its
        // start. Example: segment (0,0)-(10,0) and touch (15,3) give t = 1.5, clamped to 1, so dx
        // = -5, dy = -3 and the squared distance is 34.
        double t = lengthSquared > 0 ? ((x - x1) * sx + (y - y1) * sy) / lengthSquared : 0;
        t = Math.max(0, Math.min(1, t));

        final double dx = x1 + t * sx - x;
        final double dy = y1 + t * sy - y;
        return dx * dx + dy * dy;
    }
}
