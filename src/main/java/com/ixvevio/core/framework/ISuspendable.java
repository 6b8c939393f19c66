package com.ixvevio.core.framework;

/**
 * An element whose updates (redraws) can be held back while several changes are made.
 */
public interface ISuspendable {

    boolean getIsSuspended();

    IUpdateSuspender suspendUpdates();

    /**
     * Called when the last suspender of this element is disposed.
     */
    void resumeUpdates(IUpdateSuspender suspender);

    /**
     * Called each time one of several nested suspenders is disposed.
     */
    void decrementSuspend();
}
