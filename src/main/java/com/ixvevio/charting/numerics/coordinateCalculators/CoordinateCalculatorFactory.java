package com.ixvevio.charting.numerics.coordinateCalculators;

import com.ixvevio.charting.visuals.axes.AxisParams;

/**
 * Makes the coordinate calculator of an axis from its parameters and visible range.
 */
public final class CoordinateCalculatorFactory {

    private CoordinateCalculatorFactory() {
    }

    /**
     * A linear calculator over the axis viewport. Horizontal axes grow to the right and vertical
     * axes grow upwards (the minimum is at the bottom, since pixel rows grow downwards);
     * flipCoordinates reverses either direction.
     */
    public static ICoordinateCalculator create(AxisParams axisParams, double visibleMin, double visibleMax) {
        final boolean growsAgainstPixels = axisParams.isHorizontalAxis == axisParams.flipCoordinates;
        return new LinearCoordinateCalculator<Double>(visibleMin, visibleMax, axisParams.viewportDimension, axisParams.offset, growsAgainstPixels, axisParams.isHorizontalAxis);
    }
}
