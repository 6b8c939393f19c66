package com.ixvevio.charting.visuals.axes;

import android.graphics.Rect;

/**
 * A component that draws text of an axis: measured from the axis, then arranged inside a
 * rectangle in axis-local coordinates.
 */
abstract class AxisTextRendererComponent extends AxisRendererComponent {

    public abstract void measure(IAxis axis);

    public abstract void arrange(Rect availableRect, IAxis axis);
}
