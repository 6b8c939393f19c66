package com.veldatia.ezdx.ezdx.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.veldatia.ezdx.ezdx.visit.model.TestName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Result ranges of one test inside EzdxConfig. The keys of ranges name the range ("men", "women",
 * "result", or a caller-chosen key such as for blood glucose) and each value holds its bounds,
 * lowest first.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestRanges implements Serializable {

    private TestName testName;
    private Map<String, List<Double>> ranges;

    public TestName getTestName() {
        return testName;
    }

    public void setTestName(TestName testName) {
        this.testName = testName;
    }

    public Map<String, List<Double>> getRanges() {
        return ranges;
    }

    public void setRanges(Map<String, List<Double>> ranges) {
        this.ranges = ranges;
    }
}
