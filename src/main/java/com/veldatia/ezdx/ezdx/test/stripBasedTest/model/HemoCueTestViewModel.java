/*
 * Lists the HemoCue wizard's pages in order. Each page has a title string resource, a layout
 * resource and a position from 0 to 3.
 */
package com.veldatia.ezdx.ezdx.test.stripBasedTest.model;

import com.veldatia.ezdx.ezdx.R;

public enum HemoCueTestViewModel {

    STEP1(R.string.next_label,R.layout.test_hemocue_step1_view,0),
    START(R.string.start, R.layout.test_hemocue_step2_view,1),
    PROCESSING(R.string.processing_label,R.layout.test_hemocue_processing_view,2),
    /**
     * RESULT reuses the haemoglobin result layout, so both wizards change together if that layout
     * is edited.
     */
    RESULT(R.string.finish_label,R.layout.test_haemoglobin_result_view,3);

    private int mTitleResId;
    private int mLayoutResId;
    private int mPosition;

    HemoCueTestViewModel(int titleResId, int layoutResId,int position) {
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
