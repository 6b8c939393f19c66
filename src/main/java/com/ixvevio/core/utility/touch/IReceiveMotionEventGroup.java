package com.ixvevio.core.utility.touch;

/**
 * A receiver of motion events that belongs to a named group. Within one surface, receivers of the
 * same group share a gesture exclusively: the first one that handles its down event gets the rest
 * of that gesture. An empty or null name means no group.
 */
public interface IReceiveMotionEventGroup {

    String getMotionEventGroup();
}
