/*
 * Wires SymptomHistoryFragment to its inflated view through ButterKnife. The constructor looks up
 * the two chip rows and the two add cards, stores them in the fragment's fields and sends clicks
 * on both cards to onViewClicked. It keeps its own references to the cards so that unbind can
 * remove their listeners after clearing the fragment's fields.
 */
package com.veldatia.ezdx.ezdx.test.symptom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.veldatia.ezdx.ezdx.R;

public class SymptomHistoryFragment_ViewBinding implements Unbinder {
  private SymptomHistoryFragment target;

  private View cardViewAddConditionView;
  private View cardViewAddMedicationView;

  @UiThread
  public SymptomHistoryFragment_ViewBinding(final SymptomHistoryFragment target, View source) {
    this.target = target;

    target.chipConditionLayout = Utils.findRequiredViewAsType(source, R.id.chip_condition_layout, "field 'chipConditionLayout'", FlexboxLayout.class);
    target.chipMedicationLayout = Utils.findRequiredViewAsType(source, R.id.chip_medication_layout, "field 'chipMedicationLayout'", FlexboxLayout.class);
    View view;
    // A missing id makes the lookup throw, with a message naming the field and the method.
    view = Utils.findRequiredView(source, R.id.card_View_add_condition, "field 'cardViewAddCondition' and method 'onViewClicked'");
    target.cardViewAddCondition = Utils.castView(view, R.id.card_View_add_condition, "field 'cardViewAddCondition'", CardView.class);
    cardViewAddConditionView = view;
    // The debouncing listener drops repeat clicks until the next frame, so a quick double tap
    // opens one dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_View_add_medication, "field 'cardViewAddMedication' and method 'onViewClicked'");
    target.cardViewAddMedication = Utils.castView(view, R.id.card_View_add_medication, "field 'cardViewAddMedication'", CardView.class);
    cardViewAddMedicationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SymptomHistoryFragment target = this.target;
    // The target is cleared first, so a second unbind fails here before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chipConditionLayout = null;
    target.chipMedicationLayout = null;
    target.cardViewAddCondition = null;
    target.cardViewAddMedication = null;

    // The listeners are removed through the kept references because the fragment's card fields are
    // already null.
    cardViewAddConditionView.setOnClickListener(null);
    cardViewAddConditionView = null;
    cardViewAddMedicationView.setOnClickListener(null);
    cardViewAddMedicationView = null;
  }
}
