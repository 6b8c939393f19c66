package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.visuals.rendering.RenderOperationLayers;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;

/**
 * Draws the bands and grid lines of the axis it is attached to across the chart.
 */
public interface IAxisGridLinesRenderer extends IAttachable {
    /**
     * Prepares the lines for a render surface of the given size.
     */
    void onLayout(IAssetManager2D assetManager, int width, int height);

    /**
     * Draws what belongs to the given layer.
     */
    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, RenderOperationLayers layer);

    /**
     * The render surface was replaced; cached drawing resources must be recreated.
     */
    void onRenderSurfaceChanged();
}
