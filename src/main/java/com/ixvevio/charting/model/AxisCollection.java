package com.ixvevio.charting.model;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.observable.ObservableCollection;

import java.util.Collection;
import java.util.Objects;

/**
 * The X or Y axes of a chart surface. The surface observes it and attaches or detaches axes as
 * they are added or removed.
 */
public class AxisCollection extends ObservableCollection<IAxis> {

    public AxisCollection() {
    }

    public AxisCollection(Collection<? extends IAxis> axes) {
        super(axes);
    }

    /**
     * The first axis with the given id, or null.
     */
    public IAxis getAxisById(String axisId) {
        for (int i = 0, size = size(); i < size; i++) {
            final IAxis axis = get(i);
            if (Objects.equals(axis.getAxisId(), axisId)) {
                return axis;
            }
        }
        return null;
    }
}
