package com.veldatia.ezdx.ezdx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Image conversions for stored pictures (the customer logo in the session).
 */
public class ImageUtil {

    /**
     * Decodes Base64 image data (an optional "data:image/...;base64," prefix is skipped). Returns
     * null for null or empty text, text that is not Base64, or bytes that are not an image.
     */
    public static Bitmap convertBase64StringToBitmap(String base64) {
        if (TypeWrapper.isStringNullorEmpty(base64)) {
            return null;
        }
        String data = base64;
        int comma = data.indexOf(',');
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + 1);
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
