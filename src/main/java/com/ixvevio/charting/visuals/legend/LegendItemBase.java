package com.ixvevio.charting.visuals.legend;

import android.view.View;

/**
 * The base of a legend row: it holds the row's view.
 */
public abstract class LegendItemBase implements ILegendItem {

    private final View itemView;

    protected LegendItemBase(View itemView) {
        if (itemView == null) {
            throw new IllegalArgumentException("itemView may not be null");
        }
        this.itemView = itemView;
    }

    @Override
    public final View getItemView() {
        return itemView;
    }
}
