package com.ixvevio.drawing.common;

import android.graphics.Rect;

import com.ixvevio.core.framework.IDisposable;

/**
 * A font made from a {@link FontStyle}.
 */
public interface IFont extends IDisposable {

    float getTextSize();

    /**
     * Writes the bounds of the text, relative to its origin on the baseline, into outBounds.
     */
    void measureText(String text, Rect outBounds);
}
