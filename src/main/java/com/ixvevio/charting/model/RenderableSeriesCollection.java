package com.ixvevio.charting.model;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.observable.ObservableCollection;

import java.util.Collection;

/**
 * The renderable series of a chart surface. The surface observes it and attaches or detaches series
 * as they are added or removed.
 */
public class RenderableSeriesCollection extends ObservableCollection<IRenderableSeries> {

    public RenderableSeriesCollection() {
    }

    public RenderableSeriesCollection(Collection<? extends IRenderableSeries> renderableSeries) {
        super(renderableSeries);
    }
}
