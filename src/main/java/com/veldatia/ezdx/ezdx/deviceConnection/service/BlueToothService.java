/*
 * Runs an Android service that opens a Bluetooth RFCOMM link on the standard Serial Port Profile
 * UUID to a device delivered as an EventBus BluetoothDevice event, then reads the link on a
 * background thread and posts each chunk as a TestResultModel holding the raw bytes and their hex
 * text. Other components drive it only through EventBus: byte arrays are written to the socket,
 * and certain strings close the link or switch continuous mode. Three seconds after connecting it
 * writes an info request, and checkMmlInfo and fetchModuleId parse the reply into the static
 * Device, which is posted, scheduled for file download and saved. Connection state lives in
 * connectState, threadConnected, lastResponse and the AppApplication flags, and closeSocket resets
 * it.
 */
package com.veldatia.ezdx.ezdx.deviceConnection.service;

import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.dashboard.presenter.HomePresenter;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.deviceConnection.model.DeviceStatus;
import com.veldatia.ezdx.ezdx.deviceConnection.model.DeviceType;
import com.veldatia.ezdx.ezdx.sync.FileDownloadJob;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Registered with EventBus from onCreate to onDestroy, so its subscriber methods only work while
 * an instance exists.
 */
public class BlueToothService extends Service {


    /**
     * Runs the blocking connect off the main thread and, on success, hands the socket to
     * ThreadConnected.
     */
    private class ThreadConnectBTdevice extends Thread {

        private BluetoothSocket bluetoothSocket = null;
        private final BluetoothDevice bluetoothDevice;

        public ThreadConnectBTdevice(BluetoothDevice device, UUID myUUID) {

            bluetoothDevice = device;

            try {
                // If the socket cannot be created, BT_CONNECTION_FAILED and then the exception
                // message are posted, and bluetoothSocket stays null.
                bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(myUUID);
            } catch (IOException e) {
                sendStringEvent(BT_CONNECTION_FAILED);
                sendStringEvent(e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void run() {

            // The static flag and the notification bracket the attempt, and both are cleared at
            // the end on the success path and on the failure path.
            isConnectingBT = true;

            showBTConnectionNotification();

            boolean success = false;
            try {
                // connect() blocks until the link is up or an IOException is thrown; on failure
                // the socket is closed so the channel is released.
                bluetoothSocket.connect();
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
                sendStringEvent(e.getMessage());

                try {
                    bluetoothSocket.close();
                } catch (IOException e1) {

                    e1.printStackTrace();
                }

            }

            if (success) {
                //connect successful

                AppApplication.getInstance().setFirstTimeAutoBT(false);

                // startThreadConnected assigns threadConnected synchronously, so subscribers that
                // react to BT_CONNECTED by writing bytes find a reader and writer already in
                // place.
                startThreadConnected(bluetoothSocket);

                final String msgconnected = "connect successful:\n"
                        + "BluetoothSocket: " + bluetoothSocket + "\n"
                        + "BluetoothDevice: " + bluetoothDevice;

                sendStringEvent(BT_CONNECTED);
                // These AppApplication values are the ones closeSocket resets to null, "" and
                // false.
                AppApplication.getInstance().setBluetoothId(bluetoothDevice.getAddress());
                AppApplication.getInstance().setBluetoothDevice(bluetoothDevice);
                AppApplication.getInstance().setDeviceConnected(true);

                try {
                    // The request is posted to the main looper with a 3000 ms delay, and its reply
                    // reaches checkMmlInfo through the reader loop.
                    Handler isRequireInfo = new Handler(Looper.getMainLooper());
                    isRequireInfo.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (threadConnected != null) {

                                threadConnected.write(CdcUsbService.mmlInfoReq);
                            }
                        }
                    }, 3000);
                } catch (Exception x) {
                    // If scheduling the delayed write throws, the request is written at once
                    // instead.
                    if (threadConnected != null) {
                        threadConnected.write(CdcUsbService.mmlInfoReq);
                    }
                }
            } else {
                sendStringEvent(BT_CONNECTION_FAILED);
            }

            isConnectingBT = false;

            cancelBTNotification();
        }


        /**
         * Closing the socket from another thread makes a pending connect() fail with IOException,
         * which ends run() through its failure branch.
         */
        public void cancel() {


            try {
                bluetoothSocket.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

    }

    //Called in ThreadConnectBTdevice once connect successed
    //to start ThreadConnected
    private void startThreadConnected(BluetoothSocket socket) {

        // This field is the target of every write and of closeSocket's cancel; each successful
        // connect replaces it.
        threadConnected = new ThreadConnected(socket);
        threadConnected.start();
    }

    /*
  ThreadConnected:
  Background Thread to handle Bluetooth data communication
  after connected
   */
    private class ThreadConnected extends Thread {
        /**
         * Streams are taken once in the constructor; if getting them fails they stay null and the
         * error is shown and posted.
         */
        private final BluetoothSocket connectedBluetoothSocket;
        private final InputStream connectedInputStream;
        private final OutputStream connectedOutputStream;

        public ThreadConnected(BluetoothSocket socket) {
            connectedBluetoothSocket = socket;
            InputStream in = null;
            OutputStream os = null;

            try {
                in = socket.getInputStream();
                os = socket.getOutputStream();
            } catch (IOException e) {
                Toast.makeText(BlueToothService.this,
                        "ThreadConnected " + e.getMessage(),
                        Toast.LENGTH_SHORT).show();
                sendStringEvent(e.getMessage());
                e.printStackTrace();
            }

            connectedInputStream = in;
            connectedOutputStream = os;
        }

        @Override
        public void run() {

            // Each read fills at most 1024 bytes, and copyOfRange keeps only the bytes actually
            // read, so a 4-byte read yields a 4-byte array and an 8-character hex string plus
            // trailing spaces.
            byte[] buffer = new byte[1024];
            int readSize;


            // closeSocket clears connectState before closing the socket, so the IOException from
            // the interrupted read is followed by a failed loop check and the thread ends.
            while (connectState) {
                try {

                    readSize = connectedInputStream.read(buffer);
                    byte[] test = Arrays.copyOfRange(buffer, 0, readSize);
                    final String strReceived = bytesToHex(test);


                    // In continuous mode every chunk is posted; otherwise a chunk whose hex text
                    // equals the previous one, ignoring case, is dropped, so two reads of "01 02 "
                    // post one event.
                    if (continiousData) {
                        EventBus.getDefault().post(new TestResultModel(test, strReceived.trim()));
                    } else if (!strReceived.equalsIgnoreCase(lastResponse)) {
                        lastResponse = strReceived;
                        EventBus.getDefault().post(new TestResultModel(test, strReceived.trim()));
                    }


                    Timber.d("Bluetooth read" + strReceived);
                    // Every chunk goes to checkMmlInfo whether or not it was posted, and that
                    // method does nothing once the device has a serial number.
                    checkMmlInfo(new TestResultModel(test, strReceived.trim()));

                } catch (IOException e) {
                    Timber.e("Bluetooth read" + e);
                    sendStringEvent(e.getMessage());
                }

            }
        }

        /**
         * Write failures are only logged, so callers are not told that data was lost.
         */
        public void write(byte[] buffer) {
            try {
                connectedOutputStream.write(buffer);
                Timber.d("Bluetooth write" + bytesToHex(buffer));
            } catch (IOException e) {
                Timber.e("Bluetooth Write" + e);
            }
        }

        public void cancel() {

            try {
                connectedBluetoothSocket.close();
            } catch (IOException e) {

                e.printStackTrace();
            }
        }

    }

    /**
     * Strings posted here also reach this service's own onMessageEvent(String), which acts only on
     * the disconnect and continuous-mode strings.
     */
    private void sendStringEvent(String text) {
        EventBus.getDefault().post(text);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so the service is only started and never bound.
        return null;
    }

    public static final String vendorId = "B0:B4:48";
    public static byte[] restartHub = new byte[]{(byte) 0xaa, 2, 2, (byte) 0xdd};
    public static final String HCXL = "HCXL";

    /**
     * Shared by checkMmlInfo and fetchModuleId; while it is null or has no serial number, each
     * incoming chunk starts a new parse.
     */
    public static Device device;

    public static final String BT_DISCONNECTED = "BT_DISCONNECTED";

    public static String BT_CONNECTED = "BT_CONNECTED";
    /**
     * True only while ThreadConnectBTdevice.run is inside its connect attempt.
     */
    public static boolean isConnectingBT = false;
    public static String BT_CONNECTION_FAILED = "BT_CONNECTION_FAILED";
    public static String BT_DISCONNECT = "BT_DISCONNECT";
    public static String CONTINIOUS_DATA_START = "CONTINIOUS_DATA_START";
    public static String CONTINIOUS_DATA_STOP = "CONTINIOUS_DATA_STOP";


    /**
     * Receives arrays posted by sendBytes and writes them on the main thread; if no reader exists
     * yet, the exception is caught and logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(byte[] data) {
        try {
            threadConnected.write(data);
        } catch (Exception x) {
            Timber.e("Bluetooth error writing");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String text) {

        // Any of four disconnect strings closes the link. The strings that closeSocket posts back
        // match here too, but closeSocket reposts only for disconnect_label or BT_DISCONNECT, so
        // the second call ends the chain.
        if (text.equalsIgnoreCase(getString(R.string.device_disconnected_label)) || text.equalsIgnoreCase(getString(R.string.disconnect_label)) || text.equalsIgnoreCase(BT_DISCONNECTED) || text.equalsIgnoreCase(BT_DISCONNECT)) {

            closeSocket(text);
        }  else if (text.equals(CONTINIOUS_DATA_START)) {
            continiousData = true;
        } else if (text.equals(CONTINIOUS_DATA_STOP)) {
            continiousData = false;
        }
    }

    /**
     * Static entry point for other code to send bytes; nothing is sent unless a service instance
     * is registered.
     */
    public static void sendBytes(byte[] data) {
        EventBus.getDefault().post(data);
    }

    /**
     * Sticky delivery lets a device posted before the service starts reach it when onCreate
     * registers. Removing the event stops it from triggering another connect on a later
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(BluetoothDevice parameters) {
        EventBus.getDefault().removeStickyEvent(parameters);
        setup(parameters);
    }

    /**
     * connectState is set before the threads start so the reader loop runs once the connection
     * exists.
     */
    private void setup(BluetoothDevice device) {
        connectState = true;
        threadConnectBTdevice = new ThreadConnectBTdevice(device, myUUID);
        threadConnectBTdevice.start();
    }

    public boolean connectState = false;

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the intent is not
     * read.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return Service.START_STICKY;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // The UUID must be set before register() in onCreate, because registering can deliver the
        // sticky device and call setup at once.
        myUUID = UUID.fromString(UUID_STRING_WELL_KNOWN_SPP);

        EventBus.getDefault().register(this);

        Timber.d("Bluetooth create");
    }


    BluetoothAdapter bluetoothAdapter;
    ArrayList<BluetoothDevice> pairedDeviceArrayList;
    ThreadConnectBTdevice threadConnectBTdevice;
    ThreadConnected threadConnected;

    public final String UUID_STRING_WELL_KNOWN_SPP = "00001101-0000-1000-8000-00805F9B34FB";
    public UUID myUUID;

    /**
     * Starts empty so the first non-empty chunk is never treated as a repeat.
     */
    String lastResponse = "";
    public boolean continiousData = false;
    BroadcastReceiver mReceiver = null;

    /**
     * On a bond change from bonded to none, for a device whose name starts with MML or HC and
     * whose class string equals "1f00", posts the Bluetooth error label; exceptions such as a null
     * name are swallowed.
     */
    private final BroadcastReceiver mPairReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
                // A bonded device has been unpaired
                if (state == BluetoothDevice.BOND_NONE && prevState == BluetoothDevice.BOND_BONDED) {
                    try {
                        if ((device.getName().startsWith("MML") || device.getName().startsWith("HC"))
                                && String.valueOf(device.getBluetoothClass()).equalsIgnoreCase("1f00")) {
                            sendStringEvent(getString(R.string.error_connecting_bluetooth_label));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    };

    /**
     * Restarts discovery and listens for a device to reconnect to automatically.
     */
    private void setupBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter.isDiscovering()) {
            // The Bluetooth adapter is already finding devices, cancel it.
            bluetoothAdapter.cancelDiscovery();
        }
        // Request discover from BluetoothAdapter
        bluetoothAdapter.startDiscovery();

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String action = intent.getAction();
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        // Check if discovered device is an MML device and that it's the last one
                        // that was connected. If so then connect with it.
                        if (device != null && device.getName() != null && (device.getName().startsWith("MML") || device.getName().startsWith("mml")) && String.valueOf(device.getBluetoothClass()).equalsIgnoreCase("1f00")
                                && device.getAddress().equals(new SessionManager(context).getLastConnectedDevice())) {
                            // The posted device reaches onMessageEvent(BluetoothDevice), because
                            // sticky subscribers also receive normal posts, and that starts setup.
                            EventBus.getDefault().post(device);
                        }
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                        // The receiver unregisters itself when discovery finishes, so each call
                        // covers one discovery run.
                        unregisterReceiver(mReceiver);
                    }
                } catch (Exception e) {
                }
            }
        };

        // Register the BroadcastReceiver
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        registerReceiver(mReceiver, filter);
    }

    NotificationCompat.Builder notification;
    NotificationManager manager;

    /**
     * Shows an indeterminate progress notification under a fixed id, and cancelBTNotification
     * removes it by the same id.
     */
    public void showBTConnectionNotification() {
        notification = new NotificationCompat.Builder(this);
        notification.setContentTitle(getString(R.string.bluetooth_label));
        notification.setContentText(getString(R.string.connecting_label));
        notification.setSmallIcon(R.drawable.vd_bluetooth_connected_white_24dp);

        notification.setProgress(100, 0, true);

        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        manager.notify(Constants.btServiceNotificationId, notification.build());

    }

    /**
     * manager is null until a notification has been shown, so cancel is skipped in that case.
     */
    public void cancelBTNotification() {
        if (manager != null)
            manager.cancel(Constants.btServiceNotificationId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters before closeSocket; with empty text no disconnect events are posted, and
        // only state is reset and the sockets closed.
        EventBus.getDefault().unregister(this);

        Timber.d("Bluetooth destroy");

        closeSocket("");
    }

    public void closeSocket(String text) {

        // connectState is cleared before the sockets are closed so the reader loop stops instead
        // of catching read errors again and again.
        connectState = false;
        AppApplication.getInstance().setBluetoothDevice(null);
        AppApplication.getInstance().setBluetoothId("");
        AppApplication.getInstance().setDeviceConnected(false);
        // Only an explicit disconnect request announces the disconnect to the app; closes caused
        // by the posted announcements themselves do not repost.
        if (text.equals(getString(R.string.disconnect_label)) || text.equalsIgnoreCase(BT_DISCONNECT)) {
            EventBus.getDefault().post(getString(R.string.device_disconnected_label));
            EventBus.getDefault().post(BT_DISCONNECTED);

        }
        if (threadConnectBTdevice != null) {
            threadConnectBTdevice.cancel();
        }

        if (threadConnected != null) {
            threadConnected.cancel();
        }
    }

    /**
     * Formats each byte as two lower-case hex digits and a space, so {0x01, (byte) 0xAB} gives "01
     * ab " and an empty array gives "". The lower case matters to fetchModuleId's "0a" to "0e"
     * cases.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b) + " ");
        }
        return sb.toString();
    }


    /**
     * Parses a space-separated reply on a new thread. Tokens 3 and 4 must be "00", then tagged
     * fields follow, each a tag, a hex length and that many ASCII tokens. For example,
     * list[6]="03" gives end3=10, so the firmware comes from tokens 7 to 9 and the next tag is
     * read at index 10.
     */
    public static void checkMmlInfo(TestResultModel hexData1) {
        try {
            if (device == null || device.getSerialNumber() == null) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String[] list = hexData1.getCharData().split(" ");


                            if (list.length >= 5 && (list[3].equalsIgnoreCase("00") && list[4].equalsIgnoreCase("00"))) {
                                // A new Device starts as HC_SE and becomes HC_PRO only if bit 6 of
                                // the module mask is set.
                                device = new Device();
                                device.setDeviceType(DeviceType.HC_SE);


                                if (list[5].equalsIgnoreCase("01")) {
                                    int end3 = Integer.parseInt(list[6], 16) + 7;
                                    device.setFirmwareVersionId(stringToAscii(Arrays.copyOfRange(list, 7, end3)).trim());

                                    if (list[end3].equalsIgnoreCase("02")) {
                                        end3 += 1;

                                        int len = Integer.parseInt(list[end3], 16);

                                        end3 += 1;

                                        device.setUrtTestScriptVersion(stringToAscii(Arrays.copyOfRange(list, end3, len + end3)).trim());

                                        end3 = len + end3;

                                        // Skips eight tokens after the script version before the
                                        // module tag is expected.
                                        end3 += 8;

                                        if (list[end3].equalsIgnoreCase("04")) {
                                            end3++;

                                            len = Integer.parseInt(list[end3], 16);

                                            end3++;

                                            // The two mask tokens are joined high byte first, so
                                            // "00" and "05" give 5.
                                            String modules = list[end3] + list[end3 + 1];

                                            int decimal = Integer.parseInt(modules, 16);
                                            // Pads to eight binary digits and splits into single
                                            // characters, so 5 becomes "00000101".
                                            String binary = String.format("%8s", Integer.toBinaryString(decimal)).replace(' ', '0');

                                            String binary2 = binary;
                                            String[] array = binary2.split("(?!^)");
                                            // least significant bit first
                                            Collections.reverse(Arrays.asList(array));

                                            // end3 started at the first mask token, so adding the
                                            // length moves it to the tag after the mask.
                                            end3 = end3 + len;


                                            if (array.length == 6 && decimal == 63) {
                                                device.setBloodPressureIntro(DeviceStatus.ACTIVE);
                                                device.setCholUaIntro(DeviceStatus.ACTIVE);
                                                device.setGlucometerIntro(DeviceStatus.ACTIVE);
                                                device.setHbIntro(DeviceStatus.ACTIVE);
                                                device.setPulseOxIntro(DeviceStatus.ACTIVE);
                                                device.setUrtCam1Intro(DeviceStatus.ACTIVE);

                                            } else if (array.length > 0) {
                                                for (int i = 0; i < array.length; i++) {
                                                    if (i == 0 && array[i].equalsIgnoreCase("1")) {
                                                        device.setBloodPressureIntro(DeviceStatus.ACTIVE);
                                                    } else if (i == 1 && array[i].equalsIgnoreCase("1")) {
                                                        device.setCholUaIntro(DeviceStatus.ACTIVE);
                                                    } else if (i == 2 && array[i].equalsIgnoreCase("1")) {
                                                        device.setGlucometerIntro(DeviceStatus.ACTIVE);
                                                    } else if (i == 3 && array[i].equalsIgnoreCase("1")) {
                                                        device.setHbIntro(DeviceStatus.ACTIVE);
                                                    } else if (i == 4 && array[i].equalsIgnoreCase("1")) {
                                                        device.setPulseOxIntro(DeviceStatus.ACTIVE);
                                                    } else if (i == 5 && array[i].equalsIgnoreCase("1")) {
                                                        device.setUrtCam1Intro(DeviceStatus.ACTIVE);
                                                    } else if (i == 6 && array[i].equalsIgnoreCase("1")) {
                                                        device.setEcgIntro(DeviceStatus.ACTIVE);


                                                        device.setDeviceType(DeviceType.HC_PRO);
                                                    }

                                                }
                                            }
                                            // The serial tag completes parsing; the device is
                                            // posted, module IDs are added by fetchModuleId, and
                                            // failures there are ignored.
                                            if (list[end3].equalsIgnoreCase("05")) {
                                                end3++;
                                                int len2 = Integer.parseInt(list[end3], 16);
                                                end3++;
                                                device.setSerialNumber(stringToAscii(Arrays.copyOfRange(list, end3, len2 + end3)).trim());
                                                end3 = len2 + end3;

                                                EventBus.getDefault().post(device);
                                                try {
                                                    fetchModuleId(end3, list);
                                                } catch (Exception e) {
                                                }

                                                if (device != null) {
                                                    // Schedules a one-time file download for the device
                                                    // and saves its info through HomePresenter.
                                                    FileDownloadJob.scheduleOnce(device);
                                                    new HomePresenter().saveMmlDeviceInfo(device, false);
                                                }
                                            }
                                        }

                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Any parse error clears the device so a later chunk starts the parse
                            // again.
                            device = null;
                        }

                    }
                });
                thread.start();
            }
        } catch (Exception ex) {

        }
    }


    /**
     * Walks tagged module-ID fields from end3, recursing after each. Tags 06 to 0d store an ASCII
     * ID, 0e reads a temperature and stops, and 01 to 05 or any other token ends the walk; the
     * return value is always 0.
     */
    public static int fetchModuleId(int end3, String[] list) {

        switch (list[end3]) {
            case "01":
                break;
            case "02":
                break;
            case "03":
                break;
            case "04":
                break;
            case "05":
                break;
            case "06":
                // Blood pressure
                end3++;
                int len = Integer.parseInt(list[end3], 16);
                end3++;
                // A length of 0 stores nothing, and the recursion reads the next tag right after
                // the length token.
                if (len > 0) {

                    device.setBpModuleId(stringToAscii(Arrays.copyOfRange(list, end3, end3 + len)).trim());

                    end3 += len;
                }
                fetchModuleId(end3, list);
                break;
            case "07":
                // Cholesterol ua
                end3++;
                len = Integer.parseInt(list[end3], 16);
                end3++;
                if (len > 0) {

                    device.setCholesterolUaModuleId(stringToAscii(Arrays.copyOfRange(list, end3, end3 + len)).trim());

                    end3 += len;
                }
                fetchModuleId(end3, list);
                break;
            case "08":
                // Hemoglobin
                end3++;
                len = Integer.parseInt(list[end3], 16);
                end3++;
                if (len > 0) {

                    device.setHemoglobinModuleId(stringToAscii(Arrays.copyOfRange(list, end3, end3 + len)).trim());

                    end3 += len;
                }
                fetchModuleId(end3, list);
                break;
            case "09":
                // Pulse oxygen
                end3++;
                len = Integer.parseInt(list[end3], 16);
                end3++;
                if (len > 0) {

                    device.setPulseOxyModuleId(stringToAscii(Arrays.copyOfRange(list, end3, end3 + len)).trim());

                    end3 += len;
                }
                fetchModuleId(end3, list);
                break;
            case "0a":
                // Cam 1
                end3++;
                len = Integer.parseInt(list[end3], 16);
                end3++;
                if (len > 0) {

                    device.setCam1ModuleId(stringToAscii(Arrays.copyOfRange(list, end3, end3 + len)).trim());

                    end3 += len;
                }
                fetchModuleId(end3, list);
                break;
            case "0b":
                // Glucose
                end3++;
                len = Integer.parseInt(list[end3], 16);
                end3++;
                if (len > 0) {

                    device.setGlucoseModuleId(stringToAscii(Arrays.copyOfRange(list, end3, end3 + len)).trim());

                    end3 += len;
                }
                fetchModuleId(end3, list);
                break;
            case "0c":
                // SOM
                end3++;
                len = Integer.parseInt(list[end3], 16);
                end3++;
                if (len > 0) {

                    device.setSomModuleId(stringToAscii(Arrays.copyOfRange(list, end3, end3 + len)).trim());

                    end3 += len;
                }
                fetchModuleId(end3, list);
                break;
            case "0d":
                // ECG
                end3++;
                len = Integer.parseInt(list[end3], 16);
                end3++;
                if (len > 0) {

                    device.setEcgModuleId(stringToAscii(Arrays.copyOfRange(list, end3, end3 + len)).trim());

                    end3 += len;
                }
                fetchModuleId(end3, list);
                break;
            case "0e":
                // Temperature
                end3++;
                len = Integer.parseInt(list[end3], 16);
                end3++;
                if (len > 0) {

                    // The two bytes are little-endian and divided as integers, so "2c","01" gives
                    // 0x012c = 300, then 30, stored as 30.0, and tenths are dropped.
                    String temp = String.valueOf(Integer.parseInt(list[end3 + 1] + list[end3], 16) / 10);

                    device.setTemperature(Double.parseDouble(temp));

                    end3 += len;
                }


                break;
            default:
                return 0;
        }
        return 0;
    }


    /**
     * Parses each hex token and casts it to a char, so {"41","42"} gives "AB" and an empty array
     * gives "". A token that is not hex throws NumberFormatException to the caller.
     */
    public static String stringToAscii(String[] hexArray) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hexArray.length; i++) {
            int decVal = Integer.parseInt(hexArray[i], 16); // get the decimal code
            sb.append((char) decVal); // add the character
        }
        if (sb.length() >= 0) {
            return String.valueOf(sb);
        }
        return null;
    }


}
