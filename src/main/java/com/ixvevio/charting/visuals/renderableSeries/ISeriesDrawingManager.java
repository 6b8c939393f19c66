package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPointMarkerPaletteProvider;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITexture2D;

/**
 * Draws the parts of a series shared by all series types. Registered in the chart surface's
 * services. Every draw is bracketed by beginDraw and endDraw.
 */
public interface ISeriesDrawingManager {
    void beginDraw(IRenderContext2D renderContext, ISeriesRenderPassData renderPassData);

    /**
     * Draws the drawing context (for example a point marker) at every point, with one style.
     */
    void iteratePoints(IDrawingContext drawingContext, PointMarkerStyle pointMarkerStyle, FloatValues xCoordinates, FloatValues yCoordinates);

    /**
     * Draws the drawing context at every point, with colours from the palette provider.
     */
    void iteratePoints(IDrawingContext drawingContext, PointMarkerPaletteAdapter paletteAdapter, FloatValues xCoordinates, FloatValues yCoordinates, IPointMarkerPaletteProvider paletteProvider);

    /**
     * Draws a texture stretched over the given rectangle.
     */
    void drawTexture(ITexture2D texture, float left, float top, float right, float bottom);

    void endDraw();
}
