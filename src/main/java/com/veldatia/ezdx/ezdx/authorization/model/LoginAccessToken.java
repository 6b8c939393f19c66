/*
 * Mutable bean filled by Jackson from the token reply and stored whole in the session by
 * setKeyLoginAccessToken after a login or a refresh.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * OAuth token reply of the login and refresh calls. Property names are the OAuth ones
 * (access_token, refresh_token, ...), which the snake-case accessors keep.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginAccessToken implements Serializable {

    private String access_token;
    /**
     * May be absent in a refresh reply; refreshAccessToken then copies the refresh token it sent
     * into this field before storing, so the session keeps one.
     */
    private String refresh_token;
    private String token_type;
    /**
     * A boxed Long, so it is null rather than 0 when the reply omits it.
     */
    private Long expires_in;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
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
