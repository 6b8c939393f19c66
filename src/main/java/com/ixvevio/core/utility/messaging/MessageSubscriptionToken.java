package com.ixvevio.core.utility.messaging;

import com.ixvevio.core.common.Action1;

/**
 * The receipt of a subscription to an {@link IEventAggregator}; hand it back to unsubscribe.
 */
public class MessageSubscriptionToken {

    private final Class<?> messageType;
    private final Action1<?> action;

    MessageSubscriptionToken(Class<?> messageType, Action1<?> action) {
        this.messageType = messageType;
        this.action = action;
    }

    public final Class<?> getMessageType() {
        return messageType;
    }

    final Action1<?> getAction() {
        return action;
    }
}
