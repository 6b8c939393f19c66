package com.ixvevio.charting.visuals.renderableSeries.paletteProviders;

/**
 * A palette provider that colours the point markers of a series.
 */
public interface IPointMarkerPaletteProvider extends IPaletteProvider {
}
