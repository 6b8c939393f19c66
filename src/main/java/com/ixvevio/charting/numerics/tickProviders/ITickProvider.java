package com.ixvevio.charting.numerics.tickProviders;

import com.ixvevio.core.framework.IAttachable;

/**
 * Computes the data values of an axis's major and minor ticks.
 */
public interface ITickProvider extends IAttachable {
    /**
     * Recomputes the ticks from the axis's current visible range and tick settings.
     */
    void update();

    /**
     * The ticks computed by the last update.
     */
    AxisTicks getTicks();
}
