package com.ixvevio.core.observable;

/**
 * Hears every change of an {@link ObservableCollection}.
 */
public interface ICollectionObserver<T> {

    void onCollectionChanged(ObservableCollection<T> sender, CollectionChangedEventArgs<T> args) throws Exception;
}
