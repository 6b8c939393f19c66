package com.veldatia.ezdx.ezdx.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.veldatia.ezdx.ezdx.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Current location and reverse geocoding for a screen. HomeActivity drives it: checkpermission,
 * then (when Play services are present) buildGoogleApiClient; the activity's
 * GoogleApiClient.ConnectionCallbacks get onConnected once a fix is in, and it then reads
 * getLocation().
 * The fused location provider (play-services-location) is not on this build's class path, so the
 * fixes come from the platform LocationManager (GPS, network and passive providers).
 */
public class LocationHelper {

    /** Request code of the location settings screen opened from the "location is off" dialog. */
    public static final int REQUEST_CHECK_SETTINGS = 2001;
    /** Request code of the location permission request. */
    public static final int REQUEST_LOCATION_PERMISSION = 2002;

    /**
     * True once the "location is off" dialog has been shown in this process.
     */
    public static boolean gpsEnableDiaglogShown = false;

    private final Activity activity;
    private final LocationManager locationManager;
    private Location lastLocation;
    private boolean clientBuilt;

    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            boolean first = lastLocation == null;
            lastLocation = location;
            if (first && activity instanceof GoogleApiClient.ConnectionCallbacks) {
                ((GoogleApiClient.ConnectionCallbacks) activity).onConnected(null);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a != activity) {
                return;
            }
            if (locationManager != null) {
                locationManager.removeUpdates(listener);
            }
            a.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    };

    public LocationHelper(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE);
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isLocationEnabled() {
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Asks for the location permission when it is missing; with the permission, offers the
     * location settings when GPS and network location are both off.
     */
    public void checkpermission() {
        if (!hasPermission()) {
            PermissionUtils.checkLocationPermission(activity);
            return;
        }
        if (!isLocationEnabled() && !activity.isFinishing()) {
            gpsEnableDiaglogShown = true;
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.location_off_title)
                    .setMessage(R.string.location_off_msg)
                    .setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CHECK_SETTINGS);
                        }
                    })
                    .setNegativeButton(R.string.cancel_label, null)
                    .show();
        }
    }

    /**
     * True when Google Play services are installed and usable on this device.
     */
    public boolean checkPlayServices() {
        int result = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            Timber.i("LocationHelper -> Play services not available, code " + result);
            return false;
        }
        return true;
    }

    /**
     * Starts location updates (see the class comment); the first fix is reported to the activity
     * through onConnected. The updates are removed when the activity is destroyed.
     */
    public void buildGoogleApiClient() {
        if (!clientBuilt) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
        clientBuilt = true;
        connectApiClient();
    }

    /**
     * (Re)starts the location updates started by buildGoogleApiClient.
     */
    public void connectApiClient() {
        if (!clientBuilt || locationManager == null || !hasPermission()) {
            return;
        }
        try {
            locationManager.removeUpdates(listener);
            for (String provider : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
                if (locationManager.isProviderEnabled(provider)) {
                    locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException | IllegalArgumentException e) {
            Timber.e(e);
        }
    }

    /**
     * The newest fix known: the last one reported to this helper or the newest last-known
     * location of the providers; null when there is none or no permission.
     */
    public Location getLocation() {
        Location best = lastLocation;
        if (locationManager == null || !hasPermission()) {
            return best;
        }
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            Timber.e(e);
        }
        return best;
    }

    /**
     * Back from the location settings: starts the updates when location is now on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CHECK_SETTINGS && isLocationEnabled()) {
            connectApiClient();
        }
    }

    /**
     * Permission answer: with the location permission granted, goes on as checkpermission does
     * and starts the updates.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults == null) {
            return;
        }
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED && hasPermission()) {
                checkpermission();
                connectApiClient();
                return;
            }
        }
    }

    /**
     * Reverse-geocodes a position; null when the geocoder finds nothing or is unavailable.
     */
    public Address getAddress(double latitude, double longitude) {
        if (!Geocoder.isPresent()) {
            return null;
        }
        try {
            List<Address> addresses = new Geocoder(activity, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0);
            }
        } catch (IOException | IllegalArgumentException e) {
            Timber.e("LocationHelper -> getAddress " + e);
        }
        return null;
    }
}
