/*
 * Connects an observable collection of SeriesInfo to any number of IAdapterDataObserver listeners,
 * and keeps the row factory the legend uses. Replacing the collection moves the internal
 * collection observer to the new one. Any change in the current collection, or a new collection
 * being set, fires onDataSetChanged. Callers can fire onDataSetUpdated by hand when item contents
 * change but the list stays the same.
 */
package com.ixvevio.charting.visuals.legend;

import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.observable.CollectionChangedEventArgs;
import com.ixvevio.core.observable.ICollectionObserver;
import com.ixvevio.core.observable.ObservableCollection;

import java.util.ArrayList;

public class LegendItemsAdapter {

    public final ILegendItemsFactory legendItemsFactory;

    public LegendItemsAdapter(ILegendItemsFactory legendItemsFactory) {
        this.legendItemsFactory = legendItemsFactory;
        // Field initializers run before this body even though observers and dataSetObserver are
        // declared below it, so setDataSet can already use them here.
        this.setDataSet(new ObservableCollection<SeriesInfo>());
    }

    public LegendItemsAdapter() {
        this(new DefaultLegendItemsFactory());
    }

    private final ArrayList<IAdapterDataObserver> observers = new ArrayList<IAdapterDataObserver>();

    private ObservableCollection<SeriesInfo> dataSet;

    public final void setDataSet(ObservableCollection<SeriesInfo> dataSet) {
        // Setting the same instance again is a no-op and sends no notification. Null is accepted
        // and leaves no collection observed.
        if (this.dataSet == dataSet) return;

        if (this.dataSet != null) {
            this.dataSet.removeObserver(dataSetObserver);
        }
        this.dataSet = dataSet;
        if (this.dataSet != null) {
            this.dataSet.addObserver(dataSetObserver);
        }

        // Observers are told even when the new collection is null or empty, so the list reloads as
        // a whole.
        notifyDataSetChanged();
    }

    public final ObservableCollection<SeriesInfo> getDataSet() {
        return dataSet;
    }

    private final ICollectionObserver<SeriesInfo> dataSetObserver = new ICollectionObserver<SeriesInfo>() {
        @Override
        public void onCollectionChanged(ObservableCollection<SeriesInfo> sender, CollectionChangedEventArgs<SeriesInfo> args) throws Exception {
            // Every kind of collection change becomes a full data-set change, and the event
            // details are ignored.
            notifyDataSetChanged();
        }
    };

    public final void notifyDataSetChanged() {
        // The lock makes adding or removing an observer wait until the loop ends. An observer that
        // registers or unregisters from inside its own callback on the same thread is not blocked
        // by the lock, and it changes the list while the loop is still walking it.
        synchronized (observers) {
            final int count = observers.size();
            for (int i = 0; i < count; i++) {
                observers.get(i).onDataSetChanged();
            }
        }
    }

    public final void notifyDataSetUpdated() {
        synchronized (observers) {
            final int count = observers.size();
            for (int i = 0; i < count; i++) {
                observers.get(i).onDataSetUpdated();
            }
        }
    }

    /**
     * Duplicates are not checked, so an observer registered twice gets each notification twice.
     */
    public final void registerAdapterDataObserver(IAdapterDataObserver observer) {
        synchronized (observers) {
            observers.add(observer);
        }
    }

    public final void unregisterAdapterDataObserver(IAdapterDataObserver observer) {
        synchronized (observers) {
            // Removes one occurrence. Nothing happens if the observer was not registered.
            observers.remove(observer);
        }
    }

    public interface IAdapterDataObserver {
        void onDataSetChanged();

        void onDataSetUpdated();
    }
}
