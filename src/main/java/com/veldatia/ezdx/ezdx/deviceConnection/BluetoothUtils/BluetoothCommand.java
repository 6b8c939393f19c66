/*
 * Sends a fixed four-byte command as a byte[] event on the default EventBus, then 300 ms later
 * posts the disconnect label string resource as a String event, so type-based subscribers get the
 * command before the status text.
 */
package com.veldatia.ezdx.ezdx.deviceConnection.BluetoothUtils;

import android.content.Context;
import android.os.Handler;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;

import org.greenrobot.eventbus.EventBus;

public class BluetoothCommand {
    Context context = AppApplication.getInstance();
    public void turnOffHub(){
        byte[] turnOffSystemCommand = {(byte) 0xAA, 0x02, 0x03, (byte)0xDD};
        EventBus.getDefault().post(turnOffSystemCommand);
        // Give the hub time to receive the command before announcing the disconnect
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String transmitStatus = context.getString(R.string.disconnect_label);
                EventBus.getDefault().post(transmitStatus);
            }
        }, 300);

    }
}
