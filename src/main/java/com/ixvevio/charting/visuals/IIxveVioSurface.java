package com.ixvevio.charting.visuals;

import com.ixvevio.charting.layoutManagers.ILayoutManager;
import com.ixvevio.charting.model.AnnotationCollection;
import com.ixvevio.charting.model.AxisCollection;
import com.ixvevio.charting.model.RenderableSeriesCollection;
import com.ixvevio.charting.visuals.annotations.IAnnotationSurface;
import com.ixvevio.charting.visuals.axes.IAxisModifierSurface;
import com.ixvevio.charting.visuals.rendering.IRenderSurface;
import com.ixvevio.core.IServiceProvider;
import com.ixvevio.core.framework.IContextProvider;
import com.ixvevio.core.framework.IInvalidatableElement;

/**
 * The chart surface as its axes, series, annotations and modifiers see it. It registers itself in
 * its services under this type.
 */
public interface IIxveVioSurface extends IInvalidatableElement, IServiceProvider, IContextProvider {

    AxisCollection getXAxes();

    AxisCollection getYAxes();

    RenderableSeriesCollection getRenderableSeries();

    AnnotationCollection getAnnotations();

    ILayoutManager getLayoutManager();

    /**
     * The view the series and axes are rendered into, or null before it exists.
     */
    IRenderSurface getRenderSurface();

    IRenderableSeriesArea getRenderableSeriesArea();

    IAnnotationSurface getAnnotationSurface();

    IChartModifierSurface getModifierSurface();

    /**
     * Hosts the modifier surface of an attached axis.
     */
    void addAxisModifierSurface(IAxisModifierSurface axisModifierSurface);

    void removeAxisModifierSurface(IAxisModifierSurface axisModifierSurface);

    /**
     * The style resource id of the chart theme.
     */
    int getTheme();

    int getWidth();

    int getHeight();

    int getPaddingLeft();

    int getPaddingTop();

    int getPaddingRight();

    int getPaddingBottom();
}
