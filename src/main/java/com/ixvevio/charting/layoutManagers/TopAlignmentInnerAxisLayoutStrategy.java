package com.ixvevio.charting.layoutManagers;

import android.widget.LinearLayout;

/**
 * Horizontal axes inside the chart centre along its top edge, stacked inwards (the first added touches the edge).
 */
public class TopAlignmentInnerAxisLayoutStrategy extends AxisLayoutStrategy {

    public TopAlignmentInnerAxisLayoutStrategy() {
        super(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void setAreaSize(ChartLayoutState chartLayoutState, int size) {
        chartLayoutState.topInnerAreaSize = size;
    }

    @Override
    public void layoutAxes(int left, int top, int right, int bottom) {
        layoutVertically(top, 1, left, right);
    }
}
