package com.ixvevio.charting.visuals.renderableSeries;

import com.ixvevio.core.framework.IAttachable;

/**
 * Connects the components of a renderable series (hit and nearest-point providers, palette
 * provider, point marker, series-info provider) to the services of the series. Either argument
 * may be null, which does nothing.
 */
public final class RenderableSeriesLinker {

    private RenderableSeriesLinker() {
    }

    /**
     * Attaches the component to the services of the series, if the series is attached; an
     * unattached series links its components when it is attached.
     */
    public static void link(IRenderableSeries renderableSeries, IAttachable component) {
        if (renderableSeries == null || component == null || !renderableSeries.isAttached()) {
            return;
        }

        if (component.isAttached()) {
            component.detach();
        }
        component.attachTo(renderableSeries.getServices());
    }

    /**
     * Detaches the component, if it is attached.
     */
    public static void unlink(IRenderableSeries renderableSeries, IAttachable component) {
        if (component == null || !component.isAttached()) {
            return;
        }

        component.detach();
    }
}
