/*
 * Base class for column-style series. Three settings drive it: the fill brush, the texture mapping
 * mode and the column width, and each property redraws the element when it changes. The series
 * colour comes from the fill brush. Theme defaults are applied as weak values, while the public
 * setters store strong values. Axis ranges are widened so whole columns stay visible: the X range
 * gets padding on both sides, and the Y range is stretched to include the zero line.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.data.model.IRange;
import com.ixvevio.data.numerics.math.IMath;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.TextureMappingMode;

public abstract class BaseColumnRenderableSeries extends XyRenderableSeriesBase {
    protected final SmartProperty<BrushStyle> fillBrushStyleProperty = new SmartProperty<>(
            invalidateElementCallback,
            new SolidBrushStyle(-1));

    protected final SmartProperty<TextureMappingMode> fillBrushMappingModeProperty = new SmartProperty<>(
            invalidateElementCallback,
            TextureMappingMode.PerPrimitive);

    /**
     * Column width as a fraction of the spacing between points, used by getXRange to size the
     * padding; with the default 0.4, a column covers 40% of the gap to its neighbour.
     */
    protected final SmartPropertyDouble dataPointWidthProperty = new SmartPropertyDouble(
            invalidateElementCallback,
            0.4);

    protected BaseColumnRenderableSeries(
            XyRenderPassData currentRenderPassData,
            IHitProvider hitProvider,
            INearestPointProvider nearestPointProvider) {
        super(currentRenderPassData, hitProvider, nearestPointProvider);
    }

    public final BrushStyle getFillBrushStyle() {
        return this.fillBrushStyleProperty.getValue();
    }

    public final void setFillBrushStyle(BrushStyle fillBrushStyle) {
        this.fillBrushStyleProperty.setStrongValue(fillBrushStyle);
    }

    public final TextureMappingMode getFillBrushMappingMode() {
        return this.fillBrushMappingModeProperty.getValue();
    }

    public final void setFillBrushMappingMode(TextureMappingMode fillBrushMappingMode) {
        this.fillBrushMappingModeProperty.setStrongValue(fillBrushMappingMode);
    }

    public final double getDataPointWidth() {
        return this.dataPointWidthProperty.getValue();
    }

    public final void setDataPointWidth(double dataPointWidth) {
        this.dataPointWidthProperty.setStrongValue(dataPointWidth);
    }

    @Override
    public int getSeriesColor() {
        // -1 is returned when no fill brush is set.
        int color = -1;
        final BrushStyle brushStyle = getFillBrushStyle();
        if (brushStyle != null) {
            color = brushStyle.getColor();
        }

        return color;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        super.applyThemeProvider(themeProvider);

        // Theme defaults for fill and stroke are set as weak values, while the setters above use
        // setStrongValue.
        fillBrushStyleProperty.setWeakValue(themeProvider.getDefaultColumnFillStyle());
        strokeStyleProperty.setWeakValue(themeProvider.getDefaultColumnLineStyle());
    }

    @Override
    public IRange getXRange() {
        IRange xRangeValue = super.getXRange();
        final int count = this.getDataSeries().getCount();

        final double xMinValue = xRangeValue.getMinAsDouble();
        final double xMaxValue = xRangeValue.getMaxAsDouble();
        final double dataPointWidth = this.getDataPointWidth();

        double padding;
        // Example: xMin 0, xMax 10 and 6 points give a spacing of 2, half of that is 1, and 1 ×
        // 0.4 = 0.4, so the range becomes -0.4 to 10.4.
        if (count > 1) {
            // (xMax - xMin) / (count - 1) gives distance between data points
            // Divide by 2 because the column is centered on the data point
            padding = Math.abs(xMaxValue - xMinValue) / (count - 1.0) / 2.0 * dataPointWidth;
        } else {
            // If only one data-point, use half the dataPointWidth as padding
            padding = dataPointWidth / 2.0;
        }

        // The range returned by the base class is changed in place rather than copied.
        xRangeValue.setMinMaxDouble(xMinValue - padding, xMaxValue + padding);
        return xRangeValue;
    }

    @Override
    public IRange getYRange(ICoordinateCalculator coordinateCalculator, boolean requestedIsXRange) {
        IRange yRange = super.getYRange(coordinateCalculator, requestedIsXRange);
        // Columns are drawn from the zero line, so the Y range must always contain it.
        extendRangeToZeroLine(yRange);
        return yRange;
    }

    private <TY extends Comparable<TY>> void extendRangeToZeroLine(IRange<TY> yRange) {
        IMath<TY> math = yRange.getMath();
        // The zero line is converted into the range's own numeric type through IMath, so min and
        // max compare like with like. For example, 5..20 becomes 0..20 and -3..-1 becomes -3..0.
        TY zeroY = math.fromDouble(getZeroLineY());
        yRange.setMinMax(math.min(yRange.getMin(), zeroY), math.max(yRange.getMax(), zeroY));
    }
}
