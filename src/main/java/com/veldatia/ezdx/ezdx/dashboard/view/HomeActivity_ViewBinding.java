/*
 * Binds the home screen activity's view fields to the views of its inflated layout and sends their
 * clicks back into the activity. The main constructor looks up each view id under a root view,
 * stores the result in the matching field of the target, and for eleven tappable views also keeps
 * a private reference and installs a listener that calls the target's onViewClicked. The
 * new-patient view also gets a long-click listener. unbind reverses all of this: it nulls every
 * target field, then detaches the listeners. It can run only once per binding.
 */
package com.veldatia.ezdx.ezdx.dashboard.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.utils.SquareLinearLayout;

/**
 * Implements the ButterKnife Unbinder contract. An instance is valid from construction until
 * unbind, and the activity is expected to call unbind when its views go away.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity whose fields are filled. It is non-null while the bindings are live, and
   * unbind sets it to null, which is how a second unbind is detected and rejected.
   */
  private HomeActivity target;

  /**
   * Each ClickView field keeps its own reference to a view that has listeners. This is needed
   * because unbind nulls the activity's fields before it removes listeners, so it cannot reach
   * those views through the activity any more.
   */
  private View llNewPatientClickView;
  private View llPatientListClickView;
  private View llVisitListClickView;
  private View cardDeviceStatClickView;
  private View btnConnectClickView;
  private View rlNewVisitListClickView;
  private View ivAlarmClickView;
  private View ivEditBtNameClickView;
  private View ivHubInfoClickView;
  private View fabSearchPatientClickView;
  private View ivHubShutdownClickView;

  /**
   * Convenience entry point that uses the activity itself as the target.
   */
  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Searches the whole window from the decor view. The activity's content view must already be
    // set, or every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent, naming this description
    // string in the message. The string lists everything bound to that id, here a field plus two
    // handlers.
    view = Utils.findRequiredView(source, R.id.ll_new_patient, "field 'llNewPatient', method 'onViewClicked', and method 'onViewLongClicked'");
    // castView checks the found view against SquareLinearLayout and fails with the field
    // description on a mismatch, instead of a bare ClassCastException later.
    target.llNewPatient = Utils.castView(view, R.id.ll_new_patient, "field 'llNewPatient'", SquareLinearLayout.class);
    llNewPatientClickView = view;
    // DebouncingOnClickListener drops rapid repeat taps before calling doClick. The clicked view
    // is passed on, so the single onViewClicked handler can tell the sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Not debounced. Its boolean result is whatever onViewLongClicked returns: true tells Android
    // the long press was consumed, so no ordinary click follows; false lets the click fire as
    // well.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clickedView) {
        return target.onViewLongClicked(clickedView);
      }
    });
    // Same pattern as above, with a field, a stored reference and a debounced click into the
    // shared handler, repeated for each tappable view below.
    view = Utils.findRequiredView(source, R.id.ll_patient_list, "field 'llPatientList' and method 'onViewClicked'");
    target.llPatientList = Utils.castView(view, R.id.ll_patient_list, "field 'llPatientList'", SquareLinearLayout.class);
    llPatientListClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_visit_list, "field 'llVisitList' and method 'onViewClicked'");
    target.llVisitList = Utils.castView(view, R.id.ll_visit_list, "field 'llVisitList'", SquareLinearLayout.class);
    llVisitListClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_device_stat, "field 'cardDeviceStat' and method 'onViewClicked'");
    target.cardDeviceStat = Utils.castView(view, R.id.card_device_stat, "field 'cardDeviceStat'", CardView.class);
    cardDeviceStatClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Display-only views use findRequiredViewAsType, which combines the lookup and the type check.
    // No reference is kept here because no listener needs removing later.
    target.cardVisitPatient = Utils.findRequiredViewAsType(source, R.id.card_visit_patient, "field 'cardVisitPatient'", CardView.class);
    target.ivBattery = Utils.findRequiredViewAsType(source, R.id.iv_battery, "field 'ivBattery'", ImageView.class);
    target.ivUsb = Utils.findRequiredViewAsType(source, R.id.iv_usb, "field 'ivUsb'", ImageView.class);
    target.ivBluetooth = Utils.findRequiredViewAsType(source, R.id.iv_bluetooth, "field 'ivBluetooth'", ImageView.class);
    target.tvTotalTests = Utils.findRequiredViewAsType(source, R.id.tv_total_tests, "field 'tvTotalTests'", TextView.class);
    target.tvTotalPatient = Utils.findRequiredViewAsType(source, R.id.tv_total_patient, "field 'tvTotalPatient'", TextView.class);
    // The view is typed only as TextView, so any TextView subclass in the layout, such as a
    // Button, passes the cast.
    view = Utils.findRequiredView(source, R.id.btn_connect, "field 'btnConnect' and method 'onViewClicked'");
    target.btnConnect = Utils.castView(view, R.id.btn_connect, "field 'btnConnect'", TextView.class);
    btnConnectClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The field name and the id differ here (cvRecentPatient versus card_recent_patient). Error
    // messages quote the field name, so search the layout by the id shown in the call.
    target.cvRecentPatient = Utils.findRequiredViewAsType(source, R.id.card_recent_patient, "field 'cvRecentPatient'", CardView.class);
    target.tvPatientName = Utils.findRequiredViewAsType(source, R.id.patient_name, "field 'tvPatientName'", TextView.class);
    target.tvPid = Utils.findRequiredViewAsType(source, R.id.tv_pid, "field 'tvPid'", TextView.class);
    target.tvMrn = Utils.findRequiredViewAsType(source, R.id.tv_mrn, "field 'tvMrn'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    // The id is rl_new_visit_list, but the field is rlNewVisit and the required type is
    // SquareLinearLayout. Renaming either side means changing both the lookup and the description
    // string.
    view = Utils.findRequiredView(source, R.id.rl_new_visit_list, "field 'rlNewVisit' and method 'onViewClicked'");
    target.rlNewVisit = Utils.castView(view, R.id.rl_new_visit_list, "field 'rlNewVisit'", SquareLinearLayout.class);
    rlNewVisitListClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // These ids are camelCase rather than snake_case like the rest, so R.id references must match
    // that spelling exactly.
    target.rlBluetoothSpec = Utils.findRequiredViewAsType(source, R.id.rlBluetoothSpecName, "field 'rlBluetoothSpec'", RelativeLayout.class);
    target.tvBluetoothSpecDeviceName = Utils.findRequiredViewAsType(source, R.id.tvBluetoothSpecDeviceName, "field 'tvBluetoothSpecDeviceName'", TextView.class);
    target.tvBluetoothSpecDeviceAddress = Utils.findRequiredViewAsType(source, R.id.tvBluetoothSpecDeviceAddress, "field 'tvBluetoothSpecDeviceAddress'", TextView.class);
    target.tvBluetoothSpecDeviceBondState = Utils.findRequiredViewAsType(source, R.id.tvBluetoothSpecDeviceBondState, "field 'tvBluetoothSpecDeviceBondState'", TextView.class);
    target.tvBluetoothDeviceSpecBluetoothClass = Utils.findRequiredViewAsType(source, R.id.tvBluetoothDeviceSpecBluetoothClass, "field 'tvBluetoothDeviceSpecBluetoothClass'", TextView.class);
    target.tvNoDeviceConnected = Utils.findRequiredViewAsType(source, R.id.tvNoDeviceConnected, "field 'tvNoDeviceConnected'", TextView.class);
    // The fields tv_avg_visiting and tv_reg_time keep underscore names on the activity side.
    // unbind must clear them under the same names.
    target.tv_avg_visiting = Utils.findRequiredViewAsType(source, R.id.tv_avg_visiting, "field 'tv_avg_visiting'", TextView.class);
    target.tv_reg_time = Utils.findRequiredViewAsType(source, R.id.tv_reg_time, "field 'tv_reg_time'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_alarm, "field 'ivAlarm' and method 'onViewClicked'");
    target.ivAlarm = Utils.castView(view, R.id.iv_alarm, "field 'ivAlarm'", ImageView.class);
    ivAlarmClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_edit_bt_name, "field 'ivEditBtName' and method 'onViewClicked'");
    target.ivEditBtName = Utils.castView(view, R.id.iv_edit_bt_name, "field 'ivEditBtName'", ImageView.class);
    ivEditBtNameClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Chart views from the MPAndroidChart library, two PieChart and one BarChart. A type check
    // fails if the layout uses a different chart class for these ids.
    target.pieChart = Utils.findRequiredViewAsType(source, R.id.piechart, "field 'pieChart'", PieChart.class);
    target.analyticsPiechart = Utils.findRequiredViewAsType(source, R.id.analytics_piechart, "field 'analyticsPiechart'", PieChart.class);
    target.barchart = Utils.findRequiredViewAsType(source, R.id.barchart, "field 'barchart'", BarChart.class);
    target.llRecentPatient = Utils.findRequiredViewAsType(source, R.id.ll_recent_patient, "field 'llRecentPatient'", LinearLayout.class);
    target.cardReports = Utils.findRequiredViewAsType(source, R.id.card_reports, "field 'cardReports'", CardView.class);
    target.cardTimings = Utils.findRequiredViewAsType(source, R.id.card_timings, "field 'cardTimings'", CardView.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tv_header, "field 'tvHeader'", TextView.class);
    target.cardDiagnostics = Utils.findRequiredViewAsType(source, R.id.card_diagnostics, "field 'cardDiagnostics'", CardView.class);
    target.tvHeaderConsumable = Utils.findRequiredViewAsType(source, R.id.tv_header_consumable, "field 'tvHeaderConsumable'", TextView.class);
    target.tvBsHeading = Utils.findRequiredViewAsType(source, R.id.tv_bs_heading, "field 'tvBsHeading'", TextView.class);
    // Lottie animation views. Only the references are bound here; loading and playing animations
    // happens elsewhere in the activity.
    target.avChol = Utils.findRequiredViewAsType(source, R.id.av_chol, "field 'avChol'", LottieAnimationView.class);
    target.avBg = Utils.findRequiredViewAsType(source, R.id.av_bg, "field 'avBg'", LottieAnimationView.class);
    target.avHb = Utils.findRequiredViewAsType(source, R.id.av_hb, "field 'avHb'", LottieAnimationView.class);
    target.avPo = Utils.findRequiredViewAsType(source, R.id.av_po, "field 'avPo'", LottieAnimationView.class);
    target.avUrt = Utils.findRequiredViewAsType(source, R.id.av_urt, "field 'avUrt'", LottieAnimationView.class);
    target.avBp = Utils.findRequiredViewAsType(source, R.id.av_bp, "field 'avBp'", LottieAnimationView.class);
    target.cardBottomSheet = Utils.findRequiredViewAsType(source, R.id.card_bottom_sheet, "field 'cardBottomSheet'", CardView.class);
    target.bottomSheet = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'bottomSheet'", NestedScrollView.class);
    // Joins the shared click handler, like the other info and control icons.
    view = Utils.findRequiredView(source, R.id.iv_hub_info, "field 'ivHubInfo' and method 'onViewClicked'");
    target.ivHubInfo = Utils.castView(view, R.id.iv_hub_info, "field 'ivHubInfo'", ImageView.class);
    ivHubInfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.cardConsumable = Utils.findRequiredViewAsType(source, R.id.card_consumable, "field 'cardConsumable'", CardView.class);
    target.cardAnalytics = Utils.findRequiredViewAsType(source, R.id.card_analytics, "field 'cardAnalytics'", CardView.class);
    // A FloatingActionButton from the design support library, also routed through onViewClicked.
    view = Utils.findRequiredView(source, R.id.fab_search_patient, "field 'fabSearchPatient' and method 'onViewClicked'");
    target.fabSearchPatient = Utils.castView(view, R.id.fab_search_patient, "field 'fabSearchPatient'", FloatingActionButton.class);
    fabSearchPatientClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_hub_shutdown, "field 'ivHubShutdown' and method 'onViewClicked'");
    target.ivHubShutdown = Utils.castView(view, R.id.iv_hub_shutdown, "field 'ivHubShutdown'", ImageView.class);
    ivHubShutdownClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The remaining lookups are display-only. A missing id among them still aborts construction
    // after all the listeners above have already been installed.
    target.avEcg = Utils.findRequiredViewAsType(source, R.id.av_ecg, "field 'avEcg'", LottieAnimationView.class);
    target.llEcgIntro = Utils.findRequiredViewAsType(source, R.id.ll_ecg_intro, "field 'llEcgIntro'", LinearLayout.class);
    target.ivDeviceType = Utils.findRequiredViewAsType(source, R.id.iv_device_type, "field 'ivDeviceType'", ImageView.class);
    target.tvFwVer = Utils.findRequiredViewAsType(source, R.id.tv_fw_ver, "field 'tvFwVer'", TextView.class);
    target.tvPyVer = Utils.findRequiredViewAsType(source, R.id.tv_py_ver, "field 'tvPyVer'", TextView.class);
    target.tvRdtVer = Utils.findRequiredViewAsType(source, R.id.tv_rdt_ver, "field 'tvRdtVer'", TextView.class);
    target.tvUrineVer = Utils.findRequiredViewAsType(source, R.id.tv_urine_ver, "field 'tvUrineVer'", TextView.class);
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'tvTemperature'", TextView.class);
    target.ivHubImage = Utils.findRequiredViewAsType(source, R.id.iv_hub_image, "field 'ivHubImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so that the field can be cleared right away while the activity's fields
    // are still reached through the local.
    HomeActivity target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the remaining work, so an exception later in this method still leaves the
    // binding marked as cleared.
    this.target = null;

    // Nulling every bound field drops the activity's references to views. Any later access to them
    // in the activity must expect null.
    target.llNewPatient = null;
    target.llPatientList = null;
    target.llVisitList = null;
    target.cardDeviceStat = null;
    target.cardVisitPatient = null;
    target.ivBattery = null;
    target.ivUsb = null;
    target.ivBluetooth = null;
    target.tvTotalTests = null;
    target.tvTotalPatient = null;
    target.btnConnect = null;
    target.cvRecentPatient = null;
    target.tvPatientName = null;
    target.tvPid = null;
    target.tvMrn = null;
    target.tvAge = null;
    target.tvCity = null;
    target.rlNewVisit = null;
    target.rlBluetoothSpec = null;
    target.tvBluetoothSpecDeviceName = null;
    target.tvBluetoothSpecDeviceAddress = null;
    target.tvBluetoothSpecDeviceBondState = null;
    target.tvBluetoothDeviceSpecBluetoothClass = null;
    target.tvNoDeviceConnected = null;
    target.tv_avg_visiting = null;
    target.tv_reg_time = null;
    target.ivAlarm = null;
    target.ivEditBtName = null;
    target.pieChart = null;
    target.analyticsPiechart = null;
    target.barchart = null;
    target.llRecentPatient = null;
    target.cardReports = null;
    target.cardTimings = null;
    target.tvHeader = null;
    target.cardDiagnostics = null;
    target.tvHeaderConsumable = null;
    target.tvBsHeading = null;
    target.avChol = null;
    target.avBg = null;
    target.avHb = null;
    target.avPo = null;
    target.avUrt = null;
    target.avBp = null;
    target.cardBottomSheet = null;
    target.bottomSheet = null;
    target.ivHubInfo = null;
    target.cardConsumable = null;
    target.cardAnalytics = null;
    target.fabSearchPatient = null;
    target.ivHubShutdown = null;
    target.avEcg = null;
    target.llEcgIntro = null;
    target.ivDeviceType = null;
    target.tvFwVer = null;
    target.tvPyVer = null;
    target.tvRdtVer = null;
    target.tvUrineVer = null;
    target.tvTemperature = null;
    target.ivHubImage = null;

    // Listeners are removed through the saved references because the activity's fields were nulled
    // just above. The new-patient view needs both click and long-click removal because it had both
    // installed.
    llNewPatientClickView.setOnClickListener(null);
    llNewPatientClickView.setOnLongClickListener(null);
    llNewPatientClickView = null;
    // Each detach removes the anonymous listener, which captures the activity and would otherwise
    // keep it reachable from a view that outlives it. The reference is then nulled too.
    llPatientListClickView.setOnClickListener(null);
    llPatientListClickView = null;
    llVisitListClickView.setOnClickListener(null);
    llVisitListClickView = null;
    cardDeviceStatClickView.setOnClickListener(null);
    cardDeviceStatClickView = null;
    btnConnectClickView.setOnClickListener(null);
    btnConnectClickView = null;
    rlNewVisitListClickView.setOnClickListener(null);
    rlNewVisitListClickView = null;
    ivAlarmClickView.setOnClickListener(null);
    ivAlarmClickView = null;
    ivEditBtNameClickView.setOnClickListener(null);
    ivEditBtNameClickView = null;
    ivHubInfoClickView.setOnClickListener(null);
    ivHubInfoClickView = null;
    fabSearchPatientClickView.setOnClickListener(null);
    fabSearchPatientClickView = null;
    // This is the last of the eleven saved views. Every view given a listener in the constructor
    // has now had it removed.
    ivHubShutdownClickView.setOnClickListener(null);
    ivHubShutdownClickView = null;
  }
}
