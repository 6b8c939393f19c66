/*
 * Two-state assignment flag; Device starts every instance as UNASSIGNED.
 */
package com.veldatia.ezdx.ezdx.deviceConnection.model;

public enum AssignmentStatus {
    ASSIGNED,
    UNASSIGNED
}
