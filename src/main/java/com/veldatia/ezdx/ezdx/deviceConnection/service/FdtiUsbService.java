package com.veldatia.ezdx.ezdx.deviceConnection.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Serial link to the legacy FTDI devices (vendor id 1027 = 0x0403: haemoglobin meter, blood
 * pressure device), the FTDI counterpart of CdcUsbService: started and bound by
 * BloodPressureModelImpl.startService, written through UsbBinder.getService().write(byte[]) or by
 * posting a byte[] on the EventBus. The FTDI chip is driven directly over the USB connection
 * (vendor control requests for reset / baud rate / line settings, bulk endpoints for data).
 * Everything the device sends is posted as a TestResultModel whose charData is the received
 * bytes as ASCII text (the FDTI parsers compare "A", "N", "ERROR", 3- and 13-character frames).
 * A frame is what arrives in one burst: bytes are collected until the chip reports a quiet
 * latency period with no data.
 */
public class FdtiUsbService extends Service {
    public static final String ACTION_USB_PERMISSION = "fdtiUsbServices.USB_PERMISSION";
    public static final String ACTION_USB_READY = "fdtiUsbServices.USB_READY";
    public static final String ACTION_NO_USB = "fdtiUsbServices.NO_USB";
    public static final String ACTION_USB_PERMISSION_NOT_GRANTED = "fdtiUsbServices.USB_PERMISSION_NOT_GRANTED";
    public static final String ACTION_USB_DISCONNECTED = "fdtiUsbServices.USB_DISCONNECTED";
    public static final String ACTION_USB_DEVICE_NOT_WORKING = "fdtiUsbServices.ACTION_USB_DEVICE_NOT_WORKING";
    public static final int vendorId = 1027;
    /** The legacy devices talk 9600 baud, 8 data bits, no parity, 1 stop bit. */
    public static final int BAUD_RATE = 9600;

    // FTDI vendor requests (host to device, vendor type).
    private static final int FTDI_REQTYPE_OUT = 0x40;
    private static final int FTDI_SIO_RESET = 0;
    private static final int FTDI_SIO_SET_FLOW_CTRL = 2;
    private static final int FTDI_SIO_SET_BAUD_RATE = 3;
    private static final int FTDI_SIO_SET_DATA = 4;
    private static final int FTDI_SIO_SET_LATENCY_TIMER = 9;
    /** Every bulk-in packet of an FTDI chip starts with two modem/line status bytes. */
    private static final int FTDI_STATUS_BYTES = 2;
    private static final int TIMEOUT_MS = 500;

    public static boolean SERVICE_CONNECTED = false;

    private final IBinder binder = new UsbBinder();
    private UsbManager usbManager;
    private UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;
    private volatile boolean reading;
    private Thread readThread;

    @Override
    public void onCreate() {
        super.onCreate();
        SERVICE_CONNECTED = true;
        EventBus.getDefault().register(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_USB_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(usbReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(usbReceiver, filter);
        }
        usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        findFtdiDevice();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closePort();
        try {
            unregisterReceiver(usbReceiver);
        } catch (IllegalArgumentException e) {
            Timber.e("FdtiUsbService -> onDestroy() " + e);
        }
        EventBus.getDefault().unregister(this);
        SERVICE_CONNECTED = false;
    }

    /** Bytes posted on the bus by the FDTI test code ("h", "$NHBEND$", …). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(byte[] data) {
        if (connection != null) {
            write(data);
        }
    }

    /** Sends the bytes to the device on a worker thread; without an open port it only tells the user. */
    public void write(final byte[] data) {
        if (connection == null || endpointOut == null || data == null) {
            Toast.makeText(this, "FTDI device not connected", Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                UsbDeviceConnection current = connection;
                if (current != null && current.bulkTransfer(endpointOut, data, data.length, TIMEOUT_MS) < 0) {
                    Timber.e("FdtiUsbService -> write() failed");
                }
            }
        }).start();
    }

    private void findFtdiDevice() {
        for (UsbDevice candidate : usbManager.getDeviceList().values()) {
            if (candidate.getVendorId() == vendorId) {
                device = candidate;
                if (usbManager.hasPermission(device)) {
                    openPort();
                } else {
                    int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
                    usbManager.requestPermission(device, PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION).setPackage(getPackageName()), flags));
                }
                return;
            }
        }
        post(new Intent(ACTION_NO_USB));
    }

    private void openPort() {
        connection = usbManager.openDevice(device);
        if (connection == null || device.getInterfaceCount() == 0) {
            post(new Intent(ACTION_USB_DEVICE_NOT_WORKING));
            closePort();
            return;
        }
        usbInterface = device.getInterface(0);
        connection.claimInterface(usbInterface, true);
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                    endpointIn = endpoint;
                } else {
                    endpointOut = endpoint;
                }
            }
        }
        if (endpointIn == null || endpointOut == null) {
            post(new Intent(ACTION_USB_DEVICE_NOT_WORKING));
            closePort();
            return;
        }
        configure();
        startReading();
        AppApplication.getInstance().setDeviceConnected(true);
        post(new Intent(ACTION_USB_READY));
    }

    /** Reset, baud rate, 8N1, no flow control, 16 ms latency timer. */
    private void configure() {
        connection.controlTransfer(FTDI_REQTYPE_OUT, FTDI_SIO_RESET, 0, 0, null, 0, TIMEOUT_MS);
        // Divisor for the 3 MHz base clock: 3000000 / 9600 = 312 (integer part, no fraction).
        int divisor = 3000000 / BAUD_RATE;
        connection.controlTransfer(FTDI_REQTYPE_OUT, FTDI_SIO_SET_BAUD_RATE, divisor & 0xffff, (divisor >> 16) & 0xff, null, 0, TIMEOUT_MS);
        // Low byte: 8 data bits; bits 8-10 parity none; bits 11-13 one stop bit.
        connection.controlTransfer(FTDI_REQTYPE_OUT, FTDI_SIO_SET_DATA, 8, 0, null, 0, TIMEOUT_MS);
        connection.controlTransfer(FTDI_REQTYPE_OUT, FTDI_SIO_SET_FLOW_CTRL, 0, 0, null, 0, TIMEOUT_MS);
        connection.controlTransfer(FTDI_REQTYPE_OUT, FTDI_SIO_SET_LATENCY_TIMER, 16, 0, null, 0, TIMEOUT_MS);
    }

    private void startReading() {
        reading = true;
        final UsbEndpoint in = endpointIn;
        readThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] packet = new byte[in.getMaxPacketSize() > 0 ? in.getMaxPacketSize() : 64];
                ByteArrayOutputStream frame = new ByteArrayOutputStream();
                while (reading) {
                    UsbDeviceConnection current = connection;
                    if (current == null) {
                        break;
                    }
                    int length = current.bulkTransfer(in, packet, packet.length, TIMEOUT_MS);
                    if (length > FTDI_STATUS_BYTES) {
                        frame.write(packet, FTDI_STATUS_BYTES, length - FTDI_STATUS_BYTES);
                    } else if (frame.size() > 0) {
                        // A quiet period (status bytes only, or a timeout) ends the frame.
                        byte[] bytes = frame.toByteArray();
                        frame.reset();
                        EventBus.getDefault().post(new TestResultModel(bytes, new String(bytes, StandardCharsets.US_ASCII)));
                    }
                }
            }
        });
        readThread.start();
    }

    private void closePort() {
        reading = false;
        if (readThread != null) {
            try {
                readThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            readThread = null;
        }
        if (connection != null) {
            if (usbInterface != null) {
                connection.releaseInterface(usbInterface);
            }
            connection.close();
        }
        connection = null;
        usbInterface = null;
        endpointIn = null;
        endpointOut = null;
    }

    private void post(Intent intent) {
        sendBroadcast(intent);
        // BloodPressureWizardActivity subscribes to Intent (and only reacts to null).
        EventBus.getDefault().post(intent);
    }

    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && device != null && usbManager.hasPermission(device)) {
                    openPort();
                } else {
                    AppApplication.getInstance().setDeviceConnected(false);
                    post(new Intent(ACTION_USB_PERMISSION_NOT_GRANTED));
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                if (connection == null) {
                    findFtdiDevice();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                UsbDevice detached = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (detached == null || device == null || detached.getDeviceName().equals(device.getDeviceName())) {
                    closePort();
                    device = null;
                    AppApplication.getInstance().setDeviceConnected(false);
                    post(new Intent(ACTION_USB_DISCONNECTED));
                }
            }
        }
    };

    public class UsbBinder extends Binder {
        public FdtiUsbService getService() {
            return FdtiUsbService.this;
        }
    }
}
