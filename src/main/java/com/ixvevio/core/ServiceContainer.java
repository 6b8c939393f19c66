package com.ixvevio.core;

import com.ixvevio.core.utility.Guard;

import java.util.HashMap;
import java.util.Map;

/**
 * A plain service container: the root container of a surface, which has no parent to fall back to.
 * Registration and look-up may come from several threads.
 */
public class ServiceContainer implements IServiceContainer {

    private final Map<Class<?>, Object> services = new HashMap<>();

    @Override
    public <T> void registerService(Class<T> serviceType, T service) {
        Guard.notNull(serviceType, "serviceType");
        synchronized (services) {
            services.put(serviceType, service);
        }
    }

    @Override
    public <T> T getService(Class<T> serviceType) {
        final Object service;
        synchronized (services) {
            service = services.get(serviceType);
        }
        return serviceType.cast(service);
    }
}
