package com.veldatia.ezdx.ezdx.patient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A position in degrees (lat, lon) and metres (alt). Unset values stay 0, which callers read as
 * "no position".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Geopoint implements Serializable {

    private static final long serialVersionUID = 1L;

    private double lat;
    private double lon;
    private double alt;

    public Geopoint() {
    }

    public Geopoint(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public double getAlt() {
        return alt;
    }

    public void setAlt(double alt) {
        this.alt = alt;
    }
}
