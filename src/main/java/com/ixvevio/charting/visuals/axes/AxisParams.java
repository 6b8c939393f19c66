package com.ixvevio.charting.visuals.axes;

/**
 * The axis settings a coordinate calculator is built from.
 */
public final class AxisParams {
    public boolean flipCoordinates;
    public boolean isXAxis;
    public boolean isHorizontalAxis;
    /**
     * Length of the axis in pixels.
     */
    public int viewportDimension;
    /**
     * Offset in pixels of the axis from the start of the renderable series area.
     */
    public int offset;

    public AxisParams() {
    }
}
