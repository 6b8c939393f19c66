package com.veldatia.ezdx.ezdx.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of GET users/search/center/{centerId}: the doctors assigned to a center.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DoctorModel implements Serializable {

    private List<UserLogin> users;

    public List<UserLogin> getUsers() {
        return users;
    }

    public void setUsers(List<UserLogin> users) {
        this.users = users;
    }
}
