package com.ixvevio.charting.themes;

/**
 * An element that takes its default styles from a theme.
 */
public interface IThemeable {
    /**
     * Styles from the theme are applied as weak values, so anything set explicitly on the element
     * is kept.
     */
    void applyThemeProvider(IThemeProvider themeProvider);
}
