// Stand-in for MPAndroidChart's data.LineData (library not served by any registry); written from this app's calls only.
package com.github.mikephil.charting.data;

import java.util.Arrays;

/**
 * The lines of a LineChart.
 */
public class LineData extends ChartData<LineDataSet> {

    public LineData(LineDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }
}
