// Stand-in for MPAndroidChart's highlight.Highlight (library not served by any registry); the app only passes null.
package com.github.mikephil.charting.highlight;

/**
 * A highlighted entry: its x value (for a pie, the slice index) and its data set.
 */
public class Highlight {

    private final float x;
    private final int dataSetIndex;

    public Highlight(float x, int dataSetIndex) {
        this.x = x;
        this.dataSetIndex = dataSetIndex;
    }

    public float getX() {
        return x;
    }

    public int getDataSetIndex() {
        return dataSetIndex;
    }
}
