/*
 * Shows a grid of other RDT test tiles from the static OtherRdtTestTypeList catalogue. Each tile
 * gets a Glide-loaded background and icon and the test name. Opacity shows whether each test is in
 * the session's current other-RDT list. For a listed ROTAVIRUS tile, when Bluetooth is connected
 * to a device with a serial number, ProbeTestListAdapter.setIntrospectionState uses the device's
 * getUrtCam1Intro state to decide whether the failure label appears. Taps go to a static listener
 * that all instances share.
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
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.utils.SquareRelativeLayout;
import com.veldatia.ezdx.ezdx.visit.model.OtherRdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to generate the list view for OtherRdtTestTypeList Rdt Test Type List.
 */

public class OtherRdtTestListAdapter extends RecyclerView.Adapter<OtherRdtTestListAdapter.RdtTestListViewHolder> {
    int sdk;
    /**
     * Static, so every instance shares one listener, and the latest SetRdtOnItemClickListener call
     * wins; it must be set before the first tap reaches onClick.
     */
    public static OtherRdtTestListAdapter.OnOtherRdtItemClickListener mRdtItemClickListener;
    List<OtherRdtTestTypeList> rdtTestTypeList = new ArrayList<>();
    List<OtherRdtTestTypeList> listToShow = new ArrayList<>();
    List<TestMaster> currentUserTestList = new ArrayList<>();
    private Context mContext;

    public OtherRdtTestListAdapter(Context mContext) {
        this.mContext = mContext;
        currentUserTestList = new SessionManager(mContext).getCurrentUserTestMasterList();
        rdtTestTypeList = OtherRdtTestTypeList.getOtherRdtTestTypeList();
        listToShow = new SessionManager(mContext).getCurrentOtherRdtList();
    }

    @Override
    public OtherRdtTestListAdapter.RdtTestListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /*
         * Inflate the layout file
         */
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.test_type_grid_recyclerview_list_item, parent, false);
        OtherRdtTestListAdapter.RdtTestListViewHolder viewHolder = new OtherRdtTestListAdapter.RdtTestListViewHolder(view);
        sdk = android.os.Build.VERSION.SDK_INT;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OtherRdtTestListAdapter.RdtTestListViewHolder holder, int position) {
        setTestValues(holder, position);
    }

    private void setTestValues(final OtherRdtTestListAdapter.RdtTestListViewHolder holder, int position) {

        // Cancels the background request this holder started on its previous bind, so a recycled
        // holder cannot receive a drawable meant for the item it showed before.
        Glide.with(mContext).clear(holder.backgroundTarget);
        // The returned target is kept so the next bind can clear it, which is why the callback
        // below needs no position check.
        holder.backgroundTarget = Glide.with(mContext)
                .load(rdtTestTypeList.get(position).getRdtTestColor())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        holder.ll_test_type.setBackground(resource);
                    }
                });

        Glide.with(mContext)
                .load(rdtTestTypeList.get(position).getRdtTestIcon()).into((holder.imgViewTestTypeItem));
        holder.tvTestTypeItem.setText(rdtTestTypeList.get(position).getRdtTestName());

        // Reset to GONE first because setIntrospectionState only ever makes the label visible;
        // without this reset, a recycled tile would keep the failure label from an earlier item.
        holder.tvModuleFailed.setVisibility(View.GONE);
        // Opacity rules: an empty session list gives every tile 0.5, an unlisted test gets 0.3 and
        // a listed test gets 1.0, and only a listed test goes on to the module check.
        if (listToShow.size() == 0) {
            holder.ll_test_type.setAlpha(0.5f);
        } else {
            if (!listToShow.contains(rdtTestTypeList.get(position))) {
                holder.ll_test_type.setAlpha(0.3f);
            } else {
                holder.ll_test_type.setAlpha(1.0f);
                // The module check needs a connected Bluetooth link and a device with a serial
                // number; otherwise a listed tile stays opaque and shows no failure label.
                Device device = BlueToothService.device;
                if (CommonFunc.isBluetoothConnected() && device != null && device.getSerialNumber() != null) {
                    // Only ROTAVIRUS has a module check; other listed tests pass through the
                    // switch unchanged.
                    switch (rdtTestTypeList.get(position)) {
                        case ROTAVIRUS:
                            ProbeTestListAdapter.setIntrospectionState(device.getUrtCam1Intro(), holder.ll_test_type, holder.tvModuleFailed, position);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return rdtTestTypeList.size();
    }

    public void SetRdtOnItemClickListener(OnOtherRdtItemClickListener rdtItemClickListener) {
        mRdtItemClickListener = rdtItemClickListener;
    }

    /*
     * Click listener interface
     */
    public interface OnOtherRdtItemClickListener {
        public void onItemClick(View view, int position, OtherRdtTestTypeList type);
    }

    public class RdtTestListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SquareRelativeLayout ll_test_type;
        TextView tvTestTypeItem;
        ImageView imgViewTestTypeItem;
        TextView tvModuleFailed;
        SimpleTarget<Drawable> backgroundTarget;

        public RdtTestListViewHolder(View view) {
            super(view);

            ll_test_type = view.findViewById(R.id.ll_test_type);
            tvTestTypeItem = view.findViewById(R.id.tvTestTypeItem);
            imgViewTestTypeItem = view.findViewById(R.id.imgViewTestTypeItem);
            tvModuleFailed = view.findViewById(R.id.tv_module_fail);
            ll_test_type.setOnClickListener(this);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The layout position indexes the catalogue, so the callback receives the test the
            // tile was bound to.
            mRdtItemClickListener.onItemClick(v, getLayoutPosition(), rdtTestTypeList.get(getLayoutPosition()));
        }

    }
}
