/*
 * Shows a grid of hematology test tiles from the static HemoTestTypeList catalogue. Each tile gets
 * a Glide-loaded background and icon and the test name. Tests found in the session's current hemo
 * list are shown at full opacity and the others are dimmed. The module-failure label is hidden on
 * every bind. Unlike the probe, other-RDT and add-on adapters, the click listener here is an
 * instance field, so each adapter carries its own.
 */
package com.veldatia.ezdx.ezdx.visit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.utils.SquareRelativeLayout;
import com.veldatia.ezdx.ezdx.visit.model.HemoTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to generate the list view for HematologyDevice Test Type List.
 */

public class HematologyTestListAdapter extends RecyclerView.Adapter<HematologyTestListAdapter.HemoTestListViewHolder> {

    int sdk;
    /**
     * Not static, so each adapter needs its own call to SetHemoOnItemClickListener before any tap
     * reaches onClick.
     */
    public OnHemoItemClickListener mHemoItemClickListener;
    List<HemoTestTypeList> rdtTestTypeList = new ArrayList<>();
    /**
     * Tests enabled for the session; a tile's opacity depends on whether its enum value is in this
     * list.
     */
    List<HemoTestTypeList> listToShow = new ArrayList<>();
    List<TestMaster> currentUserTestList = new ArrayList<>();
    private Context mContext;

    public HematologyTestListAdapter(Context mContext) {
        this.mContext = mContext;
        currentUserTestList = new SessionManager(mContext).getCurrentUserTestMasterList();
        rdtTestTypeList = HemoTestTypeList.getHemoTestTypeList();
        listToShow = new SessionManager(mContext).getCurrentHemoList();
    }

    @Override
    public HemoTestListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /*
         * Inflate the layout file
         */
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.test_type_grid_recyclerview_list_item, parent, false);
        HemoTestListViewHolder viewHolder = new HemoTestListViewHolder(view);
        sdk = android.os.Build.VERSION.SDK_INT;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HemoTestListViewHolder holder, int position) {
        setTestValues(holder, position);
    }

    private void setTestValues(final HemoTestListViewHolder holder, final int position) {

        Glide.with(mContext)
                .load(rdtTestTypeList.get(position).getHemoTestColor())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // The callback runs later, so it compares the holder's current adapter
                        // position with the captured one. A holder bound for position 2 and then
                        // reused for position 9 therefore ignores the color that finishes loading
                        // for position 2.
                        if (holder.getAdapterPosition() == position) {
                            holder.ll_test_type.setBackground(resource);
                        }
                    }
                });

        Glide.with(mContext)
                .load(rdtTestTypeList.get(position).getHemoTestIcon()).into((holder.imgViewTestTypeItem));
        holder.tvTestTypeItem.setText(rdtTestTypeList.get(position).getHemoTestName());

        // This adapter never shows the failure label, and resetting it on every bind keeps
        // recycled holders consistent.
        holder.tvModuleFailed.setVisibility(View.GONE);
        // Opacity rules: an empty session list gives every tile 0.5, a listed test gets 1.0 and an
        // unlisted test gets 0.3. With a list holding one test, that tile is opaque and all the
        // others sit at 0.3.
        if (listToShow.size() == 0) {
            holder.ll_test_type.setAlpha(0.5f);
        } else {
            if (!listToShow.contains(rdtTestTypeList.get(position))) {
                holder.ll_test_type.setAlpha(0.3f);
            } else {
                holder.ll_test_type.setAlpha(1f);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rdtTestTypeList.size();
    }

    public void SetHemoOnItemClickListener(OnHemoItemClickListener hemoItemClickListener) {
        mHemoItemClickListener = hemoItemClickListener;
    }

    /*
     * Click listener interface
     */
    public interface OnHemoItemClickListener {
        void onItemClick(View view, int position, HemoTestTypeList type);
    }

    public class HemoTestListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SquareRelativeLayout ll_test_type;
        TextView tvTestTypeItem;
        ImageView imgViewTestTypeItem;
        TextView tvModuleFailed;

        public HemoTestListViewHolder(View view) {
            super(view);

            ll_test_type = view.findViewById(R.id.ll_test_type);
            tvTestTypeItem = view.findViewById(R.id.tvTestTypeItem);
            imgViewTestTypeItem = view.findViewById(R.id.imgViewTestTypeItem);
            tvModuleFailed = view.findViewById(R.id.tv_module_fail);
            // Both the square tile and the root view send taps to onClick, so a tap on either
            // reports this item.
            ll_test_type.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position indexes the catalogue, so the callback receives the test the
            // tile was bound to.
            mHemoItemClickListener.onItemClick(v, getLayoutPosition(), rdtTestTypeList.get(getLayoutPosition()));
        }

    }
}
