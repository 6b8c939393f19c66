/*
 * Fills a grid of strip-test tiles, one per StripTestTypeList.getStripTestTypeList() entry, using
 * the same item layout as the RDT grid. Glide loads a color background and an icon, the name is
 * set, and SessionManager's strip list decides each tile's opacity. When a Bluetooth device with a
 * serial number is connected, the enabled uric acid, cholesterol, hemoglobin and blood glucose
 * tiles are passed to ProbeTestListAdapter.setIntrospectionState with the device value for their
 * module. Clicks are forwarded through a static listener shared by all instances.
 */
package com.veldatia.ezdx.ezdx.visit.adapter;

import android.content.Context;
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
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.utils.SquareRelativeLayout;
import com.veldatia.ezdx.ezdx.visit.model.StripTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;

import java.util.ArrayList;
import java.util.List;

public class StripTestListAdapter extends RecyclerView.Adapter<StripTestListAdapter.StripTestListViewHolder> {

    /**
     * Static, so every instance shares it and the latest SetStripOnItemClickListener call wins.
     */
    public static OnStripItemClickListener mStripItemClickListener;

    List<StripTestTypeList> stripTestTypeList = new ArrayList<>();
    List<StripTestTypeList> listToShow = new ArrayList<>();
    List<TestMaster> currentUserTestList = new ArrayList<>();
    private Context mContext;
    int sdk;

    /**
     * The session lists are read only here, so later changes to the enabled strip tests are seen
     * only by a newly built adapter.
     */
    public StripTestListAdapter(Context mContext) {
        this.mContext = mContext;
        currentUserTestList = new SessionManager(mContext).getCurrentUserTestMasterList();
        stripTestTypeList = StripTestTypeList.getStripTestTypeList();
        listToShow = new SessionManager(mContext).getCurrentStripTestList();
    }

    @Override
    public StripTestListViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.test_type_grid_recyclerview_list_item, parent, false);
        StripTestListViewHolder vh = new StripTestListViewHolder(v);
        sdk = Build.VERSION.SDK_INT;
        return vh;
    }

    @Override
    public void onBindViewHolder(StripTestListViewHolder holder, int position) {
        // Binding happens only when the type list holds entries; otherwise the holder is left as
        // inflated.
        if (stripTestTypeList != null && !stripTestTypeList.isEmpty()) {
            setTestValues(holder, position);
        }
    }

    private void setTestValues(final StripTestListViewHolder holder, final int position) {
        // Cancels a background load still pending from the tile this recycled holder showed
        // before, so that older drawable cannot overwrite this tile.
        Glide.with(mContext).clear(holder.backgroundTarget);
        // The color becomes the tile layout's background through a custom target, which is stored
        // on the holder so the next bind can clear it.
        holder.backgroundTarget = Glide.with(mContext).load(stripTestTypeList.get(position).getStripTestColor()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                holder.ll_test_type.setBackground(resource);
            }
        });

        Glide.with(mContext).load(stripTestTypeList.get(position).getStripTestIcon()).into(holder.imgViewTestTypeItem);
        holder.tvTestTypeItem.setText(stripTestTypeList.get(position).getStripTestName());
        // Hidden on every bind so a recycled holder does not keep an earlier tile's failure label;
        // only the introspection call below receives it afterwards.
        holder.tvModuleFailed.setVisibility(View.GONE);


        // There are three opacity levels: 0.5 for every tile when the session enables no strip
        // test, 1 for enabled tiles and 0.3 for the rest. For example, with only HEMOGLOBIN
        // enabled, that tile is opaque and the others are at 0.3.
        if (listToShow.size() == 0) {
            holder.ll_test_type.setAlpha(0.5f);
        } else {
            if (listToShow.contains(stripTestTypeList.get(position))) {
                holder.ll_test_type.setAlpha(1f);
                Device device = BlueToothService.device;
                // Module state is applied only while CommonFunc.isBluetoothConnected() is true and
                // BlueToothService.device is set with a serial number; otherwise an enabled tile
                // stays fully opaque.
                if (CommonFunc.isBluetoothConnected() && device != null && device.getSerialNumber() != null) {
                    switch (stripTestTypeList.get(position)) {
                        // URIC_ACID and CHOLESTEROL fall through to share getCholUaIntro, while
                        // hemoglobin and blood glucose each use their own device value; any other
                        // strip type gets no introspection call.
                        case URIC_ACID:
                        case CHOLESTEROL:
                            ProbeTestListAdapter.setIntrospectionState(device.getCholUaIntro(), holder.ll_test_type, holder.tvModuleFailed, position);
                            break;
                        case HEMOGLOBIN:
                            ProbeTestListAdapter.setIntrospectionState(device.getHbIntro(), holder.ll_test_type, holder.tvModuleFailed, position);
                            break;
                        case BLOOD_GLUCOSE:
                            ProbeTestListAdapter.setIntrospectionState(device.getGlucometerIntro(), holder.ll_test_type, holder.tvModuleFailed, position);
                            break;
                    }
                }
            } else {
                holder.ll_test_type.setAlpha(0.3f);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Sized by the full type list, so strip tests that are not enabled still show, dimmed.
        return stripTestTypeList.size();
    }

    public void SetStripOnItemClickListener(OnStripItemClickListener mStripItemClickListener) {
        StripTestListAdapter.mStripItemClickListener = mStripItemClickListener;
    }

    public class StripTestListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SquareRelativeLayout ll_test_type;
        TextView tvTestTypeItem, tvModuleFailed;
        ImageView imgViewTestTypeItem;
        SimpleTarget<Drawable> backgroundTarget;

        public StripTestListViewHolder(View itemView) {
            super(itemView);
            ll_test_type = itemView.findViewById(R.id.ll_test_type);
            tvTestTypeItem = itemView.findViewById(R.id.tvTestTypeItem);
            imgViewTestTypeItem = itemView.findViewById(R.id.imgViewTestTypeItem);
            tvModuleFailed = itemView.findViewById(R.id.tv_module_fail);
            // The tile layout and the item root share this onClick, so either one reaches the
            // listener.
            ll_test_type.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The layout position indexes the full type list, and that entry is passed to the
            // listener together with the view and the position.
            mStripItemClickListener.onItemClick(v, getLayoutPosition(), stripTestTypeList.get(getLayoutPosition()));
        }
    }

    public interface OnStripItemClickListener {
        void onItemClick(View view, int position, StripTestTypeList stripTestTypeList);
    }
}
