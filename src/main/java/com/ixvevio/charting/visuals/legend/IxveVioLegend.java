/*
 * A LinearLayout that inflates a layout holding a RecyclerView and lists one row per SeriesInfo.
 * The data sits in a LegendItemsAdapter, which holds a collection and a row factory. The inner
 * LegendRecyclerAdapter observes it and also serves as the RecyclerView's adapter, reading the
 * collection on every count and bind. Display options are plain fields that rows read while
 * binding, so a setter that changes one calls updateLayout to request layout and rebind every row.
 * Change notifications from the data side are posted to the UI thread before they reach the
 * RecyclerView.
 */
package com.ixvevio.charting.visuals.legend;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixvevio.charting.R;
import com.ixvevio.charting.themes.IThemeProvider;
import com.ixvevio.charting.themes.IThemeable;
import com.ixvevio.charting.themes.ThemeManager;
import com.ixvevio.charting.visuals.renderableSeries.hitTest.SeriesInfo;
import com.ixvevio.core.observable.ObservableCollection;
import com.ixvevio.core.utility.Dispatcher;

public class IxveVioLegend extends LinearLayout implements IThemeable {

    /**
     * One object plays both roles: it is the RecyclerView's adapter and the observer registered on
     * the current LegendItemsAdapter.
     */
    private final LegendRecyclerAdapter itemsObserver = new LegendRecyclerAdapter(this);

    private LinearLayoutManager layoutManager;
    private LegendItemsAdapter adapter;
    private boolean showCheckboxes = true;
    private boolean showSeriesMarkers = true;
    private int legendOrientation = LinearLayout.VERTICAL;
    /**
     * Changes only inside applyThemeProvider, so setTheme compares against the theme that was last
     * applied.
     */
    private int themeId = ThemeManager.DEFAULT_THEME;

    public IxveVioLegend(Context context) {
        super(context);
        // The context-only constructor applies no XML attributes.
        initViews(context);
    }

    public IxveVioLegend(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
        applyAttributes(context, attrs, 0, 0);
    }

    public IxveVioLegend(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        applyAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IxveVioLegend(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
        applyAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //noinspection ConstantConditions
        inflater.inflate(R.layout.legend_layout, this, true);

        layoutManager = new LinearLayoutManager(context);
        // Registers itemsObserver with a fresh adapter that has the default factory and an empty
        // collection, so the legend starts with data to read.
        setAdapter(new LegendItemsAdapter());

        RecyclerView listView = (RecyclerView) findViewById(R.id.listview);
        listView.setLayoutManager(layoutManager);
        listView.setAdapter(itemsObserver);

        // Created before the default theme is applied on the next line, because applyThemeProvider
        // calls updateLayout, which posts this runnable.
        requestLayoutRunnable = new Dispatcher.RequestLayoutRunnable(listView);

        ThemeManager.applyDefaultTheme(this, context);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IxveVioLegend, defStyleAttr, defStyleRes);
        try {
            // The android:orientation attribute, if present, sets this container's own
            // LinearLayout orientation, not the list's scroll direction, which
            // setLegendOrientation controls. A value of -1 means the attribute is absent.
            final int orientation = a.getInt(R.styleable.IxveVioLegend_android_orientation, -1);
            if (orientation >= 0) {
                setOrientation(orientation);
            }
        } finally {
            a.recycle();
        }
    }


    public final void setTheme(@StyleRes int theme) {
        // Returns early when the id already matches. Otherwise themeId is updated through
        // applyThemeProvider, not here.
        if (themeId == theme) return;
        ThemeManager.applyTheme(this, theme, getContext());
    }

    public final int getTheme() {
        return themeId;
    }

    @Override
    public void applyThemeProvider(IThemeProvider themeProvider) {
        themeId = themeProvider.getThemeId();
        // updateLayout rebinds every row, and each row's bind reapplies the theme with the new id
        // read from getTheme.
        setBackgroundResource(themeProvider.getLegendBackground());
        updateLayout();
    }

    public final void setLegendOrientation(int legendOrientation) {
        if (this.legendOrientation == legendOrientation) return;
        this.legendOrientation = legendOrientation;

        // Any value other than LinearLayout.HORIZONTAL gives a vertical list.
        layoutManager.setOrientation(legendOrientation == LinearLayout.HORIZONTAL
                ? RecyclerView.HORIZONTAL
                : RecyclerView.VERTICAL);

        updateLayout();
    }

    public final int getLegendOrientation() {
        return this.legendOrientation;
    }

    public final void setAdapter(LegendItemsAdapter adapter) {
        // Moves itemsObserver from the old adapter to the new one, so at most one adapter notifies
        // this legend. A null adapter is stored, but the RecyclerView callbacks below read
        // legend.adapter and need it to be non-null.
        if (this.adapter == adapter) return;
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(itemsObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerAdapterDataObserver(itemsObserver);
        }
    }

    public final LegendItemsAdapter getAdapter() {
        return this.adapter;
    }

    public final void setShowCheckboxes(boolean showCheckboxes) {
        if (this.showCheckboxes == showCheckboxes) return;
        this.showCheckboxes = showCheckboxes;
        updateLayout();
    }

    public final boolean getShowCheckboxes() {
        return this.showCheckboxes;
    }

    public final void setShowSeriesMarkers(boolean showSeriesMarkers) {
        if (this.showSeriesMarkers == showSeriesMarkers) return;
        this.showSeriesMarkers = showSeriesMarkers;
        updateLayout();
    }

    public final boolean getShowSeriesMarkers() {
        return this.showSeriesMarkers;
    }

    private Runnable requestLayoutRunnable;

    /**
     * Posting the runnable defers the layout request, and notifying the RecyclerView adapter
     * directly makes every visible row call bindSeriesInfo again, so it picks up the new flags and
     * theme.
     */
    private void updateLayout() {
        post(requestLayoutRunnable);
        itemsObserver.notifyDataSetChanged();
    }

    /**
     * Holds the ILegendItem alongside its root view so binding can reach bindSeriesInfo.
     */
    private static class LegendItemViewHolder extends RecyclerView.ViewHolder {

        public final ILegendItem legendItem;

        private LegendItemViewHolder(ILegendItem itemView) {
            super(itemView.getItemView());
            this.legendItem = itemView;
        }
    }

    private static class LegendRecyclerAdapter extends RecyclerView.Adapter implements LegendItemsAdapter.IAdapterDataObserver {

        private final IxveVioLegend legend;
        private final Runnable notifyRangeChangedRunnable = new Runnable() {
            @Override
            public void run() {
                // Refreshes rows 0 to size minus one in place; with 3 series it notifies positions
                // 0, 1 and 2.
                notifyItemRangeChanged(0, legend.adapter.getDataSet().size());
            }
        };
        private final Runnable notifyDataSetChangedRunnable = new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        };

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createLegendItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindLegendItemViewHolder((LegendItemViewHolder) holder, position);
        }

        private LegendRecyclerAdapter(IxveVioLegend legend) {
            this.legend = legend;
        }

        public LegendItemViewHolder createLegendItemViewHolder(ViewGroup parent, int viewType) {
            // Rows come from the factory of whichever LegendItemsAdapter is current when the
            // RecyclerView asks.
            final ILegendItem legendItem = this.legend.adapter.legendItemsFactory.createLegendItem(parent, viewType);
            return new LegendItemViewHolder(legendItem);
        }

        public void bindLegendItemViewHolder(LegendItemViewHolder holder, int position) {
            final SeriesInfo seriesInfo = legend.adapter.getDataSet().get(position);
            holder.legendItem.bindSeriesInfo(seriesInfo, legend);
        }

        @Override
        public int getItemCount() {
            ObservableCollection<SeriesInfo> dataSet = legend.adapter.getDataSet();
            // A null collection, which setDataSet allows, counts as an empty list.
            return dataSet != null ? dataSet.size() : 0;
        }

        @Override
        public void onDataSetUpdated() {
            // Both callbacks post a runnable through Dispatcher.postOnUiThread instead of
            // notifying at once, so the RecyclerView is told from that runnable rather than from
            // the thread that changed the data. Updated becomes a range change, while changed
            // becomes a full reload.
            Dispatcher.postOnUiThread(notifyRangeChangedRunnable);
        }

        @Override
        public void onDataSetChanged() {
            Dispatcher.postOnUiThread(notifyDataSetChangedRunnable);
        }
    }
}
