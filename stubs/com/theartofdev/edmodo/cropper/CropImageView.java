// Stand-in for Android-Image-Cropper's CropImageView (library not served by any registry); only the option enums the app uses.
package com.theartofdev.edmodo.cropper;

/**
 * Holds the crop options the app passes to CropImage's builder. This stand-in has no cropping
 * widget: CropImageActivity crops without one.
 */
public final class CropImageView {

    private CropImageView() {
    }

    /** How the cropped image is resized to the requested size. */
    public enum RequestSizeOptions {
        /** No resizing. */
        NONE,
        /** Scaled down (keeping its ratio) only if larger than the requested width or height. */
        RESIZE_INSIDE
    }

    /** Whether crop guidelines are shown (kept only; there is no crop widget here). */
    public enum Guidelines {
        OFF,
        ON
    }
}
