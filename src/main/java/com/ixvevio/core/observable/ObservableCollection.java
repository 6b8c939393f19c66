package com.ixvevio.core.observable;

import android.support.annotation.NonNull;

import com.ixvevio.core.utility.Guard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.UnaryOperator;

/**
 * An ArrayList that tells its observers about every change, after the change is made. Observers run
 * in the order they were added, on the thread that changed the collection. Items passed to the
 * constructor are there before any observer, so they raise no event.
 * <p>
 * Bulk removals (removeAll, retainAll, removeIf) remove and report item by item; clear() reports
 * one Reset that carries the removed items.
 */
public class ObservableCollection<T> extends ArrayList<T> {

    private final List<ICollectionObserver<T>> observers = new CopyOnWriteArrayList<>();

    public ObservableCollection() {
    }

    public ObservableCollection(Collection<? extends T> collection) {
        super(collection);
    }

    public final void addObserver(ICollectionObserver<T> observer) {
        Guard.notNull(observer, "observer");
        observers.add(observer);
    }

    public final void removeObserver(ICollectionObserver<T> observer) {
        observers.remove(observer);
    }

    protected final void notifyCollectionChanged(CollectionChangedEventArgs<T> args) {
        for (ICollectionObserver<T> observer : observers) {
            try {
                observer.onCollectionChanged(this, args);
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IllegalStateException("Collection observer failed on " + args.action, e);
            }
        }
    }

    @Override
    public boolean add(T object) {
        final int index = size();
        super.add(object);
        notifyCollectionChanged(CollectionChangedEventArgs.added(Collections.singletonList(object), index));
        return true;
    }

    @Override
    public void add(int location, T object) {
        super.add(location, object);
        notifyCollectionChanged(CollectionChangedEventArgs.added(Collections.singletonList(object), location));
    }

    @Override
    public boolean addAll(@NonNull Collection<? extends T> collection) {
        return insertItems(size(), collection);
    }

    @Override
    public boolean addAll(int location, @NonNull Collection<? extends T> collection) {
        return insertItems(location, collection);
    }

    // The mutators call these private helpers, never each other, so a subclass that overrides
    // (or blocks) one public mutator does not change what the others do.
    private boolean insertItems(int location, Collection<? extends T> collection) {
        final List<T> newItems = new ArrayList<>(collection);
        if (newItems.isEmpty()) return false;

        super.addAll(location, newItems);
        notifyCollectionChanged(CollectionChangedEventArgs.added(newItems, location));
        return true;
    }

    @Override
    public T remove(int location) {
        return removeItemAt(location);
    }

    private T removeItemAt(int location) {
        final T oldItem = super.remove(location);
        notifyCollectionChanged(CollectionChangedEventArgs.removed(Collections.singletonList(oldItem), location));
        return oldItem;
    }

    @Override
    public boolean remove(Object object) {
        final int index = indexOf(object);
        if (index < 0) return false;

        removeItemAt(index);
        return true;
    }

    @Override
    public boolean removeAll(@NonNull Collection<?> collection) {
        return removeItems(collection, true);
    }

    @Override
    public boolean retainAll(@NonNull Collection<?> collection) {
        return removeItems(collection, false);
    }

    /**
     * Removes, last first, the items that the collection holds (inCollection) or does not hold.
     */
    private boolean removeItems(Collection<?> collection, boolean inCollection) {
        boolean changed = false;
        for (int i = size() - 1; i >= 0; i--) {
            if (collection.contains(get(i)) == inCollection) {
                removeItemAt(i);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public boolean removeIf(java.util.function.Predicate<? super T> filter) {
        boolean changed = false;
        for (int i = size() - 1; i >= 0; i--) {
            if (filter.test(get(i))) {
                removeItemAt(i);
                changed = true;
            }
        }
        return changed;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        if (fromIndex >= toIndex) return;

        final List<T> oldItems = subListCopy(fromIndex, toIndex);
        super.removeRange(fromIndex, toIndex);
        notifyCollectionChanged(CollectionChangedEventArgs.removed(oldItems, fromIndex));
    }

    @Override
    public T set(int location, T object) {
        return replaceItemAt(location, object);
    }

    private T replaceItemAt(int location, T object) {
        final T oldItem = super.set(location, object);
        notifyCollectionChanged(CollectionChangedEventArgs.replaced(oldItem, object, location));
        return oldItem;
    }

    @Override
    public void replaceAll(UnaryOperator<T> operator) {
        for (int i = 0; i < size(); i++) {
            replaceItemAt(i, operator.apply(get(i)));
        }
    }

    /**
     * Reports a Reset of the old order, then one Add of the sorted items, so observers that attach
     * items never see an item replaced while it stays in the collection.
     */
    @Override
    public void sort(Comparator<? super T> c) {
        if (isEmpty()) return;

        final List<T> oldItems = new ArrayList<>(this);
        final List<T> sorted = new ArrayList<>(this);
        sorted.sort(c);
        super.clear();
        notifyCollectionChanged(CollectionChangedEventArgs.reset(oldItems));
        insertItems(0, sorted);
    }

    @Override
    public void clear() {
        if (isEmpty()) return;

        final List<T> oldItems = new ArrayList<>(this);
        super.clear();
        notifyCollectionChanged(CollectionChangedEventArgs.reset(oldItems));
    }

    private List<T> subListCopy(int fromIndex, int toIndex) {
        final List<T> items = new ArrayList<>(toIndex - fromIndex);
        for (int i = fromIndex; i < toIndex; i++) {
            items.add(get(i));
        }
        return items;
    }
}
