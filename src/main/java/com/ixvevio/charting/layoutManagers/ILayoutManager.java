package com.ixvevio.charting.layoutManagers;

import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Size;
import com.ixvevio.core.framework.IAttachable;

/**
 * Places the axes and the chart center of a chart surface.
 */
public interface ILayoutManager extends IAttachable {
    /**
     * Adds an axis to the layout and attaches it to the surface's services.
     */
    void attachAxis(IAxis axis, boolean isXAxis);

    /**
     * Removes an axis from the layout and detaches it.
     */
    void detachAxis(IAxis axis);

    /**
     * Moves an axis after its alignment or its center flag changed.
     */
    void onAxisPlacementChanged(IAxis axis, AxisAlignment oldAlignment, boolean oldIsCenterAxis, AxisAlignment newAlignment, boolean newIsCenterAxis);

    /**
     * Measures and places every axis and the chart center for a chart of the given size, and
     * returns the size of the chart center.
     */
    Size onLayoutChart(int width, int height);
}
