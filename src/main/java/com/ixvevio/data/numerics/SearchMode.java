package com.ixvevio.data.numerics;

/**
 * How a search in a sorted column treats a value that is not in it.
 */
public enum SearchMode {
    /** Only an equal value counts; otherwise -1. */
    Exact,
    /** The index of the closest value. */
    Nearest,
    /** The last index whose value is not above the searched one (0 below the first value). */
    RoundDown,
    /** The first index whose value is not below the searched one (the last index above the last value). */
    RoundUp
}
