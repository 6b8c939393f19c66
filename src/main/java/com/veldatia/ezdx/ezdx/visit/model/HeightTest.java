package com.veldatia.ezdx.ezdx.visit.model;

/**
 * Body height reading, measured or entered by hand, with the unit it was taken in.
 * Type and name are fixed to PHYSICAL and HEIGHT; the name is the JSON subtype key in Test.
 */
public class HeightTest extends Test {
    private double result;
    private String unit;

    public HeightTest() {
        super(TestType.PHYSICAL, TestName.HEIGHT);
    }

    public double getResult() {
        return result;
    }

    /**
     * Callers pass a boxed Double; null stores 0.
     */
    public void setResult(Double result) {
        this.result = result != null ? result : 0;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
