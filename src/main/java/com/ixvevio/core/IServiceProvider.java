package com.ixvevio.core;

/**
 * An object that owns an {@link IServiceContainer} and hands it out to the objects it holds.
 */
public interface IServiceProvider {

    IServiceContainer getServices();
}
