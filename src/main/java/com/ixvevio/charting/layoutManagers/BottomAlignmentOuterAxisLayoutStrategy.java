package com.ixvevio.charting.layoutManagers;

import android.widget.LinearLayout;

/**
 * Horizontal axes below the chart centre, stacked outwards from the centre (the first added touches it).
 */
public class BottomAlignmentOuterAxisLayoutStrategy extends AxisLayoutStrategy {

    public BottomAlignmentOuterAxisLayoutStrategy() {
        super(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void setAreaSize(ChartLayoutState chartLayoutState, int size) {
        chartLayoutState.bottomOuterAreaSize = size;
    }

    @Override
    public void layoutAxes(int left, int top, int right, int bottom) {
        layoutVertically(top, 1, left, right);
    }
}
