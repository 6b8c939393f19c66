package com.ixvevio.charting.modifiers;

/**
 * Which series of a chart a modifier (such as a legend) takes into account.
 */
public enum SourceMode {
    AllSeries,
    AllVisibleSeries,
    SelectedSeries,
    UnselectedSeries
}
