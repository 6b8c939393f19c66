/*
 * Lists the strip-based tests a screen can offer. Each constant bundles three Android resource
 * ids: a label string, a white icon drawable and a background drawable. Callers take the whole
 * list from getStripTestTypeList and read each entry's ids through its getters.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.veldatia.ezdx.ezdx.R;

import java.util.Arrays;
import java.util.List;

public enum StripTestTypeList {

    BLOOD_GROUPING (R.string.blood_grouping_test, R.drawable.vd_blood_group_white_72dp, R.drawable.vd_red_test_background),
    BLOOD_GLUCOSE (R.string.blood_glucose_test, R.drawable.vd_blood_glucose_white_72dp, R.drawable.vd_new_blue_background),
    CHOLESTEROL (R.string.cholestrol_test, R.drawable.vd_cholesterol_white_72dp, R.drawable.vd_yellow_test_background),
    HEMOGLOBIN (R.string.haemoglobin_test, R.drawable.vd_haemoglobin_white_72dp, R.drawable.vd_new_red_background),
    URIC_ACID (R.string.uric_acid_test, R.drawable.vd_uric_acid_white_72dp, R.drawable.vd_green_test_background);

    /**
     * These are resource ids from the generated R class, not display values, so they must be
     * resolved through a Context before use.
     */
    int testName;
    int testIcon;
    int testBackgroundColor;

    StripTestTypeList(int testName, int testIcon, int testBackgroundColor) {
        this.testName = testName;
        this.testIcon = testIcon;
        this.testBackgroundColor = testBackgroundColor;
    }

    public int getStripTestColor(){
        return testBackgroundColor;
    }

    public int getStripTestIcon(){
        return testIcon;
    }

    public int getStripTestName() {
        return testName;
    }

    /**
     * Returns all constants in declaration order. The list is fixed-size, so add or remove throws
     * UnsupportedOperationException.
     */
    public static List<StripTestTypeList> getStripTestTypeList() {
        return Arrays.asList(StripTestTypeList.values());
    }


}
