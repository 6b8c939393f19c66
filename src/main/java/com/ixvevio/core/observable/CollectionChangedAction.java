package com.ixvevio.core.observable;

/**
 * What happened to an {@link ObservableCollection}.
 */
public enum CollectionChangedAction {
    /** Items were inserted at getNewIndex(). */
    Add,
    /** Items were removed from getOldIndex(). */
    Remove,
    /** One item at getOldIndex() was replaced by another. */
    Replace,
    /** The collection was emptied; getOldItems() holds what it held. */
    Reset
}
