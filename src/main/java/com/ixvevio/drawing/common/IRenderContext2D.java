package com.ixvevio.drawing.common;

import android.graphics.Canvas;

import com.ixvevio.core.common.Action1;

/**
 * The drawing surface of a render pass. Coordinates are pixels from the top left of the viewport.
 * Point arrays hold x, y pairs; offset and count are numbers of floats, as for
 * android.graphics.Canvas#drawLines.
 */
public interface IRenderContext2D {

    int getViewportWidth();

    int getViewportHeight();

    /** Saves the transform and clip; restore() brings them back. */
    void save();

    void restore();

    void translate(float dx, float dy);

    /** Limits drawing to the rectangle (within the current clip). */
    void setClipRect(float left, float top, float right, float bottom);

    void drawLine(float x1, float y1, float x2, float y2, IPen2D pen);

    /** Separate segments: four floats (x1, y1, x2, y2) per segment. */
    void drawLines(float[] points, int offset, int count, IPen2D pen);

    /** A connected line through the points; a point with a NaN coordinate leaves a gap. */
    void drawLineStrip(float[] points, int offset, int count, IPen2D pen);

    void drawRect(float left, float top, float right, float bottom, IPen2D pen);

    void fillRect(float left, float top, float right, float bottom, IBrush2D brush);

    /** The ellipse inside the rectangle. */
    void drawEllipse(float left, float top, float right, float bottom, IPen2D pen);

    void fillEllipse(float left, float top, float right, float bottom, IBrush2D brush);

    /** Starts drawing text in the font and colour; close the returned context with end(). */
    ITextDrawingContext beginTextDrawing(IFont font, int color);

    /** Draws the texture stretched into the rectangle. */
    void drawTexture(ITexture2D texture, float left, float top, float right, float bottom);

    /** Draws the texture at its own size with its top left at each point. */
    void drawSprites(ITexture2D texture, float[] points, int offset, int count);

    /** Runs the action with a Canvas that draws into the texture. */
    void drawCanvasTexture(ICanvasTexture2D texture, Action1<Canvas> drawAction);

    /**
     * Sets all pixels of the texture, row by row, from the ARGB colours starting at offset.
     */
    void setTexturePixels(IPixelTexture2D texture, int[] pixels, int offset);
}
