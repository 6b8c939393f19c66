/*
 * Pairs ten RDT kinds with Android resource ids for label, icon and background drawable;
 * getRdtTestTypeList returns them in declaration order, so reordering the constants reorders that
 * list.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.veldatia.ezdx.ezdx.R;

import java.util.Arrays;
import java.util.List;

public enum RdtTestTypeList {

    TYPHOID(R.string.typhoid_test, R.drawable.vd_typhoid_white_72dp, R.drawable.vd_yellow_test_background),
    MALARIA(R.string.malaria_test, R.drawable.vd_malaria_white_72dp, R.drawable.vd_violet_test_background),
    HEP_B(R.string.hepatitis_b_test, R.drawable.vd_hepatitis_b_white_72dp, R.drawable.vd_blue_test_background),
    SYPHILIS(R.string.syphilis_test, R.drawable.vd_syphilis_white_72dp, R.drawable.vd_velvet_test_background),
    HEP_C(R.string.hepatitis_c_test, R.drawable.vd_hepatitis_c_white_72dp, R.drawable.vd_red_test_background),
    HIV(R.string.hiv_test, R.drawable.vd_hiv_white_72dp, R.drawable.vd_green_test_background),
    DENGUE(R.string.dengue_antigen_test, R.drawable.vd_dengue_white_72dp, R.drawable.vd_yellow_test_background),
    CHIKUNGUNYA(R.string.chikungunya_test, R.drawable.vd_chikungunya_white_72dp, R.drawable.vd_violet_test_background),
    TROPONIN_1(R.string.troponin_i_test, R.drawable.vd_troponin_white_72dp, R.drawable.vd_blue_test_background),
    /**
     * Several constants reuse a background; MALARIA, CHIKUNGUNYA and LEPTOSPIRA all use the violet
     * drawable, so the drawable identifies no single test.
     */
    LEPTOSPIRA(R.string.leptospira_test, R.drawable.vd_leptospira_white_72dp, R.drawable.vd_violet_test_background);

    int testName;
    int testIcon;
    int testBackgroundColor;

    RdtTestTypeList(int testName, int testIcon, int testBackgroundColor){
        this.testName = testName;
        this.testIcon = testIcon;
        this.testBackgroundColor = testBackgroundColor;
    }

    public int getRdtTestColor(){
        return testBackgroundColor;
    }

    public int getRdtTestIcon(){
        return testIcon;
    }

    public int getRdtTestName(){
        return testName;
    }

    public static List<RdtTestTypeList> getRdtTestTypeList(){

        // Arrays.asList over a new values() array gives a fixed-size list whose first entry is
        // TYPHOID; add or remove throws.
        return Arrays.asList(values());
    }

    /**
     * Only delegates to Enum.toString, so it returns the constant name, such as HEP_B, just as it
     * would without the override.
     */
    @Override public String toString() {
        return super.toString();
    }
}
