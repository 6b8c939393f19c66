package com.ixvevio.core;

import android.support.annotation.NonNull;

import com.ixvevio.core.framework.IAttachable;
import com.ixvevio.core.utility.Guard;

/**
 * The container of a child element (an axis, a series ...). Services registered here are local and
 * can be registered while detached; a look-up that finds nothing here asks the parent container the
 * element is attached to. detach() drops the parent, the local services stay.
 */
public class AttachableServiceContainer extends ServiceContainer implements IAttachable {

    private volatile IServiceContainer parentContainer;

    @Override
    public void attachTo(@NonNull IServiceContainer services) {
        Guard.notNull(services, "services");
        if (services == this) {
            throw new IllegalArgumentException("A service container cannot be attached to itself");
        }
        parentContainer = services;
    }

    @Override
    public void detach() {
        parentContainer = null;
    }

    @Override
    public boolean isAttached() {
        return parentContainer != null;
    }

    @Override
    public <T> T getService(Class<T> serviceType) {
        final T service = super.getService(serviceType);
        if (service != null) {
            return service;
        }

        final IServiceContainer parent = parentContainer;
        return parent != null ? parent.getService(serviceType) : null;
    }
}
