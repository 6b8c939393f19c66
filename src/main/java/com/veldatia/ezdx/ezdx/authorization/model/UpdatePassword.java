/*
 * Mutable request bean that Jackson writes as the body through its two getters, so the JSON keys
 * are oldPassword and newPassword; nothing here checks that the two differ or are non-empty.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * JSON body of PUT users/self/password: the current password and the new one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdatePassword implements Serializable {

    private String oldPassword;
    private String newPassword;

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
