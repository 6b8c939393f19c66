/*
 * Lays out stacked column series side by side at each x value instead of on top of each other. For
 * every x index it numbers the visible series that have a point there and keeps the total in an
 * extra row. It then takes the column pixel width from the first visible series' x coordinates,
 * the data point width and the spacing settings, and asks each series to shift its column centres
 * by its slot. internalUpdate later passes the width stored by the most recent
 * updateStackedRenderPassDataValues to every series.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.data.StackedColumnRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.HorizontallyStackedSeriesCollectionInfoProvider;
import com.ixvevio.charting.visuals.rendering.RenderPassState;
import com.ixvevio.core.common.Predicate;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.utility.ListUtil;
import com.ixvevio.data.model.DoubleRange;
import com.ixvevio.data.model.IRange;
import com.ixvevio.drawing.common.IAssetManager2D;

public class HorizontallyStackedColumnsCollection extends StackedSeriesCollectionBase<IStackedColumnRenderableSeries> {

    /**
     * Selects series whose getIsVisible is true; it is used both to find the first visible series
     * and to count visible ones.
     */
    private final static Predicate<IStackedColumnRenderableSeries> visibleSeriesPredicate = new Predicate<IStackedColumnRenderableSeries>() {
        @Override
        public boolean select(IStackedColumnRenderableSeries item) {
            return isSeriesVisible(item);
        }

        public boolean isSeriesVisible(final IStackedColumnRenderableSeries collectionItem) {
            return collectionItem.getIsVisible();
        }
    };
    /**
     * Gap between neighbouring columns: in pixels under SpacingMode.Absolute, and as a fraction of
     * the column width under Relative.
     */
    protected final SmartPropertyDouble spacing = new SmartPropertyDouble(invalidateElementCallback, 0.1);
    protected final SmartProperty<SpacingMode> spacingMode = new SmartProperty<>(invalidateElementCallback, SpacingMode.Relative);
    /**
     * Fraction of the distance between x points that the whole side-by-side group fills.
     */
    protected final SmartPropertyDouble dataPointWidthProperty = new SmartPropertyDouble(invalidateElementCallback, 0.8);
    /**
     * Set in updateStackedRenderPassDataValues and read in internalUpdate, so it carries the width
     * between those two steps.
     */
    private float columnPixelWidth;

    public HorizontallyStackedColumnsCollection() {
        super(new HorizontallyStackedSeriesCollectionInfoProvider());
    }

    public double getSpacing() {
        return spacing.getValue();
    }

    public void setSpacing(double spacing) {
        this.spacing.setStrongValue(spacing);
    }

    public SpacingMode getSpacingMode() {
        return spacingMode.getValue();
    }

    public void setSpacingMode(SpacingMode value) {
        spacingMode.setStrongValue(value);
    }

    /**
     * Gets a multiplier which is applied to the X-Axis delta between
     * data-points.
     *
     * @return the data point width
     */
    public final double getDataPointWidth() {
        return dataPointWidthProperty.getValue();
    }

    public final void setDataPointWidth(double value) {
        dataPointWidthProperty.setStrongValue(value);
    }

    @Override
    public IRange getXRange() {
        // Reads only the first series, so the collection must not be empty.
        IStackedColumnRenderableSeries firstRenderingSeries = get(0);
        IRange xRange = firstRenderingSeries.getXRange();
        int count = firstRenderingSeries.getFirstDataSeries().getCount();
        double min = xRange.getMinAsDouble();
        double max = xRange.getMaxAsDouble();
        double coef = getDataPointWidth();
        double oneSide;
        // The range is widened by half a scaled point spacing on each side, so the edge groups
        // fit. Min 0, max 10, 6 points and coefficient 0.8 give 10/5/2*0.8 = 0.8. With one point
        // no spacing can be derived, so coefficient/2 is used.
        if (count > 1) {
            oneSide = Math.abs(max - min) / (count - 1) / 2 * coef;
        } else {
            oneSide = coef / 2;
        }
        // The new bounds are set on the range object that the first series returned.
        xRange.setMinMaxDouble(min - oneSide, max + oneSide);
        return xRange;
    }

    @Override
    public IRange getYRange(ICoordinateCalculator xCoordinateCalculator, boolean isLogarithmic) {
        DoubleRange result = new DoubleRange();

        // Every series is included, hidden ones too, and only defined ranges are merged into the
        // union.
        for (int i = 0; i < size(); ++i) {
            IRenderableSeries series = get(i);
            IRange yRange = series.getYRange(xCoordinateCalculator, isLogarithmic);
            if (yRange != null && yRange.getIsDefined()) {
                double yMin = yRange.getMinAsDouble();
                double yMax = yRange.getMaxAsDouble();

                result.union(yMin, yMax);
            }
        }

        return result;
    }

    @Override
    protected void updateStackedRenderPassDataValues(IAxis xAxis, IAxis yAxis) {
        int seriesSize = size();

        // The number of x positions is taken from the first series' pass data.
        final int pointCount = ((StackedColumnRenderPassData) get(0).getFirstRenderPassData()).xValuesPositions.size();

        // One row per series holds its x position array, plus a last row for the per-x count of
        // visible series.
        int[][] seriesVisibleSizes = new int[seriesSize + 1][];
        for (int i = 0; i < seriesSize; i++) {
            seriesVisibleSizes[i] = ((StackedColumnRenderPassData) get(i).getFirstRenderPassData()).xValuesPositions.getItemsArray();
        }

        seriesVisibleSizes[seriesSize] = new int[pointCount];

        for (int xStackedIndex = 0; xStackedIndex < pointCount; xStackedIndex++) {

            int seriesStackedIndex = 0;

            for (int seriesIndex = 0; seriesIndex < seriesSize; seriesIndex++) {
                // A value of -1 means the series has no point at this x; such entries and hidden
                // series keep their value. With three series where the second is hidden, the first
                // gets slot 0, the third slot 1, and the count is 2.
                if (seriesVisibleSizes[seriesIndex][xStackedIndex] != -1 &&
                        get(seriesIndex).getIsVisible()) {
                    seriesVisibleSizes[seriesIndex][xStackedIndex] = seriesStackedIndex;
                    seriesStackedIndex++;
                }
            }

            //the last row holds the number of visible series at each point
            seriesVisibleSizes[seriesSize][xStackedIndex] = seriesStackedIndex;
        }

        for (int i = 0; i < seriesSize; i++) {
            IStackedColumnRenderableSeries series = get(i);
            // Only StackedColumnRenderableSeries instances get onEndStackedDataUpdate; other
            // implementations are skipped.
            if (series instanceof StackedColumnRenderableSeries) {
                ((StackedColumnRenderPassData) series.getCurrentRenderPassData()).onEndStackedDataUpdate();
            }
        }

        IStackedColumnRenderableSeries firstVisibleSeries = ListUtil.first(this, visibleSeriesPredicate);

        StackedColumnRenderPassData firstRenderPassData = (StackedColumnRenderPassData) firstVisibleSeries.getFirstRenderPassData();

        double xPixels = DrawingHelper.a(firstRenderPassData.xCoords, xAxis.getAxisViewportDimension());
        // The group width in pixels is scaled by getDataPointWidth and then split among the
        // visible columns.
        columnPixelWidth = calculateColumnWidth((float) (xPixels * getDataPointWidth()));

        final float spacingPixels = calculateSpacingPixels(columnPixelWidth);

        for (int i = 0; i < seriesSize; ++i) {
            IStackedColumnRenderableSeries series = get(i);
            // Each series receives the shared count row, its own slot row, the column width and
            // the spacing in pixels.
            series.shiftColumnCenters(seriesVisibleSizes[seriesSize], seriesVisibleSizes[i], columnPixelWidth, spacingPixels);
        }
    }

    @Override
    protected void internalUpdate(IAssetManager2D assetManager, RenderPassState renderPassState) {
        for (int i = 0; i < size(); i++) {
            IStackedColumnRenderableSeries series = get(i);
            // Pushes the width computed during the stacked update to each series, hidden ones
            // included.
            series.updateColumnPixelWidth(columnPixelWidth);
        }
    }

    /**
     * A group of n columns is n*w + (n-1)*gap. Absolute mode gives w = (W - s(n-1))/n, so W 100, s
     * 4, n 3 gives 32. Relative mode has gap = s*w, so w = W/(n + sn - s), and W 100, s 0.1, n 3
     * gives 31.25.
     */
    private float calculateColumnWidth(float xPixelsZoom) {
        int visibleSeriesCount = ListUtil.count(this, visibleSeriesPredicate);

        double spacingVal = getSpacing();

        if (getSpacingMode() == SpacingMode.Absolute) {
            return (float) ((xPixelsZoom - spacingVal * (visibleSeriesCount - 1)) / visibleSeriesCount);
        } else {
            return (float) (xPixelsZoom / (visibleSeriesCount + spacingVal * visibleSeriesCount - spacingVal));
        }
    }

    /**
     * Absolute spacing is already in pixels; relative spacing is scaled by the column width, so
     * 0.1 at 31.25 pixels gives 3.125.
     */
    private float calculateSpacingPixels(double columnPixelWidth) {
        double spacing = getSpacing();
        if (getSpacingMode() == SpacingMode.Absolute) {
            return (float) spacing;
        } else return (float) (spacing * columnPixelWidth);
    }
}
