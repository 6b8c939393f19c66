/*
 * Gives the start, processing and result screens of a weight test wizard, in order. Each pairs a
 * title string with a layout resource and holds a position equal to its ordinal. The title and
 * layout getters are the only way out.
 */
package com.veldatia.ezdx.ezdx.test.wirelessBasedTest.model;

import com.veldatia.ezdx.ezdx.R;

public enum WeightViewModel {
    START(R.string.start, R.layout.test_weight_step1_view, 0),
    PROCESSING(R.string.processing_label, R.layout.test_weight_processing_view, 1),
    RESULT(R.string.finish_label, R.layout.test_weight_result_view, 2);

    private int mTitleResId;
    private int mLayoutResId;
    private int mPosition;

    WeightViewModel(int titleResId, int layoutResId, int position) {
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
