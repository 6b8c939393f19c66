package com.veldatia.ezdx.ezdx.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * JSON body of the login call (POST api/v1/token, AuthorizationApi.userLoginV2). The user signs in
 * either with an e-mail address or with a phone number and its dialling code.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginRequest implements Serializable {

    private String email;
    private String phone;
    private String dialCode;
    private String password;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDialCode() {
        return dialCode;
    }

    public void setDialCode(String dialCode) {
        this.dialCode = dialCode;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
