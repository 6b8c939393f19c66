/*
 * Fills a grid of RDT test tiles, one per entry of RdtTestTypeList.getRdtTestTypeList(), each with
 * a Glide-loaded color background, an icon and the test name. The session's enabled RDT list from
 * SessionManager sets each tile's opacity. When a Bluetooth device with a serial number is
 * connected, the enabled tiles of the listed types are also passed to
 * ProbeTestListAdapter.setIntrospectionState. Clicks go through a static listener, so every
 * instance shares whichever listener was set last.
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
import com.veldatia.ezdx.ezdx.visit.model.RdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;

import java.util.ArrayList;
import java.util.List;

public class RdtTestListAdapter extends RecyclerView.Adapter<RdtTestListAdapter.RdtTestListViewHolder> {

    /**
     * Static, so it is shared by every adapter instance; the latest SetRdtOnItemClickListener call
     * decides where clicks from any of them go.
     */
    public static OnRdtItemClickListener mRdtItemClickListener;

    /**
     * Every tile comes from this full list; listToShow only decides how each tile is dimmed.
     */
    List<RdtTestTypeList> rdtTestTypeList = new ArrayList<>();
    List<RdtTestTypeList> listToShow = new ArrayList<>();
    List<TestMaster> currentUserTestList = new ArrayList<>();
    private Context mContext;
    int sdk;

    /**
     * Reads the session lists once and nothing refreshes them afterwards, so a changed session
     * selection needs a new adapter.
     */
    public RdtTestListAdapter(Context mContext) {
        this.mContext = mContext;
        currentUserTestList = new SessionManager(mContext).getCurrentUserTestMasterList();
        rdtTestTypeList = RdtTestTypeList.getRdtTestTypeList();
        listToShow = new SessionManager(mContext).getCurrentRdtList();
    }

    @Override
    public RdtTestListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.test_type_grid_recyclerview_list_item, parent, false);
        RdtTestListViewHolder vh = new RdtTestListViewHolder(v);
        sdk = Build.VERSION.SDK_INT;
        return vh;
    }

    @Override
    public void onBindViewHolder(RdtTestListViewHolder holder, int position) {
        setTestValues(holder, position);
    }

    private void setTestValues(final RdtTestListViewHolder holder, int position) {
        // A recycled holder may still have a background request pending for the tile it showed
        // before; clearing it stops that older drawable from landing on this tile.
        if (holder.colorTarget != null) {
            Glide.with(mContext).clear(holder.colorTarget);
        }
        // The color goes into a custom target instead of an ImageView because it becomes the
        // background of the square tile layout; the target is kept on the holder so the next bind
        // can clear it.
        holder.colorTarget = Glide.with(mContext).load(rdtTestTypeList.get(position).getRdtTestColor()).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    holder.ll_test_type.setBackground(resource);
            }
        });

        Glide.with(mContext).load(rdtTestTypeList.get(position).getRdtTestIcon()).into(holder.imgViewTestTypeItem);
        holder.tvTestTypeItem.setText(rdtTestTypeList.get(position).getRdtTestName());
        // Reset on every bind so a failure label from a previously shown tile does not carry over,
        // before the label is handed to setIntrospectionState.
        holder.tvModuleFailed.setVisibility(View.GONE);


        // Dim every tile when no test is enabled, and dim further the ones not enabled
        if(listToShow.size() == 0) {
            holder.ll_test_type.setAlpha(0.5f);

        } else {
            // Enum constants compare by identity, so with listToShow holding only MALARIA and HIV,
            // those two tiles get alpha 1 and every other tile gets 0.3.
            if(listToShow.contains(rdtTestTypeList.get(position))) {
                holder.ll_test_type.setAlpha(1f);
                Device device = BlueToothService.device;
                // Introspection runs only while CommonFunc.isBluetoothConnected() is true and the
                // static BlueToothService.device exists with a serial number; otherwise an enabled
                // tile just stays fully opaque.
                if(CommonFunc.isBluetoothConnected() && device != null && device.getSerialNumber() != null){
                    // All ten listed RDT types share the device's getUrtCam1Intro value; any other
                    // value gets no introspection call.
                    switch(rdtTestTypeList.get(position)){
                        case MALARIA:
                        case DENGUE:
                        case CHIKUNGUNYA:
                        case SYPHILIS:
                        case HIV:
                        case HEP_C:
                        case HEP_B:
                        case TROPONIN_1:
                        case TYPHOID:
                        case LEPTOSPIRA:
                            ProbeTestListAdapter.setIntrospectionState(device.getUrtCam1Intro(), holder.ll_test_type, holder.tvModuleFailed, position);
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
        // The count follows the full type list, not listToShow, so disabled tests still appear as
        // dimmed tiles.
        return rdtTestTypeList.size();
    }

    public void SetRdtOnItemClickListener(OnRdtItemClickListener mRdtItemClickListener) {
        RdtTestListAdapter.mRdtItemClickListener = mRdtItemClickListener;
    }

    public class RdtTestListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        SquareRelativeLayout ll_test_type;
        TextView tvTestTypeItem, tvModuleFailed;
        ImageView imgViewTestTypeItem;
        SimpleTarget<Drawable> colorTarget;

        public RdtTestListViewHolder(View itemView) {
            super(itemView);
            ll_test_type = itemView.findViewById(R.id.ll_test_type);
            tvTestTypeItem = itemView.findViewById(R.id.tvTestTypeItem);
            imgViewTestTypeItem = itemView.findViewById(R.id.imgViewTestTypeItem);
            tvModuleFailed = itemView.findViewById(R.id.tv_module_fail);
            // Both the tile layout and the item root forward to the same onClick, so a tap
            // anywhere on the item reaches the listener.
            ll_test_type.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition maps the tapped tile back to its entry in the full list, and the
            // listener receives the view, that position and the entry.
            mRdtItemClickListener.onItemClick(v, getLayoutPosition(), rdtTestTypeList.get(getLayoutPosition()));
        }
    }

    public interface OnRdtItemClickListener {
        void onItemClick(View view, int position, RdtTestTypeList rdtTestTypeList);

    }

}
