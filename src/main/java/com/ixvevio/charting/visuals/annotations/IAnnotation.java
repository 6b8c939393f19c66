package com.ixvevio.charting.visuals.annotations;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.axes.AxisAlignment;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.framework.IAttachable;

/**
 * An element drawn over the chart at data coordinates of one X axis and one Y axis. It registers
 * itself in its own services under this type.
 */
public interface IAnnotation extends IAttachable, IThemeable {
    /**
     * Whether the user may select and move the annotation.
     */
    boolean isEditable();

    boolean isSelected();

    void setSelected(boolean selected);

    /**
     * The id of the X axis the annotation's X values belong to.
     */
    String getXAxisId();

    /**
     * The id of the Y axis the annotation's Y values belong to.
     */
    String getYAxisId();

    /**
     * Called when one of the annotation's axes moved to another side of the chart.
     */
    void onAxisAlignmentChanged(IAxis axis, AxisAlignment oldAlignment, AxisAlignment newAlignment);
}
