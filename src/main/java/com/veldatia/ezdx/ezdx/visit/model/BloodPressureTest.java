/*
 * Holds a blood pressure reading as a PHYSICAL Test. sys, dia and heartRate are doubles that start
 * at 0.0, and the unit string defaults to "mmHg".
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.veldatia.ezdx.ezdx.utils.TypeWrapper;

public class BloodPressureTest extends Test {
    private double sys;
    private double dia;
    private double heartRate;
    private String unit = "mmHg";

    public BloodPressureTest() {
        super(TestType.PHYSICAL, TestName.BLOOD_PRESSURE);
    }

    public double getSys() {
        return sys;
    }

    public void setSys(double sys) {
        this.sys = sys;
    }

    public double getDia() {
        return dia;
    }

    public void setDia(double dia) {
        this.dia = dia;
    }

    public double getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(double heartRate) {
        this.heartRate = heartRate;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * A unit that TypeWrapper.isStringNullorEmpty rejects falls back to "mmHg", so this setter
     * never stores null or empty text. For example, setUnit("") leaves "mmHg".
     */
    public void setUnit(String unit) {
        if (TypeWrapper.isStringNullorEmpty(unit)) {
            this.unit = "mmHg";
        } else {
            this.unit = unit;
        }

    }
}
