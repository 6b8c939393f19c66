/*
 * Renders a uniform heatmap, a grid of cells with equal spacing in x and y. fillRenderPassData
 * copies the colour settings, grid sizes and z values into UniformHeatmapRenderPassData and works
 * out the data-unit start, end and step of the visible index range. internalDraw then uploads the
 * colour array into a pixel texture cached in the asset manager and stretches it between the pixel
 * positions of those start and end values. If enabled, it also writes each cell's formatted value
 * at the cell's centre. Drawing reads only fields that the update step filled, so the update must
 * run before the draw.
 */
package com.ixvevio.charting.visuals.renderableSeries;

import android.graphics.Color;
import android.graphics.Rect;

import com.ixvevio.charting.model.dataSeries.IDataSeries;
import com.ixvevio.charting.model.dataSeries.IUniformHeatmapDataSeriesValues;
import com.ixvevio.charting.numerics.coordinateCalculators.ICoordinateCalculator;
import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.UniformHeatmapRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.DefaultUniformHeatmapSeriesInfoProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestUniformHeatmapPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.UniformHeatmapHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IUniformHeatmapPaletteProvider;
import com.ixvevio.core.framework.SmartProperty;
import com.ixvevio.core.framework.SmartPropertyBoolean;
import com.ixvevio.core.framework.SmartPropertyDouble;
import com.ixvevio.core.model.DoubleValues;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.data.model.IndexRange;
import com.ixvevio.data.numerics.ResamplingMode;
import com.ixvevio.data.numerics.math.IMath;
import com.ixvevio.data.numerics.pointresamplers.IPointResamplerFactory;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IFont;
import com.ixvevio.drawing.common.IPixelTexture2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITextDrawingContext;
import com.ixvevio.drawing.common.ITexture2D;
import com.ixvevio.drawing.common.ResourceId;
import com.ixvevio.drawing.utility.AssetManagerUtil;

public class FastUniformHeatmapRenderableSeries extends BaseRenderableSeries {

    /**
     * Shared default for cell text: 12-size white text, returned by getCellTextStyle until a
     * caller sets another style.
     */
    private static final FontStyle defaultCellTextStyle = new FontStyle(12.f, Color.WHITE);
    /**
     * Default colour map, running from blue to red.
     */
    private static final ColorMap defaultColorMap = new ColorMap(Color.BLUE, Color.RED);

    //Properties
    protected final SmartPropertyDouble minimumProperty = new SmartPropertyDouble(invalidateElementCallback, 0);
    /**
     * Minimum and maximum are copied with the colour map into the pass data and passed with the z
     * values to the colouring step; the defaults are 0 and 1.
     */
    protected final SmartPropertyDouble maximumProperty = new SmartPropertyDouble(invalidateElementCallback, 1);
    /**
     * Each property is built with invalidateElementCallback, so a change through its setter
     * triggers the callback and a later update reads the new value.
     */
    protected final SmartProperty<ColorMap> colorMapProperty = new SmartProperty<>(invalidateElementCallback, defaultColorMap);
    protected final SmartPropertyBoolean drawTextInCellProperty = new SmartPropertyBoolean(invalidateElementCallback, false);
    protected final SmartProperty<FontStyle> cellTextStyleProperty = new SmartProperty<>(invalidateElementCallback, defaultCellTextStyle);

    /**
     * Key under which the heatmap texture is cached in the asset manager, so frames can reuse one
     * texture while its size still matches.
     */
    private final ResourceId textureResourceId = new ResourceId();

    /**
     * Lets subclasses supply their own pass data and providers; it always installs the
     * uniform-heatmap series info provider.
     */
    protected FastUniformHeatmapRenderableSeries(
            UniformHeatmapRenderPassData renderPassData,
            IHitProvider hitProvider,
            INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
        setSeriesInfoProvider(new DefaultUniformHeatmapSeriesInfoProvider());
    }

    public FastUniformHeatmapRenderableSeries() {
        this(new UniformHeatmapRenderPassData(), new UniformHeatmapHitProvider(), new NearestUniformHeatmapPointProvider());
    }

    public final double getMinimum() {
        return minimumProperty.getValue();
    }

    public final void setMinimum(double minimum) {
        minimumProperty.setStrongValue(minimum);
    }

    public final double getMaximum() {
        return maximumProperty.getValue();
    }

    public final void setMaximum(double maximum) {
        maximumProperty.setStrongValue(maximum);
    }

    public final ColorMap getColorMap() {
        return colorMapProperty.getValue();
    }

    public final void setColorMap(ColorMap colorMap) {
        colorMapProperty.setStrongValue(colorMap);
    }

    public final boolean getDrawTextInCell() {
        return drawTextInCellProperty.getValue();
    }

    public final void setDrawTextInCell(boolean drawTextInCell) {
        drawTextInCellProperty.setStrongValue(drawTextInCell);
    }

    public final FontStyle getCellTextStyle() {
        return cellTextStyleProperty.getValue();
    }

    public final void setCellTextStyle(FontStyle cellTextStyle) {
        cellTextStyleProperty.setStrongValue(cellTextStyle);
    }

    @Override
    protected final boolean isOfValidType(IDataSeries dataSeries) {
        // Only heatmap value series are accepted; the unchecked casts in
        // internalUpdateRenderPassData depend on this check.
        return dataSeries instanceof IUniformHeatmapDataSeriesValues;
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        UniformHeatmapRenderPassData typedRenderPassData = (UniformHeatmapRenderPassData) renderPassData;

        IndexRange xRange = typedRenderPassData.xPointRange;
        IndexRange yRange = typedRenderPassData.yPointRange;

        // Index ranges are inclusive, so the count is diff + 1: visible x indices 3..7 give a
        // texture width of 5.
        int w = xRange.getDiff() + 1;
        int h = yRange.getDiff() + 1;

        // The cached texture is used only when it is exactly w by h; otherwise a new texture of
        // that size is created and stored under the same id.
        IPixelTexture2D pixelTexture2D = AssetManagerUtil.tryGetTextureWithSize(assetManager, textureResourceId, w, h, IPixelTexture2D.class);

        if (pixelTexture2D == null) {
            pixelTexture2D = assetManager.createTexture(w, h);
            assetManager.storeResource(textureResourceId, pixelTexture2D);
        }

        // The texture pixels come from zColors, which fillRenderPassData fills, starting at offset
        // 0.
        renderContext.setTexturePixels(pixelTexture2D, typedRenderPassData.zColors.getItemsArray(), 0);
        drawTexture(renderContext, typedRenderPassData, pixelTexture2D);

        // Text is drawn after the texture so that it lands on top of the cells.
        drawCellText(renderContext, typedRenderPassData, assetManager, w, h);
    }

    /**
     * Draws only when drawTextInCell is on and the style is non-null and visible; a new font is
     * created from the style on each call.
     */
    private void drawCellText(IRenderContext2D renderContext, UniformHeatmapRenderPassData typedRenderPassData, IAssetManager2D assetManager, int xCoordsCount, int yCoordsCount) {
        if(getDrawTextInCell()){
            FontStyle cellTextStyle = getCellTextStyle();
            if(cellTextStyle != null && cellTextStyle.isVisible()){

                final IFont font = assetManager.createFont(cellTextStyle);
                final Rect bounds = new Rect();
                final DoubleValues zValues = typedRenderPassData.zValues;

                final ICoordinateCalculator xCalculator = typedRenderPassData.getXCoordinateCalculator();
                final ICoordinateCalculator yCalculator = typedRenderPassData.getYCoordinateCalculator();

                //draw
                double[] items = zValues.getItemsArray();

                double xStart = typedRenderPassData.xStart;
                double yStart = typedRenderPassData.yStart;
                double xStep = typedRenderPassData.xStep;
                double yStep = typedRenderPassData.yStep;

                // The pixel size of one cell is the on-screen distance between data value 0 and
                // one step. For example, if a step of 2 maps 40 pixels away from 0, cells are 40
                // pixels wide.
                float xCellSize = Math.abs(xCalculator.getCoordinate(0) - xCalculator.getCoordinate(xStep));
                float yCellSize = Math.abs(yCalculator.getCoordinate(0) - yCalculator.getCoordinate(yStep));

                // Half a step moves the anchor from a cell's edge to its centre: with xStart 10
                // and step 2, the first centre is at 11.
                final double xShift = xStep / 2.0;
                final double yShift = yStep / 2.0;

                double x, y = yStart;

                ITextDrawingContext textDrawingContext = renderContext.beginTextDrawing(font, cellTextStyle.textColor);
                for (int j = 0; j < yCoordsCount; j++) {
                    x = xStart;
                    for (int i = 0; i < xCoordsCount; i++) {
                        // z values are laid out row by row along y, so cell (i, j) sits at j *
                        // width + i; with a width of 5, cell (2, 1) is item 7.
                        String text = formatCellToString(items[j * xCoordsCount + i]);
                        font.measureText(text, bounds);

                        int measuredWidth = bounds.width();
                        int measuredHeight = bounds.height();

                        // Text that is not strictly smaller than the cell in both directions is
                        // skipped, so values never spill into neighbouring cells.
                        if(measuredWidth < xCellSize && measuredHeight < yCellSize) {
                            // Subtracting half the measured size centres the text box on the cell
                            // centre.
                            textDrawingContext.drawText(xCalculator.getCoordinate(x + xShift) - measuredWidth / 2f, yCalculator.getCoordinate(y + yShift) - measuredHeight / 2f, text);
                        }
                        x += xStep;
                    }
                    y += yStep;
                }
                // The text session opened before the loops is closed once, after every cell has
                // been handled.
                textDrawingContext.end();
            }
        }
    }

    /**
     * Default formatting uses two decimals in the default locale, so 3.14159 becomes "3.14".
     * Subclasses can override this to change the label.
     */
    protected String formatCellToString(double value) {
        return String.format("%.2f", value);
    }

    /**
     * Converts the data-unit extents from the pass data to pixels and draws the texture stretched
     * between those corners, using the series drawing manager looked up from services on each
     * call.
     */
    private void drawTexture(IRenderContext2D renderContext, UniformHeatmapRenderPassData typedRenderPassData, ITexture2D pixelTexture2D) {
        ICoordinateCalculator xCalculator = typedRenderPassData.getXCoordinateCalculator();
        ICoordinateCalculator yCalculator = typedRenderPassData.getYCoordinateCalculator();

        float xStart = xCalculator.getCoordinate(typedRenderPassData.xStart);
        float xEnd = xCalculator.getCoordinate(typedRenderPassData.xEnd);

        float yStart = yCalculator.getCoordinate(typedRenderPassData.yStart);
        float yEnd = yCalculator.getCoordinate(typedRenderPassData.yEnd);

        final ISeriesDrawingManager seriesManager = getServices().getService(ISeriesDrawingManager.class);

        // beginDraw must come before drawTexture, and endDraw must close the sequence.
        seriesManager.beginDraw(renderContext, typedRenderPassData);
        seriesManager.drawTexture(pixelTexture2D, xStart, yStart, xEnd, yEnd);
        seriesManager.endDraw();
    }

    @Override
    protected void internalUpdateRenderPassData(ISeriesRenderPassData renderPassData, final IDataSeries<?, ?> dataSeries, ResamplingMode resamplingMode, IPointResamplerFactory resamplerFactory) throws Exception {
        // Both casts rely on isOfValidType and on the pass data created by the constructor.
        fillRenderPassData((UniformHeatmapRenderPassData) renderPassData, (IUniformHeatmapDataSeriesValues) dataSeries);
    }

    private <TX extends Comparable<TX>, TY extends Comparable<TY>, TZ extends Comparable<TZ>> void fillRenderPassData(UniformHeatmapRenderPassData data, IUniformHeatmapDataSeriesValues<TX, TY, TZ> dataSeries) {
        // The property values are copied into the pass data so that drawing uses the same settings
        // this update coloured with.
        data.minimum = getMinimum();
        data.maximum = getMaximum();
        data.colorMapArray = DrawingHelper.a(getColorMap());

        IndexRange xRange = data.xPointRange;
        IndexRange yRange = data.yPointRange;

        data.xSize = dataSeries.getXSize();
        data.ySize = dataSeries.getYSize();

        DrawingHelper.a(data.zColors, xRange, yRange, data.xSize, data.ySize);

        // The series' z values are written into the pass data's zValues buffer, with zColors
        // passed along.
        dataSeries.getZValues().getDoubleValues(data.zValues, data.zColors);

        // Set z value colors unless a heatmap-specific palette provider says not to
        if(!(getPaletteProvider() instanceof IUniformHeatmapPaletteProvider) || Guard.as(getPaletteProvider(), IUniformHeatmapPaletteProvider.class).shouldSetColors()){
            DrawingHelper.a(data.zColors, data.zValues, data.minimum, data.maximum, data.colorMapArray);
        }

        IMath xMath = dataSeries.getXMath();
        double xStart = xMath.toDouble(dataSeries.getStartX());
        data.xStep = xMath.toDouble(dataSeries.getStepX());
        // The visible start is the series start plus the first visible index times the step. The
        // end adds one extra step so the last cell gets full width: startX 0, step 2 and indices
        // 3..7 give 6 to 16, which is 5 cells.
        data.xStart = xStart + xRange.getMin() * data.xStep;
        data.xEnd = xStart + xRange.getMax() * data.xStep + data.xStep;

        IMath yMath = dataSeries.getYMath();
        double yStart = yMath.toDouble(dataSeries.getStartY());
        data.yStep = yMath.toDouble(dataSeries.getStepY());
        // The y extents are computed the same way, from the y start, step and visible y index
        // range.
        data.yStart = yStart + yRange.getMin() * data.yStep;
        data.yEnd = yStart + yRange.getMax() * data.yStep + data.yStep;
    }
}
