package com.veldatia.ezdx.ezdx.visit.model;

/**
 * The normal range of a test result, taken from the center's configuration (see
 * SessionManager.getResultRange). testKey names the range used, e.g. "men", "women", "result",
 * "systolic". The bounds are boxed: null means the configuration gave no such bound.
 */
public class TestRange {

    private TestName testName;
    private String testKey;
    private Double lowRange;
    private Double highRange;

    public TestName getTestName() {
        return testName;
    }

    public void setTestName(TestName testName) {
        this.testName = testName;
    }

    public String getTestKey() {
        return testKey;
    }

    public void setTestKey(String testKey) {
        this.testKey = testKey;
    }

    public Double getLowRange() {
        return lowRange;
    }

    public void setLowRange(Double lowRange) {
        this.lowRange = lowRange;
    }

    public Double getHighRange() {
        return highRange;
    }

    public void setHighRange(Double highRange) {
        this.highRange = highRange;
    }
}
