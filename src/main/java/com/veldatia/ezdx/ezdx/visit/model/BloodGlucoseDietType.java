/*
 * Names three blood glucose diet types: FASTING, RANDOM and POSTPRANDIAL.
 */
package com.veldatia.ezdx.ezdx.visit.model;

public enum BloodGlucoseDietType {
    FASTING, RANDOM, POSTPRANDIAL
}
