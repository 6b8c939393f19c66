package com.ixvevio.charting.visuals.renderableSeries;

/**
 * How the spacing between side-by-side columns is given.
 */
public enum SpacingMode {
    /**
     * In pixels.
     */
    Absolute,
    /**
     * As a fraction of the column width.
     */
    Relative
}
