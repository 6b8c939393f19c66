package com.ixvevio.charting.themes;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the theme provider of a theme id (a style resource id). The library carries no theme
 * resources of its own, so every id, the app's own style ids included, falls back to the built-in
 * default styles ({@link DefaultThemeProvider}) under that id; one provider is made per id.
 */
public final class ThemeManager {

    /**
     * The id of the built-in theme.
     */
    public static final int DEFAULT_THEME = 0;

    private static final Map<Integer, IThemeProvider> PROVIDERS = new HashMap<>();

    private ThemeManager() {
    }

    /**
     * The provider of the theme; never null here (callers allow null).
     */
    public static IThemeProvider getThemeProvider(int themeId) {
        synchronized (PROVIDERS) {
            IThemeProvider provider = PROVIDERS.get(themeId);
            if (provider == null) {
                provider = new DefaultThemeProvider(themeId);
                PROVIDERS.put(themeId, provider);
            }
            return provider;
        }
    }

    /**
     * Applies the theme's styles to the element (as weak values, so styles set on it stay).
     */
    public static void applyTheme(IThemeable themeable, int themeId, Context context) {
        final IThemeProvider provider = getThemeProvider(themeId);
        if (themeable != null && provider != null) {
            themeable.applyThemeProvider(provider);
        }
    }

    public static void applyDefaultTheme(IThemeable themeable, Context context) {
        applyTheme(themeable, DEFAULT_THEME, context);
    }
}
