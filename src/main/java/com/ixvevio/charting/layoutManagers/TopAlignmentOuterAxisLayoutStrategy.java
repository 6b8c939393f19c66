package com.ixvevio.charting.layoutManagers;

import android.widget.LinearLayout;

/**
 * Horizontal axes above the chart centre, stacked outwards from the centre (the first added touches it).
 */
public class TopAlignmentOuterAxisLayoutStrategy extends AxisLayoutStrategy {

    public TopAlignmentOuterAxisLayoutStrategy() {
        super(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void setAreaSize(ChartLayoutState chartLayoutState, int size) {
        chartLayoutState.topOuterAreaSize = size;
    }

    @Override
    public void layoutAxes(int left, int top, int right, int bottom) {
        layoutVertically(bottom, -1, left, right);
    }
}
