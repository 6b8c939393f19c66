package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

/**
 * A palette provider for heatmap series.
 */
public interface IUniformHeatmapPaletteProvider extends IPaletteProvider {
    /**
     * True when the series is to colour the cells from its colour map; false when the provider
     * sets the cell colours itself.
     */
    boolean shouldSetColors();
}
