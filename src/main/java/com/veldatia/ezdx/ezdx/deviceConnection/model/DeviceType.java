/*
 * Lists the known device types plus an UNKNOWN fallback.
 */
package com.veldatia.ezdx.ezdx.deviceConnection.model;

public enum DeviceType {
    HC_PRO, HC_PRO_PLUS, HC_XL, HC_SE, UNKNOWN;
    /**
     * Matches names case-insensitively, so "hc_xl" gives HC_XL; null or unmatched text gives
     * UNKNOWN.
     */
    public static DeviceType fromString(String type) {
        for (DeviceType deviceType : DeviceType.values()) {
            if (deviceType.name().equalsIgnoreCase(type)) {
                return deviceType;
            }
        }
        return UNKNOWN;
    }
}
