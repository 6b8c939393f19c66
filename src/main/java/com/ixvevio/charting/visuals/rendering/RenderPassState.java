package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Size;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * State of one render pass: the size of the viewport the series are drawn into, and the axes
 * whose data range changed during the pass.
 */
public class RenderPassState {
    private Size viewportSize = Size.Empty;
    private final Set<IAxis> axesWithChangedDataRange = new LinkedHashSet<>();

    public RenderPassState() {
    }

    public RenderPassState(Size viewportSize) {
        setViewportSize(viewportSize);
    }

    public final Size getViewportSize() {
        return viewportSize;
    }

    /**
     * A null size counts as empty.
     */
    public final void setViewportSize(Size viewportSize) {
        this.viewportSize = viewportSize != null ? viewportSize : Size.Empty;
    }

    /**
     * Tells the axis at once that its data range changed and remembers it for the rest of the
     * pass. A null axis (a series seen for the first time has no previous axis) is ignored.
     */
    public final void notifyDataRangeChanged(IAxis axis) {
        if (axis == null) {
            return;
        }
        axesWithChangedDataRange.add(axis);
        axis.onDataRangeChanged();
    }

    public final boolean hasDataRangeChanged(IAxis axis) {
        return axesWithChangedDataRange.contains(axis);
    }

    /**
     * The axes told of a data-range change since the last reset, in the order they were told.
     */
    public final Set<IAxis> getAxesWithChangedDataRange() {
        return Collections.unmodifiableSet(axesWithChangedDataRange);
    }

    /**
     * Starts a new pass: forgets the changed axes and sets the viewport size.
     */
    public final void reset(Size viewportSize) {
        axesWithChangedDataRange.clear();
        setViewportSize(viewportSize);
    }
}
