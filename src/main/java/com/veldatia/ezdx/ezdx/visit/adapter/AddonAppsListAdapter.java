/*
 * Fills a grid of add-on app tiles from the static AddonAppList catalogue. Glide loads each tile's
 * icon and background, and each tile shows its app name. Tile opacity comes from the session's
 * saved apps list and the current patient's gender. Taps go to a static listener registered with
 * SetAppsListOnItemClickListener. The adapter reads the catalogue and the session list once, in
 * its constructor, and does not reload them itself.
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
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.utils.SquareRelativeLayout;
import com.veldatia.ezdx.ezdx.visit.model.AddonAppList;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to generate the list view for the Addon Apps List.
 */
public class AddonAppsListAdapter extends RecyclerView.Adapter<AddonAppsListAdapter.AddonAppsListViewHolder> {

    int sdk;
    /**
     * Static, so every instance of this adapter shares one listener, and registering on any
     * instance replaces it for all of them; it must be set before the first tap reaches onClick.
     */
    public static OnAppsListItemClickListener mAppsListItemClickListener;
    List<AddonAppList> addonAppLists = new ArrayList<>();
    /**
     * Apps enabled for the session; setTestValues only checks whether it is empty and whether it
     * contains MOTHERCARE.
     */
    List<AddonAppList> listToShow = new ArrayList<>();
    List<TestMaster> currentUserTestList = new ArrayList<>();
    private Context mContext;

    public AddonAppsListAdapter(Context context) {
        mContext = context;
        addonAppLists = AddonAppList.getAppList();
        currentUserTestList = new SessionManager(context).getCurrentUserTestMasterList();
        listToShow = new SessionManager(context).getAppsList();

    }

    @Override
    public AddonAppsListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /*
         * Inflate the layout file
         */
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.test_type_grid_recyclerview_list_item, parent, false);
        AddonAppsListViewHolder viewHolder = new AddonAppsListViewHolder(view);
        sdk = android.os.Build.VERSION.SDK_INT;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AddonAppsListViewHolder holder, int position) {

        if (addonAppLists != null && !addonAppLists.isEmpty()) {
            setTestValues(holder, position);
        }
    }


    private void setTestValues(final AddonAppsListViewHolder holder, int position) {

        Glide.with(mContext)
                .load(addonAppLists.get(position).getAppIcon()).into((holder.imgViewTestTypeItem));

        // The background model object is also the tile's tag, so the asynchronous load below can
        // tell whether the tile has been rebound since the load started.
        final Object background = addonAppLists.get(position).getAppBackgroundColor();
        holder.ll_test_type.setTag(background);
        Glide.with(mContext)
                .load(background)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        // This identity check drops stale results: if the holder was reused for
                        // another position before the load finished, the tag now holds that item's
                        // background object and this drawable is discarded.
                        if (holder.ll_test_type.getTag() == background) {
                            holder.ll_test_type.setBackground(resource);
                        }
                    }
                });

        holder.tvTestTypeItem.setText(addonAppLists.get(position).getAppName());

        // Every tile gets the same opacity: 1.0 only when the session list contains MOTHERCARE and
        // the current patient is FEMALE, otherwise 0.3. For example, a list holding MOTHERCARE
        // with a male patient dims all tiles to 0.3, and so does an empty list.
        if (listToShow.size() != 0) {
            if (listToShow.contains(AddonAppList.MOTHERCARE)) {
                if (new SessionManager(mContext).getCurrentPatient().getGender().equals(Gender.FEMALE)) {
                    holder.ll_test_type.setAlpha(1.0f);

                } else {
                    holder.ll_test_type.setAlpha(0.3f);
                }
            } else {
                holder.ll_test_type.setAlpha(0.3f);
            }
        } else {
            holder.ll_test_type.setAlpha(0.3f);
        }
    }


    @Override
    public int getItemCount() {
        return addonAppLists.size();
    }

    public void SetAppsListOnItemClickListener(OnAppsListItemClickListener appsListItemClickListener) {
        mAppsListItemClickListener = appsListItemClickListener;
    }

    /*
     * Click listener interface
     */
    public interface OnAppsListItemClickListener {
        void onItemClick(View view, int position, AddonAppList type);
    }

    public class AddonAppsListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SquareRelativeLayout ll_test_type;
        TextView tvTestTypeItem;
        ImageView imgViewTestTypeItem;

        public AddonAppsListViewHolder(View view) {
            super(view);

            ll_test_type = view.findViewById(R.id.ll_test_type);
            tvTestTypeItem = view.findViewById(R.id.tvTestTypeItem);
            imgViewTestTypeItem = view.findViewById(R.id.imgViewTestTypeItem);
            // Both the square tile and the root view send taps to onClick, so a tap on either one
            // reports this item.
            ll_test_type.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position is used directly as an index into the catalogue, so the tile
            // reports the item it was bound to, together with whichever of the two views was
            // tapped.
            mAppsListItemClickListener.onItemClick(v, getLayoutPosition(), addonAppLists.get(getLayoutPosition()));
        }

    }
}
