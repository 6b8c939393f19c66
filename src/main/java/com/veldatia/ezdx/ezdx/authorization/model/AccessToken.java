/*
 * Jackson bean with a getter and setter for each field. The snake_case names match the reply's
 * JSON keys without any annotations, and being Serializable lets it be put in a Bundle or Intent.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply of the client-credentials token call (AuthorizationApi.getAccessToken); callers only check
 * that a body came back.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AccessToken implements Serializable {

    private String access_token;
    private String token_type;
    /**
     * A boxed Long, so a missing expires_in stays null rather than becoming 0.
     */
    private Long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public Long getExpires_in() {
        return expires_in;
    }

    public void setExpires_in(Long expires_in) {
        this.expires_in = expires_in;
    }
}
