/*
 * Lists the blood pressure wizard's four pages in order. Each page pairs a button or title string
 * resource with a page layout. The wizard indexes values() by pager position, so the declaration
 * order is the page order.
 */
package com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model;

import com.veldatia.ezdx.ezdx.R;

public enum  BloodPressureViewModel {

    /**
     * The third argument repeats the page index but has no getter. Reordering the constants
     * reorders the pages.
     */
    STEP1(R.string.next_label,R.layout.test_blood_pressure_step1_view,0),
    START(R.string.start,R.layout.test_blood_pressure_start_view,1),
    PROCESSING(R.string.processing_label, R.layout.test_blood_pressure_processing_view,2),
    RESULT(R.string.finish_label,R.layout.test_bp_result_view,3)
    ;

    private int mTitleResId;
    private int mLayoutResId;
    private int mPosition;

    BloodPressureViewModel(int titleResId, int layoutResId, int pos) {
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
        mPosition = pos;
    }

    public int getTitleResId() {
        return mTitleResId;
    }

    public int getLayoutResId() {
        return mLayoutResId;
    }
}
