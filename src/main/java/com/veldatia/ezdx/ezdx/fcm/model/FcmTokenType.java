package com.veldatia.ezdx.ezdx.fcm.model;

/**
 * Platform an FCM token belongs to (FcmInfo.fcmTokenType); sent by name.
 */
public enum FcmTokenType {
    ANDROID,
    IOS,
    WEB
}
