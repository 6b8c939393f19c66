package com.ixvevio.charting;

/**
 * The directions in which a modifier acts on the chart.
 */
public enum Direction2D {
    XDirection,
    YDirection,
    XyDirection
}
