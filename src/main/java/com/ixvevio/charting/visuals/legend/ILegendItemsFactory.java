/*
 * Creates legend rows on demand; parent and viewType come from the RecyclerView's view-holder
 * creation.
 */
package com.ixvevio.charting.visuals.legend;

import android.view.ViewGroup;

public interface ILegendItemsFactory {

    ILegendItem createLegendItem(ViewGroup parent, int viewType);
}
