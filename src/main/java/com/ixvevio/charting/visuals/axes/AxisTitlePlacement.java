package com.ixvevio.charting.visuals.axes;

/**
 * Where an axis title is placed relative to the tick labels.
 */
public enum AxisTitlePlacement {
    /**
     * On the outer side of the labels, away from the chart center.
     */
    Auto,
    Top,
    Bottom,
    Left,
    Right
}
