/*
 * Enumerates three fixed gender values: male, female and other.
 */
package com.veldatia.ezdx.ezdx.patient.model;

public enum Gender {
    MALE,
    FEMALE,
    OTHER
}
