/*
 * Binds a list of Android BluetoothDevice objects to RecyclerView rows that show each name and
 * address. A row's icon is green when its device equals the one the application currently holds,
 * and grey otherwise. The adapter reads the caller's list directly, so the caller must keep it
 * non-null and call the notify methods after changing it. Clicks from either the inner row layout
 * or the whole item go to one static listener that every adapter instance shares.
 */
package com.veldatia.ezdx.ezdx.deviceConnection.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;

import java.util.ArrayList;
import java.util.List;

public class BluetoothDeviceListAdapter extends RecyclerView.Adapter<BluetoothDeviceListAdapter.BluetoothDeviceListHolder> {

    /**
     * Held by reference, not copied, so getItemCount and binding always read the caller's current
     * contents.
     */
    List<BluetoothDevice> bluetoothDeviceList;
    ArrayList<Integer> bluetoothImageList;
    int sdk;
    /**
     * Static, so the last listener set on any adapter receives clicks from all of them, and it
     * keeps that listener after the adapter is gone.
     */
    public static OnItemClickListener mItemClickListener;
    private Context mContext;
    public BluetoothDeviceListAdapter(Context context, List<BluetoothDevice> bluetoothDeviceList) {
        mContext = context;
        this.bluetoothDeviceList = bluetoothDeviceList;
    }
    public BluetoothDeviceListAdapter(Context context, List<BluetoothDevice> bluetoothDeviceList, boolean isPairedDevice) {
        mContext = context;
        this.bluetoothDeviceList = bluetoothDeviceList;
    }

    @Override
    public BluetoothDeviceListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bluetooth_device_list_adapter, parent, false);
        BluetoothDeviceListHolder bluetoothDeviceListHolder = new BluetoothDeviceListHolder(view);
        sdk = Build.VERSION.SDK_INT;
        return bluetoothDeviceListHolder;
    }

    @Override
    public void onBindViewHolder(BluetoothDeviceListHolder holder, int position) {
        // getName can return null for a device whose name is not yet known; setText then shows the
        // field empty.
        holder.tvDeviceName.setText(bluetoothDeviceList.get(position).getName());
        holder.tvDeviceAddress.setText(bluetoothDeviceList.get(position).getAddress());
        // Highlight the device the app is currently connected to
        if(bluetoothDeviceList.get(position).equals(AppApplication.getInstance().getBluetoothDevice())) {
            holder.imgViewDevice.setImageResource(R.drawable.vd_bluetooth_green);
        } else {
            holder.imgViewDevice.setImageResource(R.drawable.vd_bluetooth_grey);
        }
    }

    @Override
    public int getItemCount() {
        return bluetoothDeviceList.size();
    }

    public void SetOnItemClickListener(final OnItemClickListener mItemClickListener) {
        BluetoothDeviceListAdapter.mItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class BluetoothDeviceListHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView tvDeviceName, tvDeviceAddress, tvDeviceBluetoothClass, tvDeviceClass, tvDeviceBondState;
        RelativeLayout rlBluetoothList;
        ImageView imgViewDevice;

        BluetoothDeviceListHolder(View itemView) {
            super(itemView);
            rlBluetoothList = (RelativeLayout) itemView.findViewById(R.id.rlBluetoothList);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tvBluetoothDeviceName);
            tvDeviceAddress = (TextView) itemView.findViewById(R.id.tvBluetoothDeviceAddress);
            imgViewDevice = (ImageView) itemView.findViewById(R.id.imgBluetoothIcon);
            // Both the inner layout and the item view forward to onClick, so a tap is handled
            // whichever of the two receives it.
            rlBluetoothList.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (mItemClickListener != null) {
                // getLayoutPosition gives the position as currently drawn, which can lag the
                // adapter data while updates are pending.
                mItemClickListener.onItemClick(view, getLayoutPosition());
            }
        }



    }


}
