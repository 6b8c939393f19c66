// Stand-in for MPAndroidChart's data.LineDataSet (library not served by any registry); written from this app's calls only.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * Points of one line, joined in list order (x ascending).
 */
public class LineDataSet extends DataSet<Entry> {

    private boolean drawCircles = true;
    private float lineWidth = 1f;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setDrawCircles(boolean enabled) {
        drawCircles = enabled;
    }

    public boolean isDrawCirclesEnabled() {
        return drawCircles;
    }

    /** Line width in dp. */
    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
