package com.veldatia.ezdx.ezdx.utils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reads back the JSON of an android.location.Location that SessionManager.setCurrentLocation
 * wrote. Only latitude and longitude are kept; every other property is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationDeserializer {

    private double latitude;
    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
