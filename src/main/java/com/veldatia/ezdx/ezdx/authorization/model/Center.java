/*
 * Plain mutable bean that Jackson maps to and from JSON through its getter and setter pairs, each
 * property named after its getter; properties the class does not declare are dropped when reading,
 * so a renamed server field comes back null rather than making the read fail.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.veldatia.ezdx.ezdx.patient.model.AddressInfo;
import com.veldatia.ezdx.ezdx.patient.model.Geopoint;

import java.io.Serializable;

/**
 * A center of an organization (GET organizations/centers/{centerId}, and the centers list of an
 * Organization). SessionManager keeps the user's center as JSON (setCenterDetails).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Center implements Serializable {

    private String id;
    private String name;
    private String centerCode;
    private String description;
    /**
     * Java serialization of a Center fails with NotSerializableException unless the AddressInfo
     * and Geopoint objects it holds are serializable too, since neither field is transient.
     */
    private AddressInfo address;
    private Geopoint geopoint;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCenterCode() {
        return centerCode;
    }

    public void setCenterCode(String centerCode) {
        this.centerCode = centerCode;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public AddressInfo getAddress() {
        return address;
    }

    public void setAddress(AddressInfo address) {
        this.address = address;
    }

    public Geopoint getGeopoint() {
        return geopoint;
    }

    public void setGeopoint(Geopoint geopoint) {
        this.geopoint = geopoint;
    }
}
