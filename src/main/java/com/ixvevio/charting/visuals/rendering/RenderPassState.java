package com.ixvevio.charting.visuals.rendering;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.core.common.Size;

/**
 * State of one render pass: the size of the viewport the series are drawn into. Series report
 * data-range changes of their axes through it.
 */
public class RenderPassState {
    private Size viewportSize = Size.Empty;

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
     * Tells the axis at once that its data range changed. A null axis (a series seen for the
     * first time has no previous axis) is ignored.
     */
    public final void notifyDataRangeChanged(IAxis axis) {
        if (axis == null) {
            return;
        }
        axis.onDataRangeChanged();
    }

    /**
     * Starts a new pass with the given viewport size.
     */
    public final void reset(Size viewportSize) {
        setViewportSize(viewportSize);
    }
}
