package com.ixvevio.charting.layoutManagers;

import android.view.View;
import android.widget.LinearLayout;

import com.ixvevio.charting.visuals.axes.IAxis;

import java.util.ArrayList;
import java.util.List;

/**
 * The common part of the eight axis layout strategies: the axes of one side of the chart, their
 * orientation (set when an axis is added), and measuring. An axis is measured through
 * {@link IAxis#updateAxisMeasurements()}; its {@code axisSize} is the room it takes across its
 * direction, and the axes of one side are stacked one after the other, the first added nearest to
 * the chart centre (outer strategies) or to the edge of the centre area (inner strategies).
 */
public abstract class AxisLayoutStrategy implements IAxisLayoutStrategy {

    protected final List<IAxis> axes = new ArrayList<>();
    private final int orientation;

    /**
     * @param orientation {@link LinearLayout#HORIZONTAL} for top/bottom axes,
     *                    {@link LinearLayout#VERTICAL} for left/right ones
     */
    protected AxisLayoutStrategy(int orientation) {
        this.orientation = orientation;
    }

    @Override
    public void addAxis(IAxis axis) {
        if (axes.contains(axis)) return;

        axis.setOrientation(orientation);
        axes.add(axis);
    }

    @Override
    public void removeAxis(IAxis axis) {
        axes.remove(axis);
    }

    @Override
    public void measureAxes(int availableWidth, int availableHeight, ChartLayoutState chartLayoutState) {
        int size = 0;
        for (int i = 0; i < axes.size(); i++) {
            final IAxis axis = axes.get(i);
            axis.updateAxisMeasurements();
            size += getAxisSize(axis);
        }
        setAreaSize(chartLayoutState, size);
    }

    /**
     * Writes the size of this strategy's area into its field of the layout state.
     */
    protected abstract void setAreaSize(ChartLayoutState chartLayoutState, int size);

    /**
     * The room the axis takes across its direction; a GONE axis takes none.
     */
    protected static int getAxisSize(IAxis axis) {
        if (axis.getVisibility() == View.GONE) return 0;
        return Math.max(0, axis.getAxisLayoutState().axisSize);
    }

    /**
     * Lays the axes out side by side from x = start towards larger x (step +1) or from x = start
     * towards smaller x (step -1), each spanning top..bottom.
     */
    protected final void layoutHorizontally(int start, int direction, int top, int bottom) {
        int position = start;
        for (int i = 0; i < axes.size(); i++) {
            final IAxis axis = axes.get(i);
            final int size = getAxisSize(axis);
            if (direction > 0) {
                axis.layoutArea(position, top, position + size, bottom);
                position += size;
            } else {
                axis.layoutArea(position - size, top, position, bottom);
                position -= size;
            }
        }
    }

    /**
     * Lays the axes out one above the other from y = start downwards (step +1) or upwards (step
     * -1), each spanning left..right.
     */
    protected final void layoutVertically(int start, int direction, int left, int right) {
        int position = start;
        for (int i = 0; i < axes.size(); i++) {
            final IAxis axis = axes.get(i);
            final int size = getAxisSize(axis);
            if (direction > 0) {
                axis.layoutArea(left, position, right, position + size);
                position += size;
            } else {
                axis.layoutArea(left, position - size, right, position);
                position -= size;
            }
        }
    }
}
