package com.ixvevio.charting.visuals.pointmarkers;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.rendering.IRenderSurfaceChangedListener;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.framework.IInvalidatableElement;
import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.IAssetManager2D;
import com.ixvevio.drawing.common.IRenderContext2D;
import com.ixvevio.drawing.common.PenStyle;

/**
 * A marker drawn at the data points of a renderable series. It is attached to the services of the
 * series that uses it.
 */
public interface IPointMarker extends IAttachable, IRenderSurfaceChangedListener, IInvalidatableElement {
    /**
     * The series this marker is attached to, or null.
     */
    IRenderableSeries getRenderableSeries();

    PenStyle getStrokeStyle();

    void setStrokeStyle(PenStyle strokeStyle);

    BrushStyle getFillStyle();

    void setFillStyle(BrushStyle fillStyle);

    /**
     * Width in pixels.
     */
    int getWidth();

    void setWidth(int width);

    /**
     * Height in pixels.
     */
    int getHeight();

    void setHeight(int height);

    void setSize(int width, int height);

    /**
     * Draws a marker centred on each of count points, whose x and y coordinates are stored in
     * pairs in coords starting at offset.
     */
    void onDraw(IRenderContext2D renderContext, IAssetManager2D assetManager, PenStyle stroke, BrushStyle fill, float[] coords, int offset, int count);
}
