package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IUniformHeatmapDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.IntegerValues;
import com.ixvevio.data.model.IndexRange;

/**
 * The visible cells of a uniform heatmap for one render pass: the ranges of visible cell indices,
 * their Z values and colours (row by row, x varying fastest), and the window they cover in data
 * units.
 */
public class UniformHeatmapRenderPassData extends RenderPassDataBase {

    /**
     * Visible cell columns and rows, both ends included; set when the data is checked for update.
     */
    public final IndexRange xPointRange = new IndexRange();
    public final IndexRange yPointRange = new IndexRange();

    /**
     * First the Z indices of the visible cells, then their ARGB colours.
     */
    public final IntegerValues zColors = new IntegerValues();

    /**
     * Z values of the visible cells.
     */
    public final DoubleValues zValues = new DoubleValues();

    public double minimum;
    public double maximum;
    public int[] colorMapArray;

    public int xSize;
    public int ySize;

    public double xStart;
    public double xEnd;
    public double xStep;
    public double yStart;
    public double yEnd;
    public double yStep;

    /**
     * Finds the visible cells; the data can be built when at least one cell is visible.
     */
    @Override
    public boolean isValidForUpdate(IDataSeries dataSeries, ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator) {
        if (!(dataSeries instanceof IUniformHeatmapDataSeriesValues) || !super.isValidForUpdate(dataSeries, xCoordinateCalculator, yCoordinateCalculator)) {
            return false;
        }

        dataSeries.getIndicesXRange(xPointRange, xCoordinateCalculator);
        dataSeries.getIndicesYRange(yPointRange, yCoordinateCalculator);

        return isNotEmpty(xPointRange) && isNotEmpty(yPointRange);
    }

    private static boolean isNotEmpty(IndexRange range) {
        return range.getIsDefined() && range.getMin() <= range.getMax();
    }

    @Override
    protected void onClear() {
        zColors.clear();
        zValues.clear();
    }

    @Override
    protected void onDispose() {
        zColors.disposeItems();
        zValues.disposeItems();
        xPointRange.setMinMax(-1, -1);
        yPointRange.setMinMax(-1, -1);
    }
}
