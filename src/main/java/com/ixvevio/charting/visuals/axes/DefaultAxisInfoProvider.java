package com.ixvevio.charting.visuals.axes;

import android.support.annotation.NonNull;

import com.ixvevio.core.IServiceContainer;

/**
 * The info provider of an axis. It holds its axis while attached; the axis itself makes the
 * {@link AxisInfo} of a value (IAxis.hitTest).
 */
public class DefaultAxisInfoProvider implements IAxisInfoProvider {

    private IAxis axis;

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        axis = services.getService(IAxis.class);
    }

    @Override
    public void detach() {
        axis = null;
    }

    @Override
    public boolean isAttached() {
        return axis != null;
    }
}
