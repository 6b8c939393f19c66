/*
 * Lists the five screens of the ECG test flow in order. Each pairs the label string for that
 * screen's button with its layout, plus a position from 0 to 4 that matches the declaration order.
 */
package com.veldatia.ezdx.ezdx.test.ecg.model;

import com.veldatia.ezdx.ezdx.R;

public enum EcgViewModel {
   STEP1(R.string.next_label, R.layout.test_ecg_step_1,0),
   STEP2(R.string.next_label, R.layout.test_ecg_step_2, 1),
   START(R.string.start, R.layout.test_ecg_step_3,2),
   PROCESSING(R.string.processing_label,R.layout.test_ecg_processing_view,3),
   RESULT(R.string.finish_label,R.layout.test_ecg_result_view,4);

   private int mTitleResId;
   private int mLayoutResId;
   private int mPosition;

   EcgViewModel(int titleResId, int layoutResId,int position) {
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
