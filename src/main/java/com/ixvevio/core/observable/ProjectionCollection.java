/*
 * Keeps a list whose items are a function applied to each item of a source ObservableCollection,
 * and keeps it in step by observing the source. setSourceCollection detaches from any previous
 * source, refills the list with projected items and then subscribes, while onCollectionChanged
 * replays each source change as the matching insert, range removal, replacement or clear. The
 * public mutators throw, so the list changes only through super calls made by these two methods.
 */
package com.ixvevio.core.observable;

import android.support.annotation.NonNull;

import com.ixvevio.core.common.Func1;
import com.ixvevio.core.utility.Guard;
import com.ixvevio.core.utility.ListUtil;

import java.util.Collection;
import java.util.List;

/**
 * Creates a new collection from input by applying a function on all added, removed, replaced items
 */
public final class ProjectionCollection<T, TSource> extends ObservableCollection<T> implements ICollectionObserver<TSource> {

  /**
   * Applied once per source item as it enters or is replaced; the results are stored, not
   * recomputed on read.
   */
  private final Func1<TSource, T> projection;

  private ObservableCollection<TSource> sourceCollection;

  public ProjectionCollection(Func1<TSource, T> projectionFunc) {
    Guard.notNull(projectionFunc, "projectionFunc");
    projection = projectionFunc;
  }

  public ProjectionCollection(ObservableCollection<TSource> sourceCollection, Func1<TSource, T> projectionFunc) {
    this(projectionFunc);
    setSourceCollection(sourceCollection);
  }

  public final void setSourceCollection(ObservableCollection<TSource> sourceCollection) {

    // Setting the same source again does nothing, which avoids a duplicate observer and a needless
    // refill.
    if (sourceCollection == this.sourceCollection) {
      return;
    }

    // The overridden clear throws, so the old contents are dropped through super.clear after
    // unsubscribing.
    if (this.sourceCollection != null) {
      this.sourceCollection.removeObserver(this);

      super.clear();
    }

    this.sourceCollection = sourceCollection;

    if (this.sourceCollection != null) {

      // The list is filled before subscribing, so source events received afterwards apply to
      // positions that already match the source.
      super.addAll(ListUtil.select(sourceCollection, projection));

      this.sourceCollection.addObserver(this);
    }
  }

  public final ObservableCollection<TSource> getSourceCollection() {
    return sourceCollection;
  }

  @Override
  public void add(int location, T object) {
    throw new UnsupportedOperationException("This collection is read only");
  }

  @Override
  public boolean add(T object) {
    throw new UnsupportedOperationException("This collection is read only");
  }

  @Override
  public boolean addAll(int location, @NonNull Collection<? extends T> collection) {
    throw new UnsupportedOperationException("This collection is read only");
  }

  @Override
  public boolean addAll(@NonNull Collection<? extends T> collection) {
    throw new UnsupportedOperationException("This collection is read only");
  }

  @Override
  public void clear() {
    throw new UnsupportedOperationException("This collection is read only");
  }

  @Override
  public T remove(int location) {
    throw new UnsupportedOperationException("This collection is read only");
  }

  @Override
  public boolean remove(Object object) {
    throw new UnsupportedOperationException("This collection is read only");
  }

  @Override
  public boolean removeAll(@NonNull Collection<?> collection) {
    throw new UnsupportedOperationException("This collection is read only");
  }

  @Override
  public boolean retainAll(@NonNull Collection<?> collection) {
    throw new UnsupportedOperationException("This collection is read only");
  }

  @Override
  protected void removeRange(int start, int end) {
    throw new UnsupportedOperationException("This collection is read only");
  }

  @Override
  public T set(int location, T object) {
    throw new UnsupportedOperationException("This collection is read only");
  }

  @Override
  public void onCollectionChanged(ObservableCollection<TSource> sender, CollectionChangedEventArgs<TSource> args) throws Exception {

    switch (args.action) {
      case Add: {
        final List<T> projectedNewItems = ListUtil.select(args.getNewItems(), projection);
        super.addAll(args.getNewIndex(), projectedNewItems);
        break;
      }

      // Removes one projected item per removed source item, starting at the old index; old index 2
      // with 3 removed items calls removeRange(2, 5).
      case Remove: {

        final int newIndex = args.getOldIndex();
        super.removeRange(newIndex, newIndex + args.getOldItems().size());
        break;
      }

      // Only the first new item is projected and written at the old index.
      case Replace: {
        super.set(args.getOldIndex(), projection.func(args.getNewItems().get(0)));
        break;
      }

      case Reset: {
        super.clear();
        break;
      }
    }
  }
}
