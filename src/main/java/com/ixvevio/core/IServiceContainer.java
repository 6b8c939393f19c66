package com.ixvevio.core;

/**
 * A map from a service type to one instance of it.
 */
public interface IServiceContainer {

    /**
     * Registers the service under its type. A later registration under the same type replaces the
     * earlier one.
     */
    <T> void registerService(Class<T> serviceType, T service);

    /**
     * Returns the service registered under the type, or null when there is none.
     */
    <T> T getService(Class<T> serviceType);
}
