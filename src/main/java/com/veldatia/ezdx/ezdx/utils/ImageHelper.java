package com.veldatia.ezdx.ezdx.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap resizing.
 */
public class ImageHelper {

    /**
     * Returns a copy of bitmap scaled to newWidth x newHeight (aspect ratio not kept).
     */
    public static Bitmap getResizedBitmap(Bitmap bitmap, int newHeight, int newWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(((float) newWidth) / width, ((float) newHeight) / height);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
    }
}
