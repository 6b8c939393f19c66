package com.ixvevio.charting.visuals.axes;

import android.content.Context;

import com.ixvevio.charting.numerics.labelProviders.NumericLabelProvider;
import com.ixvevio.charting.numerics.tickProviders.NumericTickProvider;
import com.ixvevio.charting.visuals.axes.rangeCalculators.NumericRangeCalculationHelper;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;

/**
 * A value axis of doubles. It is complete once constructed: its tick provider, label provider
 * and range-calculation helper are installed here, and its modifier surface is an
 * {@link AxisModifierSurface}.
 */
public class NumericAxis extends AxisBase<Double> {

    /**
     * The visible range of a new axis, -1..1. It is what hasDefaultVisibleRange() compares with, so
     * it is chosen to differ from ranges callers typically set (such as 0..10), which then count as
     * set by the user.
     */
    static final double DEFAULT_VISIBLE_MIN = -1d;
    static final double DEFAULT_VISIBLE_MAX = 1d;

    public NumericAxis(Context context) {
        super(new DoubleRange(DEFAULT_VISIBLE_MIN, DEFAULT_VISIBLE_MAX), new AxisModifierSurface(context));

        setTickProvider(new NumericTickProvider());
        setLabelProvider(new NumericLabelProvider());
        setRangeCalculationHelper(new NumericRangeCalculationHelper());
    }

    @Override
    protected Class<? extends IRange<Double>> getVisibleRangeType() {
        return DoubleRange.class;
    }

    @Override
    protected Class<Double> getType() {
        return Double.class;
    }
}
