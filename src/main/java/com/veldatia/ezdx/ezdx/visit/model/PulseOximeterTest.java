/*
 * Holds spoValue and pulseRate as doubles alongside unit strings, which the constructor starts at
 * "%" and "bpm".
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.veldatia.ezdx.ezdx.utils.TypeWrapper;

public class PulseOximeterTest extends Test {

    /**
     * Both readings are 0.0 until set.
     */
    private double spoValue;
    private double pulseRate;
    private String pulseRateUnit;
    private String spoUnit;

    public PulseOximeterTest(){
        super(TestType.PHYSICAL,TestName.PULSE_OXIMETER);

        this.spoUnit = "%";
        this.pulseRateUnit = "bpm";
    }

    public double getSpoValue() {
        return spoValue;
    }

    public void setSpoValue(double spoValue) {
        this.spoValue = spoValue;
    }

    public double getPulseRate() {
        return pulseRate;
    }

    public void setPulseRate(double pulseRate) {
        this.pulseRate = pulseRate;
    }

    public String getSpoUnit() {
        return spoUnit;
    }

    public void setSpoUnit(String spoUnit) {
        // Input that TypeWrapper.isStringNullorEmpty reports as null or empty resets the unit to
        // "%" instead of being stored.
        if (!TypeWrapper.isStringNullorEmpty(spoUnit)) {
            this.spoUnit = spoUnit;
        }else {
            this.spoUnit = "%";
        }
    }

    public String getPulseRateUnit() {
        return pulseRateUnit;
    }

    public void setPulseRateUnit(String pulseRateUnit) {
        // Unlike setSpoUnit, there is no fallback here, so null or "" is stored as given.
        this.pulseRateUnit = pulseRateUnit;
    }
}
