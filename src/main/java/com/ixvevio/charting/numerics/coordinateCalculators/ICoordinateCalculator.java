package com.ixvevio.charting.numerics.coordinateCalculators;

/**
 * Converts between data values of an axis and pixel coordinates. Pixel coordinates are relative to
 * the renderable series area.
 */
public interface ICoordinateCalculator<T extends Comparable<T>> {
    /**
     * The pixel coordinate of a data value.
     */
    float getCoordinate(double dataValue);

    /**
     * The data value at a pixel coordinate.
     */
    double getDataValue(float pixelCoordinate);

    /**
     * The visible minimum this calculator was built for.
     */
    double getMinAsDouble();

    /**
     * The visible maximum this calculator was built for.
     */
    double getMaxAsDouble();

    /**
     * The length of the axis in pixels.
     */
    int getViewportDimension();

    /**
     * The offset in pixels of the axis from the start of the renderable series area.
     */
    int getCoordinatesOffset();

    /**
     * True when data values are point indices rather than X values.
     */
    boolean isCategoryAxisCalculator();

    /**
     * True when the calculator belongs to a horizontal axis. Series whose X calculator is not
     * horizontal are drawn as vertical charts (screen x and y swapped).
     */
    default boolean isHorizontalAxisCalculator() {
        return true;
    }
}
