package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;

/**
 * The render pass data of a column series that a collection places side by side with others. Per
 * point, xValuesPositions holds -1 where the series has no column (a NaN value) and otherwise the
 * slot the collection gives the column; the X coordinates are shifted from the column centres to
 * the slots.
 */
public class StackedColumnRenderPassData extends XyRenderPassData {

    /**
     * -1 where the series has no column; otherwise 0 after the update, then the slot index.
     */
    public final IntegerValues xValuesPositions = new IntegerValues();

    // The X coordinates as the update computed them, before any shift.
    private final FloatValues columnCenters = new FloatValues();

    private float columnPixelWidth;

    @Override
    public void onEndDataUpdate(boolean isSortedAscending, boolean isEvenlySpaced) {
        final int count = pointsCount();
        xValuesPositions.setSize(count);
        final int[] positions = xValuesPositions.getItemsArray();
        final double[] y = yValues.getItemsArray();
        for (int i = 0; i < count; i++) {
            positions[i] = Double.isNaN(y[i]) ? -1 : 0;
        }

        columnCenters.clear();
        columnCenters.add(xCoords.getItemsArray(), 0, count);

        super.onEndDataUpdate(isSortedAscending, isEvenlySpaced);
    }

    /**
     * Puts the X coordinates back to the column centres, so that the collection shifts them from
     * there whether or not this pass rebuilt the data.
     */
    public void onEndStackedDataUpdate() {
        final int count = Math.min(columnCenters.size(), xCoords.size());
        System.arraycopy(columnCenters.getItemsArray(), 0, xCoords.getItemsArray(), 0, count);
    }

    /**
     * Width of one column in pixels, as the collection last set it.
     */
    public float getColumnPixelWidth() {
        return columnPixelWidth;
    }

    public void setColumnPixelWidth(float columnPixelWidth) {
        this.columnPixelWidth = columnPixelWidth;
    }

    @Override
    protected void onClear() {
        super.onClear();
        xValuesPositions.clear();
        columnCenters.clear();
    }

    @Override
    protected void onDispose() {
        super.onDispose();
        xValuesPositions.disposeItems();
        columnCenters.disposeItems();
    }
}
