package com.ixvevio.charting.layoutManagers;

import android.widget.LinearLayout;

/**
 * Vertical axes right of the chart centre, stacked outwards from the centre (the first added touches it).
 */
public class RightAlignmentOuterAxisLayoutStrategy extends AxisLayoutStrategy {

    public RightAlignmentOuterAxisLayoutStrategy() {
        super(LinearLayout.VERTICAL);
    }

    @Override
    protected void setAreaSize(ChartLayoutState chartLayoutState, int size) {
        chartLayoutState.rightOuterAreaSize = size;
    }

    @Override
    public void layoutAxes(int left, int top, int right, int bottom) {
        layoutHorizontally(left, 1, top, bottom);
    }
}
