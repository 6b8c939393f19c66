/*
 * Lists every test and urine-analyte name the app records, with UNKNOWN as the fallback. The
 * constant names double as Test's JSON subtype keys, and each constant carries a unit-conversion
 * factor for range limits.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)

public enum TestName {
    BLOOD_PRESSURE,
    PULSE_OXIMETER,
    TEMPERATURE,

    HEIGHT,
    WEIGHT,
    BMI,
    ECG,
    MID_ARM_CIRCUMFERENCE,
    GLUCOSE,
    HEMOGLOBIN,
    CHOLESTEROL,
    URIC_ACID,
    BLOOD_GROUPING,

    MALARIA,
    DENGUE,
    TYPHOID,
    HEP_C,
    HEP_B,
    HEP_A,
    LEPTOSPIRA,
    DENGUE_ANTIBODY,
    ROTAVIRUS,
    HIV,
    CHIKUNGUNYA,
    SYPHILIS,
    TROPONIN_1,

    PREGNANCY,

    URINE_SUGAR,
    URINE_PROTEIN,
    LEUKOCYTES,
    UROBILINOGEN,
    NITRITE,
    PH,
    KETONE,
    BLOOD,
    BILIRUBIN,
    SPECIFIC_GRAVITY,
    BLOOD_GLUCOSE,


    URINE,

    SYMPTOM_BASED_TEST,

    HEMOCUE,
    MOTHERCARE,
    EXTERNAL,
    WBC_DIFF,
    UNKNOWN;

    /**
     * The factor that turns this analyte's range limits (mg/dL; g/dL for haemoglobin and HemoCue)
     * into mmol/L. Analytes without their own factor take glucose's.
     */
    public double mmolFactor() {
        // For example, cholesterol at 200 mg/dL gives 200 × .02586 = 5.172 mmol/L, and glucose at
        // 100 mg/dL gives 100 × .0555 = 5.55 mmol/L.
        return this == CHOLESTEROL ? .02586 : this == URIC_ACID ? .05948
                : this == HEMOGLOBIN || this == HEMOCUE ? .6206 : .0555;
    }

    /**
     * Scans the constants ignoring case, so "hep_b" gives HEP_B. Null or no match returns UNKNOWN
     * instead of throwing.
     */
    public static TestName fromString(String name) {
        if (name != null) {
            for (TestName v : TestName.values()) {
                if (v.name().equalsIgnoreCase(name)) {
                    return v;
                }
            }
        }
        return UNKNOWN;
    }
}
