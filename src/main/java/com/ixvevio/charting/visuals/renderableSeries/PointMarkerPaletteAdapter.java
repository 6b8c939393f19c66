package com.ixvevio.charting.visuals.renderableSeries;

/**
 * Carries the default point marker style into a palette-driven marker draw; the palette provider
 * changes the colours per point, and points it leaves alone keep this style.
 */
public final class PointMarkerPaletteAdapter {
    private final PointMarkerStyle defaultStyle;

    public PointMarkerPaletteAdapter(PointMarkerStyle defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    public PointMarkerStyle getDefaultStyle() {
        return defaultStyle;
    }
}
