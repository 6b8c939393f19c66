package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.IAxis;

/**
 * Measures and places the axes of one side of the chart (left, right, top or bottom, outer or
 * inner).
 */
public interface IAxisLayoutStrategy {
    void addAxis(IAxis axis);

    void removeAxis(IAxis axis);

    /**
     * Measures the axes of this strategy and writes the size of their area into the layout state.
     */
    void measureAxes(int availableWidth, int availableHeight, ChartLayoutState chartLayoutState);

    /**
     * Places the axes of this strategy inside the given area.
     */
    void layoutAxes(int left, int top, int right, int bottom);
}
