/*
 * Enumerates nine test tiles. Each constant holds a string resource for its name and drawable
 * resources for its icon and background, all read through getters. getHelathcubeTestTypeList
 * returns the constants in declaration order, so reordering the constants reorders any list built
 * from it.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.veldatia.ezdx.ezdx.R;

import java.util.Arrays;
import java.util.List;

public enum HealthcubeTestTypeList {

    /**
     * Several constants share a background drawable. URIC_ACID, HIV and PREGNANCY all use the
     * green one, and ECG and HEP_C both use the red one.
     */
    ECG(R.string.ecg,R.drawable.vd_ecg, R.drawable.vd_red_test_background),
    BLOOD_GLUCOSE(R.string.blood_glucose_test, R.drawable.vd_blood_glucose_white_72dp, R.drawable.vd_new_blue_background),
    URIC_ACID(R.string.uric_acid_test,R.drawable.vd_uric_acid_white_72dp, R.drawable.vd_green_test_background),
    HEP_B(R.string.hepatitis_b_test,R.drawable.vd_hepatitis_b_white_72dp, R.drawable.vd_blue_test_background),
    HEP_C(R.string.hepatitis_c_test,R.drawable.vd_hepatitis_c_white_72dp, R.drawable.vd_red_test_background),
    SYPHILIS(R.string.syphilis_test,R.drawable.vd_syphilis_white_72dp, R.drawable.vd_velvet_test_background),
    HIV(R.string.hiv_test,R.drawable.vd_hiv_white_72dp,R.drawable.vd_green_test_background),
    PREGNANCY(R.string.pregnancy_test,R.drawable.vd_pregnancy_white_72dp,R.drawable.vd_green_test_background),
    URINE(R.string.urine_test,R.drawable.vd_urine_white_72dp,R.drawable.vd_dark_violet_test_background);



    /**
     * Package-private resource ids set once by the constructor; code outside this package reads
     * them through the getters.
     */
    int testName, testIcon, testBackgroundColor;

    HealthcubeTestTypeList(int testName, int testIcon, int testBackgroundColor) {
        this.testName = testName;
        this.testIcon = testIcon;
        this.testBackgroundColor = testBackgroundColor;
    }

    public int getHealthcubeTestColor() {
        return testBackgroundColor;
    }

    public int getHealthcubeTestIcon() {
        return testIcon;
    }

    public int getHealthcubeTestName() {
        return testName;
    }

    public static List<HealthcubeTestTypeList> getHelathcubeTestTypeList() {
        // Arrays.asList over values() is fixed-size, so add or remove on the returned list throws
        // UnsupportedOperationException.
        return Arrays.asList(values());
    }


}
