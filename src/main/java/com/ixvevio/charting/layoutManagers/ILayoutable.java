package com.ixvevio.charting.layoutManagers;

import android.graphics.Rect;

/**
 * An element that the chart's layout manager places in a rectangle of the chart.
 */
public interface ILayoutable {
    /**
     * Places the element at the given bounds, in pixels relative to the chart surface.
     */
    void layoutArea(int left, int top, int right, int bottom);

    /**
     * The bounds given by the last layoutArea call.
     */
    Rect getLayoutRect();

    int getLayoutWidth();

    int getLayoutHeight();
}
