package com.veldatia.ezdx.ezdx.authorization.model;

/**
 * Enum for all registration Fields. Used for mandatory fields and field labels.
 */

public enum RegistrationFields {
    /**
     * Constant names are the JSON keys of EzdxConfig.fieldLabels, so renaming one breaks parsing.
     */
    FIRST_NAME,
    LAST_NAME,
    AADHAR_CARD,
    MOBILE_NUMBER,
    DATE_OF_BIRTH,
    AGE,
    CITY_OR_VILLAGE,
    POSTAL_CODE,
    EMAIL,
    ADDRESS,
    STATE,
    COUNTRY
}
