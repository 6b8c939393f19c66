package com.ixvevio.charting.layoutManagers;

import android.widget.LinearLayout;

/**
 * Vertical axes inside the chart centre along its right edge, stacked inwards (the first added touches the edge).
 */
public class RightAlignmentInnerAxisLayoutStrategy extends AxisLayoutStrategy {

    public RightAlignmentInnerAxisLayoutStrategy() {
        super(LinearLayout.VERTICAL);
    }

    @Override
    protected void setAreaSize(ChartLayoutState chartLayoutState, int size) {
        chartLayoutState.rightInnerAreaSize = size;
    }

    @Override
    public void layoutAxes(int left, int top, int right, int bottom) {
        layoutHorizontally(right, -1, top, bottom);
    }
}
