package com.ixvevio.charting.visuals.axes;

/**
 * The measured sizes of an axis, in pixels: filled by the axis layout manager when the axis is
 * measured, read by the chart's layout strategies.
 */
public final class AxisLayoutState {
    /**
     * Size of the tick lines and labels.
     */
    public int axisRendererWidth;
    public int axisRendererHeight;

    /**
     * Size of the title (0 x 0 without a title).
     */
    public int axisTitleRendererWidth;
    public int axisTitleRendererHeight;

    /**
     * The room the whole axis needs across its direction: the height of a horizontal axis, the
     * width of a vertical one, margins included.
     */
    public int axisSize;

    public AxisLayoutState() {
    }

    /**
     * Sets every size back to 0, so the axis takes no room.
     */
    public void clear() {
        axisRendererWidth = 0;
        axisRendererHeight = 0;
        axisTitleRendererWidth = 0;
        axisTitleRendererHeight = 0;
        axisSize = 0;
    }
}
