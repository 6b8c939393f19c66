/*
 * Builds every style of the light theme once, in the constructor, and returns the same instances
 * from its getters. The theme id is only stored and returned. Text sizes and tick lengths are
 * converted to pixels from the system display metrics when the provider is constructed. Line
 * widths are passed unconverted. getLegendBackground is the only getter that returns a constant
 * instead of a field.
 */
package com.ixvevio.charting.themes;

import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;
import com.ixvevio.drawing.common.SolidBrushStyle;
import com.ixvevio.drawing.common.SolidPenStyle;

/**
 * The built-in light theme: grey grid lines and tick labels on a light background, no axis bands
 * (their brush is transparent). Sizes are given in dp/sp and converted with the display metrics
 * of the system, so no Context is needed.
 */
public class DefaultThemeProvider implements IThemeProvider {

    /**
     * The id passed to the constructor, returned unchanged.
     */
    private final int themeId;
    private final PenStyle majorGridLinesStyle;
    private final PenStyle minorGridLinesStyle;
    private final BrushStyle axisBandsStyle;
    private final FontStyle tickTextStyle;
    private final FontStyle axisTitleTextStyle;
    private final FontStyle defaultLabelTextStyle;
    private final float majorTickLineLength;
    private final float minorTickLineLength;
    private final BrushStyle defaultColumnFillStyle;
    private final PenStyle defaultColumnLineStyle;

    public DefaultThemeProvider(int themeId) {
        this.themeId = themeId;

        // System-wide metrics reflect the device density and font scale at construction time.
        // Later changes are not picked up by this instance.
        final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Passed without conversion, unlike the dp and sp sizes below, so these lines do not scale
        // with screen density.
        final float onePixelLine = 1f;

        majorGridLinesStyle = new SolidPenStyle(0xFFBDBDBD, true, onePixelLine, null);
        minorGridLinesStyle = new SolidPenStyle(0xFFE8E8E8, true, onePixelLine, null);
        // A fully transparent brush, so axis bands are drawn invisibly.
        axisBandsStyle = new SolidBrushStyle(Color.TRANSPARENT);

        // In sp, so user font scaling applies. For example, 12sp at density 2 and font scale 1
        // gives 24 pixels.
        tickTextStyle = new FontStyle(sp(12, metrics), 0xFF616161);
        axisTitleTextStyle = new FontStyle(sp(14, metrics), 0xFF424242);
        defaultLabelTextStyle = new FontStyle(sp(12, metrics), Color.BLACK);

        // In dp, scaled by density only. For example, 6dp at density 3 gives 18 pixels and the
        // minor 3dp gives 9.
        majorTickLineLength = dp(6, metrics);
        minorTickLineLength = dp(3, metrics);

        // Styles that column series use unless they set their own.
        defaultColumnFillStyle = new SolidBrushStyle(0xFF4682B4);
        defaultColumnLineStyle = new SolidPenStyle(0xFF2B5576, true, onePixelLine, null);
    }

    /**
     * Converts dp to pixels by multiplying by the density factor of the given metrics.
     */
    private static float dp(float value, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
    }

    /**
     * Converts sp to pixels, applying both density and the user's font scale.
     */
    private static float sp(float value, DisplayMetrics metrics) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, metrics);
    }

    @Override
    public int getThemeId() {
        return themeId;
    }

    @Override
    public PenStyle getMajorGridLinesStyle() {
        // Every caller gets this same instance, so any change made through it would affect all
        // users of the theme.
        return majorGridLinesStyle;
    }

    @Override
    public PenStyle getMinorGridLinesStyle() {
        return minorGridLinesStyle;
    }

    @Override
    public BrushStyle getAxisBandsStyle() {
        return axisBandsStyle;
    }

    @Override
    public FontStyle getTickTextStyle() {
        return tickTextStyle;
    }

    @Override
    public FontStyle getAxisTitleTextStyle() {
        return axisTitleTextStyle;
    }

    @Override
    public FontStyle getDefaultLabelTextStyle() {
        return defaultLabelTextStyle;
    }

    @Override
    public float getMajorTickLineLength() {
        return majorTickLineLength;
    }

    @Override
    public float getMinorTickLineLength() {
        return minorTickLineLength;
    }

    /**
     * No background drawable (0 clears the background).
     */
    @Override
    public int getLegendBackground() {
        return 0;
    }

    @Override
    public BrushStyle getDefaultColumnFillStyle() {
        return defaultColumnFillStyle;
    }

    @Override
    public PenStyle getDefaultColumnLineStyle() {
        return defaultColumnLineStyle;
    }
}
