package com.ixvevio.charting.visuals.renderableSeries;

/**
 * A set of styles put on a series while it is selected.
 */
public interface ISeriesStyle {
    /**
     * Puts the styles on the series, remembering what they replace.
     */
    void applyStyle(IRenderableSeries renderableSeries);

    /**
     * Restores what applyStyle replaced.
     */
    void discardStyle(IRenderableSeries renderableSeries);
}
