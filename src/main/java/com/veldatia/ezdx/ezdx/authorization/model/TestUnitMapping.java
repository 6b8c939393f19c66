/*
 * Pairs one test with the unit its result uses and a conversion factor, as a bean filled by
 * Jackson or built directly, and stored with Java serialization.
 */
package com.veldatia.ezdx.ezdx.authorization.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.veldatia.ezdx.ezdx.visit.model.TestName;

import java.io.Serializable;

/**
 * TestUnits and ConversionFactors mappings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TestUnitMapping implements Serializable{

    /**
     * A fixed version id keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    private TestName testName;
    private String testUnit;
    private double conversionFactor;

    /**
     * Jackson needs this no-argument constructor to create the object before calling the setters;
     * until then conversionFactor is 0.0 and the other fields are null.
     */
    public TestUnitMapping() {

    }

    /**
     * Sets all three fields in one step for code that builds mappings itself.
     */
    public TestUnitMapping(TestName name, String testUnit, double conversionFactor) {
        this.testName = name;
        this.testUnit = testUnit;
        this.conversionFactor = conversionFactor;
    }

    public TestName getTestName() {
        return testName;
    }

    public void setTestName(TestName testName) {
        this.testName = testName;
    }

    public String getTestUnit() {
        return testUnit;
    }

    public void setTestUnit(String testUnit) {
        this.testUnit = testUnit;
    }

    public double getConversionFactor() {
        return conversionFactor;
    }

    public void setConversionFactor(double conversionFactor) {
        this.conversionFactor = conversionFactor;
    }
}
