package com.veldatia.ezdx.ezdx.visit.model;

/**
 * Body temperature reading. The unit is whatever the caller stored with the value (the configured unit or the label shown).
 * Type and name are fixed to PHYSICAL and TEMPERATURE; the name is the JSON subtype key in Test.
 */
public class TemperatureTest extends Test {
    private double result;
    private String unit;

    public TemperatureTest() {
        super(TestType.PHYSICAL, TestName.TEMPERATURE);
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
