package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.graphics.PointF;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

/**
 * The result of a hit test on a renderable series: the data point nearest to the touch point and
 * whether the touch hit it.
 */
public class HitTestInfo {
    /**
     * The series that was hit, or null.
     */
    public IRenderableSeries hitRenderableSeries;

    /**
     * True when the touch point is within the hit-test radius of the point (or inside the column,
     * cell ...).
     */
    public boolean isHit;

    /**
     * The touch point, in pixels.
     */
    public final PointF hitTestPoint = new PointF();

    /**
     * The hit-test radius in pixels, as the nearest-point provider was given it.
     */
    public float hitTestRadius;

    /**
     * Index of the nearest point in the data series, or -1 when there is none.
     */
    public int dataSeriesIndex = -1;

    /**
     * Index of the nearest point in the render pass data, or -1 when there is none.
     */
    public int pointSeriesIndex = -1;

    /**
     * Pixel coordinates of the nearest point.
     */
    public float xCoordinate = Float.NaN;
    public float yCoordinate = Float.NaN;

    /**
     * Data values of the nearest point.
     */
    public Comparable xValue;
    public Comparable yValue;

    /**
     * True when the touch point lies between the first and last X values of the series.
     */
    public boolean isWithinDataBounds;

    /**
     * True when no nearest point was found.
     */
    public boolean isEmpty() {
        return dataSeriesIndex < 0;
    }

    /**
     * Resets every field to its initial value.
     */
    public void clear() {
        hitRenderableSeries = null;
        isHit = false;
        hitTestPoint.set(0f, 0f);
        hitTestRadius = 0f;
        dataSeriesIndex = -1;
        pointSeriesIndex = -1;
        xCoordinate = Float.NaN;
        yCoordinate = Float.NaN;
        xValue = null;
        yValue = null;
        isWithinDataBounds = false;
    }
}
