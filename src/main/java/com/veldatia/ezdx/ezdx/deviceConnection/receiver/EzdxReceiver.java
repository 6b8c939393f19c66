/*
 * Dispatches system and app broadcasts. A USB attach starts a serial service chosen by vendor id.
 * Bluetooth link and adapter events reset the app-wide connection state held in AppApplication and
 * announce it over EventBus. Token-expiry broadcasts store a fresh login token through
 * SessionManager. Every branch runs inside one try, so any exception, such as a null action or a
 * device with no name, is logged rather than escaping the receiver.
 */
package com.veldatia.ezdx.ezdx.deviceConnection.receiver;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.LoginAccessToken;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.deviceConnection.service.CdcUsbService;
import com.veldatia.ezdx.ezdx.deviceConnection.service.FdtiUsbService;

import org.greenrobot.eventbus.EventBus;

public class EzdxReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            // Both USB actions go to connectionUsbCheck, which only acts on an attach; a detach
            // reaches it and does nothing there.
            if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_DETACHED) || intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                connectionUsbCheck(intent, context);

            } else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                // Do the Bluetooth connection Stuff
                checkBluetoothConnection(intent, context);

            } else if (intent.getAction().equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                // Do the Bluetooth disconnection stuff
                checkBluetoothDisConnection(intent, context);

            } else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {   //Bluetooth on off state
                // -1 is the fallback when the extra is absent; it matches neither case and falls
                // through to default.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        context.startService(new Intent(context, BlueToothService.class));
                        break;
                    // Adapter off stops BlueToothService and resets the same shared fields as
                    // checkBluetoothDisConnection. It then posts the localized label and the fixed
                    // "BT_DISCONNECTED" string, so subscribers to either message are told.
                    case BluetoothAdapter.STATE_OFF:
                        context.stopService(new Intent(context, BlueToothService.class));
                        AppApplication.getInstance().setBluetoothId("");
                        AppApplication.getInstance().setDeviceConnected(false);
                        AppApplication.getInstance().setBluetoothDevice(null);
                        EventBus.getDefault().post(context.getString(R.string.device_disconnected_label));
                        EventBus.getDefault().post("BT_DISCONNECTED");
                        break;
                    default:
                        break;
                }

            } else if (intent.getAction().equals("com.veldatia.ezdx.ezdx.EZDX_TOKEN_EXPIRES") ||
                    (intent.getAction().equals("com.veldatia.ezdx.ezdx.demo.EZDX_TOKEN_EXPIRES"))) {
                // The extra holds JSON text that Jackson maps onto LoginAccessToken. A missing
                // extra skips the update, while malformed JSON throws and is logged by the catch
                // below.
                if (intent.getExtras() != null && intent.hasExtra("TOKEN_DETAILS")) {
                    ObjectMapper mapper = new ObjectMapper();
                    LoginAccessToken accessToken = mapper.readValue(intent.getExtras().getString("TOKEN_DETAILS"), LoginAccessToken.class);
                    // The whole token and its access and refresh strings are each stored
                    // separately, each through a new SessionManager.
                    new SessionManager(context).setKeyLoginAccessToken(accessToken);
                    new SessionManager(context).setAccessToken(accessToken.getAccess_token());
                    new SessionManager(context).setRefreshToken(accessToken.getRefresh_token());
                }
            }
        } catch (Exception e) {
            Log.e("EzdxReceiver", "Failed to handle broadcast " + intent.getAction(), e);
        }
    }


    /**
     * Called on ACL connect; a device whose name is null throws here, and onReceive logs the
     * exception. For names starting "MML" or "HC" with class string "1f00" the branch is empty, so
     * the method has no effect.
     */
    public void checkBluetoothConnection(Intent intent, Context context) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (device.getName().startsWith("MML") || device.getName().startsWith("HC")) {
            if (String.valueOf(device.getBluetoothClass()).equalsIgnoreCase("1f00")) {
                //currently no action is required on connection
            }
        }
    }


    public void checkBluetoothDisConnection(Intent intent, Context context) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        String name = device.getName();
        // Unlike the connect path, a null name passes this check, so an unnamed device still
        // clears state if its class string is "1f00".
        if (name == null || name.startsWith("MML") || name.startsWith("HC")) {
            if (String.valueOf(device.getBluetoothClass()).equalsIgnoreCase("1f00")) {
                // Cancels notifications 102 and 103, then clears the shared connection fields,
                // including the static BlueToothService.device. It then posts the same two
                // EventBus messages as the adapter-off branch.
                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (null != mNotificationManager) {
                    mNotificationManager.cancel(102);
                    mNotificationManager.cancel(103);
                }
                AppApplication.getInstance().setBluetoothDevice(null);
                AppApplication.getInstance().setBluetoothId("");
                AppApplication.getInstance().setDeviceConnected(false);
                BlueToothService.device = null;
                EventBus.getDefault().post(context.getString(R.string.device_disconnected_label));
                EventBus.getDefault().post("BT_DISCONNECTED");
            }
        }
    }

    public void connectionUsbCheck(Intent intent, Context context) {
        // nothing else starts the USB link services: the attached device's vendor picks one
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        // A vendor id equal to FdtiUsbService.vendorId starts FdtiUsbService, and any other
        // attached device starts CdcUsbService; an attach without EXTRA_DEVICE starts nothing.
        if (intent.getAction().equals(UsbManager.ACTION_USB_DEVICE_ATTACHED) && device != null) {
            context.startService(new Intent(context, device.getVendorId() == FdtiUsbService.vendorId ? FdtiUsbService.class : CdcUsbService.class));
        }
    }
}
