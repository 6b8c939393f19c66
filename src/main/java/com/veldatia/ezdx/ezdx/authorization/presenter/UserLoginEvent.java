/*
 * Pairs a UserLogin with an int response code. Both are set only in the constructor, and nothing
 * prevents the UserLogin from being null.
 */
package com.veldatia.ezdx.ezdx.authorization.presenter;

import com.veldatia.ezdx.ezdx.authorization.model.UserLogin;

/**
 * Event used to send {@link UserLogin}
 */
public class UserLoginEvent {
    private UserLogin userLogin;
    private int responseCode;

    public UserLoginEvent(UserLogin userLogin, int responseCode) {
        this.userLogin = userLogin;
        this.responseCode = responseCode;
    }

    public UserLogin getUserLogin() {
        return userLogin;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
