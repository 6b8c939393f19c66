// Stand-in for MPAndroidChart's components.XAxis (library not served by any registry); written from this app's calls only.
package com.github.mikephil.charting.components;

/**
 * The horizontal axis and the side its labels go on.
 */
public class XAxis extends AxisBase {

    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
