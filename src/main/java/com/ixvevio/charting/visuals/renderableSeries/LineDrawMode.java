package com.ixvevio.charting.visuals.renderableSeries;

/**
 * How a line series draws across NaN values.
 */
public enum LineDrawMode {
    /**
     * The line is broken at NaN values.
     */
    Gaps,
    /**
     * NaN values are skipped and their neighbours joined.
     */
    ClosedLines
}
