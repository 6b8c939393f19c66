package com.ixvevio.charting;

/**
 * How a range produced by scrolling or zooming an axis is fitted to the axis's maximum range.
 */
public enum ClipMode {
    /**
     * The range is left as it is and may go past the data in both directions.
     */
    None,
    /**
     * The range may not start before the minimum of the maximum range.
     */
    ClipAtMin,
    /**
     * The range may not end after the maximum of the maximum range.
     */
    ClipAtMax,
    /**
     * Both ends are kept inside the maximum range.
     */
    ClipAtExtents
}
