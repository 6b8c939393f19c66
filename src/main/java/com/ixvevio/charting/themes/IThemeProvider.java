package com.ixvevio.charting.themes;

import com.ixvevio.drawing.common.BrushStyle;
import com.ixvevio.drawing.common.FontStyle;
import com.ixvevio.drawing.common.PenStyle;

/**
 * The styles of one chart theme.
 */
public interface IThemeProvider {
    /**
     * The style resource id this provider was built from.
     */
    int getThemeId();

    PenStyle getMajorGridLinesStyle();

    PenStyle getMinorGridLinesStyle();

    BrushStyle getAxisBandsStyle();

    FontStyle getTickTextStyle();

    FontStyle getAxisTitleTextStyle();

    FontStyle getDefaultLabelTextStyle();

    float getMajorTickLineLength();

    float getMinorTickLineLength();

    /**
     * A drawable resource id, passed to View.setBackgroundResource.
     */
    int getLegendBackground();

    BrushStyle getDefaultColumnFillStyle();

    PenStyle getDefaultColumnLineStyle();
}
