package com.ixvevio.drawing.canvas;

import android.graphics.Bitmap;

import com.ixvevio.drawing.common.ICanvasTexture2D;
import com.ixvevio.drawing.common.IPixelTexture2D;

/**
 * A texture as an ARGB_8888 bitmap; it serves as canvas texture and as pixel texture.
 */
final class CanvasTexture2D implements ICanvasTexture2D, IPixelTexture2D {
    private Bitmap bitmap;

    CanvasTexture2D(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * A zero width or height gives a 1x1 bitmap (Android makes none smaller), which stays
     * transparent.
     */
    static CanvasTexture2D create(int width, int height) {
        return new CanvasTexture2D(Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888));
    }

    Bitmap getBitmap() {
        if (bitmap == null) throw new IllegalStateException("The texture has been disposed");
        return bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    @Override
    public int getHeight() {
        return bitmap != null ? bitmap.getHeight() : 0;
    }

    @Override
    public void dispose() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
