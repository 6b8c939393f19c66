package com.veldatia.ezdx.ezdx.test.stripBasedTest.model;

import com.veldatia.ezdx.ezdx.R;

/**
 * Five pages, starting with START rather than STEP1 as the other strip tests do. Position equals
 * the ordinal.
 */
public enum WBCDiffTestViewModel {

    START(R.string.start, R.layout.test_wbc_diff_step1_view,0),
    STEP1(R.string.next,R.layout.test_wbc_diff_step2_view,1),
    /**
     * This page uses the same start title as the first page.
     */
    FETCH(R.string.start,R.layout.test_wbc_diff_step3_view,2),
    PROCESSING(R.string.processing_label,R.layout.test_wbc_diff_processing_view,3),
    RESULT(R.string.finish_label,R.layout.test_wbc_result_view,4);

    private int mTitleResId;
    private int mLayoutResId;
    private int mPosition;

    WBCDiffTestViewModel(int titleResId, int layoutResId,int position) {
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
