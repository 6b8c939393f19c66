package com.veldatia.ezdx.ezdx.visit.model;

import com.veldatia.ezdx.ezdx.utils.TypeWrapper;

/**
 * Haemoglobin strip reading.
 * Type and name are fixed to WHOLE_BLOOD_POCT and HEMOGLOBIN; the name is the JSON subtype key in Test.
 */
public class HemoglobinTest extends Test {
    private double result;
    /**
     * Starts as "g/dL", the unit the strip reports; callers replace it only when a unit is
     * configured for the test, so a null or empty unit also falls back to "g/dL".
     */
    private String unit = "g/dL";

    public HemoglobinTest() {
        super(TestType.WHOLE_BLOOD_POCT, TestName.HEMOGLOBIN);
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
            this.unit = "g/dL";
        } else {
            this.unit = unit;
        }
    }
}
