package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;

/**
 * What a legend or tooltip shows about a renderable series.
 */
public class SeriesInfo {
    /**
     * The series described.
     */
    public final IRenderableSeries renderableSeries;

    public CharSequence seriesName;

    /**
     * The colour of the series, as an ARGB int.
     */
    public int seriesColor;

    public SeriesInfo(IRenderableSeries renderableSeries) {
        this.renderableSeries = renderableSeries;
        update();
    }

    public boolean isVisible() {
        return renderableSeries != null && renderableSeries.getIsVisible();
    }

    /**
     * Reads the colour again from the series, which may have been restyled.
     */
    public void update() {
        if (renderableSeries != null) {
            seriesColor = renderableSeries.getSeriesColor();
        }
    }
}
