package com.ixvevio.core.framework;

/**
 * An element that asks to be drawn again when it changes.
 */
public interface IInvalidatableElement {

    void invalidateElement();
}
