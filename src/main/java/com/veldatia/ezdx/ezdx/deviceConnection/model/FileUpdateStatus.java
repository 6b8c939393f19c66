/*
 * Two-value outcome recorded for a file update attempt.
 */
package com.veldatia.ezdx.ezdx.deviceConnection.model;

public enum FileUpdateStatus {
    SUCCESS,
    FAILURE
}
