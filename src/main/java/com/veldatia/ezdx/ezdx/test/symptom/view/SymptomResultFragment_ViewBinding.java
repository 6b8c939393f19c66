/*
 * Wires SymptomResultFragment to its inflated view through ButterKnife. The constructor fills
 * thirteen view fields on the fragment. Five of them, the symptom chip row, the grid, the hub
 * tests card, the start visit button and the doctor menu button, also get debouncing click
 * listeners that all call onViewClicked. The other eight are only looked up. unbind nulls all
 * thirteen fields and detaches the five listeners, using references kept in this object.
 */
package com.veldatia.ezdx.ezdx.test.symptom.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.veldatia.ezdx.ezdx.R;

public class SymptomResultFragment_ViewBinding implements Unbinder {
  private SymptomResultFragment target;

  /**
   * These hold the five clickable views so their listeners can still be removed once the
   * fragment's fields are cleared.
   */
  private View chipSymptomLayoutView;
  private View gridLayoutView;
  private View cardHubTestsView;
  private View btnStartVisitView;
  private View fabDoctorMenuView;

  @UiThread
  public SymptomResultFragment_ViewBinding(final SymptomResultFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the id is absent, and the message names both the field and the handler
    // that need it.
    view = Utils.findRequiredView(source, R.id.chip_symptom_layout, "field 'chipSymptomLayout' and method 'onViewClicked'");
    // castView throws if the view is not a FlexboxLayout, so a layout change to another view type
    // fails here on binding.
    target.chipSymptomLayout = Utils.castView(view, R.id.chip_symptom_layout, "field 'chipSymptomLayout'", FlexboxLayout.class);
    chipSymptomLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view itself is passed on, so onViewClicked can tell the five sources apart
        // by id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.grid_layout, "field 'gridLayout' and method 'onViewClicked'");
    target.gridLayout = Utils.castView(view, R.id.grid_layout, "field 'gridLayout'", GridLayout.class);
    gridLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_hub_tests, "field 'cardHubTests' and method 'onViewClicked'");
    target.cardHubTests = Utils.castView(view, R.id.card_hub_tests, "field 'cardHubTests'", CardView.class);
    cardHubTestsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These eight views get no listener; each lookup still throws if its id is missing or its type
    // differs from the field.
    target.chipMedicationLayout = Utils.findRequiredViewAsType(source, R.id.chip_medication_layout, "field 'chipMedicationLayout'", FlexboxLayout.class);
    target.cardMedication = Utils.findRequiredViewAsType(source, R.id.card_medication, "field 'cardMedication'", CardView.class);
    target.chipConditionLayout = Utils.findRequiredViewAsType(source, R.id.chip_condition_layout, "field 'chipConditionLayout'", FlexboxLayout.class);
    target.cardCondition = Utils.findRequiredViewAsType(source, R.id.card_condition, "field 'cardCondition'", CardView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.tvExternaltests = Utils.findRequiredViewAsType(source, R.id.tv_externaltests, "field 'tvExternaltests'", TextView.class);
    target.cardExternalTests = Utils.findRequiredViewAsType(source, R.id.card_external_tests, "field 'cardExternalTests'", CardView.class);
    view = Utils.findRequiredView(source, R.id.btn_start_visit, "field 'btnStartVisit' and method 'onViewClicked'");
    target.btnStartVisit = Utils.castView(view, R.id.btn_start_visit, "field 'btnStartVisit'", Button.class);
    btnStartVisitView = view;
    // Debouncing ignores further clicks until the next frame, so a double tap on the start visit
    // button reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_doctor_menu, "field 'fabDoctorMenu' and method 'onViewClicked'");
    target.fabDoctorMenu = Utils.castView(view, R.id.fab_doctor_menu, "field 'fabDoctorMenu'", FloatingActionButton.class);
    fabDoctorMenuView = view;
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
    SymptomResultFragment target = this.target;
    // A second unbind throws here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every bound field is nulled so the fragment keeps no reference to views from the destroyed
    // layout.
    target.chipSymptomLayout = null;
    target.gridLayout = null;
    target.cardHubTests = null;
    target.chipMedicationLayout = null;
    target.cardMedication = null;
    target.chipConditionLayout = null;
    target.cardCondition = null;
    target.scrollView = null;
    target.progressBar = null;
    target.tvExternaltests = null;
    target.cardExternalTests = null;
    target.btnStartVisit = null;
    target.fabDoctorMenu = null;

    // The listeners are cleared through the kept references, one per clickable view, and then
    // those references are dropped too.
    chipSymptomLayoutView.setOnClickListener(null);
    chipSymptomLayoutView = null;
    gridLayoutView.setOnClickListener(null);
    gridLayoutView = null;
    cardHubTestsView.setOnClickListener(null);
    cardHubTestsView = null;
    btnStartVisitView.setOnClickListener(null);
    btnStartVisitView = null;
    fabDoctorMenuView.setOnClickListener(null);
    fabDoctorMenuView = null;
  }
}
