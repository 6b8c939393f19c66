/*
 * Pairs a LoginAccessToken with an int response code. Both are set only in the constructor and
 * read through getters. Nothing checks the token for null, so a receiver should read the code
 * before using the token.
 */
package com.veldatia.ezdx.ezdx.authorization.presenter;

import com.veldatia.ezdx.ezdx.authorization.model.LoginAccessToken;

/**
 * Event used to send {@link LoginAccessToken}
 */
public class LoginAccessTokenEvent {
    private LoginAccessToken loginAccessToken;
    private int responseCode;

    public LoginAccessTokenEvent(LoginAccessToken loginAccessToken, int responseCode) {
        this.loginAccessToken = loginAccessToken;
        this.responseCode = responseCode;
    }

    public LoginAccessToken getLoginAccessToken() {
        return loginAccessToken;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
