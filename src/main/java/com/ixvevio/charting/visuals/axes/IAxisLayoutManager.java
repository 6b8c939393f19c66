package com.ixvevio.charting.visuals.axes;

import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.drawing.common.IAssetManager2D;

/**
 * Measures the renderers of the axis it is attached to and arranges them inside the axis's layout
 * rectangle.
 */
public interface IAxisLayoutManager extends IAttachable {
    /**
     * Measures both renderers and writes the sizes into the layout state.
     */
    void measure(IAxisRenderer axisRenderer, IAxisTitleRenderer axisTitleRenderer, AxisLayoutState axisLayoutState);

    /**
     * Arranges both renderers inside the axis's layout rectangle.
     */
    void onLayout(IAssetManager2D assetManager, IAxisRenderer axisRenderer, IAxisTitleRenderer axisTitleRenderer);

    /**
     * The axis's alignment, orientation or margins changed.
     */
    void onAxisLayoutChanged();
}
