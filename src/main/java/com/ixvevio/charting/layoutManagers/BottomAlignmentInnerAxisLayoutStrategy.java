package com.ixvevio.charting.layoutManagers;

import android.widget.LinearLayout;

/**
 * Horizontal axes inside the chart centre along its bottom edge, stacked inwards (the first added touches the edge).
 */
public class BottomAlignmentInnerAxisLayoutStrategy extends AxisLayoutStrategy {

    public BottomAlignmentInnerAxisLayoutStrategy() {
        super(LinearLayout.HORIZONTAL);
    }

    @Override
    protected void setAreaSize(ChartLayoutState chartLayoutState, int size) {
        chartLayoutState.bottomInnerAreaSize = size;
    }

    @Override
    public void layoutAxes(int left, int top, int right, int bottom) {
        layoutVertically(bottom, -1, left, right);
    }
}
