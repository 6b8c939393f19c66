// Stand-in for MPAndroidChart's utils.ColorTemplate (library not served by any registry); the palettes are this stand-in's own choice.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

/**
 * Ready-made colour lists for data sets.
 */
public final class ColorTemplate {

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(250, 215, 160), Color.rgb(180, 225, 170), Color.rgb(170, 210, 240),
            Color.rgb(245, 175, 185), Color.rgb(215, 195, 240)
    };

    public static final int[] JOYFUL_COLORS = {
            Color.rgb(240, 90, 110), Color.rgb(250, 160, 60), Color.rgb(250, 210, 70),
            Color.rgb(110, 200, 120), Color.rgb(70, 170, 230)
    };

    public static final int[] COLORFUL_COLORS = {
            Color.rgb(200, 60, 70), Color.rgb(240, 140, 30), Color.rgb(230, 200, 40),
            Color.rgb(60, 160, 90), Color.rgb(50, 110, 190)
    };

    public static final int[] LIBERTY_COLORS = {
            Color.rgb(205, 230, 225), Color.rgb(150, 200, 195), Color.rgb(110, 165, 170),
            Color.rgb(75, 130, 145), Color.rgb(45, 95, 115)
    };

    public static final int[] PASTEL_COLORS = {
            Color.rgb(130, 140, 190), Color.rgb(190, 140, 180), Color.rgb(220, 170, 140),
            Color.rgb(140, 190, 170), Color.rgb(200, 200, 140)
    };

    public static final int[] MATERIAL_COLORS = {
            Color.rgb(38, 166, 154), Color.rgb(239, 83, 80), Color.rgb(255, 167, 38),
            Color.rgb(66, 165, 245)
    };

    private ColorTemplate() {
    }

    /** Android's holo blue (#33B5E5). */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
