package com.veldatia.ezdx.ezdx.visit.model;

/**
 * Mid-upper-arm circumference (MUAC) reading, with the unit it was taken in.
 * Type and name are fixed to PHYSICAL and MID_ARM_CIRCUMFERENCE; the name is the JSON subtype key in Test.
 */
public class MidArmCircumferenceTest extends Test {
    private double result;
    private String unit;

    public MidArmCircumferenceTest() {
        super(TestType.PHYSICAL, TestName.MID_ARM_CIRCUMFERENCE);
    }

    public double getResult() {
        return result;
    }

    public void setResult(double result) {
        this.result = result;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
