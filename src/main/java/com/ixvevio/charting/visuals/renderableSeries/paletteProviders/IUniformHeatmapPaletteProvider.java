package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

/**
 * A palette provider for heatmap series.
 */
public interface IUniformHeatmapPaletteProvider extends IPaletteProvider {
    /**
     * True when the provider sets the cell colours itself, so the series skips its colour map.
     */
    boolean shouldSetColors();
}
