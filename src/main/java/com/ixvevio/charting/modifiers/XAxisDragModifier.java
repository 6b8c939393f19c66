package com.ixvevio.charting.modifiers;

import com.ixvevio.charting.visuals.axes.IAxis;

import java.util.Collection;

/**
 * Drags the X axes of the chart (pan or scale, see {@link AxisDragModifierBase.AxisDragMode}).
 */
public class XAxisDragModifier extends AxisDragModifierBase {

    @Override
    protected Collection<IAxis> getApplicableAxes() {
        return getXAxes();
    }
}
