package com.ixvevio.charting.visuals.renderableSeries;

/**
 * Told when the visibility or the selection of a series changed.
 */
public interface RenderableSeriesChangeListener {
    void onRenderableSeriesChanged(IRenderableSeries renderableSeries);
}
