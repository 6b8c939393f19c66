package com.ixvevio.charting.layoutManagers;

/**
 * The sizes, in pixels, of the eight axis areas around and inside the chart center, filled while
 * the layout strategies measure their axes.
 */
public final class ChartLayoutState {
    public int leftOuterAreaSize;
    public int rightOuterAreaSize;
    public int topOuterAreaSize;
    public int bottomOuterAreaSize;

    public int leftInnerAreaSize;
    public int rightInnerAreaSize;
    public int topInnerAreaSize;
    public int bottomInnerAreaSize;

    public ChartLayoutState() {
    }

    /**
     * Sets every area size back to 0.
     */
    public void clear() {
        leftOuterAreaSize = 0;
        rightOuterAreaSize = 0;
        topOuterAreaSize = 0;
        bottomOuterAreaSize = 0;

        leftInnerAreaSize = 0;
        rightInnerAreaSize = 0;
        topInnerAreaSize = 0;
        bottomInnerAreaSize = 0;
    }
}
