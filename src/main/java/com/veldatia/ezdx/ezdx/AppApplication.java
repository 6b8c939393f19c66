package com.veldatia.ezdx.ezdx;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.location.Location;

import com.evernote.android.job.JobManager;
import com.veldatia.ezdx.ezdx.database.EzdxDbManager;
import com.veldatia.ezdx.ezdx.di.component.ApplicationComponent;
import com.veldatia.ezdx.ezdx.di.component.DaggerApplicationComponent;
import com.veldatia.ezdx.ezdx.di.module.ApplicationModule;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.sync.EzDxJobCreator;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The application object. It opens the database ("ezdxdb", schema 13), registers the sync jobs,
 * and holds the runtime state the screens share: the hub link, the current location and the
 * patients picked for health-card printing. Nothing of this state survives a restart except the
 * last location, which the session keeps.
 */
public class AppApplication extends Application {

    public static final String DATABASE_NAME = "ezdxdb";
    public static final int DATABASE_VERSION = 13;

    /** The USB root hub's vendor id (0x1d6b); it is never a diagnostic device. */
    private static final int USB_ROOT_HUB_VENDOR_ID = 7531;

    private static AppApplication instance;
    private static EzdxDbManager databaseManager;
    private static AppPreferences preferenceManager;
    private static final EzDxJobCreator JOB_CREATOR = new EzDxJobCreator();

    public static JobManager appJobManager;

    /**
     * False once the user picked a place by hand; GPS and network fixes then no longer replace
     * it until the location is cleared (logout).
     */
    public static boolean canFetchRealGeoLocation = true;

    private ApplicationComponent applicationComponent;

    private Location location;
    private boolean locationRestored;
    private boolean serviceRunning;
    private BluetoothDevice bluetoothDevice;
    private String bluetoothId;
    private UsbDevice usbDevice;
    private boolean deviceConnected;
    private boolean firstTimeAutoBT = true;
    private final List<Patient> patientPrintList = new ArrayList<>();

    public static AppApplication getInstance() {
        return instance;
    }

    public static EzdxDbManager getDatabaseManager() {
        return databaseManager;
    }

    public static AppPreferences getPreferenceManager() {
        return preferenceManager;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtil.onAttach(base));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
        applicationComponent.inject(this);
        preferenceManager = new AppPreferences(this, Constants.SHARED_PREF_NAME);
        databaseManager = new EzdxDbManager(this, DATABASE_NAME, DATABASE_VERSION);
        appJobManager = JobManager.create(this);
        // JobManager is a process-wide singleton: drop the creator before adding it, so it is
        // registered once even when the application object is created again (tests).
        appJobManager.removeJobCreator(JOB_CREATOR);
        appJobManager.addJobCreator(JOB_CREATOR);
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    /**
     * The last known location: the one set in this run, else the one the session saved before.
     */
    public Location getLocation() {
        if (location == null && !locationRestored) {
            locationRestored = true;
            location = new SessionManager(this).getCurrentLocation();
        }
        return location;
    }

    /**
     * Sets the current location. A place picked by hand (manualPick) wins over later GPS or
     * network fixes until null clears it (logout), which also allows real fixes again.
     */
    public void setLocation(Location location, boolean manualPick) {
        if (location == null) {
            this.location = null;
            canFetchRealGeoLocation = true;
            return;
        }
        if (!manualPick && !canFetchRealGeoLocation && this.location != null) {
            return;
        }
        if (manualPick) {
            canFetchRealGeoLocation = false;
        }
        this.location = location;
        new SessionManager(this).setCurrentLocation(location);
    }

    /** True while an upload or download service runs. */
    public boolean isServiceRunning() {
        return serviceRunning;
    }

    public void setServiceRunning(boolean serviceRunning) {
        this.serviceRunning = serviceRunning;
    }

    /** The hub connected over Bluetooth, or null. */
    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public void setBluetoothId(String bluetoothId) {
        this.bluetoothId = bluetoothId;
    }

    /**
     * The attached USB device: the one set by a USB service, else the first attached device that
     * is not a USB root hub (the device the CDC service opens), or null.
     */
    public UsbDevice getUsbDevice() {
        if (usbDevice != null) {
            return usbDevice;
        }
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (usbManager == null || usbManager.getDeviceList() == null) {
            return null;
        }
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (device.getVendorId() != USB_ROOT_HUB_VENDOR_ID) {
                return device;
            }
        }
        return null;
    }

    public void setUsbDevice(UsbDevice usbDevice) {
        this.usbDevice = usbDevice;
    }

    /** True while a hub link (Bluetooth or USB) is up. */
    public boolean isDeviceConnected() {
        return deviceConnected;
    }

    public void setDeviceConnected(boolean deviceConnected) {
        this.deviceConnected = deviceConnected;
    }

    /** True until the first Bluetooth connection of this run; Home auto-connects only then. */
    public boolean isFirstTimeAutoBT() {
        return firstTimeAutoBT;
    }

    public void setFirstTimeAutoBT(boolean firstTimeAutoBT) {
        this.firstTimeAutoBT = firstTimeAutoBT;
    }

    /** Patients picked for health-card printing, in the order they were picked. */
    public List<Patient> getPatientPrintList() {
        return patientPrintList;
    }

    /** Adds one patient to the print list (once). */
    public void setPatientPrintList(Patient patient) {
        if (patient != null && !patientPrintList.contains(patient)) {
            patientPrintList.add(patient);
        }
    }

    /** Removes one patient from the print list, or every patient when clearAll is set. */
    public void removePrintPatient(Patient patient, boolean clearAll) {
        if (clearAll) {
            patientPrintList.clear();
        } else {
            patientPrintList.remove(patient);
        }
    }
}
