package com.veldatia.ezdx.ezdx.dashboard.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One row of the server's test statistics: a test type (as text, e.g. "WHOLE_BLOOD_RDT") and how
 * many tests of it were done. Unknown JSON properties are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DiagnosticTestResponse {

    private String testType;
    private int count;

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
