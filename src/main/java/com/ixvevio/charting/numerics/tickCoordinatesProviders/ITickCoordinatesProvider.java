package com.ixvevio.charting.numerics.tickCoordinatesProviders;

import com.ixvevio.core.framework.IAttachable;

/**
 * Converts an axis's ticks to pixel coordinates with the axis's current coordinate calculator.
 */
public interface ITickCoordinatesProvider extends IAttachable {
    /**
     * Recomputes the coordinates from the current ticks and calculator.
     */
    void update();

    /**
     * The coordinates computed by the last update.
     */
    TickCoordinates getTickCoordinates();
}
