/*
 * Lists the four screens of a stepwise wizard in display order. Each one pairs a title string
 * resource with the layout to inflate and a position that equals its ordinal.
 */
package com.veldatia.ezdx.ezdx.test.wirelessBasedTest.model;

import com.veldatia.ezdx.ezdx.R;

public enum BloodGlucoseViewModel {
    /**
     * STEP1 and START share a title resource but use different layouts.
     */
    STEP1(R.string.start, R.layout.bloodgroup_step1, 0),
    START(R.string.start, R.layout.bloodgroup_step2, 1),
    PROCESSING(R.string.processing_label, R.layout.blood_grooup_selection_layout, 2),
    /**
     * Uses the same result layout as WeightViewModel.RESULT.
     */
    RESULT(R.string.finish_label, R.layout.test_weight_result_view, 3);

    private int mTitleResId;
    private int mLayoutResId;
    private int mPosition;

    BloodGlucoseViewModel(int titleResId, int layoutResId, int position) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
        mPosition = position;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }
}
