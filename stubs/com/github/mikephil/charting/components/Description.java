// Stand-in for MPAndroidChart's components.Description (library not served by any registry); written from this app's calls only.
package com.github.mikephil.charting.components;

/**
 * A short text drawn in the chart's bottom right corner; nothing is drawn while it is empty.
 */
public class Description {

    private String text = "";

    public void setText(String text) {
        this.text = text != null ? text : "";
    }

    public String getText() {
        return text;
    }
}
