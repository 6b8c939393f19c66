package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.drawing.common.IDrawable;

/**
 * Draws the tick lines and tick labels of the axis it is attached to.
 */
public interface IAxisRenderer extends IAttachable, IDrawable {
    /**
     * The axis's alignment, orientation or margins changed.
     */
    void onAxisLayoutChanged();

    /**
     * The render surface was replaced; cached drawing resources must be recreated.
     */
    void onRenderSurfaceChanged();
}
