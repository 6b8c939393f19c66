/*
 * Lists the temperature wizard's pages in order, each with a button-label string and a layout. The
 * stored position equals the constant's declaration index, so values()[pos] and
 * getCurrentItem(pos) pick the same page.
 */
package com.veldatia.ezdx.ezdx.test.temperature.model;

import com.veldatia.ezdx.ezdx.R;

public enum TemperatureViewModel {
    STEP1(R.string.save_label, R.layout.test_temperature_step1_view, 0),
    RESULT(R.string.finish_label, R.layout.test_temperature_result_view, 1);

    private int mTitleResId, mLayoutResId;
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

    public int getCurrentPos() {
        return mPosition;
    }



    /**
     * Maps a pager index to its page. Any index other than 0 or 1, for example -1 or 5, falls back
     * to STEP1.
     */
    public TemperatureViewModel getCurrentItem(int pos){
        switch (pos) {
            case 0:
                return STEP1;
            case 1:
                return RESULT;
        }
        return STEP1;
    }


}
