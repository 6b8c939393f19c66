package com.ixvevio.charting.visuals.renderableSeries.hitTest;

import android.support.annotation.NonNull;

import com.ixvevio.charting.visuals.renderableSeries.IRenderableSeries;
import com.ixvevio.core.IServiceContainer;
import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.utility.Guard;

/**
 * Base of the providers a renderable series owns. Attached to the services of its series, it finds
 * the series there.
 */
public abstract class RenderableSeriesProviderBase implements IAttachable {

    private volatile IRenderableSeries renderableSeries;

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        Guard.notNull(services, "services");
        renderableSeries = services.getService(IRenderableSeries.class);
    }

    @Override
    public void detach() {
        renderableSeries = null;
    }

    @Override
    public final boolean isAttached() {
        return renderableSeries != null;
    }

    /**
     * The series this provider is attached to, or null.
     */
    public final IRenderableSeries getRenderableSeries() {
        return renderableSeries;
    }
}
