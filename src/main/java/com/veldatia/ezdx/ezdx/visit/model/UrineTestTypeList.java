/*
 * Describes the two urine-based test tiles, pregnancy and urine, by Android resource IDs for a
 * name string, an icon drawable and a background drawable. These are plain IDs, so callers must
 * resolve them against a context.
 */
package com.veldatia.ezdx.ezdx.visit.model;

import com.veldatia.ezdx.ezdx.R;

import java.util.Arrays;
import java.util.List;

public enum UrineTestTypeList {

    PREGNANCY(R.string.pregnancy_test, R.drawable.vd_pregnancy_white_72dp, R.drawable.vd_green_test_background),
    URINE(R.string.urine_test, R.drawable.vd_urine_white_72dp, R.drawable.vd_dark_violet_test_background);

    int testName;
    int testIcon;
    int testBackgroundColor;

    UrineTestTypeList(int testName, int testIcon, int testBackgroundColor) {
        this.testName = testName;
        this.testIcon = testIcon;
        this.testBackgroundColor = testBackgroundColor;
    }

    /**
     * Returns the background drawable ID despite the getter's name; it is not a color value.
     */
    public int getUrineTestColor() {
        return testBackgroundColor;
    }

    public int getUrineTestIcon() {
        return testIcon;
    }

    public int getUrineTestName() {
        return testName;
    }

    public static List<UrineTestTypeList> getUrineTestTypeList() {
        return Arrays.asList(UrineTestTypeList.values());
    }

}
