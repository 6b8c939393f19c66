package com.ixvevio.drawing.common;

import com.ixvevio.core.framework.IDisposable;

/**
 * An image held by the renderer, drawn with drawTexture or as sprites.
 */
public interface ITexture2D extends IDisposable {

    int getWidth();

    int getHeight();
}
