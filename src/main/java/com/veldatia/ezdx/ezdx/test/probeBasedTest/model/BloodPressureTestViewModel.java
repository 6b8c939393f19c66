/*
 * Defines the four ordered steps of the blood pressure test wizard, each pairing a title string
 * resource with the layout shown for that step and its position.
 */
package com.veldatia.ezdx.ezdx.test.probeBasedTest.model;

import com.veldatia.ezdx.ezdx.R;

public enum BloodPressureTestViewModel {

    /**
     * Positions run 0 to 3 in declaration order, matching each constant's ordinal.
     */
    STEP1(R.string.next_label, R.layout.test_blood_pressure_step1_view, 0),
    START(R.string.start, R.layout.test_blood_pressure_start_view, 1),
    PROCESSING(R.string.processing_label, R.layout.test_blood_pressure_processing_view, 2),
    RESULT(R.string.finish_label, R.layout.blood_pressure_test_result_view, 3);

    private int mTitleResId;
    private int mLayoutResId;
    private int mPosition;

    BloodPressureTestViewModel(int titleResId, int layoutResId, int position) {
        this.mTitleResId = titleResId;
        this.mLayoutResId = layoutResId;
        this.mPosition = position;
    }

    public int getTitleResId() {
        return this.mTitleResId;
    }

    public int getLayoutResId() {
        return this.mLayoutResId;
    }

}
