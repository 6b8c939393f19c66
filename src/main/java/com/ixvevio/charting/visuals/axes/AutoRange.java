package com.ixvevio.charting.visuals.axes;

/**
 * When an axis fits its visible range to the data.
 */
public enum AutoRange {
    /**
     * Once, on the first layout, and only if no range was set.
     */
    Once,
    /**
     * On every render pass.
     */
    Always,
    /**
     * Never; the visible range is only changed explicitly.
     */
    Never
}
