/*
 * Enumerates hemo test tiles, each holding resource ids for a name string, an icon and a
 * background drawable. WBC_DIFF is the only constant.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.veldatia.ezdx.ezdx.R;

import java.util.Arrays;
import java.util.List;

public enum HemoTestTypeList {
    WBC_DIFF(R.string.wbc_diff_test,R.drawable.ic_wbc_diff_100dp,R.drawable.vd_red_test_background);

    int testName, testIcon, testBackgroundColor;

    HemoTestTypeList(int testName, int testIcon, int testBackgroundColor) {
        this.testName = testName;
        this.testIcon = testIcon;
        this.testBackgroundColor = testBackgroundColor;
    }

    public int getHemoTestColor() {
        return testBackgroundColor;
    }

    public int getHemoTestIcon() {
        return testIcon;
    }

    public int getHemoTestName() {
        return testName;
    }

    public static List<HemoTestTypeList> getHemoTestTypeList() {
        // Returns a fixed-size list over values() in declaration order; structural changes throw
        // UnsupportedOperationException.
        return Arrays.asList(values());
    }
}
