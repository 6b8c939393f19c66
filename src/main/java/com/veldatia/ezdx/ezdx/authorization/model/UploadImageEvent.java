/*
 * Carries an image upload's response body and HTTP code; a transport failure gives a null body and
 * code 0.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

public class UploadImageEvent {

    public UserLogin userLogin; // if get is successful

    public int responseCode;

    public UploadImageEvent(UserLogin userLogin, int responseCode) {
        this.userLogin = userLogin;
        this.responseCode = responseCode;
    }
}
