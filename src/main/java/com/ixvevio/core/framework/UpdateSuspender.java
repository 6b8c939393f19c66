package com.ixvevio.core.framework;

import com.ixvevio.core.utility.Guard;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Counts the open suspenders per target. Creating one raises the count of its target; disposing it
 * lowers the count, and the target's resumeUpdates runs when the count reaches zero. Disposing the
 * same suspender twice counts once.
 */
public final class UpdateSuspender implements IUpdateSuspender {

    private static final Map<ISuspendable, Integer> suspendCounts = new IdentityHashMap<>();

    private final ISuspendable target;
    private boolean disposed;

    public UpdateSuspender(ISuspendable target) {
        Guard.notNull(target, "target");
        this.target = target;

        synchronized (suspendCounts) {
            final Integer count = suspendCounts.get(target);
            suspendCounts.put(target, count == null ? 1 : count + 1);
        }
    }

    public static boolean getIsSuspended(ISuspendable target) {
        synchronized (suspendCounts) {
            return suspendCounts.containsKey(target);
        }
    }

    @Override
    public void dispose() {
        final boolean resume;
        synchronized (suspendCounts) {
            if (disposed) return;
            disposed = true;

            final Integer count = suspendCounts.get(target);
            if (count == null || count <= 1) {
                suspendCounts.remove(target);
                resume = true;
            } else {
                suspendCounts.put(target, count - 1);
                resume = false;
            }
        }

        // The target is called outside the lock, so it may suspend again or query the state.
        if (resume) {
            target.resumeUpdates(this);
        } else {
            target.decrementSuspend();
        }
    }

    @Override
    public void close() {
        dispose();
    }
}
