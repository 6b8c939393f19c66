package com.veldatia.ezdx.ezdx.visit.model;

import com.veldatia.ezdx.ezdx.utils.TypeWrapper;

/**
 * Total cholesterol strip reading.
 * Type and name are fixed to WHOLE_BLOOD_POCT and CHOLESTEROL; the name is the JSON subtype key in Test.
 */
public class CholesterolTest extends Test {
    private double result;
    /**
     * Starts as "mg/dL", the unit the strip reports; callers replace it only when a unit is
     * configured for the test, so a null or empty unit also falls back to "mg/dL".
     */
    private String unit = "mg/dL";

    public CholesterolTest() {
        super(TestType.WHOLE_BLOOD_POCT, TestName.CHOLESTEROL);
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
        if (TypeWrapper.isStringNullorEmpty(unit)) {
            this.unit = "mg/dL";
        } else {
            this.unit = unit;
        }
    }
}
