package com.ixvevio.core.utility.touch;

import android.view.MotionEvent;

/**
 * One motion event on its way through the modifiers of a surface. A modifier that consumes the
 * event sets isHandled; later modifiers see it and skip the event unless they ask for handled
 * events too.
 */
public final class ModifierTouchEventArgs {

    /** The event, in the coordinates of the surface view. */
    public final MotionEvent e;

    /** The surface the event came from. */
    public final Object source;

    public boolean isHandled;

    public ModifierTouchEventArgs(MotionEvent e, Object source) {
        this.e = e;
        this.source = source;
    }
}
