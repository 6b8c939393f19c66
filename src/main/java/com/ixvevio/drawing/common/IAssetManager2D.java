package com.ixvevio.drawing.common;

import android.graphics.Bitmap;

import com.ixvevio.core.framework.IDisposable;

/**
 * Makes and keeps the drawing resources of one render surface: pens, brushes and fonts from
 * styles, textures, and resources that drawables store between frames under a {@link ResourceId}.
 * Disposing the manager disposes all of them.
 */
public interface IAssetManager2D extends IDisposable {

    IPen2D createPen(PenStyle penStyle);

    IBrush2D createBrush(BrushStyle brushStyle);

    IFont createFont(FontStyle fontStyle);

    /** A transparent texture to draw into with a Canvas. */
    ICanvasTexture2D createCanvasTexture(int width, int height);

    /** A transparent texture whose pixels are set directly. */
    IPixelTexture2D createTexture(int width, int height);

    /** A texture holding a copy of the bitmap; the bitmap may be recycled afterwards. */
    ITexture2D createTexture(Bitmap bitmap);

    /**
     * Keeps the resource under the id. A different resource stored before under the id is disposed
     * (when it is an IDisposable).
     */
    void storeResource(ResourceId resourceId, Object resource);

    /** The resource stored under the id, or null. */
    Object getResource(ResourceId resourceId);

    /** Drops the resource stored under the id and disposes it (when it is an IDisposable). */
    void disposeResource(ResourceId resourceId);
}
