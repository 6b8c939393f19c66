/*
 * Defines the four ordered screens of the urine test wizard. Each constant pairs a button or title
 * string resource with the layout inflated for that step. The positions 0 to 3 match the
 * declaration order.
 */
package com.veldatia.ezdx.ezdx.test.urtBasedTest.model;

import com.veldatia.ezdx.ezdx.R;

public enum UrinViewModel {
        STEP1(R.string.next_label, R.layout.test_urin_step1_view, 0),
        START(R.string.start, R.layout.test_urin_start_view, 1),
        PROCESSING(R.string.processing_label,R.layout.test_urt_processing_view, 2),
        /**
         * The result step uses the urine-specific result layout, not the shared urt one.
         */
        RESULT(R.string.finish_label, R.layout.test_urine_result_view, 3);


        private int mTitleResId;
        private int mLayoutResId;
        private int mPosition;

        UrinViewModel(int titleResId, int layoutResId, int position) {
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
