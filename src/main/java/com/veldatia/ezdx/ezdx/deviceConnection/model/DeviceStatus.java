/*
 * Two-value status used for both overall device state and module introspection results.
 */
package com.veldatia.ezdx.ezdx.deviceConnection.model;

public enum DeviceStatus {
    ACTIVE,
    INACTIVE
}
