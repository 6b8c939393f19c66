package com.ixvevio.charting.numerics.tickProviders;

import android.support.annotation.NonNull;

import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.utility.ComparableUtil;
import com.ixvevio.core.utility.DoubleUtil;
import com.ixvevio.data.model.IRange;

/**
 * The tick provider of numeric axes. With AutoTicks on, the major delta is a "nice" step (1, 2 or
 * 5 times a power of ten) that gives at most MaxAutoTicks major ticks over the visible range, and
 * the minor delta divides it into MinorsPerMajor parts. With AutoTicks off, the axis' MajorDelta and
 * MinorDelta are used as they are. Major ticks are the multiples of the major delta inside the
 * visible range; minor ticks are the multiples of the minor delta that are not major ticks.
 */
public class NumericTickProvider implements ITickProvider {

    /**
     * Upper bound of ticks of one kind, so that a tiny delta over a wide range cannot exhaust
     * memory; past it the deltas fall back to automatic ones.
     */
    static final int MAX_TICKS = 10000;

    private final AxisTicks ticks = new AxisTicks();
    private IAxisCore axis;
    private boolean attached;

    public NumericTickProvider() {
    }

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        axis = services.getService(IAxis.class);
        attached = true;
    }

    @Override
    public void detach() {
        attached = false;
        axis = null;
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public AxisTicks getTicks() {
        return ticks;
    }

    @Override
    public void update() {
        ticks.clear();
        final IAxisCore axis = this.axis;
        if (axis == null) return;

        final IRange range = axis.getVisibleRange();
        final double min = range.getMinAsDouble();
        final double max = range.getMaxAsDouble();
        if (!DoubleUtil.isRealNumber(min) || !DoubleUtil.isRealNumber(max) || max <= min) return;

        double majorDelta = Double.NaN;
        double minorDelta = Double.NaN;
        if (!axis.getAutoTicks()) {
            majorDelta = toDelta(axis.getMajorDelta());
            minorDelta = toDelta(axis.getMinorDelta());
        }

        final double diff = max - min;
        if (!isUsable(majorDelta, diff)) {
            majorDelta = calculateNiceDelta(diff, axis.getMaxAutoTicks());
            minorDelta = Double.NaN;
        }
        if (!isUsable(minorDelta, diff)) {
            minorDelta = majorDelta / Math.max(1, axis.getMinorsPerMajor());
        }

        calculateTicks(min, max, majorDelta, ticks.getMajorTicks(), Double.NaN);
        calculateTicks(min, max, minorDelta, ticks.getMinorTicks(), majorDelta);
    }

    private static double toDelta(Comparable delta) {
        return delta != null ? ComparableUtil.toDouble(delta) : Double.NaN;
    }

    private static boolean isUsable(double delta, double diff) {
        return DoubleUtil.isRealNumber(delta) && delta > 0 && diff / delta <= MAX_TICKS;
    }

    /**
     * The smallest step of the form {1, 2, 5} x 10^n that divides the range into at most maxTicks
     * parts (at least one).
     */
    public static double calculateNiceDelta(double diff, int maxTicks) {
        final double rawDelta = diff / Math.max(1, maxTicks);
        final double magnitude = Math.pow(10, Math.floor(Math.log10(rawDelta)));
        final double normalized = rawDelta / magnitude;

        final double nice;
        if (normalized <= 1) {
            nice = 1;
        } else if (normalized <= 2) {
            nice = 2;
        } else if (normalized <= 5) {
            nice = 5;
        } else {
            nice = 10;
        }
        return nice * magnitude;
    }

    /**
     * Adds every multiple of delta in [min, max] to the values, skipping multiples of skipDelta (if
     * it is a number). Values are computed as index times delta, so rounding errors do not add up.
     */
    private static void calculateTicks(double min, double max, double delta, DoubleValues values, double skipDelta) {
        final long first = Math.round(DoubleUtil.roundUp(min, delta) / delta);
        final long last = Math.round(DoubleUtil.roundDown(max, delta) / delta);
        final boolean skip = DoubleUtil.isRealNumber(skipDelta) && skipDelta > 0;

        for (long i = first; i <= last; i++) {
            final double value = i * delta;
            if (skip && DoubleUtil.isDivisibleBy(value, skipDelta)) continue;
            values.add(value);
        }
    }
}
