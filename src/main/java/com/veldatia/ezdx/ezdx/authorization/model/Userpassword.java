/*
 * Holds a user id and that user's stored password as plain strings, set and read through getters
 * and setters; Jackson skips any JSON property the class does not declare.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply of GET passwords/{userId}: the stored (hashed) password of a user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Userpassword implements Serializable {

    private String userId;
    private String password;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
