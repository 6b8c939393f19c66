/*
 * Plain bean for the device-registration payload: six fields, none set by a constructor, each
 * exposed through a getter and setter pair that Jackson can use to map the JSON property of the
 * same name. @JsonIgnoreProperties(ignoreUnknown = true) lets JSON with extra keys bind without
 * error, and Serializable allows the object to be stored with standard Java serialization.
 */
package com.veldatia.ezdx.ezdx.fcm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * JSON body of PUT users/{id}/deviceinfo: the device and FCM token the server sends data messages
 * to (HomeModelImpl.updateToken).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FcmInfo implements Serializable {

    private String browserVersion;
    private String deviceId;
    private String fcmToken;
    private FcmTokenType fcmTokenType;
    private String makeModel;
    private String osVersion;

    public String getBrowserVersion() {
        return browserVersion;
    }

    public void setBrowserVersion(String browserVersion) {
        this.browserVersion = browserVersion;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    /**
     * Like every field here, this returns null until its setter runs, since no field has a default
     * value.
     */
    public FcmTokenType getFcmTokenType() {
        return fcmTokenType;
    }

    public void setFcmTokenType(FcmTokenType fcmTokenType) {
        this.fcmTokenType = fcmTokenType;
    }

    public String getMakeModel() {
        return makeModel;
    }

    public void setMakeModel(String makeModel) {
        this.makeModel = makeModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
}
