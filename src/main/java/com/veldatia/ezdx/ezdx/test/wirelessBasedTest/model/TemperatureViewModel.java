/*
 * Defines the three screens of a temperature test wizard in order: start, processing and result.
 * Each carries a title string resource, a layout resource and a position equal to its ordinal.
 * Only the title and the layout are exposed through getters.
 */
package com.veldatia.ezdx.ezdx.test.wirelessBasedTest.model;

import com.veldatia.ezdx.ezdx.R;

public enum TemperatureViewModel {
    START(R.string.start, R.layout.test_temperature_start_view, 0),
    PROCESSING(R.string.processing_label, R.layout.test_temperature_processing_view, 1),
    RESULT(R.string.finish_label, R.layout.temperature_test_result_view, 2);

    private int mTitleResId;
    private int mLayoutResId;
    private int mPosition;

    TemperatureViewModel(int titleResId, int layoutResId, int position) {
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
