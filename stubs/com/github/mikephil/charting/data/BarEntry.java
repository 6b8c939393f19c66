// Stand-in for MPAndroidChart's data.BarEntry (library not served by any registry); written from this app's calls only.
package com.github.mikephil.charting.data;

/**
 * One bar: its x position and its height.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
