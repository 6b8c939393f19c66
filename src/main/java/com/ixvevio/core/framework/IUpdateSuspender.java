package com.ixvevio.core.framework;

/**
 * A token returned by {@link ISuspendable#suspendUpdates()}. Updates resume when every token of
 * the target is disposed (or closed, so that try-with-resources can be used).
 */
public interface IUpdateSuspender extends AutoCloseable {

    void dispose();

    @Override
    void close();
}
