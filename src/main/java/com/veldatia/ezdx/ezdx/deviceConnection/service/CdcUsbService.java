/*
 * Bridges a USB serial device to the app over EventBus. On creation it registers for EventBus and
 * USB broadcasts, picks the first attached device whose vendor id is not 7531, and requests
 * permission for it. usbReceiver then opens the device, and ConnectionThread wraps it as a serial
 * port that reads into mCallback. Incoming chunks are posted as TestResultModel, and any byte[]
 * posted on EventBus is written back through write. Progress and failures go out as broadcasts,
 * while SERVICE_CONNECTED and AppApplication's device flag carry the connection state to other
 * code.
 */
package com.veldatia.ezdx.ezdx.deviceConnection.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.felhr.usbserial.CDCSerialDevice;
import com.felhr.usbserial.UsbSerialDevice;
import com.felhr.usbserial.UsbSerialInterface;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class CdcUsbService extends Service {
    /**
     * The ACTION_* strings are broadcast by this service to report each step of finding,
     * permitting and opening the device. The ATTACHED and DETACHED values equal the UsbManager
     * actions, so usbReceiver can compare against them directly.
     */
    public static final String ACTION_USB_READY = "cdcUsbServices.USB_READY";
    public static final String ACTION_USB_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
    public static final String ACTION_USB_DETACHED = "android.hardware.usb.action.USB_DEVICE_DETACHED";
    public static final String ACTION_USB_NOT_SUPPORTED = "cdcUsbServices.USB_NOT_SUPPORTED";
    public static final String ACTION_NO_USB = "cdcUsbServices.NO_USB";
    public static final String ACTION_USB_PERMISSION_GRANTED = "cdcUsbServices.USB_PERMISSION_GRANTED";
    public static final String ACTION_USB_PERMISSION_NOT_GRANTED = "cdcUsbServices.USB_PERMISSION_NOT_GRANTED";
    public static final String ACTION_USB_DISCONNECTED = "cdcUsbServices.USB_DISCONNECTED";
    public static final String ACTION_CDC_DRIVER_NOT_WORKING = "cdcUsbServices.ACTION_CDC_DRIVER_NOT_WORKING";
    public static final String ACTION_USB_DEVICE_NOT_WORKING = "cdcUsbServices.ACTION_USB_DEVICE_NOT_WORKING";
    public static final int MESSAGE_FROM_SERIAL_PORT = 0;
    public static final int vendorId = 1317;
    /**
     * These are command frames in the form write accepts; a byte[] posted on EventBus reaches
     * write through onMessageEvent.
     */
    public static final byte[] mmlInfoReq = new byte[]{(byte) 0xaa, 0x02, 0x00, 0x00};
    public static final byte[] cdcAuthReq = new byte[]{(byte) 0xaa, 0x09, 0x10, 0x6d, 0x6d, 0x6c, 0x68, 0x63, 0x73, 0x65, (byte) 0xdd};
    public static final byte[] batteryStatus = new byte[]{(byte) 0xaa, 0x02, 0x04, (byte) 0xdd};
    public static final byte[] restart = new byte[]{(byte) 0xaa, 0x02, 0x02, (byte) 0xdd};
    public static final byte[] powerOff = new byte[]{(byte) 0xaa, 0x02, 0x03, (byte) 0xdd};
    /**
     * Replies are written as lowercase, space-separated hex, the same form bytesToHex produces
     * once trimmed, so they can be compared with the text in a TestResultModel.
     */
    public static final String mmlInfoRes = "bb 00 09 00 00 00 04 aa bb cc dd 2a";
    public static final String cdcAuthRes = "bb 00 03 10 00 32";
    public static final String cdcAuthFailRes = "bb 00 04 10 ff 00 32";
    private static final String ACTION_USB_PERMISSION = "cdcUsbServices.USB_PERMISSION";
    private static final int BAUD_RATE = 115200; // BaudRate. Change this value if you need
    /**
     * Static so other classes can read it; onCreate sets it true and onDestroy sets it false, and
     * onMessageEvent only writes while it is true.
     */
    public static boolean SERVICE_CONNECTED = false;
    String lastResponse = "";
    private Context context;
    private UsbManager usbManager;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbSerialDevice serialPort;

    /**
     * Set true once permission is granted and the port is being opened. An attach broadcast only
     * triggers a new device search while it is false, and a detach resets it.
     */
    private boolean serialPortConnected;
    private IBinder binder = new UsbBinder();
    /*
     * Data received from the serial port is posted here as a TestResultModel.
     */
    private UsbSerialInterface.UsbReadCallback mCallback = new UsbSerialInterface.UsbReadCallback() {
        @Override
        public void onReceivedData(byte[] arg0) {
            try {
                // The raw bytes become trimmed hex, e.g. {(byte)0xbb, 0x00} gives "bb 00". Both
                // raw and text are posted only when the text differs from the previous chunk, so
                // two identical reads in a row yield a single event.
                String data = bytesToHex(arg0).trim();
                // check for repeated data
                if (!data.equalsIgnoreCase(lastResponse)) {
                    lastResponse = data;
                    EventBus.getDefault().post(new TestResultModel(arg0, data));
                }
            } catch (Exception e) {
                Timber.e("CdcUsbService -> callback " + e);
            }
        }
    };

    /**
     * Each byte becomes two lowercase hex digits plus a space. Negative bytes print unsigned
     * because the formatter adds 256 to them, so {(byte)0xaa, 0x02} gives "aa 02 " with a trailing
     * space that callers trim.
     */
    public static String bytesToHex(byte[] arg0) {
        StringBuilder sb = new StringBuilder();
        for (byte b : arg0) {
            sb.append(String.format("%02x", b) + " ");
        }
        return sb.toString();
    }

    /**
     * Runs on the main thread for every byte[] posted to EventBus while this instance is
     * registered, which is between onCreate and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(byte[] data) {
        if (CdcUsbService.SERVICE_CONNECTED) {
            write(data);
        } else {
            Toast.makeText(context, "service connected null", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate() {
        //As service is getting created here.
        this.context = this;
        EventBus.getDefault().register(this);
        serialPortConnected = false;
        CdcUsbService.SERVICE_CONNECTED = true;
        // The receiver is registered before the device search so the permission reply requested
        // inside findSerialPortDevice is caught. usbManager must be assigned before that search,
        // because the search uses it.
        setFilter();
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        findSerialPortDevice();
        Toast.makeText(context, "CDC started", Toast.LENGTH_SHORT).show();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not sticky: if the system kills the process, the service is not recreated until
        // something starts it again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown removes the receiver, then closes port and connection, then drops EventBus and
        // the shared flags, so no further writes or status updates reach this instance.
        unregisterReceiver(usbReceiver);
        if (serialPort != null) {
            serialPort.close();
        }
        if (connection != null) {
            connection.close();
        }
        EventBus.getDefault().unregister(this);
        CdcUsbService.SERVICE_CONNECTED = false;
        AppApplication.getInstance().setDeviceConnected(false);
    }

    /**
     * Write data to the CDC device. *
     *
     * @param data data to send.
     */
    public void write(final byte[] data) {
        // Each call opens the port again and re-applies the settings ConnectionThread uses. It
        // then sends the bytes 500 ms later through a Handler on the calling thread's looper,
        // which is the main one when called from onMessageEvent. Nothing is sent if the port is
        // missing or fails to open.
        if (serialPort != null)
            if (serialPort.open()) {
                serialPort.setBaudRate(BAUD_RATE);
                serialPort.setDataBits(UsbSerialInterface.DATA_BITS_8);
                serialPort.setStopBits(UsbSerialInterface.STOP_BITS_1);
                serialPort.setParity(UsbSerialInterface.PARITY_ODD);
                serialPort.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        serialPort.write(data);
                    }
                }, 500);
            }
    }

    private void findSerialPortDevice() {
        // This snippet will try to open the first encountered usb device connected, excluding usb root hubs

        HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
        // Walks the attached devices in map order and stops at the first one whose vendor id is
        // not 7531. That device stays in the field for usbReceiver and gets a permission request;
        // devices passed over reset device and connection to null. If none qualify, or none are
        // attached, ACTION_NO_USB is broadcast.
        if (!usbDevices.isEmpty()) {
            boolean keep = true;
            for (Map.Entry<String, UsbDevice> entry : usbDevices.entrySet()) {
                device = entry.getValue();
                int deviceVID = device.getVendorId();
                int devicePID = device.getProductId();
                int devicePID1 = device.getDeviceId();
                if (deviceVID != 7531/*0x1d6b*/ && (devicePID != 1 || devicePID != 2 || devicePID != 3)) {
                    // There is a device connected. Request permission to access it.
                    requestUserPermission();
                    keep = false;
                } else {
                    connection = null;
                    device = null;
                }
                if (!keep) {
                    break;
                }
            }
            if (keep) {
                // Only USB root hubs are connected: no usable device
                Intent intent = new Intent(ACTION_NO_USB);
                sendBroadcast(intent);
            }
        } else {
            // There is no USB devices connected. Send an intent to MainActivity
            Intent intent = new Intent(ACTION_NO_USB);
            sendBroadcast(intent);
        }
    }

    private void setFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        registerReceiver(usbReceiver, filter);
    }

    /*
     * Request user permission. The response will be received in the BroadcastReceiver
     */
    private void requestUserPermission() {
        // The reply arrives as an ACTION_USB_PERMISSION broadcast carrying
        // EXTRA_PERMISSION_GRANTED, and usbReceiver handles it using whatever device the field
        // holds at that moment.
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
        usbManager.requestPermission(device, mPendingIntent);
    }


    /*
     * Different notifications from OS will be received here (USB attached, detached, permission responses...)
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            if (arg1.getAction().equals(ACTION_USB_PERMISSION)) {
                boolean granted = arg1.getExtras().getBoolean(UsbManager.EXTRA_PERMISSION_GRANTED);
                // Both the extra and hasPermission must agree. On success the device is opened and
                // serialPortConnected is set. ConnectionThread's run body then executes directly
                // on this receiver's thread before the app is marked connected.
                if (granted && usbManager.hasPermission(device)) // User accepted our USB connection. Try to open the device as a serial port
                {
                    Intent arg = new Intent(ACTION_USB_PERMISSION_GRANTED);
                    arg0.sendBroadcast(arg);
                    connection = usbManager.openDevice(device);
                    serialPortConnected = true;
                    // This local named connection shadows the field; ConnectionThread reads the
                    // field assigned just above.
                    ConnectionThread connection = new ConnectionThread();
                    connection.run();
                    AppApplication.getInstance().setDeviceConnected(true);
                } else // User not accepted our USB connection. Send an Intent to the Main Activity
                {
                    Intent arg = new Intent(ACTION_USB_PERMISSION_NOT_GRANTED);
                    arg0.sendBroadcast(arg);
                    AppApplication.getInstance().setDeviceConnected(false);
                }
            } else if (arg1.getAction().equals(ACTION_USB_ATTACHED)) {
                // Usb device was connected. check if device is usable and if so, connect with it
                if (!serialPortConnected) {
                    findSerialPortDevice();
                }
                AppApplication.getInstance().setDeviceConnected(true);
            } else if (arg1.getAction().equals(ACTION_USB_DETACHED)) {
                // Usb device was disconnected. send an intent to the Main Activity
                try {
                    AppApplication.getInstance().setDeviceConnected(false);
                    EventBus.getDefault().post(ACTION_USB_DETACHED);
                    Intent arg = new Intent(ACTION_USB_DISCONNECTED);
                    arg0.sendBroadcast(arg);
                    serialPortConnected = false;
                    // serialPort is still null if no port was ever created; the resulting
                    // exception is caught and logged.
                    serialPort.close();
                } catch (Exception e) {
                    Timber.e("On detach " + e);
                }

            }
        }
    };


    private class ConnectionThread extends Thread {
        @Override
        public void run() {
            // The library picks a driver for the device, and null means none fits. After a
            // successful open, the port is set to 115200 baud, 8 data bits, 1 stop bit, odd parity
            // and no flow control, and reads start flowing to mCallback.
            serialPort = UsbSerialDevice.createUsbSerialDevice(device, connection);
            if (serialPort != null) {
                if (serialPort.open()) {
                    serialPort.setBaudRate(BAUD_RATE);
                    serialPort.setDataBits(UsbSerialInterface.DATA_BITS_8);
                    serialPort.setStopBits(UsbSerialInterface.STOP_BITS_1);
                    serialPort.setParity(UsbSerialInterface.PARITY_ODD);
                    serialPort.setFlowControl(UsbSerialInterface.FLOW_CONTROL_OFF);
                    serialPort.read(mCallback);
                    Intent ii = new Intent(ACTION_USB_READY);
                    context.sendBroadcast(ii);
                } else {
                    // Serial port could not be opened, maybe an I/O error or if CDC driver was chosen, it does not really fit
                    // Send an Intent to Main Activity
                    if (serialPort instanceof CDCSerialDevice) {
                        Intent ii = new Intent(ACTION_CDC_DRIVER_NOT_WORKING);
                        context.sendBroadcast(ii);
                    } else {
                        Intent ii = new Intent(ACTION_USB_DEVICE_NOT_WORKING);
                        context.sendBroadcast(ii);
                    }
                }
            } else {
                // No driver for given device, even generic CDC driver could not be loaded
                Intent ii = new Intent(ACTION_USB_NOT_SUPPORTED);
                context.sendBroadcast(ii);
            }
        }
    }

    /**
     * Lets a client that binds get this running instance and call write directly.
     */
    public class UsbBinder extends Binder {
        public CdcUsbService getService() {
            return CdcUsbService.this;
        }
    }

}
