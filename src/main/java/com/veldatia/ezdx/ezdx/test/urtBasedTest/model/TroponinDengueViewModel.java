/*
 * Defines the four ordered screens of the troponin and dengue test wizard. Each constant pairs a
 * button or title string resource with the layout for that step. The positions 0 to 3 follow the
 * declaration order.
 */
package com.veldatia.ezdx.ezdx.test.urtBasedTest.model;

import com.veldatia.ezdx.ezdx.R;

public enum TroponinDengueViewModel {
        STEP1(R.string.next_label, R.layout.test_troponin_dengue_step1_view, 0),
        START(R.string.start, R.layout.test_troponin_dengue_start_view, 1),
        /**
         * The processing and result steps share the generic urt layouts, and only the setup steps
         * are specific to this test.
         */
        PROCESSING(R.string.processing_label,R.layout.test_urt_processing_view, 2),
        RESULT(R.string.finish_label, R.layout.test_urt_result_view, 3);


        private int mTitleResId;
        private int mLayoutResId;
        private int mPosition;

        TroponinDengueViewModel(int titleResId, int layoutResId, int position) {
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
