/*
 * Builds legend rows for the legend's RecyclerView by inflating the legend_item layout and
 * wrapping it in a DefaultLegendItem.
 */
package com.ixvevio.charting.visuals.legend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvevio.charting.R;

public class DefaultLegendItemsFactory implements ILegendItemsFactory {

    @Override
    public final ILegendItem createLegendItem(ViewGroup parent, int viewType) {
        final View view = createLegendItemView(parent, viewType);
        return new DefaultLegendItem(view);
    }

    protected View createLegendItemView(ViewGroup parent, int viewType) {
        // Inflating with a null root returns the row unattached and without parent layout params,
        // and the RecyclerView attaches it later.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.legend_item, null);
    }
}
