package com.veldatia.ezdx.ezdx.visit.model;

/**
 * Body-mass index with the weight and height it was computed from. The units start as the BMI screen's
 * own labels "kgs", "cms" and "kgs/m2"; the screen replaces each one only when a unit is configured for that test.
 * Type and name are fixed to PHYSICAL and BMI; the name is the JSON subtype key in Test.
 */
public class BmiTest extends Test {
    private double weightValue;
    private double heightValue;
    private double bmiValue;
    private String weightUnit = "kgs";
    private String heightUnit = "cms";
    private String bmiUnit = "kgs/m2";

    public BmiTest() {
        super(TestType.PHYSICAL, TestName.BMI);
    }

    public double getWeightValue() {
        return weightValue;
    }

    public void setWeightValue(double weightValue) {
        this.weightValue = weightValue;
    }

    public double getHeightValue() {
        return heightValue;
    }

    public void setHeightValue(double heightValue) {
        this.heightValue = heightValue;
    }

    public double getBmiValue() {
        return bmiValue;
    }

    public void setBmiValue(double bmiValue) {
        this.bmiValue = bmiValue;
    }

    public String getWeightUnit() {
        return weightUnit;
    }

    public void setWeightUnit(String weightUnit) {
        this.weightUnit = weightUnit;
    }

    public String getHeightUnit() {
        return heightUnit;
    }

    public void setHeightUnit(String heightUnit) {
        this.heightUnit = heightUnit;
    }

    public String getBmiUnit() {
        return bmiUnit;
    }

    public void setBmiUnit(String bmiUnit) {
        this.bmiUnit = bmiUnit;
    }
}
