/*
 * Binds CreateVisitActivity's view fields to views found by resource id under a root view, and
 * releases them again. The constructor assigns every field in turn. Four views get a click
 * listener that passes the clicked view to the activity's onViewClicked: the patient history text,
 * the add-panel button, the upload text and the alarm icon. That one method must therefore tell
 * them apart by id. The four views are also kept in this object's own fields, because unbind needs
 * them to detach the listeners; after unbind a second call throws.
 */
package com.veldatia.ezdx.ezdx.visit.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CreateVisitActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
   */
  private CreateVisitActivity target;

  /**
   * Kept only so unbind can remove the listener set on this view; the three fields below follow
   * the same pattern.
   */
  private View patientHistoryView;

  private View fabAddPanelView;

  private View tvUploadView;

  private View ivAlarmView;

  /**
   * Uses the window's decor view as the search root, so ids are looked up across the whole window;
   * the activity's content view must already be set or the required lookups fail.
   */
  @UiThread
  public CreateVisitActivity_ViewBinding(CreateVisitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws IllegalStateException naming the field when the id is absent under
   * source, and the cast variants throw when the view has another type. A layout change that drops
   * or retypes any of these ids therefore fails here at bind time, not later as a null field.
   */
  @UiThread
  public CreateVisitActivity_ViewBinding(final CreateVisitActivity target, View source) {
    this.target = target;

    // Reused for the four clickable views, each of which needs its raw View kept for unbind as
    // well as the typed field.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.ivPatientPic = Utils.findRequiredViewAsType(source, R.id.iv_patient_pic, "field 'ivPatientPic'", CircleImageView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.tv_patient_name, "field 'tvPatientName'", TextView.class);
    target.tvPatientAge = Utils.findRequiredViewAsType(source, R.id.tv_patient_age, "field 'tvPatientAge'", TextView.class);
    target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tv_current_date, "field 'tvCurrentDate'", TextView.class);
    // The description names both the field and the method because this single lookup serves the
    // field binding and the click binding together.
    view = Utils.findRequiredView(source, R.id.tv_patient_history, "field 'tvPatientHistory' and method 'onViewClicked'");
    target.tvPatientHistory = Utils.castView(view, R.id.tv_patient_history, "field 'tvPatientHistory'", TextView.class);
    patientHistoryView = view;
    // The debouncing listener ignores a click that arrives before it has re-enabled itself on the
    // main thread, so a fast double tap is handled once; p0 is the clicked view, which
    // onViewClicked must branch on by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.fab_add_panel, "field 'fabAddPanel' and method 'onViewClicked'");
    target.fabAddPanel = Utils.castView(view, R.id.fab_add_panel, "field 'fabAddPanel'", FloatingActionButton.class);
    fabAddPanelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The remaining lookups bind fields only; none of these views gets a listener here.
    target.recyclerViewApps = Utils.findRequiredViewAsType(source, R.id.grid_apps, "field 'recyclerViewApps'", RecyclerView.class);
    target.recyclerViewSymptom = Utils.findRequiredViewAsType(source, R.id.grid_symptom, "field 'recyclerViewSymptom'", RecyclerView.class);
    target.recyclerViewRdt = Utils.findRequiredViewAsType(source, R.id.grid_rdt_test, "field 'recyclerViewRdt'", RecyclerView.class);
    target.recyclerViewStrip = Utils.findRequiredViewAsType(source, R.id.grid_strip_test, "field 'recyclerViewStrip'", RecyclerView.class);
    target.recyclerViewProbe = Utils.findRequiredViewAsType(source, R.id.grid_probe_test, "field 'recyclerViewProbe'", RecyclerView.class);
    target.recyclerViewUrine = Utils.findRequiredViewAsType(source, R.id.grid_urine_test, "field 'recyclerViewUrine'", RecyclerView.class);
    target.tvTitlePhysical = Utils.findRequiredViewAsType(source, R.id.tv_title_physical, "field 'tvTitlePhysical'", TextView.class);
    target.tvTitleStrip = Utils.findRequiredViewAsType(source, R.id.tv_title_poct, "field 'tvTitleStrip'", TextView.class);
    target.tvTitleRdt = Utils.findRequiredViewAsType(source, R.id.tv_title_rdt, "field 'tvTitleRdt'", TextView.class);
    target.tvTitleUrine = Utils.findRequiredViewAsType(source, R.id.tv_title_urine, "field 'tvTitleUrine'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_upload, "field 'tv_upload' and method 'onViewClicked'");
    target.tv_upload = Utils.castView(view, R.id.tv_upload, "field 'tv_upload'", TextView.class);
    tvUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_alarm, "field 'ivAlarm' and method 'onViewClicked'");
    target.ivAlarm = Utils.castView(view, R.id.iv_alarm, "field 'ivAlarm'", ImageView.class);
    ivAlarmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.cardApplications = Utils.findRequiredViewAsType(source, R.id.card_addon_apps, "field 'cardApplications'", CardView.class);
    target.cardRDTtest = Utils.findRequiredViewAsType(source, R.id.card_rdt_test, "field 'cardRDTtest'", CardView.class);
    target.cardProbeTest = Utils.findRequiredViewAsType(source, R.id.card_probe_test, "field 'cardProbeTest'", CardView.class);
    target.cardStripTest = Utils.findRequiredViewAsType(source, R.id.card_strip_test, "field 'cardStripTest'", CardView.class);
    target.cardUrineTest = Utils.findRequiredViewAsType(source, R.id.card_urine_test, "field 'cardUrineTest'", CardView.class);
    target.tvNoResultFound = Utils.findRequiredViewAsType(source, R.id.tv_empty_list, "field 'tvNoResultFound'", TextView.class);
    target.ll_history = Utils.findRequiredViewAsType(source, R.id.ll_history, "field 'll_history'", LinearLayout.class);
    target.recyclerViewOtherRdtTest = Utils.findRequiredViewAsType(source, R.id.grid_other_rdt_test, "field 'recyclerViewOtherRdtTest'", RecyclerView.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.cardSymptom = Utils.findRequiredViewAsType(source, R.id.card_symptom, "field 'cardSymptom'", CardView.class);
    target.tvTitleAddsymptom = Utils.findRequiredViewAsType(source, R.id.tv_title_addsymptom, "field 'tvTitleAddsymptom'", TextView.class);
    target.tvTitleApps = Utils.findRequiredViewAsType(source, R.id.tv_title_apps, "field 'tvTitleApps'", TextView.class);
    target.tvTitleHemo = Utils.findRequiredViewAsType(source, R.id.tv_title_hemo, "field 'tvTitleHemo'", TextView.class);
    target.recyclerViewHemoTest = Utils.findRequiredViewAsType(source, R.id.grid_hemo_test, "field 'recyclerViewHemoTest'", RecyclerView.class);
    target.cardHematologyTest = Utils.findRequiredViewAsType(source, R.id.card_hematology_test, "field 'cardHematologyTest'", CardView.class);
    target.tvTitleOtherRdt = Utils.findRequiredViewAsType(source, R.id.tv_title_other_rdt, "field 'tvTitleOtherRdt'", TextView.class);
    target.cardOtherRdtTest = Utils.findRequiredViewAsType(source, R.id.card_other_rdt_test, "field 'cardOtherRdtTest'", CardView.class);
    target.recyclerViewPanel = Utils.findRequiredViewAsType(source, R.id.grid_panel, "field 'recyclerViewPanel'", RecyclerView.class);
  }

  /**
   * Clears the target reference before touching the fields, so a repeated call finds null and
   * throws instead of running again.
   */
  @Override
  @CallSuper
  public void unbind() {
    CreateVisitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the activity from holding views after its layout is gone; any use
    // of these fields after unbind finds null.
    target.toolbar = null;
    target.ivPatientPic = null;
    target.tvPatientName = null;
    target.tvPatientAge = null;
    target.tvCurrentDate = null;
    target.tvPatientHistory = null;
    target.fabAddPanel = null;
    target.recyclerViewApps = null;
    target.recyclerViewSymptom = null;
    target.recyclerViewRdt = null;
    target.recyclerViewStrip = null;
    target.recyclerViewProbe = null;
    target.recyclerViewUrine = null;
    target.tvTitlePhysical = null;
    target.tvTitleStrip = null;
    target.tvTitleRdt = null;
    target.tvTitleUrine = null;
    target.tv_upload = null;
    target.ivAlarm = null;
    target.cardApplications = null;
    target.cardRDTtest = null;
    target.cardProbeTest = null;
    target.cardStripTest = null;
    target.cardUrineTest = null;
    target.tvNoResultFound = null;
    target.ll_history = null;
    target.recyclerViewOtherRdtTest = null;
    target.coordinatorLayout = null;
    target.cardSymptom = null;
    target.tvTitleAddsymptom = null;
    target.tvTitleApps = null;
    target.tvTitleHemo = null;
    target.recyclerViewHemoTest = null;
    target.cardHematologyTest = null;
    target.tvTitleOtherRdt = null;
    target.cardOtherRdtTest = null;
    target.recyclerViewPanel = null;

    // The listeners are anonymous classes that capture target, so removing them cuts each view's
    // reference back to the activity; these four fields are non-null here because the constructor
    // sets all of them.
    patientHistoryView.setOnClickListener(null);
    patientHistoryView = null;
    fabAddPanelView.setOnClickListener(null);
    fabAddPanelView = null;
    tvUploadView.setOnClickListener(null);
    tvUploadView = null;
    ivAlarmView.setOnClickListener(null);
    ivAlarmView = null;
  }
}
