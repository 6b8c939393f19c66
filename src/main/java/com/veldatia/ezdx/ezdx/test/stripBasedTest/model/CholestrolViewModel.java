/*
 * Lists the cholesterol wizard's pages in order. Each page has a title string resource, a layout
 * resource and a position that follows declaration order, from 0 to 3.
 */
package com.veldatia.ezdx.ezdx.test.stripBasedTest.model;

import com.veldatia.ezdx.ezdx.R;

public enum CholestrolViewModel {

    /**
     * STEP1 reuses the haemoglobin step-one layout, so a change to it also changes this wizard.
     */
    STEP1(R.string.next_label,R.layout.test_haemoglobin_step1_view,0),
    START(R.string.start, R.layout.test_cholestrol_start_view,1),
    PROCESSING(R.string.processing_label,R.layout.test_cholestrol_processing_view,2),
    RESULT(R.string.finish_label,R.layout.test_cholestrol_result_view,3);

    private int mTitleResId;
    private int mLayoutResId;
    private int mPosition;

    CholestrolViewModel(int titleResId, int layoutResId,int position) {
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
