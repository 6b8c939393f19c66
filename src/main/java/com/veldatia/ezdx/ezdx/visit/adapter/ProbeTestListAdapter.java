/*
 * Shows a grid of probe test tiles from the static ProbeTestTypeList catalogue. Each tile gets a
 * Glide-loaded background and icon and its name, and is dimmed or opaque depending on whether it
 * is in the session's current probe list. For listed tests on a connected Bluetooth device with a
 * serial number, the device's per-module introspection states decide whether the tile's failure
 * label appears. That decision goes through setIntrospectionState, which OtherRdtTestListAdapter
 * also calls. Clicks go to a static listener that all instances share, and long presses are not
 * consumed.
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
import com.veldatia.ezdx.ezdx.deviceConnection.model.DeviceStatus;
import com.veldatia.ezdx.ezdx.deviceConnection.model.DeviceType;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.utils.SquareRelativeLayout;
import com.veldatia.ezdx.ezdx.visit.model.ProbeTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter to generate the list view for Probe Test Type List.
 */

public class ProbeTestListAdapter extends RecyclerView.Adapter<ProbeTestListAdapter.ProbeTestListViewHolder> {

    int sdk;
    /**
     * Static, so every instance shares one listener, and the latest SetProbeOnItemClickListener
     * call replaces it for all of them; it must be set before the first tap reaches onClick.
     */
    public static OnProbeItemClickListener mProbeItemClickListener;
    List<ProbeTestTypeList> listToShow = new ArrayList<>();
    List<TestMaster> currentUserTestList = new ArrayList<>();
    /**
     * Taken from the static catalogue in the constructor; onBindViewHolder skips binding when it
     * is null or empty.
     */
    List<ProbeTestTypeList> probeTestTypeList;
    private Context mContext;

    public ProbeTestListAdapter(Context mContext) {
        this.mContext = mContext;
        currentUserTestList = new SessionManager(mContext).getCurrentUserTestMasterList();
        this.probeTestTypeList = ProbeTestTypeList.getProbeTestTypeList();
        listToShow = new SessionManager(mContext).getCurrentProbeList();
    }

    @Override
    public ProbeTestListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        /*
         * Inflate the layout file
         */
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.test_type_grid_recyclerview_list_item, parent, false);
        ProbeTestListViewHolder viewHolder = new ProbeTestListViewHolder(view);
        sdk = android.os.Build.VERSION.SDK_INT;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ProbeTestListViewHolder holder, int position) {

        if (probeTestTypeList != null && !probeTestTypeList.isEmpty()) {
            setTestValues(holder, position);
        }
    }


    private void setTestValues(final ProbeTestListViewHolder holder, int position) {
        // Cancels this holder's previous background request before starting a new one, so a
        // recycled tile cannot be painted with the color of the item it showed before.
        Glide.with(mContext).clear(holder.backgroundTarget);
        holder.backgroundTarget = Glide.with(mContext)
                .load(probeTestTypeList.get(position).getProbeTestColor())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        holder.ll_test_type.setBackground(resource);
                    }
                });

        Glide.with(mContext)
                .load(probeTestTypeList.get(position).getProbeTestIcon()).into((holder.imgViewTestTypeItem));
        holder.tvTestTypeItem.setText(probeTestTypeList.get(position).getProbeTestName());

        // Hidden first because setIntrospectionState can only make the label visible, never hide
        // it again.
        holder.tvModuleFailed.setVisibility(View.GONE);
        // Opacity rules: an empty session list gives every tile 0.5, an unlisted test gets 0.3 and
        // a listed test gets 1.0. With a list holding only ECG, the ECG tile is opaque and
        // PULSE_OXIMETER sits at 0.3.
        if (listToShow.size() == 0) {
            holder.ll_test_type.setAlpha(0.5f);
        } else {
            if (!listToShow.contains(probeTestTypeList.get(position))) {
                holder.ll_test_type.setAlpha(0.3f);
            } else {
                holder.ll_test_type.setAlpha(1.0f);

                // Module checks read BlueToothService's static device at bind time and need a
                // connected link and a serial number; otherwise a listed tile shows no failure
                // label.
                Device device = BlueToothService.device;
                if (CommonFunc.isBluetoothConnected() && device != null && device.getSerialNumber() != null) {
                    // PULSE_OXIMETER and BLOOD_PRESSURE are each checked against their own module
                    // state; any other listed test gets no check.
                    switch (probeTestTypeList.get(position)) {
                        case PULSE_OXIMETER:
                            setIntrospectionState(device.getPulseOxIntro(), holder.ll_test_type, holder.tvModuleFailed, position);
                            break;
                        case BLOOD_PRESSURE:
                            setIntrospectionState(device.getBloodPressureIntro(), holder.ll_test_type, holder.tvModuleFailed, position);
                            break;
                        case ECG:
                            // ECG is checked only on HC_PRO devices. Any exception here, such as
                            // one from a null device type, is swallowed, and the tile keeps its
                            // label hidden.
                            try {
                                if (device.getDeviceType().equals(DeviceType.HC_PRO))
                                    setIntrospectionState(device.getEcgIntro(), holder.ll_test_type, holder.tvModuleFailed, position);
                            } catch (Exception e) {
                            }
                            break;

                    }
                }
            }
        }
    }

    /*
     * Shows the module failure label for any module state other than ACTIVE.
     */
    public static void setIntrospectionState(DeviceStatus introState, SquareRelativeLayout llModuleParent, TextView tvModuleFail, int position) {
        // introState must not be null, because switching on a null enum throws
        // NullPointerException. ACTIVE leaves the label as it is, so callers reset it to GONE
        // before calling.
        switch (introState) {
            case ACTIVE:
                break;

            default:
                tvModuleFail.setVisibility(View.VISIBLE);
                break;
        }
    }


    @Override
    public int getItemCount() {
        return probeTestTypeList.size();
    }

    public void SetProbeOnItemClickListener(OnProbeItemClickListener probeItemClickListener) {
        mProbeItemClickListener = probeItemClickListener;
    }

    /*
     * Click listener interface
     */
    public interface OnProbeItemClickListener {
        void onItemClick(View view, int position, ProbeTestTypeList type);

        void onItemLongClick(View view, int position, ProbeTestTypeList type);
    }

    public class ProbeTestListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener {
        SquareRelativeLayout ll_test_type;
        TextView tvTestTypeItem;
        ImageView imgViewTestTypeItem;
        TextView tvModuleFailed;
        SimpleTarget<Drawable> backgroundTarget;

        public ProbeTestListViewHolder(View view) {
            super(view);

            ll_test_type = view.findViewById(R.id.ll_test_type);
            tvTestTypeItem = view.findViewById(R.id.tvTestTypeItem);
            imgViewTestTypeItem = view.findViewById(R.id.imgViewTestTypeItem);
            tvModuleFailed = view.findViewById(R.id.tv_module_fail);
            ll_test_type.setOnClickListener(this);
            view.setOnClickListener(this);
            // Long presses are wired only on the square tile, not on the root view.
            ll_test_type.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            mProbeItemClickListener.onItemClick(v, getLayoutPosition(), probeTestTypeList.get(getLayoutPosition()));
        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves the long press unconsumed by this listener.
            return false;
        }
    }
}
