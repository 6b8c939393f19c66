// Stand-in for Play services' location.places.ui.PlacePicker (play-services-places is not served by any registry);
// written from this app's calls only. No picker screen comes with it.
package com.google.android.gms.location.places.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.maps.model.LatLng;

/**
 * Builds the Intent that asks for a place and reads the picked place from a result Intent. The
 * picker screen itself is not part of this stand-in: the Intent's action is answered by no
 * activity unless one is installed for it. A result carries the extras EXTRA_LATITUDE,
 * EXTRA_LONGITUDE (double) and EXTRA_ADDRESS (string).
 */
public class PlacePicker {

    public static final String ACTION_PICK_PLACE = "com.google.android.gms.location.places.ui.PICK_PLACE";
    public static final String EXTRA_LATITUDE = "latitude";
    public static final String EXTRA_LONGITUDE = "longitude";
    public static final String EXTRA_ADDRESS = "address";

    /** The place in a picker result, or null when the result holds no position. */
    public static Place getPlace(Intent data, Context context) {
        if (data == null || !data.hasExtra(EXTRA_LATITUDE) || !data.hasExtra(EXTRA_LONGITUDE)) {
            return null;
        }
        final LatLng latLng = new LatLng(data.getDoubleExtra(EXTRA_LATITUDE, 0d), data.getDoubleExtra(EXTRA_LONGITUDE, 0d));
        final String address = data.getStringExtra(EXTRA_ADDRESS);
        return new Place() {
            @Override
            public LatLng getLatLng() {
                return latLng;
            }

            @Override
            public CharSequence getAddress() {
                return address;
            }
        };
    }

    /** Makes the pick-a-place Intent. */
    public static class IntentBuilder {

        public IntentBuilder() {
        }

        public Intent build(Activity activity) {
            Intent intent = new Intent(ACTION_PICK_PLACE);
            intent.setPackage(activity.getPackageName());
            return intent;
        }
    }
}
