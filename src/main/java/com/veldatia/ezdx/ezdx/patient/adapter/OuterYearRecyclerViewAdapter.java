/*
 * Outer list of year groups: each row shows a heading and an inner five-column grid of years. The
 * inner grid is filled by YearRecyclerViewAdapter from one of four year lists, chosen by the row's
 * position. The constructor's count sets how many rows exist, independent of the lists. The click
 * listener setter stores into a static field shared by all instances.
 */
package com.veldatia.ezdx.ezdx.patient.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.R;

import java.util.ArrayList;

public class OuterYearRecyclerViewAdapter extends RecyclerView.Adapter<OuterYearRecyclerViewAdapter.OuterYearViewHolder> {
    public static OnYearOuterGridItemClickListener mYearGridItemClickListener;
    ArrayList<String> yearsList;
    ArrayList<String> yearsList1;
    ArrayList<String> yearsList2;
    ArrayList<String> yearsList3;
    ArrayList<String> yearsList4;
    int count;
    Context context1;


    /**
     * Lists 1 to 4 feed rows 0 to 3 respectively; count is taken as-is for getItemCount.
     */
    public OuterYearRecyclerViewAdapter(Context context, ArrayList<String> yearsList1, ArrayList<String> yearsList2, ArrayList<String> yearsList3, ArrayList<String> yearsList4, int count) {
        this.yearsList1 = yearsList1;
        this.yearsList2 = yearsList2;
        this.yearsList3 = yearsList3;
        this.yearsList4 = yearsList4;
        this.context1 = context;
        this.count = count;
    }

    public static class OuterYearViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;
        RelativeLayout relativeLayout;
        RecyclerView innerRecyclerView;

        public OuterYearViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.tvYearCardTit);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.card_year_grid_item);
            innerRecyclerView = (RecyclerView) itemView.findViewById(R.id.yearListGrid);
            relativeLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

        }

    }


    @Override
    public OuterYearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context1).inflate(R.layout.year_grid_outer_layout_item, parent, false);
        return new OuterYearViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OuterYearViewHolder holder, final int position) {

        // Each bind sets a fresh five-column GridLayoutManager on the inner list. Nested scrolling
        // is turned off so the inner grid does not scroll on its own and the outer list handles
        // the scrolling.
        holder.innerRecyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(context1, 5);
        holder.innerRecyclerView.setLayoutManager(layoutManager);
        holder.innerRecyclerView.setNestedScrollingEnabled(false);


        // Each bind creates a new inner adapter for the row's list. The heading texts are fixed
        // strings and do not depend on the list contents. Positions above 3 match no case, so such
        // a row keeps whatever heading and inner adapter its recycled holder already had.
        switch (position) {
            case 0:
                holder.textView.setText("Past 30 Years(2017-1988)");
                YearRecyclerViewAdapter adapter = new YearRecyclerViewAdapter(context1, yearsList1);
                holder.innerRecyclerView.setAdapter(adapter);
                break;
            case 1:
                holder.textView.setText("Past 60 Years(1987-1958)");
                YearRecyclerViewAdapter adapter1 = new YearRecyclerViewAdapter(context1, yearsList2);
                holder.innerRecyclerView.setAdapter(adapter1);
                break;
            case 2:
                holder.textView.setText("Past 90 Years(1957-1928)");
                YearRecyclerViewAdapter adapter2 = new YearRecyclerViewAdapter(context1, yearsList3);
                holder.innerRecyclerView.setAdapter(adapter2);
                break;

            case 3:
                holder.textView.setText("Past 110 Years(1927-1907)");
                YearRecyclerViewAdapter adapter3 = new YearRecyclerViewAdapter(context1, yearsList4);
                holder.innerRecyclerView.setAdapter(adapter3);
                break;
        }

    }

    /**
     * Row count comes from the constructor, not from the four lists.
     */
    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Sets the static field, so the last value set is shared by every instance.
     */
    public void SetYearOnItemClickListener(final OnYearOuterGridItemClickListener myItemClickListener) {
        this.mYearGridItemClickListener = myItemClickListener;
    }


    public interface OnYearOuterGridItemClickListener {
        void onItemClick(View view, int position);
    }
}
