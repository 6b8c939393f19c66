/*
 * Shows a list of day labels, each drawn as a tile, and keeps one tile highlighted green while the
 * others are white. newPos holds the highlighted position. A tap sends the position to the click
 * listener, moves the highlight and rebinds every row. The listener lives in a static field, so it
 * is shared by all instances of this adapter.
 */
package com.veldatia.ezdx.ezdx.patient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;

public class DayRecyclerViewAdapter extends RecyclerView.Adapter<DayRecyclerViewAdapter.DayViewHolder> {
    public static OnDayGridItemClickListener mDayGridItemClickListener;

    String[] days;
    /**
     * -1 means nothing is highlighted; the three-argument constructor preselects a position.
     */
    int newPos = -1;
    Context context1;

    public DayRecyclerViewAdapter(Context context, String[] days) {
        this.days = days;
        this.context1 = context;
    }

    public DayRecyclerViewAdapter(Context context, String[] days, int pos) {
        this.days = days;
        this.context1 = context;
        newPos = pos;
    }

    public static class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;
        RelativeLayout relativeLayout;

        public DayViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.tvDays);
            this.relativeLayout = (RelativeLayout) itemView.findViewById(R.id.card_day_grid_item);
        }

        @Override
        public void onClick(View v) {
            v.setBackgroundColor(AppApplication.getInstance().getApplicationContext().getResources().getColor(R.color.green));
        }

    }

    @Override
    public DayRecyclerViewAdapter.DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context1).inflate(R.layout.day_grid_list_item, parent, false);
        return new DayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DayViewHolder holder, final int position) {
        if (newPos == position) {

            holder.relativeLayout.setBackgroundColor(context1.getApplicationContext().getResources().getColor(R.color.green));
        } else {
            holder.relativeLayout.setBackgroundColor(context1.getApplicationContext().getResources().getColor(R.color.white));

        }
        holder.textView.setText(days[position]);
        // Example: with newPos 2, tapping position 5 calls the listener with 5, sets newPos to 5,
        // and notifyDataSetChanged repaints 5 green and 2 white. A listener must be set before any
        // tap, otherwise the call here fails.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDayGridItemClickListener.onItemClick(v, position);
                newPos = position;
                notifyDataSetChanged();

            }
        });
    }

    @Override
    public int getItemCount() {
        return days.length;
    }

    /**
     * Writes the class-wide static field, so the adapter that calls this last receives taps from
     * every instance.
     */
    public void SetDayOnItemClickListener(final OnDayGridItemClickListener myItemClickListener) {
        this.mDayGridItemClickListener = myItemClickListener;
    }

    public interface OnDayGridItemClickListener {
        void onItemClick(View view, int position);
    }


}
