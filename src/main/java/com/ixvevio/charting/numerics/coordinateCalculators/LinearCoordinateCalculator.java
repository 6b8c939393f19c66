package com.ixvevio.charting.numerics.coordinateCalculators;

/**
 * Maps data values linearly onto the pixels of an axis viewport. The viewport starts at
 * coordinatesOffset (pixels from the start of the renderable series area) and is
 * viewportDimension pixels long. When flipped, the maximum is at the start of the viewport and
 * the minimum at its end (a vertical axis that grows upwards).
 */
public final class LinearCoordinateCalculator<T extends Comparable<T>> implements ICoordinateCalculator<T> {

    private final double min;
    private final double max;
    private final int viewportDimension;
    private final int coordinatesOffset;
    private final boolean flipped;
    private final boolean horizontal;
    // Pixels per data unit; 0 when the viewport or the range has no size.
    private final double scale;

    /**
     * A calculator of a horizontal axis.
     */
    public LinearCoordinateCalculator(double min, double max, int viewportDimension, int coordinatesOffset, boolean flipped) {
        this(min, max, viewportDimension, coordinatesOffset, flipped, true);
    }

    public LinearCoordinateCalculator(double min, double max, int viewportDimension, int coordinatesOffset, boolean flipped, boolean horizontal) {
        this.min = min;
        this.max = max;
        this.viewportDimension = viewportDimension;
        this.coordinatesOffset = coordinatesOffset;
        this.flipped = flipped;
        this.horizontal = horizontal;

        final double diff = max - min;
        this.scale = diff != 0 && viewportDimension > 0 && !Double.isNaN(diff) && !Double.isInfinite(diff) ? viewportDimension / diff : 0;
    }

    @Override
    public float getCoordinate(double dataValue) {
        final double fromStart = (dataValue - min) * scale;
        final double coordinate = flipped ? viewportDimension - fromStart : fromStart;
        return (float) (coordinate + coordinatesOffset);
    }

    @Override
    public double getDataValue(float pixelCoordinate) {
        // A viewport without size maps every pixel to the minimum.
        if (scale == 0) {
            return min;
        }
        final double local = pixelCoordinate - coordinatesOffset;
        final double fromStart = flipped ? viewportDimension - local : local;
        return min + fromStart / scale;
    }

    @Override
    public double getMinAsDouble() {
        return min;
    }

    @Override
    public double getMaxAsDouble() {
        return max;
    }

    @Override
    public int getViewportDimension() {
        return viewportDimension;
    }

    @Override
    public int getCoordinatesOffset() {
        return coordinatesOffset;
    }

    @Override
    public boolean isHorizontalAxisCalculator() {
        return horizontal;
    }

    @Override
    public boolean isCategoryAxisCalculator() {
        return false;
    }
}
