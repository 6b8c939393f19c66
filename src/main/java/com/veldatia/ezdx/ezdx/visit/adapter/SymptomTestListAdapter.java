/*
 * Fills a grid of symptom-test tiles, one per SymptomTestTypeList.getSymptomTestTypeList() entry,
 * each with a Glide-loaded color background and icon. Unlike the RDT and strip grids, every tile
 * gets the same hc360_label text, and no opacity or device state is applied. Binding position 0
 * also starts a ShowCase walkthrough that points at that tile's icon. Clicks go through a static
 * listener shared by all instances.
 */
package com.veldatia.ezdx.ezdx.visit.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import com.veldatia.ezdx.ezdx.authorization.view.ShowCase;
import com.veldatia.ezdx.ezdx.utils.SquareRelativeLayout;
import com.veldatia.ezdx.ezdx.visit.model.SymptomTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;

import java.util.ArrayList;
import java.util.List;

public class SymptomTestListAdapter extends RecyclerView.Adapter<SymptomTestListAdapter.SymmptomTestListViewHolder> {

    /**
     * Static, so it is shared across instances and replaced by each SetSymptomOnItemClickListener
     * call.
     */
    public static OnSymptomItemClickListener mSymptomItemClickListener;

    List<SymptomTestTypeList> symptomTestTypeList = new ArrayList<>();
    List<SymptomTestTypeList> listToShow = new ArrayList<>();
    List<TestMaster> currentUserTestList = new ArrayList<>();
    /**
     * Held as an Activity, not a plain Context, because the ShowCase helpers called in
     * showSymptomShowcase take an Activity.
     */
    private Activity mContext;
    int sdk;

    public SymptomTestListAdapter(Activity mContext) {
        this.mContext = mContext;
        currentUserTestList = new SessionManager(mContext).getCurrentUserTestMasterList();
        symptomTestTypeList = SymptomTestTypeList.getSymptomTestTypeList();
        listToShow = new SessionManager(mContext).getCurrentSymptomTestList();
    }

    /**
     * Builds a one-step showcase on the holder's icon with the symptom_to_test_label title,
     * stt_info text and vd_info drawable, and shows it under the key "VisitActivityId". startup
     * selects homeActivityShowcaseStartup; otherwise homeActivityShowcaseOnClick is used. Any
     * exception while building or showing it is caught and ignored, so binding continues.
     */
    public void showSymptomShowcase(final boolean startup, final SymmptomTestListViewHolder holder) {
        try {
            final Activity mActivity = mContext;
            List<ShowCase.ViewModel> testList = new ArrayList<>();
            testList.add(new ShowCase.ViewModel(holder.imgViewTestTypeItem, R.string.symptom_to_test_label, R.string.stt_info, true, mContext.getResources().getDrawable(R.drawable.vd_info)));

            if (startup) {
                ShowCase.homeActivityShowcaseStartup(mActivity, "VisitActivityId", testList);
            } else {
                ShowCase.homeActivityShowcaseOnClick(mActivity, "VisitActivityId", testList);
            }
        } catch (Exception e) {
        }

    }

    @Override
    public SymmptomTestListViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.test_type_grid_recyclerview_list_item, parent, false);
        SymmptomTestListViewHolder vh = new SymmptomTestListViewHolder(v);
        sdk = Build.VERSION.SDK_INT;
        return vh;
    }

    @Override
    public void onBindViewHolder(SymmptomTestListViewHolder holder, int position) {
        setTestValues(holder, position);
    }

    private void setTestValues(final SymmptomTestListViewHolder holder, final int position) {
        // A recycled holder may still have a background load pending for its earlier tile;
        // clearing it keeps that drawable off this one.
        Glide.with(mContext).clear(holder.bgTarget);
        // The color is applied as the tile layout's background through a custom target, which is
        // saved on the holder so the next bind can cancel it.
        holder.bgTarget = Glide.with(mContext).load(symptomTestTypeList.get(position).getSymptomTestColor()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                holder.ll_test_type.setBackground(resource);
            }
        });

        Glide.with(mContext).load(symptomTestTypeList.get(position).getSymptomTestIcon()).into(holder.imgViewTestTypeItem);
        // The label comes from one string resource, not from the list entry, so all symptom tiles
        // read the same.
        holder.tvTestTypeItem.setText(mContext.getString(R.string.hc360_label));
        // This runs on every bind of position 0, including rebinding after scrolling back, each
        // time with startup set to true; whether the showcase then appears again is decided inside
        // ShowCase.homeActivityShowcaseStartup.
        if (position == 0) {
            showSymptomShowcase(true, holder);
        }
    }

    @Override
    public int getItemCount() {
        // One tile per symptom type entry.
        return symptomTestTypeList.size();
    }

    public void SetSymptomOnItemClickListener(OnSymptomItemClickListener mSymptomItemClickListener) {
        SymptomTestListAdapter.mSymptomItemClickListener = mSymptomItemClickListener;
    }

    public class SymmptomTestListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SquareRelativeLayout ll_test_type;
        TextView tvTestTypeItem;
        ImageView imgViewTestTypeItem;
        SimpleTarget<Drawable> bgTarget;


        public SymmptomTestListViewHolder(View itemView) {
            super(itemView);
            ll_test_type = itemView.findViewById(R.id.ll_test_type);
            tvTestTypeItem = itemView.findViewById(R.id.tvTestTypeItem);
            imgViewTestTypeItem = itemView.findViewById(R.id.imgViewTestTypeItem);
            // The tile layout and the item root share this onClick, so a tap on either reaches the
            // listener.
            ll_test_type.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition picks the tapped entry from the full symptom list, which the
            // listener receives along with the view and the position.
            mSymptomItemClickListener.onItemClick(v, getLayoutPosition(), symptomTestTypeList.get(getLayoutPosition()));
        }
    }

    public interface OnSymptomItemClickListener {
        void onItemClick(View view, int position, SymptomTestTypeList symptomTestTypeList);
    }
}
