// Stand-in for MPAndroidChart's interfaces.datasets.IBarDataSet (library not served by any registry); written from this app's calls only.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

/**
 * A data set of bars, the element type of BarData.
 */
public interface IBarDataSet extends IDataSet<BarEntry> {
}
