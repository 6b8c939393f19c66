package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.charting.visuals.axes.AxisInfo;

/**
 * Formats an annotation label value the way its axis formats its cursor labels.
 */
public class DefaultFormattedValueProvider implements IFormattedValueProvider {

    @Override
    public CharSequence formatValue(AxisInfo axisInfo) {
        return axisInfo != null ? axisInfo.cursorFormattedDataValue : null;
    }
}
