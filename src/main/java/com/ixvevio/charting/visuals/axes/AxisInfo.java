package com.ixvevio.charting.visuals.axes;

/**
 * Snapshot of an axis and a data value with its formatted texts. The fields are public and are
 * filled only by update.
 */
public class AxisInfo implements IAxisInfoUpdatable {

    /**
     * An {@link IAxis#getAxisId()}
     */
    public String axisId;

    /**
     * An {@link IAxis#getAxisTitle()}
     */
    public String axisTitle;

    /**
     * The {@link Comparable} value associated with the axis
     */
    public Comparable<?> dataValue;

    /**
     * An {@link IAxis#formatText(Comparable)}
     */
    public CharSequence axisFormattedDataValue;

    /**
     * An {@link IAxis#formatCursorText(Comparable)}
     */
    public CharSequence cursorFormattedDataValue;

    /**
     * A flag that indicates that the attached axis is an XAxis
     */
    public boolean isXAxis;

    /**
     * A flag that indicates that the attached axis is a HorizontalAxis
     */
    public boolean isHorizontal;

    /**
     * An {@link IAxis#getAxisAlignment()}
     */
    public AxisAlignment axisAlignment;

    /**
     * The attached {@link IAxis}
     */
    private final IAxis axis;

    public AxisInfo(IAxis axis) {
        this.axis = axis;
    }

    /**
     * Axis fields are refreshed first. The value is then formatted by the same axis for both the
     * label text and the cursor text.
     */
    @Override
    public void update(final Comparable dataValue){
        update();
        // assign values
        this.dataValue = dataValue;
        axisFormattedDataValue = axis.formatText(dataValue);
        cursorFormattedDataValue = axis.formatCursorText(dataValue);
    }

    public void update() {
        this.axisId = axis.getAxisId();
        this.axisTitle = axis.getAxisTitle();
        this.axisAlignment = axis.getAxisAlignment();
        this.isHorizontal = axis.isHorizontalAxis();
        this.isXAxis = axis.isXAxis();
    }

    @Override
    public final IAxis getAxis(){
        return axis;
    }

    /**
     * Only references are reset. isXAxis, isHorizontal and axisAlignment keep their last values
     * until the next update.
     */
    @Override
    public void clear(){
        //noinspection AssignmentToNull
        axisId = null;

        //noinspection AssignmentToNull
        axisTitle = null;

        //noinspection AssignmentToNull
        dataValue = null;

        //noinspection AssignmentToNull
        axisFormattedDataValue = null;

        //noinspection AssignmentToNull
        cursorFormattedDataValue = null;
    }

    /**
     * Always allocates a new instance; none are reused.
     */
    public static AxisInfo obtain(final IAxis axis, final Comparable<?> dataValue){
        final AxisInfo axisInfo = new AxisInfo(axis);
        axisInfo.update(dataValue);

        return axisInfo;
    }
}
