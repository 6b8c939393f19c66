/*
 * Draws a grid of plain tiles whose only per-item content is a background drawable taken by
 * position from backgroundImageList; the text and icon views are looked up but left as inflated.
 * The item count comes from the first non-empty list among the RDT, strip and probe lists given to
 * the constructor. A click reports only the position, to each of the three static listeners that
 * is set, so one tap can reach RDT, strip and probe handlers alike.
 */
package com.veldatia.ezdx.ezdx.visit.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.SquareRelativeLayout;
import com.veldatia.ezdx.ezdx.visit.model.ProbeTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.RdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.StripTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;

import java.util.ArrayList;
import java.util.List;

public class TestTypeListAdapter extends RecyclerView.Adapter<TestTypeListAdapter.TestTypeListViewHolder> {

    /**
     * All three listeners are static, shared by every instance, and each is replaced by its
     * matching Set call.
     */
    public static OnRdtItemClickListener mRdtItemClickListener;
    public static OnStripItemClickListener mStripItemClickListener;
    public static OnProbeItemClickListener mProbeItemClickListener;

    /**
     * These lists only size the grid in getItemCount; their entries are never read.
     */
    List<RdtTestTypeList> rdtTestTypeList;
    List<StripTestTypeList> stripTestTypeList;
    List<ProbeTestTypeList> probeTestTypeList;
    List<TestTypeList> testTypeList;
    private Context mContext;
    /**
     * Drawable resource IDs indexed by adapter position; positions past its end get no background
     * from this adapter.
     */
    ArrayList<Integer> backgroundImageList;
    int sdk;

    /**
     * Keeps the caller's list references as given, so changes the caller makes to them later show
     * up in getItemCount.
     */
    public TestTypeListAdapter(Context mContext, List<RdtTestTypeList> rdtTestTypeList, List<StripTestTypeList> stripTestTypeList, List<ProbeTestTypeList> probeTestTypeList, ArrayList<Integer> backgroundImageList) {
        this.mContext = mContext;
        this.rdtTestTypeList = rdtTestTypeList;
        this.stripTestTypeList = stripTestTypeList;
        this.probeTestTypeList = probeTestTypeList;
        this.backgroundImageList = backgroundImageList;
    }

    @Override
    public TestTypeListViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.test_type_grid_recyclerview_list_item, parent, false);
        TestTypeListViewHolder vh = new TestTypeListViewHolder(v);
        // Recorded here because RecyclerView creates a holder before binding it, so
        // setImageBackground always sees the value set.
        sdk = android.os.Build.VERSION.SDK_INT;
        return vh;
    }


    @Override
    public void onBindViewHolder(TestTypeListViewHolder holder, int position) {
        setImageBackground(holder, position);
    }


    @SuppressWarnings("deprecation")
    private void setImageBackground(TestTypeListViewHolder holder, int position) {
        // Guarding the index lets backgroundImageList be shorter than the item count: with 5 items
        // and 3 IDs, positions 3 and 4 keep the background their view already had.
        if (backgroundImageList != null && position < backgroundImageList.size()) {
            // Before JELLY_BEAN (API 16) the view only has setBackgroundResource; from there on,
            // the drawable is resolved through ContextCompat and set with setBackground.
            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                holder.ll_test_type.setBackgroundResource(backgroundImageList.get(position).intValue());
            } else {
                holder.ll_test_type.setBackground(ContextCompat.getDrawable(mContext, backgroundImageList.get(position).intValue()));
            }
        }

    }


    @Override
    public int getItemCount() {
        // Lists are checked in a fixed order and the first non-empty one wins; for example, an
        // empty RDT list, 4 strip types and 6 probe types give 4 items. With all three null or
        // empty the grid is empty.
        if (rdtTestTypeList != null && !rdtTestTypeList.isEmpty()) {
            return rdtTestTypeList.size();
        } else if (stripTestTypeList != null && !stripTestTypeList.isEmpty()) {
            return stripTestTypeList.size();
        } else if (probeTestTypeList != null && !probeTestTypeList.isEmpty()) {
            return probeTestTypeList.size();
        }
        return 0;
    }

    public void SetRdtOnItemClickListener(OnRdtItemClickListener mRdtItemClickListener) {
        TestTypeListAdapter.mRdtItemClickListener = mRdtItemClickListener;
    }

    public void SetStripOnItemClickListener(OnStripItemClickListener mStripItemClickListener) {
        TestTypeListAdapter.mStripItemClickListener = mStripItemClickListener;
    }

    public void SetProbeOnItemClickListener(OnProbeItemClickListener mProbeItemClickListener) {
        TestTypeListAdapter.mProbeItemClickListener = mProbeItemClickListener;
    }


    /**
     * A static nested class, so it reaches the listeners only through the outer class's static
     * fields, not through an adapter instance.
     */
    public static class TestTypeListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SquareRelativeLayout ll_test_type;
        TextView tvTestTypeItem;
        ImageView imgViewTestTypeItem;

        public TestTypeListViewHolder(View itemView) {
            super(itemView);

            // ll_test_type is the SquareRelativeLayout root of the shared grid item layout.
            ll_test_type = (SquareRelativeLayout) itemView.findViewById(R.id.ll_test_type);
            tvTestTypeItem = (TextView) itemView.findViewById(R.id.tvTestTypeItem);
            imgViewTestTypeItem = (ImageView) itemView.findViewById(R.id.imgViewTestTypeItem);

            ll_test_type.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Each non-null listener is called in turn, RDT then strip then probe; setting the
            // unused ones to null keeps a tap from reaching more than one handler.
            if (mRdtItemClickListener != null)
                mRdtItemClickListener.onItemClick(v, getLayoutPosition());
            if (mStripItemClickListener != null)
                mStripItemClickListener.onItemClick(v, getLayoutPosition());
            if (mProbeItemClickListener != null)
                mProbeItemClickListener.onItemClick(v, getLayoutPosition());

        }

    }

    public interface OnRdtItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnStripItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnProbeItemClickListener {
        void onItemClick(View view, int position);
    }


}
