package com.ixvevio.charting.visuals.axes;

import android.graphics.Rect;

import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.drawing.common.IDrawable;

/**
 * Draws the title of the axis it is attached to.
 */
public interface IAxisTitleRenderer extends IAttachable, IDrawable {
    /**
     * The axis's alignment, orientation or margins changed.
     */
    void onAxisLayoutChanged();

    /**
     * The render surface was replaced; cached drawing resources must be recreated.
     */
    void onRenderSurfaceChanged();

    /**
     * Measures the title of the attached axis and writes the size into the layout state
     * (axisTitleRendererWidth/axisTitleRendererHeight).
     */
    void measure(AxisLayoutState axisLayoutState);

    /**
     * Places the title inside the rectangle, given in coordinates local to the axis' layout
     * rectangle; onDraw then draws in those local coordinates.
     */
    void arrange(Rect rect);
}
