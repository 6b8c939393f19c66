package com.ixvevio.charting.visuals.axes;

import com.ixvevio.charting.ClipMode;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.utility.DoubleUtil;
import com.ixvevio.data.model.IRange;

/**
 * Scroll and zoom arithmetic of an axis on top of one coordinate calculator. Pixel distances are
 * converted through the calculator, so a flipped axis scrolls the other way in data values and the
 * content follows the finger either way.
 */
public class AxisInteractivityHelper<T extends Comparable<T>> implements IAxisInteractivityHelper {

    private final ICoordinateCalculator<T> coordinateCalculator;

    public AxisInteractivityHelper(ICoordinateCalculator<T> coordinateCalculator) {
        this.coordinateCalculator = coordinateCalculator;
    }

    @Override
    public void scroll(IRange range, float pixels) {
        if (coordinateCalculator == null || coordinateCalculator.getViewportDimension() <= 0) return;

        final float origin = coordinateCalculator.getCoordinatesOffset();
        final double delta = coordinateCalculator.getDataValue(origin) - coordinateCalculator.getDataValue(origin + pixels);
        if (!DoubleUtil.isRealNumber(delta) || delta == 0) return;

        range.setMinMaxDouble(range.getMinAsDouble() + delta, range.getMaxAsDouble() + delta);
    }

    /**
     * Shifts the range back inside the maximum range at the ends the clip mode names, keeping its
     * size; a range larger than the maximum range becomes the maximum range (ClipAtExtents).
     */
    @Override
    public void clipRange(IRange range, IRange maximumRange, ClipMode clipMode) {
        if (clipMode == null || clipMode == ClipMode.None || maximumRange == null || !maximumRange.getIsDefined()) return;

        final double limitMin = maximumRange.getMinAsDouble();
        final double limitMax = maximumRange.getMaxAsDouble();
        double min = range.getMinAsDouble();
        double max = range.getMaxAsDouble();
        final double size = max - min;

        final boolean clipMin = clipMode == ClipMode.ClipAtMin || clipMode == ClipMode.ClipAtExtents;
        final boolean clipMax = clipMode == ClipMode.ClipAtMax || clipMode == ClipMode.ClipAtExtents;

        if (clipMode == ClipMode.ClipAtExtents && size > limitMax - limitMin) {
            min = limitMin;
            max = limitMax;
        } else {
            if (clipMin && min < limitMin) {
                min = limitMin;
                max = limitMin + size;
            }
            if (clipMax && max > limitMax) {
                max = limitMax;
                min = limitMax - size;
            }
        }
        range.setMinMaxDouble(min, max);
    }

    @Override
    public void zoomBy(IRange range, double minFraction, double maxFraction) {
        final double min = range.getMinAsDouble();
        final double max = range.getMaxAsDouble();
        final double size = max - min;

        range.setMinMaxDouble(min - size * minFraction, max + size * maxFraction);
    }

    @Override
    public void zoom(IRange range, float fromCoordinate, float toCoordinate) {
        if (coordinateCalculator == null || coordinateCalculator.getViewportDimension() <= 0) return;

        final double from = coordinateCalculator.getDataValue(fromCoordinate);
        final double to = coordinateCalculator.getDataValue(toCoordinate);
        if (from == to) return;

        range.setMinMaxDouble(Math.min(from, to), Math.max(from, to));
    }
}
