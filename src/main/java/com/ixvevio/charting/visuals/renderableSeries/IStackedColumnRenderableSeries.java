package com.ixvevio.charting.visuals.renderableSeries;

/**
 * A stacked column series whose columns a collection places side by side.
 */
public interface IStackedColumnRenderableSeries extends IStackedRenderableSeries {
    /**
     * Moves the column centres to their slots.
     *
     * @param slotCounts    for each point, how many series have a column there
     * @param slotIndices   for each point, the slot of this series, or -1 for none
     * @param columnWidth   width of one column in pixels
     * @param spacing       spacing between columns in pixels
     */
    void shiftColumnCenters(int[] slotCounts, int[] slotIndices, float columnWidth, float spacing);

    void updateColumnPixelWidth(float columnPixelWidth);
}
