/*
 * Holds six optional address strings for JSON and Java serialization, each with a plain getter and
 * setter and no checks or defaults.
 */
package com.veldatia.ezdx.ezdx.patient.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Postal address of a patient, user or center. Every part is optional and stays null when unset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AddressInfo implements Serializable {

    /**
     * A fixed id means serialization does not compute one from the class shape, so edits to the
     * fields keep the same id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The free-text street line; city, district, state, country and postcode are kept separately.
     */
    private String address;
    private String city;
    private String district;
    private String state;
    private String country;
    private String postcode;

    /**
     * Jackson uses this no-arg constructor to create the object before it calls the setters.
     */
    public AddressInfo() {
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }
}
