package com.ixvevio.charting.visuals;

import com.ixvevio.charting.utility.ResizedMessage;
import com.ixvevio.charting.visuals.annotations.IAnnotation;
import com.ixvevio.charting.visuals.axes.IAxis;
import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.charting.visuals.rendering.RenderedMessage;
import com.ixvevio.core.observable.CollectionChangedEventArgs;

/**
 * Notifications a chart surface sends about changes of its size, its rendering and its
 * collections.
 */
public interface IIxveVioSurfaceChangeListener {
    void onParentSurfaceResized(ResizedMessage message);

    void onRenderSurfaceRendered(RenderedMessage message);

    /**
     * The X axis collection was replaced as a whole.
     */
    void onXAxesDrasticallyChanged(IIxveVioSurface surface);

    void onYAxesDrasticallyChanged(IIxveVioSurface surface);

    void onRenderableSeriesDrasticallyChanged(IIxveVioSurface surface);

    void onAnnotationsDrasticallyChanged(IIxveVioSurface surface);

    /**
     * Axes were added to or removed from the X axis collection.
     */
    void onXAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args);

    void onYAxesCollectionChanged(CollectionChangedEventArgs<IAxis> args);

    void onRenderableSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args);

    void onAnnotationsCollectionChanged(CollectionChangedEventArgs<IAnnotation> args);

    void onSelectedSeriesCollectionChanged(CollectionChangedEventArgs<IRenderableSeries> args);
}
