/*
 * The static factories build each action's arguments through the one constructor, which wraps the
 * item lists as read-only views and forces an index to -1 whenever its list is null. Listeners
 * then read the lists and indices through the getters.
 */
package com.ixvevio.core.observable;

import java.util.Collections;
import java.util.List;

/**
 * Describes one change of an {@link ObservableCollection}. Item lists are null when the action has
 * none (no old items for Add, no new items for Remove and Reset); indices are -1 then.
 */
public class CollectionChangedEventArgs<T> {

    public final CollectionChangedAction action;

    private final List<T> newItems;
    private final List<T> oldItems;
    private final int newIndex;
    private final int oldIndex;

    public CollectionChangedEventArgs(CollectionChangedAction action, List<T> newItems, int newIndex, List<T> oldItems, int oldIndex) {
        this.action = action;
        // The view is not a copy, so later changes to the list passed in still show through
        // getNewItems().
        this.newItems = newItems != null ? Collections.unmodifiableList(newItems) : null;
        // An index only counts when its list is present: added(null, 3) yields newIndex -1.
        this.newIndex = newItems != null ? newIndex : -1;
        this.oldItems = oldItems != null ? Collections.unmodifiableList(oldItems) : null;
        this.oldIndex = oldItems != null ? oldIndex : -1;
    }

    public static <T> CollectionChangedEventArgs<T> added(List<T> newItems, int newIndex) {
        return new CollectionChangedEventArgs<>(CollectionChangedAction.Add, newItems, newIndex, null, -1);
    }

    public static <T> CollectionChangedEventArgs<T> removed(List<T> oldItems, int oldIndex) {
        return new CollectionChangedEventArgs<>(CollectionChangedAction.Remove, null, -1, oldItems, oldIndex);
    }

    public static <T> CollectionChangedEventArgs<T> replaced(T oldItem, T newItem, int index) {
        // Both sides share one index, and each singleton list holds exactly one item, which may be
        // null.
        return new CollectionChangedEventArgs<>(CollectionChangedAction.Replace,
                Collections.singletonList(newItem), index, Collections.singletonList(oldItem), index);
    }

    public static <T> CollectionChangedEventArgs<T> reset(List<T> oldItems) {
        // Old index 0 marks the whole collection from its start, but a null oldItems still turns
        // it into -1.
        return new CollectionChangedEventArgs<>(CollectionChangedAction.Reset, null, -1, oldItems, 0);
    }

    public final List<T> getNewItems() {
        return newItems;
    }

    public final List<T> getOldItems() {
        return oldItems;
    }

    public final int getNewIndex() {
        return newIndex;
    }

    public final int getOldIndex() {
        return oldIndex;
    }

    @Override
    public String toString() {
        return "CollectionChangedEventArgs{" + action + ", new=" + newItems + " at " + newIndex + ", old=" + oldItems + " at " + oldIndex + '}';
    }
}
