package com.ixvevio.data.model;

/**
 * Which ends of a range {@link IRange#clipTo(IRange, RangeClipMode)} keeps inside the limit.
 */
public enum RangeClipMode {
    /** Both ends. */
    MinMax,
    /** Only the lower end. */
    Min,
    /** Only the upper end. */
    Max
}
