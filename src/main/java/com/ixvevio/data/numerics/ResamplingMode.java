package com.ixvevio.data.numerics;

/**
 * How a series reduces its points to what the screen can show.
 */
public enum ResamplingMode {
    /** Every point is drawn. */
    None,
    /** Per pixel column, the lowest and the highest point, in X order. */
    MinMax,
    /** Per pixel column, the lowest point. */
    Min,
    /** Per pixel column, the highest point. */
    Max,
    /** MinMax for data sorted by X, None otherwise. */
    Auto
}
