package com.ixvevio.charting.visuals.axes;

/**
 * The side of the chart an axis is placed on.
 */
public enum AxisAlignment {
    /**
     * X axes go to the bottom and Y axes to the right.
     */
    Auto,
    Left,
    Right,
    Top,
    Bottom
}
