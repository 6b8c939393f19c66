package com.ixvevio.drawing.common;

/**
 * Draws many strings in one font and colour; begun by
 * {@link IRenderContext2D#beginTextDrawing(IFont, int)} and closed with end().
 */
public interface ITextDrawingContext {

    /**
     * Draws the text with the top left of its bounds at (x, y).
     */
    void drawText(float x, float y, String text);

    void end();
}
