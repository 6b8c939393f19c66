/*
 * Lets the user find nearby Bluetooth devices, tap one to connect, and then go back to or start a
 * test. onCreate binds views, starts BlueToothService and checks for Bluetooth hardware. onResume
 * registers on EventBus, asks the user to turn Bluetooth on if it is off, and calls
 * setupBluetooth. setupBluetooth restarts discovery, replaces the broadcast receiver that fills
 * the available-device list, and lists bonded devices. Tapping an available device posts it on
 * EventBus. The outcome arrives as a String event in onEvent, which checks testname to decide what
 * happens next. onPause and onDestroy undo the EventBus and receiver registrations.
 */
package com.veldatia.ezdx.ezdx.deviceConnection.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.deviceConnection.adapter.BluetoothDeviceListAdapter;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialog;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import java.util.ArrayList;
import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class BlueToothConnectionActivity extends AppCompatActivity {
    /**
     * Request code passed to startActivityForResult in onResume and matched in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Parsed into myUUID by checkPhoneBluetoothSupport.
     */
    private final String UUID_STRING_WELL_KNOWN_SPP =
            "00001101-0000-1000-8000-00805F9B34FB";
    int KEY_BLUETOOTH_ACTIVITY = 105;
    ArrayList<BluetoothDevice> pairedDeviceArrayList = new ArrayList<>();
    /**
     * Name lists run in step with the device lists beside them, so index i holds the name of
     * device i.
     */
    ArrayList<String> pairedDeviceListName = new ArrayList<>();
    /**
     * Shared with availableDeviceListAdapter, so adding here and notifying updates the list on
     * screen. This list is never cleared, so devices found earlier stay listed after a refresh.
     */
    ArrayList<BluetoothDevice> availableDeviceArrayList = new ArrayList<>();
    ArrayList<String> availableDeviceListName = new ArrayList<>();

    @BindView(R.id.recycler_view_available_devices)
    RecyclerView recyclerViewAvailableDevices;

    @BindView(R.id.recycler_view_paired_devices)
    RecyclerView recyclerViewPairedDevices;

    @BindView(R.id.tv_empty_list)
    TextView tvNoResultFound;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.progressBarCircularIndetermininate)
    ProgressBarCircularIndeterminate progressBarCircularIndetermininate;
    @BindView(R.id.animation_view)
    LottieAnimationView animationView;
    /**
     * Taken from the KEY_TESTNAME extra. When it is null, onEvent only shows pairing success and
     * the screen stays open.
     */
    String testname;

    ArrayAdapter<String> pairedDeviceAdapter, availableDeviceAdapter;

    @BindView(R.id.iv_refresh_bluetooth)
    ImageView ivRefreshBluetooth;

    BluetoothDeviceListAdapter availableDeviceListAdapter;
    BluetoothDeviceListAdapter pairedDeviceListAdapter;

    private UUID myUUID;

    BluetoothAdapter bluetoothAdapter;

    /**
     * Set when the user taps an available device; onEvent saves its address as the last connected
     * device once a connected event arrives.
     */
    BluetoothDevice connectedDevice;

    /**
     * Created by startProgress when a device is tapped; onEvent dismisses it or turns it into a
     * success or failure message.
     */
    private ProgressDialog progressDialog;



    /**
     * Replaced on every setupBluetooth call. Only the latest instance is held here for
     * unregistering.
     */
    public BroadcastReceiver mReceiver;


    /**
     * Runs on the main thread while the activity is registered (between onResume and onPause). The
     * String is matched against string resources and BlueToothService constants, giving three
     * outcomes: failure, disconnect (ignored), or connected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if(msg.equals(getString(R.string.error_connecting_bluetooth_label)) || msg.equalsIgnoreCase(BlueToothService.BT_CONNECTION_FAILED)) {
            // Any failure message shows the error text in the progress dialog.
            progressDialog.failure(getString(R.string.error_connecting_bluetooth_label),null,false);
        } else if (msg.equalsIgnoreCase(getString(R.string.device_disconnected_label)) || msg.equalsIgnoreCase("BT_DISCONNECTED")) {
            // Disconnect events are ignored on this screen
        } else if (msg.equalsIgnoreCase(getString(R.string.device_connected_label)) || msg.equals(getString(R.string.paired_successfully_label)) || msg.equalsIgnoreCase(BlueToothService.BT_CONNECTED)) {
            // When a test name was passed in, the connection leads into that test; otherwise the
            // screen just reports pairing.
            if(testname!=null) {
                // For these test types the screen returns to its caller with the test name and
                // does not start the test itself.
                if (testname.equalsIgnoreCase(TestTypeList.URINE.getTestname()) || testname.equalsIgnoreCase(TestTypeList.PREGNANCY.getTestname()) || testname.equalsIgnoreCase(TestTypeList.TROPONIN_1.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.CHIKUNGUNYA.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.DENGUE.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.HIV.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.HEP_C.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.SYPHILIS.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.HEP_B.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.MALARIA.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.TYPHOID.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.HEMOCUE.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.HEMOGLOBIN.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.BLOOD_GLUCOSE.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.WBC_DIFF.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.CHOLESTEROL.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.URIC_ACID.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.PULSE_OXIMETER.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.BLOOD_PRESSURE.getTestname())
                        || testname.equalsIgnoreCase(TestTypeList.ECG.getTestname())
                        ) {

                    Timber.d("inside test");
                    final Intent intent = new Intent(BlueToothConnectionActivity.this, CreateVisitActivity.class).putExtra("KEY_TESTNAME", testname);
                    if (connectedDevice != null) {
                        SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                        sessionManager.setLastConnectedDevice(connectedDevice.getAddress());
                    }
                    // The Handler is created on the main thread, so after 3000 ms the dialog is
                    // dismissed and the activity finishes with RESULT_OK and the intent above.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null ) {
                                progressDialog.dismiss();
                            }
                            setResult(Activity.RESULT_OK,intent);
                            finish();
                        }
                    }, 3000);


                } else {
                    // Any other test name starts the test straight away through CommonFunc and
                    // closes the screen without setting a result.
                    CommonFunc.startRelevantTests(getApplicationContext(),testname);
                    if(progressDialog != null ) {
                        progressDialog.dismiss();
                    }
                    finish();

                }
            }else{
                // Pairing-only mode: show success, store the device address, and keep the screen
                // open.
                progressDialog.success(getString(R.string.paired_successfully_label),null,true);
                if (connectedDevice != null) {
                    SessionManager sessionManager = new SessionManager(AppApplication.getInstance());
                    sessionManager.setLastConnectedDevice(connectedDevice.getAddress());
                }
            }

        }
    }
    /**
     * Builds an alert that names the module by comparing testName, ignoring case, with the
     * TestName enum names. Pulse oximeter and blood pressure get their own labels; any other name
     * gets the generic module label. Proceed starts the test; Cancel opens CreateVisitActivity.
     */
    public void ShowDialogueForModuleFalse(final String testName){
        AlertDialog.Builder builder = new AlertDialog.Builder(BlueToothConnectionActivity.this);

        String modName = getString(R.string.module);
        if(testName.equalsIgnoreCase(TestName.PULSE_OXIMETER.name()))
        {
            modName = getString(R.string.pulse_oximetry_module_label);
        }
        else if(testName.equalsIgnoreCase(TestName.BLOOD_PRESSURE.name()))
        {
            modName = getString(R.string.blood_pressure_module_label);
        }

        builder.setTitle(R.string.introspection_title)
                .setMessage(modName+" "+getString(R.string.module_not_working))
                .setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CommonFunc.startRelevantTests(getApplicationContext(),testName);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        startActivity(new Intent(BlueToothConnectionActivity.this, CreateVisitActivity.class));
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);
        AlertDialog alert = builder.create();
        alert.show();
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_tooth_connection);
        // Binding must come before any use of the annotated view fields below.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        getSupportActionBar().setTitle(R.string.bluetooth_label);
        // The title is set directly and again through CommonFunc, which also wires the toolbar's
        // back button.
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, BlueToothConnectionActivity.this, getString(R.string.bluetooth_label));

        // Each link in the chain is checked, so a missing intent, extras or key leaves testname
        // null.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("KEY_TESTNAME") != null) {
            testname = getIntent().getExtras().getString("KEY_TESTNAME");
        }

        // Starts the service before any device is tapped, so a later device post has a receiver
        // ready.
        startService(new Intent(BlueToothConnectionActivity.this, BlueToothService.class));
        // Calling finish inside this check only schedules closing, so the rest of onCreate still
        // runs.
        checkPhoneBluetoothSupport();
        tvNoResultFound.setVisibility(View.VISIBLE);
        // Lottie loads bluetooth.json, with its images from the images/ asset folder, and loops it
        // at normal speed while searching.
        animationView.setImageAssetsFolder("images/");
        animationView.setAnimation("bluetooth.json");
        animationView.loop(true);
        animationView.setSpeed((float) 1.0);
        animationView.playAnimation();

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewPairedDevices.setLayoutManager(layoutManager1);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewAvailableDevices.setLayoutManager(layoutManager2);

        // Only the available-device list gets dividers.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(
                this, DividerItemDecoration.VERTICAL);
        recyclerViewAvailableDevices.addItemDecoration(itemDecoration);

    }

    /**
     * Makes two checks: the system Bluetooth feature and a default adapter. If either fails, it
     * shows a toast and finishes. On success it fills myUUID and bluetoothAdapter, which onResume
     * relies on.
     */
    public void checkPhoneBluetoothSupport() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            Toast.makeText(this, R.string.bluetooth_not_supported_warn, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        myUUID = UUID.fromString(UUID_STRING_WELL_KNOWN_SPP);

        // Get the default BluetoothAdapter.
        bluetoothAdapter =
                BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Toast.makeText(this, R.string.bluetooth_not_supported_warn, Toast.LENGTH_LONG).show();
            finish();
            return;
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads testname again on every resume, with the same null checks as onCreate.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("KEY_TESTNAME") != null) {
            testname = getIntent().getExtras().getString("KEY_TESTNAME");
        }

        // Paired with the unregister in onPause, so each resume registers exactly once.
        EventBus.getDefault().register(this);
        // If Bluetooth is off, this shows the system enable prompt. setupBluetooth still runs
        // right away and runs again from onActivityResult when the user agrees.
        if (!bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
        setupBluetooth();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onPause has usually already unregistered the receiver. A second unregisterReceiver then
        // throws IllegalArgumentException, which the catch below logs.
        EventBus.getDefault().unregister(this);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {

            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Timber.e(getPackageName() + " -> pnPause() " + e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            Timber.e(getPackageName() + " -> pnPause() " + e);
        }
    }

    /**
     * Reads the bonded devices, restarts discovery, attaches a fresh adapter to the available
     * list, and swaps in a new receiver for discovery broadcasts. It then rebuilds the paired list
     * and sets the tap handlers. It can run from onResume, onActivityResult and the refresh
     * button.
     */
    private void setupBluetooth() {
        bluetoothAdapter =  BluetoothAdapter.getDefaultAdapter();
        // The bonded set is read before discovery starts and is used for the paired list further
        // down.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        // A running discovery is cancelled first so startDiscovery begins a new scan.
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
        // The new adapter wraps the same availableDeviceArrayList, so devices found before still
        // show.
        availableDeviceListAdapter = new BluetoothDeviceListAdapter(getApplicationContext(), availableDeviceArrayList);
        recyclerViewAvailableDevices.setAdapter(availableDeviceListAdapter);
        availableDeviceListAdapter.notifyDataSetChanged();
         // Each call unregisters the previous mReceiver before replacing it. The latest instance
         // is unregistered in onPause and onDestroy.
         if (mReceiver != null) {
             try {
                 unregisterReceiver(mReceiver);
             } catch (Exception e) {
                 Timber.e(getPackageName() + " -> setupBluetooth() " + e);
             }
         }
         // Handles ACTION_FOUND, DISCOVERY_STARTED and DISCOVERY_FINISHED on the main thread and
         // updates the available list and its status views.
         mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try{

                    String action = intent.getAction();
                    BluetoothDevice bluetoothDevice = AppApplication.getInstance().getBluetoothDevice();
                    if (bluetoothDevice != null) {
                        bluetoothDevice = AppApplication.getInstance().getBluetoothDevice();
                    }
                    if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                        // Discovery has found a device. Get the BluetoothDevice
                        // object and its info from the Intent.
                        BluetoothDevice availableDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                         // A device is listed only if it is non-null, has a name starting with HC
                         // or MML, has a class string equal to "1f00" (ignoring case), and is not
                         // already in the list. For example, a device named HC1 with that class is
                         // added on its first ACTION_FOUND; repeat broadcasts for it fail the
                         // contains check.
                         if (availableDevice != null && availableDevice.getName() != null && (availableDevice.getName().startsWith("HC") || availableDevice.getName().startsWith("MML")) && String.valueOf(availableDevice.getBluetoothClass()).equalsIgnoreCase("1f00") && !availableDeviceArrayList.contains(availableDevice)) {

                            availableDeviceArrayList.add(availableDevice);
                            availableDeviceListName.add(availableDevice.getName());
                            availableDeviceListAdapter.notifyDataSetChanged();
                            tvNoResultFound.setVisibility(View.GONE);
                            animationView.setVisibility(View.INVISIBLE);
                        }
                    } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                        // Shows the spinner and the searching message while the scan runs.
                        progressBarCircularIndetermininate.setVisibility(View.VISIBLE);
                        tvNoResultFound.setText(R.string.msg_searching_bluetooth_device);

                    } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                        progressBarCircularIndetermininate.setVisibility(View.GONE);

                        // When the scan ends with nothing found, the empty message changes to "no
                        // device available"; otherwise the message is hidden.
                        if (availableDeviceArrayList.size() == 0) {
                            tvNoResultFound.setText(R.string.msg_no_device_available);
                            animationView.setVisibility(View.INVISIBLE);
                        } else {
                            tvNoResultFound.setVisibility(View.GONE);
                            animationView.setVisibility(View.INVISIBLE);
                        }
                    }

                }catch (Exception e){
                    Timber.e(getLocalClassName() + " descovery receiver : " + e);
                }
            }
        };

        // These three actions match the branches in onReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);


        registerReceiver(mReceiver, filter);

        // The paired lists are rebuilt only when at least one device is bonded; otherwise the
        // previous lists and adapter are left as they are.
        if (pairedDevices.size() > 0) {
            pairedDeviceArrayList = new ArrayList<>();
            pairedDeviceListName = new ArrayList<>();
            for (BluetoothDevice pairedDevice : pairedDevices) {
                // Add each named bonded device to the paired list
                if (pairedDevice != null && pairedDevice.getName() != null) {
                    pairedDeviceArrayList.add(pairedDevice);
                    pairedDeviceListName.add(pairedDevice.getName());

                    // The adapter is recreated and reattached for each added device. After the
                    // loop, the last one holds every named bonded device, with the extra true flag
                    // used for the paired list.
                    pairedDeviceListAdapter = new BluetoothDeviceListAdapter(getApplicationContext(), pairedDeviceArrayList, true);
                    recyclerViewPairedDevices.setAdapter(pairedDeviceListAdapter);

                    pairedDeviceListAdapter.notifyDataSetChanged();

                }
            }

            // Tapping a paired device only shows its position in a toast.
            pairedDeviceListAdapter.SetOnItemClickListener(new BluetoothDeviceListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, final int position) {
                    Toast.makeText(BlueToothConnectionActivity.this, "POs:" + position, Toast.LENGTH_SHORT).show();

                }
            });
        }

        // Tapping an available device asks the service to connect to it


        availableDeviceListAdapter.SetOnItemClickListener(new BluetoothDeviceListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The position indexes availableDeviceArrayList, the same list the adapter shows.
                final BluetoothDevice device = availableDeviceArrayList.get(position);
                // A connection attempt starts only when BlueToothService is not already connecting
                // and the device is not the one AppApplication already holds. Otherwise an
                // "already connected" toast is shown.
                if (!BlueToothService.isConnectingBT && !device.equals(AppApplication.getInstance().getBluetoothDevice())) {

                    startProgress(getString(R.string.connecting_label) + " " + getString(R.string.please_wait_label));
                    connectedDevice=device;
                    // The chosen device is posted on EventBus; onEvent then handles the String
                    // result using connectedDevice.
                    EventBus.getDefault().post(device);
                } else {
                    Toast.makeText(BlueToothConnectionActivity.this, R.string.already_connected_to_this_device_label, Toast.LENGTH_SHORT).show();
                }


            }
        });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // When the request to enable Bluetooth returns
        if (requestCode == REQUEST_ENABLE_BT) {
            // Only the enable-Bluetooth request is handled here.
            if (resultCode == Activity.RESULT_OK) {

                // Bluetooth is now enabled, so set up discovery
                setupBluetooth();
            } else {
                // User did not enable Bluetooth or an error occurred
                Toast.makeText(this, getString(R.string.bluetooth_not_enabled), Toast.LENGTH_SHORT).show();
                // If the user refuses or the request fails, the screen closes, since nothing can
                // be found without Bluetooth.
                finish();
            }

        }
    }

    /**
     * Shows the animation again and reruns setupBluetooth, which replaces the receiver and
     * restarts discovery.
     */
    @OnClick(R.id.iv_refresh_bluetooth)
    public void onViewClicked() {
        animationView.setVisibility(View.VISIBLE);
        setupBluetooth();
    }

    public void startProgress(String msg) {
        // Each call makes a new non-cancelable dialog and overwrites the previous reference.
        progressDialog = new ProgressDialog(BlueToothConnectionActivity.this, msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void attachBaseContext(Context newBase) {

        // The base context is replaced by the one LocaleUtil.onAttach returns, so this activity's
        // resources and getString calls go through it.
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }
}
