/*
 * Keeps two things per surface: the subscribed modifiers, and which modifier owns each motion
 * event group for the gesture in progress. Ownership is cleared on each touch ACTION_DOWN and
 * again after ACTION_UP or ACTION_CANCEL has been delivered. Only a touch event that a modifier
 * turns from unhandled to handled sets it. The lock guards the two maps and is never held while a
 * modifier runs, so a modifier may subscribe or unsubscribe from inside its callback.
 */
package com.ixvevio.core.utility.touch;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.ixvevio.charting.modifiers.IChartModifier;
import com.ixvevio.charting.visuals.IIxveVioSurface;
import com.ixvevio.core.utility.Guard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The motion event manager of a surface. The surface view passes its events to
 * {@link #onTouch(IIxveVioSurface, MotionEvent)} and {@link #onGenericMotion(IIxveVioSurface, MotionEvent)};
 * they go to the enabled modifiers subscribed on that surface, in subscription order. A modifier
 * gets an event unless an earlier one handled it (or it asks for handled events too), and a
 * modifier of a motion event group gets a gesture only if no other member of its group took it.
 */
public class MotionEventManager implements IMotionEventManager {

    /**
     * Modifiers of each surface in subscription order, without duplicates; lists are never
     * removed, and an empty one means no subscribers.
     */
    private final Map<IIxveVioSurface, List<IChartModifier>> subscriptions = new HashMap<>();
    private final Map<IIxveVioSurface, Map<String, IChartModifier>> surfaceGestureOwners = new HashMap<>();

    @Override
    public synchronized void subscribe(IIxveVioSurface surface, IChartModifier modifier) {
        Guard.notNull(surface, "surface");
        Guard.notNull(modifier, "modifier");

        List<IChartModifier> modifiers = subscriptions.get(surface);
        if (modifiers == null) {
            modifiers = new ArrayList<>();
            subscriptions.put(surface, modifiers);
        }
        // A repeated subscribe is ignored and keeps the modifier's first position.
        if (!modifiers.contains(modifier)) {
            modifiers.add(modifier);
        }
    }

    @Override
    public synchronized void unsubscribe(IChartModifier modifier) {
        for (List<IChartModifier> modifiers : subscriptions.values()) {
            modifiers.remove(modifier);
        }
        for (Map<String, IChartModifier> owners : surfaceGestureOwners.values()) {
            // Frees any group the modifier owned, so another member of that group can take the
            // rest of the gesture.
            owners.values().remove(modifier);
        }
    }

    /**
     * Returns true when a modifier handled the event.
     */
    public boolean onTouch(IIxveVioSurface surface, MotionEvent event) {
        return dispatch(surface, event, true);
    }

    public boolean onGenericMotion(IIxveVioSurface surface, MotionEvent event) {
        return dispatch(surface, event, false);
    }

    private boolean dispatch(IIxveVioSurface surface, MotionEvent event, boolean isTouch) {
        final List<IChartModifier> modifiers;
        synchronized (this) {
            final List<IChartModifier> subscribed = subscriptions.get(surface);
            if (subscribed == null || subscribed.isEmpty()) return false;
            // Dispatch runs on this copy, so subscriptions changed while modifiers run take effect
            // from the next event.
            modifiers = new ArrayList<>(subscribed);
        }

        final int action = event.getActionMasked();
        if (isTouch && action == MotionEvent.ACTION_DOWN) {
            synchronized (this) {
                // Starting afresh on each down keeps an owner left from a gesture that never saw
                // its up or cancel from blocking the new one.
                surfaceGestureOwners.remove(surface);
            }
        }

        final ModifierTouchEventArgs args = new ModifierTouchEventArgs(event, surface);
        for (IChartModifier modifier : modifiers) {
            if (!modifier.getIsEnabled() || (args.isHandled && !modifier.getReceiveHandledEvents())) {
                continue;
            }

            final String group = getGroup(modifier);
            if (group != null) {
                final IChartModifier owner;
                synchronized (this) {
                    final Map<String, IChartModifier> owners = surfaceGestureOwners.get(surface);
                    owner = owners == null ? null : owners.get(group);
                }
                // The group's owner keeps getting events; for example, if A took the down of group
                // "pan", B in the same group skips every later move of that gesture.
                if (owner != null && owner != modifier) continue;
            }

            // Ownership goes only to the modifier that itself turns isHandled from false to true;
            // one reached with an already handled event cannot claim the group.
            final boolean wasHandled = args.isHandled;
            if (isTouch) {
                modifier.onTouch(args);
            } else {
                modifier.onGenericMotion(args);
            }

            if (group != null && isTouch && !wasHandled && args.isHandled) {
                synchronized (this) {
                    Map<String, IChartModifier> owners = surfaceGestureOwners.get(surface);
                    if (owners == null) {
                        owners = new HashMap<>();
                        surfaceGestureOwners.put(surface, owners);
                    }
                    // The first claimer of a group keeps it for the rest of the gesture.
                    if (!owners.containsKey(group)) {
                        owners.put(group, modifier);
                    }
                }
            }
        }

        // Cleared after the loop, so the up or cancel still reaches only the owner.
        if (isTouch && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            synchronized (this) {
                surfaceGestureOwners.remove(surface);
            }
        }
        return args.isHandled;
    }

    private static String getGroup(IChartModifier modifier) {
        if (modifier instanceof IReceiveMotionEventGroup) {
            final String group = ((IReceiveMotionEventGroup) modifier).getMotionEventGroup();
            // Empty names count as no group, as IReceiveMotionEventGroup defines.
            return TextUtils.isEmpty(group) ? null : group;
        }
        return null;
    }
}
