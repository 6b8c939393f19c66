package com.ixvevio.charting.visuals.axes;

/**
 * Placement rules shared by the axis renderers and layout manager.
 */
final class AxisLayoutHelper {

    private AxisLayoutHelper() {
    }

    /**
     * The side of the chart the axis is on: Auto puts X axes at the bottom and Y axes on the right
     * (as the chart layout manager does).
     */
    static AxisAlignment resolveAlignment(IAxis axis) {
        final AxisAlignment alignment = axis.getAxisAlignment();
        if (alignment == AxisAlignment.Auto) {
            return axis.isXAxis() ? AxisAlignment.Bottom : AxisAlignment.Right;
        }
        return alignment;
    }

    static boolean isHorizontal(AxisAlignment resolvedAlignment) {
        return resolvedAlignment == AxisAlignment.Top || resolvedAlignment == AxisAlignment.Bottom;
    }
}
