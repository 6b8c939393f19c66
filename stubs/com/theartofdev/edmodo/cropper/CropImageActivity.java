// Stand-in for Android-Image-Cropper's crop screen (library not served by any registry): crops without UI and returns at once.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The crop step started by CropImage.activity(uri).start(activity). It reads the source image,
 * takes the largest centred region of the requested aspect ratio (never smaller than the minimum
 * crop size where the image is big enough), resizes it as requested, writes it as JPEG to the
 * cache directory and finishes with RESULT_OK and the file's Uri (CropImage.getActivityResult),
 * or with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE and the error.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        try {
            Uri output = crop(getIntent());
            result.putExtra(CropImage.EXTRA_RESULT_URI, output);
            setResult(RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        }
        finish();
    }

    private Uri crop(Intent intent) throws IOException {
        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source == null) {
            throw new FileNotFoundException("no image to crop");
        }
        int reqWidth = intent.getIntExtra(CropImage.EXTRA_REQ_WIDTH, 0);
        int reqHeight = intent.getIntExtra(CropImage.EXTRA_REQ_HEIGHT, 0);

        // Read the bounds first and decode at a power-of-two sample that still covers twice the
        // requested size, so large photos do not need their full size in memory.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + source);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (bounds.outWidth / (options.inSampleSize * 2) >= reqWidth * 2
                    && bounds.outHeight / (options.inSampleSize * 2) >= reqHeight * 2) {
                options.inSampleSize *= 2;
            }
        }
        Bitmap bitmap = decode(source, options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        int sample = options.inSampleSize;

        // Largest centred region with the requested ratio
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = height;
        int aspectX = intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0);
        int aspectY = intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0);
        if (aspectX > 0 && aspectY > 0) {
            if ((long) width * aspectY > (long) height * aspectX) {
                cropWidth = (int) ((long) height * aspectX / aspectY);
            } else {
                cropHeight = (int) ((long) width * aspectY / aspectX);
            }
        }
        int minWidth = intent.getIntExtra(CropImage.EXTRA_MIN_WIDTH, 0) / sample;
        int minHeight = intent.getIntExtra(CropImage.EXTRA_MIN_HEIGHT, 0) / sample;
        cropWidth = Math.min(width, Math.max(cropWidth, minWidth));
        cropHeight = Math.min(height, Math.max(cropHeight, minHeight));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);

        String sizeOption = intent.getStringExtra(CropImage.EXTRA_REQ_OPTIONS);
        if (CropImageView.RequestSizeOptions.RESIZE_INSIDE.name().equals(sizeOption) && reqWidth > 0 && reqHeight > 0
                && (cropWidth > reqWidth || cropHeight > reqHeight)) {
            float scale = Math.min((float) reqWidth / cropWidth, (float) reqHeight / cropHeight);
            int w = Math.max(1, Math.round(cropWidth * scale));
            int h = Math.max(1, Math.round(cropHeight * scale));
            cropped = Bitmap.createScaledBitmap(cropped, w, h, true);
        }

        File file = new File(getCacheDir(), "cropped-" + System.currentTimeMillis() + ".jpg");
        OutputStream out = new FileOutputStream(file);
        try {
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("cannot write " + file);
            }
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException(uri.toString());
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
