/*
 * Names the category a test belongs to, such as WHOLE_BLOOD_RDT or OTHER_RDT as set by the shown
 * test constructors, with UNKNOWN as the fallback.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public enum TestType {

    PHYSICAL,
    WHOLE_BLOOD,
    WHOLE_BLOOD_POCT,
    WHOLE_BLOOD_RDT,
    URINE_POCT,
    URINE_RDT,
    OTHER_RDT,
    APP,
    HEMATOLOGY,
    EXTERNAL,
    UNKNOWN;

    /**
     * Looks up by constant name ignoring case, so "urine_rdt" gives URINE_RDT. Null or an
     * unmatched string yields UNKNOWN.
     */
    public static TestType fromString(String name) {
        if (name != null) {
            for (TestType v : TestType.values()) {
                if (v.name().equalsIgnoreCase(name)) {
                    return v;
                }
            }
        }
        return UNKNOWN;
    }
}
