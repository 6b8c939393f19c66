/*
 * Formats axis values as text, building its formatters ahead of time rather than on each call.
 * attachTo takes the axis from the services and calls update. update reads the axis' two format
 * strings, picks fallbacks and prepares one DecimalFormat per pattern. formatLabel and
 * formatCursorLabel then reuse these cached objects, running update first only if it has never
 * run. detach drops the axis but keeps the cached patterns, so formatting still works with the
 * last settings.
 */
package com.ixvevio.charting.numerics.labelProviders;

import android.support.annotation.NonNull;

import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.axes.IAxisCore;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.utility.ComparableUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats the values of numeric axes. The axis' TextFormatting is used for tick labels and its
 * CursorTextFormatting for cursor labels (falling back to TextFormatting). A format holding a '%'
 * is a {@link String#format} pattern (e.g. "%.2f"); any other is a {@link DecimalFormat} pattern
 * (e.g. "0.00"). Without a format, values get up to {@link #DEFAULT_FORMAT} decimals.
 */
public class NumericLabelProvider implements ILabelProvider {

    /**
     * Shows up to three decimals and drops trailing zeros, e.g. 2.5 gives "2.5" and 1.23456 gives
     * "1.235".
     */
    public static final String DEFAULT_FORMAT = "0.###";

    private IAxisCore axis;
    private boolean attached;
    private String labelFormatPattern;
    private String cursorFormatPattern;
    /**
     * These stay null when the matching pattern contains '%'; format then falls back to
     * String.format.
     */
    private DecimalFormat labelFormat;
    private DecimalFormat cursorFormat;

    public NumericLabelProvider() {
    }

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        axis = services.getService(IAxis.class);
        attached = true;
        // Runs at once so the cached formats follow the axis from the moment of attachment.
        update();
    }

    @Override
    public void detach() {
        attached = false;
        axis = null;
    }

    @Override
    public boolean isAttached() {
        return attached;
    }

    @Override
    public void update() {
        final IAxisCore axis = this.axis;
        // Without an axis both values are null, so the label pattern becomes DEFAULT_FORMAT and
        // the cursor pattern copies it.
        final String textFormatting = axis != null ? axis.getTextFormatting() : null;
        final String cursorTextFormatting = axis != null ? axis.getCursorTextFormatting() : null;

        labelFormatPattern = textFormatting != null ? textFormatting : DEFAULT_FORMAT;
        cursorFormatPattern = cursorTextFormatting != null ? cursorTextFormatting : labelFormatPattern;
        labelFormat = createDecimalFormat(labelFormatPattern);
        cursorFormat = createDecimalFormat(cursorFormatPattern);
    }

    @Override
    public CharSequence formatLabel(Comparable dataValue) {
        // The pattern is null only before the first update. An unattached provider therefore
        // formats with DEFAULT_FORMAT.
        if (labelFormatPattern == null) update();
        return format(dataValue, labelFormatPattern, labelFormat);
    }

    @Override
    public CharSequence formatCursorLabel(Comparable dataValue) {
        if (cursorFormatPattern == null) update();
        return format(dataValue, cursorFormatPattern, cursorFormat);
    }

    private static DecimalFormat createDecimalFormat(String pattern) {
        // For example, "%.2f" gives null here and goes through String.format, while "0.00" gets a
        // DecimalFormat.
        if (pattern.indexOf('%') >= 0) return null;
        // The default locale is read only here, so a later locale change takes effect only after
        // the next update.
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.getDefault()));
    }

    private static CharSequence format(Comparable dataValue, String pattern, DecimalFormat decimalFormat) {
        if (dataValue == null) return "";
        final double value = ComparableUtil.toDouble(dataValue);
        if (decimalFormat != null) {
            // Avoid "-0" for values that round to zero.
            final String text = decimalFormat.format(value);
            // With "0.###", -0.0004 formats as "-0"; isNegativeZero sees no digit other than 0, so
            // "0" is returned. By contrast, "-0.5" is kept.
            return isNegativeZero(text) ? text.substring(1) : text;
        }
        // A pattern that String.format cannot use for a double throws an IllegalFormatException
        // here.
        return String.format(Locale.getDefault(), pattern, value);
    }

    private static boolean isNegativeZero(String text) {
        if (!text.startsWith("-")) return false;
        for (int i = 1; i < text.length(); i++) {
            final char c = text.charAt(i);
            // Grouping and decimal separators are skipped, so "-0.000" still counts as zero.
            if (Character.isDigit(c) && c != '0') return false;
        }
        return true;
    }
}
