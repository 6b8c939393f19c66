/*
 * Shows the urine test types as a grid of tiles in a RecyclerView, with one tile for each constant
 * returned by UrineTestTypeList.getUrineTestTypeList(). The constructor reads from SessionManager,
 * once, the set of urine tests that should be enabled. Binding then loads each tile's icon and
 * background through Glide and dims the tiles that are not in that set. For enabled tiles, when a
 * Bluetooth device is connected, it hands the introspection display to ProbeTestListAdapter. Taps
 * on a tile go to a listener held in a static field, so every instance of this adapter reports to
 * whichever listener was registered last.
 */
package com.veldatia.ezdx.ezdx.visit.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;
import com.veldatia.ezdx.ezdx.visit.model.UrineTestTypeList;

import java.util.ArrayList;
import java.util.List;

public class UrineTestListAdapter extends RecyclerView.Adapter<UrineTestListAdapter.UrineTestListViewHolder> {

    /**
     * Static, so registering a listener on any adapter replaces it for all of them. onClick calls
     * it directly, so SetUrineTestOnItemClickListener has to run before the first tap.
     */
    public static OnUrineTestItemClickListener mUrineTestItemClickListener;
    /**
     * The full tile list: its size is the item count, and every adapter position indexes into it.
     */
    List<UrineTestTypeList> urineTestTypeList = new ArrayList<>();
    /**
     * The enabled subset. Tile alpha depends only on membership here.
     */
    List<UrineTestTypeList> listToShow = new ArrayList<>();
    List<TestMaster> currentUserTestList = new ArrayList<>();
    int sdk;
    private Context mContext;

    /**
     * Each SessionManager call here builds its own instance from the same context.
     */
    public UrineTestListAdapter(Context mContext) {
        this.mContext = mContext;
        urineTestTypeList = UrineTestTypeList.getUrineTestTypeList();
        currentUserTestList = new SessionManager(mContext).getCurrentUserTestMasterList();
        listToShow = new SessionManager(mContext).getCurrentUrineTestList();
    }

    @Override
    public UrineTestListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_type_grid_recyclerview_list_item, parent, false);
        UrineTestListViewHolder holder = new UrineTestListViewHolder(view);
        sdk = Build.VERSION.SDK_INT;
        return holder;
    }

    @Override
    public void onBindViewHolder(final UrineTestListViewHolder holder, final int position) {


        // With a null or empty type list, the holder is left untouched.
        if (urineTestTypeList != null && !urineTestTypeList.isEmpty()) {
            setTestValues(holder, position);

        }
    }

    private void setTestValues(final UrineTestListViewHolder holder, final int position) {

        // getUrineTestIcon returns a drawable resource id, which Glide loads straight into the
        // icon view.
        Glide.with(mContext).load(urineTestTypeList.get(position).getUrineTestIcon()).into(holder.imgViewTestTypeItem);


          // A recycled holder may still have a background load pending from its old position.
          // Clearing it stops that late result from painting this tile with the wrong background.
          if (holder.backgroundTarget != null) {
              Glide.with(mContext).clear(holder.backgroundTarget);
          }
          // The background is loaded as a Drawable and applied with setBackground on the tile
          // layout rather than into an ImageView. The target is kept on the holder so that the
          // next bind can cancel it.
          holder.backgroundTarget = Glide.with(mContext).load(urineTestTypeList.get(position).getUrineTestColor())
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        holder.ll_test_type.setBackground(resource);
                    }
                });

        holder.tvTestTypeItem.setText(urineTestTypeList.get(position).getUrineTestName());

        // Hidden on every bind so a recycled tile does not keep an earlier failure label.
        // setIntrospectionState may show it again below.
        holder.tvModuleFailed.setVisibility(View.GONE);

        // Alpha rule: an empty enabled set makes every tile 0.5. With the set {URINE}, the URINE
        // tile gets 1.0 and PREGNANCY gets 0.3.
        if (listToShow.size()==0){
            holder.ll_test_type.setAlpha((float) 0.5);
        } else if (!listToShow.contains(urineTestTypeList.get(position))) {
           holder.ll_test_type.setAlpha((float) 0.3);

        } else {

            holder.ll_test_type.setAlpha((float) 1.0);

            // The device comes from a static field on BlueToothService. Introspection state is
            // applied only when Bluetooth is connected and the device reports a serial number;
            // otherwise the tile stays at full alpha with the label hidden.
            Device device = BlueToothService.device;

            if (CommonFunc.isBluetoothConnected() && device != null && device.getSerialNumber() != null) {

                // URINE and PREGNANCY both pass the device's getUrtCam1Intro value. Any other
                // constant leaves the tile as set above.
                switch (urineTestTypeList.get(position)) {

                    case URINE:
                        ProbeTestListAdapter.setIntrospectionState(device.getUrtCam1Intro(), holder.ll_test_type, holder.tvModuleFailed, position);
                        break;
                    case PREGNANCY:
                        ProbeTestListAdapter.setIntrospectionState(device.getUrtCam1Intro(), holder.ll_test_type, holder.tvModuleFailed, position);
                        break;
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        return urineTestTypeList.size();
    }

    /**
     * Assigns the static field through this, so the listener becomes shared by every adapter
     * instance.
     */
    public void SetUrineTestOnItemClickListener(final OnUrineTestItemClickListener mUrineTestItemClickListener) {
        this.mUrineTestItemClickListener = mUrineTestItemClickListener;
    }


    public interface OnUrineTestItemClickListener {
        void onItemClick(View v, int pos, UrineTestTypeList urineTestTypeList);
    }

    public class UrineTestListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        SquareRelativeLayout ll_test_type;
        TextView tvTestTypeItem, tvModuleFailed;
        ImageView imgViewTestTypeItem;
        /**
         * Kept per holder only so that the next bind can clear the previous background request.
         */
        SimpleTarget<Drawable> backgroundTarget;

        public UrineTestListViewHolder(View view) {
            super(view);
            ll_test_type =  view.findViewById(R.id.ll_test_type);
            tvTestTypeItem =  view.findViewById(R.id.tvTestTypeItem);
            imgViewTestTypeItem =  view.findViewById(R.id.imgViewTestTypeItem);
            tvModuleFailed = view.findViewById(R.id.tv_module_fail);
            // Both the tile layout and the root view get this listener, so a tap anywhere on the
            // item reaches onClick.
            ll_test_type.setOnClickListener(this);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition is the position as currently laid out. The enum constant at that
            // index in urineTestTypeList is passed along with it.
            mUrineTestItemClickListener.onItemClick(v, getLayoutPosition(), urineTestTypeList.get(getLayoutPosition()));

        }
    }
}
