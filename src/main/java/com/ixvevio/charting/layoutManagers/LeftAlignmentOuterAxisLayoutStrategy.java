package com.ixvevio.charting.layoutManagers;

import android.widget.LinearLayout;

/**
 * Vertical axes left of the chart centre, stacked outwards from the centre (the first added touches it).
 */
public class LeftAlignmentOuterAxisLayoutStrategy extends AxisLayoutStrategy {

    public LeftAlignmentOuterAxisLayoutStrategy() {
        super(LinearLayout.VERTICAL);
    }

    @Override
    protected void setAreaSize(ChartLayoutState chartLayoutState, int size) {
        chartLayoutState.leftOuterAreaSize = size;
    }

    @Override
    public void layoutAxes(int left, int top, int right, int bottom) {
        layoutHorizontally(right, -1, top, bottom);
    }
}
