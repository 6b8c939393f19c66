package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.charting.visuals.axes.AxisInfo;

/**
 * Formats the axis value of an annotation for its labels.
 */
public interface IFormattedValueProvider {
    CharSequence formatValue(AxisInfo axisInfo);
}
