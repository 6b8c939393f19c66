package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.paletteProviders.IPointMarkerPaletteProvider;
import com.ixvevio.core.model.FloatValues;
import com.ixvevio.drawing.common.IDrawingContext;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.ITexture2D;

/**
 * The series drawing manager a chart surface registers in its services (under
 * {@link ISeriesDrawingManager}). It draws on the render context given to beginDraw; on a vertical
 * chart it swaps the X and Y coordinates into screen order. Meant for the drawing thread.
 */
public final class SeriesDrawingManager implements ISeriesDrawingManager {

    private IRenderContext2D renderContext;
    private boolean isVerticalChart;
    private float[] pointBuffer = new float[0];

    @Override
    public void beginDraw(IRenderContext2D renderContext, ISeriesRenderPassData renderPassData) {
        this.renderContext = renderContext;
        this.isVerticalChart = renderPassData != null && renderPassData.isVerticalChart();
    }

    @Override
    public void iteratePoints(IDrawingContext drawingContext, PointMarkerStyle pointMarkerStyle, FloatValues xCoordinates, FloatValues yCoordinates) {
        final int count = fillPointBuffer(xCoordinates, yCoordinates);
        if (count > 0) {
            drawingContext.draw(requireRenderContext(), null, pointMarkerStyle.getStrokeStyle(), pointMarkerStyle.getFillStyle(), pointBuffer, 0, count * 2);
        }
    }

    /**
     * The palette provider interface offers no per-point colours, so every point is drawn with
     * the adapter's default style.
     */
    @Override
    public void iteratePoints(IDrawingContext drawingContext, PointMarkerPaletteAdapter paletteAdapter, FloatValues xCoordinates, FloatValues yCoordinates, IPointMarkerPaletteProvider paletteProvider) {
        iteratePoints(drawingContext, paletteAdapter.getDefaultStyle(), xCoordinates, yCoordinates);
    }

    /**
     * The rectangle is passed on as it is: an edge pair given in reverse order (a Y axis growing
     * upwards) mirrors the texture, so its first row lands at the first edge.
     */
    @Override
    public void drawTexture(ITexture2D texture, float left, float top, float right, float bottom) {
        if (isVerticalChart) {
            requireRenderContext().drawTexture(texture, top, left, bottom, right);
        } else {
            requireRenderContext().drawTexture(texture, left, top, right, bottom);
        }
    }

    @Override
    public void endDraw() {
        renderContext = null;
    }

    private IRenderContext2D requireRenderContext() {
        if (renderContext == null) {
            throw new IllegalStateException("beginDraw must be called before drawing");
        }
        return renderContext;
    }

    private int fillPointBuffer(FloatValues xCoordinates, FloatValues yCoordinates) {
        final int count = Math.min(xCoordinates.size(), yCoordinates.size());
        if (pointBuffer.length < count * 2) {
            pointBuffer = new float[count * 2];
        }
        final float[] x = xCoordinates.getItemsArray();
        final float[] y = yCoordinates.getItemsArray();
        for (int i = 0; i < count; i++) {
            pointBuffer[2 * i] = isVerticalChart ? y[i] : x[i];
            pointBuffer[2 * i + 1] = isVerticalChart ? x[i] : y[i];
        }
        return count;
    }
}
