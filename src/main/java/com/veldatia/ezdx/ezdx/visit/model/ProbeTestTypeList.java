/*
 * Pairs each probe test with Android resource ids for its label, icon and background drawable, and
 * exposes them in declaration order as a list.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.veldatia.ezdx.ezdx.R;

import java.util.Arrays;
import java.util.List;

public enum ProbeTestTypeList {

    BLOOD_PRESSURE(R.string.blood_pressure_test, R.drawable.vd_blood_pressure_white_72dp, R.drawable.vd_blue_test_background),
    PULSE_OXIMETER(R.string.pulse_oximetry_test, R.drawable.vd_pulse_oxymeter_white_72dp, R.drawable.vd_dark_green_test_background),
    TEMPERATURE(R.string.temperature_test, R.drawable.vd_thermometer_white_72dp, R.drawable.vd_violet_test_background),
    WEIGHT(R.string.weight_test, R.drawable.vd_weight_white_72_dp, R.drawable.vd_yellow_test_background),
    HEIGHT(R.string.height_test, R.drawable.vd_height_white_72_dp, R.drawable.vd_green_test_background),
    BMI(R.string.bmi_test, R.drawable.vd_bmi_white_72_dp, R.drawable.vd_velvet_test_background),
    ECG(R.string.ecg, R.drawable.vd_ecg, R.drawable.vd_red_test_background),
    /**
     * WEIGHT and MID_ARM_CIRCUMFERENCE share a background, so the drawable cannot identify a
     * constant.
     */
    MID_ARM_CIRCUMFERENCE(R.string.mid_arm_circumference, R.drawable.ic_midarm, R.drawable.vd_yellow_test_background);

    int testName;
    int testIcon;
    /**
     * An R.drawable id, not a colour value, though getProbeTestColor returns it.
     */
    int testBackgroundColor;

    ProbeTestTypeList(int testName, int testIcon, int testBackgroundColor) {
        this.testName = testName;
        this.testIcon = testIcon;
        this.testBackgroundColor = testBackgroundColor;
    }

    public int getProbeTestColor() {
        return testBackgroundColor;
    }

    public int getProbeTestIcon() {
        return testIcon;
    }

    public int getProbeTestName() {
        return testName;
    }

    public static List<ProbeTestTypeList> getProbeTestTypeList() {

        // values() yields a fresh array on each call, so callers get a new fixed-size list
        // starting with BLOOD_PRESSURE; add or remove throws.
        return Arrays.asList(values());
    }
}
