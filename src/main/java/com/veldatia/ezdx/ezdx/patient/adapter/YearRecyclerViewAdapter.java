/*
 * Shows year strings in a grid and highlights one selected cell in green, with all other cells
 * white. A tap on a cell reports the position to the registered listener, stores it as the new
 * selection and rebinds every cell, so only one cell stays highlighted.
 */
package com.veldatia.ezdx.ezdx.patient.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;

import java.util.ArrayList;

public class YearRecyclerViewAdapter extends RecyclerView.Adapter<YearRecyclerViewAdapter.YearViewHolder> {
    Context context;
    /**
     * The field is static, so SetYearOnItemClickListener on any instance replaces the listener for
     * every instance of this adapter.
     */
    public static OnYearGridItemClickListener mYearGridItemClickListener;
    ArrayList<String> yearsList;
    /**
     * The default of -1 matches no position, so no cell starts highlighted unless the
     * three-argument constructor supplies one.
     */
    int newPos = -1;

    public interface OnYearGridItemClickListener {
        void onItemClick(View v, int layoutPosition);
    }

    public YearRecyclerViewAdapter(Context context, ArrayList<String> ylist) {
        this.yearsList = ylist;
        this.context = context;
    }

    public YearRecyclerViewAdapter(Context context, ArrayList<String> ylist, int newPos) {
        this.yearsList = ylist;
        this.context = context;
        this.newPos = newPos;
    }

    @Override
    public YearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.year_grid_list_item, parent, false);
        return new YearViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final YearViewHolder holder, final int position) {
        // A cell turns green only when it is the selected position and its text is non-empty; a
        // selected empty string stays white.
        if (newPos == position) {
            if (!TypeWrapper.isStringNullorEmpty(yearsList.get(position))) {
                holder.relativeLayout.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.green));
            } else {
                holder.relativeLayout.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.white));
            }
        } else {
            holder.relativeLayout.setBackgroundColor(context.getApplicationContext().getResources().getColor(R.color.white));
        }
        holder.textView.setText(yearsList.get(position));

        // A new listener is attached on each bind and captures this bind's position, so a recycled
        // holder always reports its current cell.
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before newPos changes, and it must have been set, because
                // it is used without a null check.
                mYearGridItemClickListener.onItemClick(view, position);
                newPos = position;
                // The whole grid is rebound rather than only two items, which clears the green
                // from the previously selected cell.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return yearsList.size();
    }

    public static class YearViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView textView;
        RelativeLayout relativeLayout;

        public YearViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tvYears);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.card_year_grid_item);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * The method writes the static field, so the most recent call across all instances decides
     * which listener receives taps.
     */
    public void SetYearOnItemClickListener(OnYearGridItemClickListener mOnYearItemClickListener) {
        mYearGridItemClickListener = mOnYearItemClickListener;
    }
}
