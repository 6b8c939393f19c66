package com.ixvevio.core.common;

/**
 * An immutable width and height in pixels.
 */
public final class Size {

    public static final Size Empty = new Size(0, 0);

    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * A size with no area: zero or negative width or height.
     */
    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    /**
     * A 1x1 size, which a view reports before its real size is known.
     */
    public boolean isOnePixelSize() {
        return width == 1 && height == 1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Size)) return false;

        final Size size = (Size) o;
        return width == size.width && height == size.height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return "Size{" + width + "x" + height + '}';
    }
}
