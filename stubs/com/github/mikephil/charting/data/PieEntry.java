// Stand-in for MPAndroidChart's data.PieEntry (library not served by any registry); written from this app's calls only.
package com.github.mikephil.charting.data;

/**
 * One pie slice: its value (kept as y) and its label.
 */
public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public float getValue() {
        return getY();
    }
}
