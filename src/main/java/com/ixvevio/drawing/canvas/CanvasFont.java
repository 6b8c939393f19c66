/*
 * Wraps a TextPaint that the FontStyle configures once. measureText reads glyph bounds from that
 * paint, and the render context copies it for each text drawing session.
 */
package com.ixvevio.drawing.canvas;

import android.graphics.Rect;
import android.text.TextPaint;

import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.IFont;

/**
 * A font as a TextPaint.
 */
final class CanvasFont implements IFont {
    final TextPaint paint = new TextPaint();

    CanvasFont(FontStyle fontStyle) {
        fontStyle.initPaint(paint);
    }

    @Override
    public float getTextSize() {
        return paint.getTextSize();
    }

    @Override
    public void measureText(String text, Rect outBounds) {
        // getTextBounds returns the tight glyph box relative to the baseline origin, so its top is
        // usually negative.
        paint.getTextBounds(text, 0, text.length(), outBounds);
    }

    @Override
    public void dispose() {
    }
}
