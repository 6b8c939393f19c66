/*
 * Keeps subscriptions as tokens that pair a message type with an action; publish walks them in
 * subscription order and runs each action whose type accepts the message, and unsubscribe drops a
 * token by identity.
 */
package com.ixvevio.core.utility.messaging;

import com.ixvevio.core.common.Action1;
import com.ixvevio.core.utility.Guard;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The surface's message hub. A subscriber may subscribe or unsubscribe while a message is being
 * delivered; the change applies from the next message on.
 */
public class EventAggregator implements IEventAggregator {

    private final List<MessageSubscriptionToken> subscriptions = new CopyOnWriteArrayList<>();

    @Override
    public <T> MessageSubscriptionToken subscribe(Class<T> messageType, Action1<T> action) {
        Guard.notNull(messageType, "messageType");
        Guard.notNull(action, "action");

        // Each call makes a fresh token, so subscribing the same action twice delivers each
        // message twice until both tokens are unsubscribed.
        final MessageSubscriptionToken token = new MessageSubscriptionToken(messageType, action);
        subscriptions.add(token);
        return token;
    }

    @Override
    public void unsubscribe(MessageSubscriptionToken token) {
        if (token != null) {
            subscriptions.remove(token);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void publish(Object message) {
        Guard.notNull(message, "message");

        for (MessageSubscriptionToken token : subscriptions) {
            // isInstance also matches subtypes, so a subscription to Object receives every
            // message. An exception thrown by an action leaves publish and skips the remaining
            // subscribers.
            if (token.getMessageType().isInstance(message)) {
                ((Action1<Object>) token.getAction()).execute(message);
            }
        }
    }
}
