package com.ixvevio.drawing.common;

/**
 * Draws one kind of mark (a point marker, a column ...) at many places with a pen and a brush.
 */
public interface IDrawingContext {

    /**
     * Draws the mark at the points of coords (x, y pairs); offset and count are in floats, like
     * android.graphics.Canvas#drawPoints.
     */
    void draw(IRenderContext2D renderContext, IAssetManager2D assetManager, PenStyle pen, BrushStyle brush, float[] coords, int offset, int count);
}
