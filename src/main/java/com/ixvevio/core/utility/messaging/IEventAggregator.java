package com.ixvevio.core.utility.messaging;

import com.ixvevio.core.common.Action1;

/**
 * Delivers messages from publishers to the subscribers of the message's type, without either side
 * knowing the other.
 */
public interface IEventAggregator {

    /**
     * The action runs for every published message that is an instance of messageType.
     */
    <T> MessageSubscriptionToken subscribe(Class<T> messageType, Action1<T> action);

    /**
     * Ends the subscription of the token. Null and unknown tokens are ignored.
     */
    void unsubscribe(MessageSubscriptionToken token);

    /**
     * Runs the actions of all matching subscriptions, in subscription order, on the calling thread.
     */
    void publish(Object message);
}
