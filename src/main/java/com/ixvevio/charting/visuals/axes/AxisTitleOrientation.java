package com.ixvevio.charting.visuals.axes;

/**
 * How an axis title is rotated.
 */
public enum AxisTitleOrientation {
    /**
     * Horizontal for horizontal axes, vertical for vertical ones.
     */
    Auto,
    Horizontal,
    Vertical
}
