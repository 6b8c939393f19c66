/*
 * Pairs each listed test, here only ROTAVIRUS, with Android resource ids for its label string,
 * icon and background drawable.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.veldatia.ezdx.ezdx.R;

import java.util.Arrays;
import java.util.List;

public enum OtherRdtTestTypeList {
    ROTAVIRUS(R.string.rotavirus_test, R.drawable.vd_rotavirus_white_72dp, R.drawable.vd_red_test_background);

    int testName;
    int testIcon;
    /**
     * Holds an R.drawable id, not a colour value, though getRdtTestColor returns it.
     */
    int testBackgroundColor;

    OtherRdtTestTypeList(int testName, int testIcon, int testBackgroundColor){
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

    public static List<OtherRdtTestTypeList> getOtherRdtTestTypeList(){

        // Built from values() in declaration order; the list is fixed-size, so add or remove
        // throws UnsupportedOperationException.
        return Arrays.asList(values());
    }
}
