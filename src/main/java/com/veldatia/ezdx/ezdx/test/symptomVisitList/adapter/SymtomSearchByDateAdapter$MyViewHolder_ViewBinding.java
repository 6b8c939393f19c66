/*
 * Binds the six views of a date-list row holder: the constructor looks each one up in the inflated
 * row by resource id, casts it and stores it in the holder's field, and unbind later nulls those
 * fields so the holder drops its view references.
 */
package com.veldatia.ezdx.ezdx.test.symptomVisitList.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.veldatia.ezdx.ezdx.R;

public class SymtomSearchByDateAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SymtomSearchByDateAdapter.MyViewHolder target;

  @UiThread
  public SymtomSearchByDateAdapter$MyViewHolder_ViewBinding(SymtomSearchByDateAdapter.MyViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the row or the view has another type,
    // and the quoted field name appears in that error message.
    target.tvSymptomDate = Utils.findRequiredViewAsType(source, R.id.tv_symptom_date, "field 'tvSymptomDate'", TextView.class);
    target.tvSymptomStatus = Utils.findRequiredViewAsType(source, R.id.tv_symptom_status, "field 'tvSymptomStatus'", TextView.class);
    target.chipSymptomLayout = Utils.findRequiredViewAsType(source, R.id.chip_symptom_layout, "field 'chipSymptomLayout'", FlexboxLayout.class);
    target.tvPatientMRN = Utils.findRequiredViewAsType(source, R.id.tv_patient_mrn, "field 'tvPatientMRN'", TextView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.cardViewSymptom = Utils.findRequiredViewAsType(source, R.id.card_symptom_item, "field 'cardViewSymptom'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SymtomSearchByDateAdapter.MyViewHolder target = this.target;
    // Only one unbind is allowed: target is nulled before the fields are cleared, so a second call
    // fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSymptomDate = null;
    target.tvSymptomStatus = null;
    target.chipSymptomLayout = null;
    target.tvPatientMRN = null;
    target.tvPatientName = null;
    target.cardViewSymptom = null;
  }
}
