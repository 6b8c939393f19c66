// Stand-in for Play services' location.places.Place (play-services-places is not served by any registry); written from this app's calls only.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * A picked place: where it is and its address.
 */
public interface Place {

    LatLng getLatLng();

    CharSequence getAddress();
}
