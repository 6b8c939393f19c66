package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

import com.ixvevio.core.framework.IAttachable;

/**
 * Overrides the colours of a series per data point. Attached to the services of its series.
 */
public interface IPaletteProvider extends IAttachable {
    /**
     * Computes the colours for the current render pass data of the series.
     */
    void update();
}
