package com.ixvevio.charting.layoutManagers;

import android.widget.LinearLayout;

/**
 * Vertical axes inside the chart centre along its left edge, stacked inwards (the first added touches the edge).
 */
public class LeftAlignmentInnerAxisLayoutStrategy extends AxisLayoutStrategy {

    public LeftAlignmentInnerAxisLayoutStrategy() {
        super(LinearLayout.VERTICAL);
    }

    @Override
    protected void setAreaSize(ChartLayoutState chartLayoutState, int size) {
        chartLayoutState.leftInnerAreaSize = size;
    }

    @Override
    public void layoutAxes(int left, int top, int right, int bottom) {
        layoutHorizontally(left, 1, top, bottom);
    }
}
