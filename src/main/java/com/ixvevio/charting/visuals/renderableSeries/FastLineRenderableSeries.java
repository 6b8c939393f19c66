package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.charting.visuals.renderableSeries.data.ISeriesRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.data.XyRenderPassData;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.IHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.INearestPointProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.LineHitProvider;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.NearestXyPointProvider;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IPen2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

/**
 * Draws an X, Y series as a polyline through its points with the stroke style, and the point
 * marker (if any) at each point. NaN values break the line ({@link LineDrawMode#Gaps}) or are
 * stepped over ({@link LineDrawMode#ClosedLines}).
 */
public class FastLineRenderableSeries extends XyRenderableSeriesBase {

    // Screen x, y pairs of the line; reused from pass to pass (drawing runs on one thread).
    private float[] linePoints = new float[0];

    public FastLineRenderableSeries() {
        this(new XyRenderPassData(), new LineHitProvider(), new NearestXyPointProvider());
    }

    protected FastLineRenderableSeries(XyRenderPassData renderPassData, IHitProvider hitProvider, INearestPointProvider nearestPointProvider) {
        super(renderPassData, hitProvider, nearestPointProvider);
    }

    @Override
    protected void internalDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, ISeriesRenderPassData renderPassData) {
        final XyRenderPassData xyRenderPassData = (XyRenderPassData) renderPassData;

        final PenStyle strokeStyle = getStrokeStyle();
        if (strokeStyle != null && strokeStyle.isVisible()) {
            final int floats = fillLinePoints(xyRenderPassData, getDrawNaNAs() == LineDrawMode.ClosedLines);
            if (floats >= 4) {
                final IPen2D pen = assetManager.createPen(strokeStyle);
                renderContext.drawLineStrip(linePoints, 0, floats, pen);
            }
        }

        drawPointMarkers(renderContext, assetManager, xyRenderPassData.xCoords, xyRenderPassData.yCoords);
    }

    /**
     * Writes the points in screen order (x, y pairs) into linePoints and returns the number of
     * floats written; skipNaN leaves out points with a NaN coordinate instead of keeping them as
     * breaks.
     */
    private int fillLinePoints(XyRenderPassData renderPassData, boolean skipNaN) {
        final int count = renderPassData.pointsCount();
        if (linePoints.length < count * 2) {
            linePoints = new float[count * 2];
        }

        final boolean isVertical = renderPassData.isVerticalChart();
        final float[] xCoords = renderPassData.xCoords.getItemsArray();
        final float[] yCoords = renderPassData.yCoords.getItemsArray();
        int k = 0;
        for (int i = 0; i < count; i++) {
            final float x = xCoords[i];
            final float y = yCoords[i];
            if (skipNaN && (Float.isNaN(x) || Float.isNaN(y))) continue;

            linePoints[k++] = isVertical ? y : x;
            linePoints[k++] = isVertical ? x : y;
        }
        return k;
    }
}
