package com.veldatia.ezdx.ezdx.test.symptom.model;

/**
 * Where a symptom report stands in the doctor's workflow: waiting for a doctor's approval, approved
 * (tests may be done), tests done, report signed. UNKNOWN stands for a missing or unrecognised
 * value. The constant names are the JSON and database values.
 */
public enum Status {
    UNKNOWN,
    WAITING_FOR_APPROVAL,
    APPROVED,
    TEST_DONE,
    REPORT_SIGNED;

    /**
     * The match ignores case, e.g. "approved" gives APPROVED. Null or unmatched input falls back to
     * UNKNOWN.
     */
    public static Status fromString(String name) {
        if (name != null) {
            for (Status v : Status.values()) {
                if (v.name().equalsIgnoreCase(name)) {
                    return v;
                }
            }
        }
        return UNKNOWN;
    }
}
