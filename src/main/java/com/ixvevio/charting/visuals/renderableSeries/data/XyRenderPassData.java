package com.ixvevio.charting.visuals.renderableSeries.data;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.XyDataSeries;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.core.model.IntegerValues;

/**
 * The points of an X, Y series for one render pass, in X order: for each point drawn, its index
 * in the data series, its X and Y values and its pixel coordinates along the X and Y axes. On a
 * vertical chart the X coordinates are screen rows and the Y coordinates screen columns.
 */
public class XyRenderPassData extends RenderPassDataBase {

    /**
     * Index of each point in the data series.
     */
    public final IntegerValues indices = new IntegerValues();

    public final DoubleValues xValues = new DoubleValues();
    public final DoubleValues yValues = new DoubleValues();

    /**
     * Pixel coordinate of each point along the X axis.
     */
    public final FloatValues xCoords = new FloatValues();

    /**
     * Pixel coordinate of each point along the Y axis (NaN for a NaN value).
     */
    public final FloatValues yCoords = new FloatValues();

    public final int pointsCount() {
        return xCoords.size();
    }

    @Override
    public boolean isValidForUpdate(IDataSeries dataSeries, ICoordinateCalculator xCoordinateCalculator, ICoordinateCalculator yCoordinateCalculator) {
        return dataSeries instanceof XyDataSeries && super.isValidForUpdate(dataSeries, xCoordinateCalculator, yCoordinateCalculator);
    }

    /**
     * Fills xCoords and yCoords from xValues and yValues through the calculators of this pass.
     */
    public final void computeCoordinates() {
        final ICoordinateCalculator xCalculator = getXCoordinateCalculator();
        final ICoordinateCalculator yCalculator = getYCoordinateCalculator();
        final int count = xValues.size();

        xCoords.setSize(count);
        yCoords.setSize(count);

        final double[] xItems = xValues.getItemsArray();
        final double[] yItems = yValues.getItemsArray();
        final float[] xCoordItems = xCoords.getItemsArray();
        final float[] yCoordItems = yCoords.getItemsArray();
        for (int i = 0; i < count; i++) {
            xCoordItems[i] = toCoordinate(xCalculator, xItems[i]);
            yCoordItems[i] = toCoordinate(yCalculator, yItems[i]);
        }
    }

    private static float toCoordinate(ICoordinateCalculator calculator, double value) {
        return Double.isNaN(value) ? Float.NaN : calculator.getCoordinate(value);
    }

    @Override
    protected void onClear() {
        indices.clear();
        xValues.clear();
        yValues.clear();
        xCoords.clear();
        yCoords.clear();
    }

    @Override
    protected void onDispose() {
        indices.disposeItems();
        xValues.disposeItems();
        yValues.disposeItems();
        xCoords.disposeItems();
        yCoords.disposeItems();
    }
}
