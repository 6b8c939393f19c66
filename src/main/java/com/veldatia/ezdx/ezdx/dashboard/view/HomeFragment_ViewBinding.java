/*
 * Connects HomeFragment's annotated fields and its onViewClicked handler to views in the inflated
 * layout, then undoes that on unbind. The constructor looks up each required id under source,
 * casts the view and assigns the fragment's field. Five ids also get a debouncing click listener
 * that passes the tapped view to onViewClicked, which switches on the view's id. The views holding
 * listeners are kept in private fields so unbind can detach them. unbind clears target first,
 * nulls every bound field and removes the listeners, so a second call throws.
 */
package com.veldatia.ezdx.ezdx.dashboard.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.veldatia.ezdx.ezdx.R;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a repeated unbind is detected.
   */
  private HomeFragment target;

  /**
   * Views that carry click listeners, kept so unbind can remove each one; ll_new_visit_list has no
   * field on the fragment and is reachable only through these.
   */
  private View newPatientClick;
  private View patientListClick;
  private View deviceStatClick;
  private View fabClick;
  private View newVisitListClick;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing under source; the description string names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.ll_new_patient, "field 'llNewPatient' and method 'onViewClicked'");
    target.llNewPatient = Utils.castView(view, R.id.ll_new_patient, "field 'llNewPatient'", RelativeLayout.class);
    newPatientClick = view;
    // Suppresses rapid repeat taps before forwarding, so a double tap does not start the same
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view so onViewClicked can switch on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_patient_list, "field 'llPatientList' and method 'onViewClicked'");
    target.llPatientList = Utils.castView(view, R.id.ll_patient_list, "field 'llPatientList'", RelativeLayout.class);
    patientListClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_device_stat, "field 'cardDeviceStat' and method 'onViewClicked'");
    target.cardDeviceStat = Utils.castView(view, R.id.card_device_stat, "field 'cardDeviceStat'", CardView.class);
    deviceStatClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only fields use a combined lookup and cast with no listener.
    target.cardVisitPatient = Utils.findRequiredViewAsType(source, R.id.card_visit_patient, "field 'cardVisitPatient'", CardView.class);
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", ImageView.class);
    target.ivUsb = Utils.findRequiredViewAsType(source, R.id.iv_usb, "field 'ivUsb'", ImageView.class);
    target.ivBluetooth = Utils.findRequiredViewAsType(source, R.id.iv_bluetooth, "field 'ivBluetooth'", ImageView.class);
    target.tvTotalTests = Utils.findRequiredViewAsType(source, R.id.tv_total_tests, "field 'tvTotalTests'", TextView.class);
    target.tvTotalPatient = Utils.findRequiredViewAsType(source, R.id.tv_total_patient, "field 'tvTotalPatient'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fab_bluetooth_connect, "field 'fabBluetoothConnect' and method 'onViewClicked'");
    target.fabBluetoothConnect = Utils.castView(view, R.id.fab_bluetooth_connect, "field 'fabBluetoothConnect'", FloatingActionButton.class);
    fabClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field is bound to rl_new_visit_list, while the new-visit click listener is attached to
    // ll_new_visit_list further down; the two ids differ.
    target.rlNewVisit = Utils.findRequiredViewAsType(source, R.id.rl_new_visit_list, "field 'rlNewVisit'", RelativeLayout.class);
    target.cvRecentPatient = Utils.findRequiredViewAsType(source, R.id.card_recent_patient, "field 'cvRecentPatient'", CardView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.patient_name, "field 'tvPatientName'", TextView.class);
    target.tvPid = Utils.findRequiredViewAsType(source, R.id.tv_pid, "field 'tvPid'", TextView.class);
    target.tvMrn = Utils.findRequiredViewAsType(source, R.id.tv_mrn, "field 'tvMrn'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    // Only a listener is attached for this id; no fragment field receives the view.
    view = Utils.findRequiredView(source, R.id.ll_new_visit_list, "method 'onViewClicked'");
    newVisitListClick = view;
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
    HomeFragment target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call hits the guard above.
    this.target = null;

    target.llNewPatient = null;
    target.llPatientList = null;
    target.cardDeviceStat = null;
    target.cardVisitPatient = null;
    target.ivBattery = null;
    target.ivUsb = null;
    target.ivBluetooth = null;
    target.tvTotalTests = null;
    target.tvTotalPatient = null;
    target.fabBluetoothConnect = null;
    target.rlNewVisit = null;
    target.cvRecentPatient = null;
    target.tvPatientName = null;
    target.tvPid = null;
    target.tvMrn = null;
    target.tvAge = null;
    target.tvCity = null;

    // Removing each listener drops the anonymous class's reference to the fragment, so the views
    // no longer keep it reachable.
    newPatientClick.setOnClickListener(null);
    newPatientClick = null;
    patientListClick.setOnClickListener(null);
    patientListClick = null;
    deviceStatClick.setOnClickListener(null);
    deviceStatClick = null;
    fabClick.setOnClickListener(null);
    fabClick = null;
    newVisitListClick.setOnClickListener(null);
    newVisitListClick = null;
  }
}
