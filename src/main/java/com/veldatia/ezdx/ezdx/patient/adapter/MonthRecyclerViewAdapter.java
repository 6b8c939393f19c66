/*
 * Shows a list of month names as tiles and highlights one of them in green while painting the rest
 * white. The highlighted position is kept in newPos, which a constructor argument can preset. A
 * tap reports the position to a listener, moves the highlight and rebinds the whole list so the
 * previous tile turns white again. The listener is stored in a static field shared by every
 * instance.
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

public class MonthRecyclerViewAdapter extends RecyclerView.Adapter<MonthRecyclerViewAdapter.MonthViewHolder> {
    public static OnMonthGridItemClickListener mMonthGridItemClickListener;
    String[] monthNames;
    /**
     * Highlighted position; -1 highlights nothing until the first tap.
     */
    int newPos = -1;
    Context context1;

    public MonthRecyclerViewAdapter(Context context, String[] monthNames) {
        this.monthNames = monthNames;
        this.context1 = context;
    }

    public MonthRecyclerViewAdapter(Context context, String[] monthNames, int pos) {
        this.monthNames = monthNames;
        this.context1 = context;
        newPos = pos;
    }

    @Override
    public void onBindViewHolder(MonthRecyclerViewAdapter.MonthViewHolder holder, final int position) {

        if (newPos == position) {

            holder.relativeLayout.setBackgroundColor(context1.getApplicationContext().getResources().getColor(R.color.green));
        } else {
            holder.relativeLayout.setBackgroundColor(context1.getApplicationContext().getResources().getColor(R.color.white));

        }
        // The listener is called before newPos changes, then notifyDataSetChanged refreshes every
        // row so only the tapped position stays green. If no listener has been set, a tap fails
        // here.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMonthGridItemClickListener.onItemClick(v, position);
                newPos = position;
                notifyDataSetChanged();
            }
        });
        // Labels come straight from monthNames by position, so getItemCount and this lookup share
        // that array's length.
        holder.textView.setText(monthNames[position]);

    }

    @Override
    public MonthRecyclerViewAdapter.MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context1).inflate(R.layout.month_grid_list_item, parent, false);
        return new MonthViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return monthNames.length;
    }

    /**
     * Assigns the static field through the instance, so the most recent caller receives taps from
     * every MonthRecyclerViewAdapter.
     */
    public void SetMonthOnItemClickListener(final OnMonthGridItemClickListener myItemClickListener) {
        this.mMonthGridItemClickListener = myItemClickListener;
    }

    public interface OnMonthGridItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class MonthViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView textView;
        RelativeLayout relativeLayout;

        public MonthViewHolder(View itemView) {
            super(itemView);

            textView = (TextView) itemView.findViewById(R.id.tvMonthName);
            this.relativeLayout = (RelativeLayout) itemView.findViewById(R.id.card_month_grid_item);
        }

        @Override
        public void onClick(View v) {
            v.setBackgroundColor(AppApplication.getInstance().getApplicationContext().getResources().getColor(R.color.green));


        }
    }

}
