package com.ixvevio.charting.visuals.rendering;

/**
 * The layers of one render pass, in the order they are drawn. Axes draw their bands and grid lines
 * in the first three layers, so everything in later layers is drawn over them.
 */
public enum RenderOperationLayers {
    AxisBands,
    AxisMinorGridlines,
    AxisMajorGridlines,
    RenderableSeries
}
