/*
 * Contract for a legend row: it is bound to one series' info and the owning legend, exposes its
 * root view, and can be themed.
 */
package com.ixvevio.charting.visuals.legend;

import android.view.View;

import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;

public interface ILegendItem extends IThemeable {

    void bindSeriesInfo(SeriesInfo seriesInfo, IxveVioLegend legend);

    View getItemView();
}
