/*
 * An immutable text style that sets either a Paint or a TextView to the same typeface, pixel size
 * and colour, so text drawn on a canvas matches text shown in views. Equality and hashing cover
 * all three fields, so equal styles can act as cache keys.
 */
package com.ixvevio.drawing.common;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import java.util.Objects;

/**
 * How text is drawn: typeface (null for the default one), size in pixels and colour.
 */
public final class FontStyle extends Style {

    public final Typeface typeface;
    public final float textSize;
    public final int textColor;

    public FontStyle(Typeface typeface, float textSize, int textColor) {
        this.typeface = typeface;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    /**
     * A style with the default typeface (typeface null).
     */
    public FontStyle(float textSize, int textColor) {
        this(null, textSize, textColor);
    }

    /**
     * Sets the paint up to draw text in this style.
     */
    public void initPaint(Paint paint) {
        // The paint is reset first so that no shader, path effect or stroke setting left from an
        // earlier use carries over into text drawing.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
    }

    public void initTextView(TextView textView) {
        textView.setTypeface(typeface);
        // COMPLEX_UNIT_PX keeps textSize in pixels, as Paint.setTextSize does; the plain TextView
        // setter takes sp and would scale the size again.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
    }

    @Override
    public boolean isVisible() {
        // The top byte is alpha, so a colour such as 0x00FF0000 is fully transparent and hides the
        // text, as does a size of zero or less.
        return textSize > 0 && (textColor >>> 24) != 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FontStyle)) return false;

        final FontStyle other = (FontStyle) o;
        return Float.compare(textSize, other.textSize) == 0 && textColor == other.textColor && Objects.equals(typeface, other.typeface);
    }

    @Override
    public int hashCode() {
        int result = Objects.hashCode(typeface);
        result = 31 * result + Float.floatToIntBits(textSize);
        result = 31 * result + textColor;
        return result;
    }
}
