package com.ixvevio.charting.model.dataSeries;

/**
 * The kind of data a data series holds.
 */
public enum DataSeriesType {
    /**
     * One Y value per X value.
     */
    Xy,
    /**
     * A uniform grid of Z values.
     */
    Heatmap
}
