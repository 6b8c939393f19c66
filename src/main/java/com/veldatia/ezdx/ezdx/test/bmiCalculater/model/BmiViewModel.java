/*
 * Lists the two BMI screens, START and RESULT, pairing each with a title string resource, a layout
 * resource and a position index. Only the title and layout ids have getters.
 */
package com.veldatia.ezdx.ezdx.test.bmiCalculater.model;

import com.veldatia.ezdx.ezdx.R;

/**
 * Model (contains title and layout ids) for the BMI screens
 */

public enum BmiViewModel {

    START(R.string.start, R.layout.test_bmi_input_view, 0),
    RESULT(R.string.finish_label, R.layout.test_bmi_result_view, 1);

    private int mTitleResId;
    private int mLayoutResId;
    private int mPosition;

    BmiViewModel(int titleResId, int layoutResId, int position){
        mTitleResId = titleResId;
        mLayoutResId = layoutResId;
        this.mPosition=position;
    }

    public int getTitleResId(){
        return mTitleResId;
    }

    public int getLayoutResId(){
        return mLayoutResId;
    }
}
