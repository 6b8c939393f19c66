package com.veldatia.ezdx.ezdx.test.urtBasedTest.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One band of the urine strip lookup: a pad reading between min and max (inclusive bounds as the
 * table gives them) reads as result, e.g. "Negative", "Trace" or "+", for the given pad
 * (PROTIEN or GLUCOSE). The JSON keys are max, min, result and testName. Unknown JSON properties are
 * skipped; a missing int keeps 0.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UrineLookup {

    private UrineTestName testName;
    private int min;
    private int max;
    private String result;

    public UrineLookup() {
    }

    public UrineLookup(UrineTestName testName, int min, int max, String result) {
        this.testName = testName;
        this.min = min;
        this.max = max;
        this.result = result;
    }

    public UrineTestName getTestName() {
        return testName;
    }

    public void setTestName(UrineTestName testName) {
        this.testName = testName;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
