/*
 * Runs the home dashboard. It shows or hides cards by the signed-in user's role and organization
 * category. It fills two pie charts, a consumables bar chart, average timings and a hub status
 * strip from objects that arrive on the EventBus. onResume registers with the bus before it starts
 * presenter requests, optionally starts Bluetooth auto-connect on a worker thread, and starts
 * location tracking. onPause unregisters and removes location listeners, so the @Subscribe
 * handlers run only between those two calls. Hub commands (find-device, rename) are byte arrays
 * posted on the bus after an authorization request posted with the same delay, and every location
 * source ends in AppApplication.setLocation.
 */
package com.veldatia.ezdx.ezdx.dashboard.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.usb.UsbDevice;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Inventory.InventoryPresenter;
import com.veldatia.ezdx.ezdx.Inventory.model.InventoryEvent;
import com.veldatia.ezdx.ezdx.Inventory.model.RefreshEvent;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Organization;
import com.veldatia.ezdx.ezdx.authorization.view.ShowCase;
import com.veldatia.ezdx.ezdx.authorization.view.SplashActivity;
import com.veldatia.ezdx.ezdx.base.activity.BaseNavigationActivity;
import com.veldatia.ezdx.ezdx.dashboard.model.Count;
import com.veldatia.ezdx.ezdx.dashboard.model.CountType;
import com.veldatia.ezdx.ezdx.dashboard.model.DBTestsEvent;
import com.veldatia.ezdx.ezdx.dashboard.model.DiagnosticTestResponse;
import com.veldatia.ezdx.ezdx.dashboard.model.DiagnosticTestResultEvent;
import com.veldatia.ezdx.ezdx.dashboard.model.IpanVisitCountResponse;
import com.veldatia.ezdx.ezdx.dashboard.model.ValueFormatter;
import com.veldatia.ezdx.ezdx.dashboard.presenter.HomePresenter;
import com.veldatia.ezdx.ezdx.database.CenterInventoryDB;
import com.veldatia.ezdx.ezdx.database.PatientDB;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.deviceConnection.BluetoothUtils.BluetoothCommand;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.deviceConnection.model.DeviceStatus;
import com.veldatia.ezdx.ezdx.deviceConnection.model.DeviceType;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.deviceConnection.service.CdcUsbService;
import com.veldatia.ezdx.ezdx.deviceConnection.view.BlueToothConnectionActivity;
import com.veldatia.ezdx.ezdx.fcm.model.FcmType;
import com.veldatia.ezdx.ezdx.ipan.view.IpanPatientList;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.view.AddPatientActivity;
import com.veldatia.ezdx.ezdx.patient.view.PatientListActivity;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.view.SymptomVisitListActivity;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.utils.LocationHelper;
import com.veldatia.ezdx.ezdx.utils.PermissionUtils;
import com.veldatia.ezdx.ezdx.utils.SquareLinearLayout;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Home screen whose HomePresenter is supplied through the nucleus annotation. It is itself the
 * platform LocationListener for the best-provider updates started in startLocationService. It also
 * receives the Google API client callbacks, which hand off to getCurrentLoc and LocationHelper,
 * and permission results, which go to LocationHelper unless they are the location grant handled
 * here.
 */
@RequiresPresenter(HomePresenter.class)
public class HomeActivity extends BaseNavigationActivity<HomePresenter> implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Diagnostics card, hidden in onResume for CLINICAL_USER accounts and shown for every other
     * role.
     */
    @BindView(R.id.card_diagnostics)
    CardView cardDiagnostics;
    @BindView(R.id.iv_hub_image)
    ImageView ivHubImage;
    @BindView(R.id.tv_rdt_ver)
    TextView tvRdtVer;
    @BindView(R.id.tv_urine_ver)
    TextView tvUrineVer;
    /**
     * HC360 visit-list tile. onCreate makes it visible only when the organization category is
     * exactly "HC360", and showcaseHomePageWT adds a walkthrough step for it only while it is
     * visible.
     */
    @BindView(R.id.ll_visit_list)
    SquareLinearLayout llVisitList;
    @BindView(R.id.tv_temperature)
    TextView tvTemperature;
    /**
     * Connect/disconnect button. populateDeviceSpec sets its text from whether a Bluetooth device
     * is held, and onViewClicked picks its action on the same test.
     */
    @BindView(R.id.btn_connect)
    TextView btnConnect;
    @BindView(R.id.ll_ecg_intro)
    LinearLayout llEcgIntro;
    @BindView(R.id.iv_edit_bt_name)
    ImageView ivEditBtName;
    @BindView(R.id.card_consumable)
    CardView cardConsumable;
    /**
     * Approved/rejected analytics card. drawPieChart shows it only when at least one of the two
     * counts is positive, and onResume hides it for non-clinical users.
     */
    @BindView(R.id.card_analytics)
    CardView cardAnalytics;
    /**
     * Pie chart of approved versus rejected counts, drawn by drawPieChart.
     */
    @BindView(R.id.analytics_piechart)
    PieChart analyticsPiechart;
    /**
     * Bar chart of remaining consumables per inventory lot, filled by
     * populateConsumableBarChartData.
     */
    @BindView(R.id.barchart)
    BarChart barchart;
    @BindView(R.id.tv_header_consumable)
    TextView tvHeaderConsumable;
    @BindView(R.id.card_device_stat)
    CardView cardDeviceStat;
    /**
     * First of seven Lottie views in the device sheet. Each shows a tick or a looping warning for
     * one hub module, set by startCheckTickAnim when the sheet expands.
     */
    @BindView(R.id.av_bp)
    LottieAnimationView avBp;
    @BindView(R.id.av_chol)
    LottieAnimationView avChol;
    @BindView(R.id.av_bg)
    LottieAnimationView avBg;
    @BindView(R.id.av_hb)
    LottieAnimationView avHb;
    @BindView(R.id.av_po)
    LottieAnimationView avPo;
    @BindView(R.id.av_urt)
    LottieAnimationView avUrt;
    @BindView(R.id.av_ecg)
    LottieAnimationView avEcg;
    /**
     * New-visit tile; a click opens CreateVisitActivity once the permission checks pass.
     */
    @BindView(R.id.rl_new_visit_list)
    SquareLinearLayout rlNewVisit;
    /**
     * Pie chart of test counts per test type. It is filled from the server counts online, or from
     * local tests when no internet is available.
     */
    @BindView(R.id.piechart)
    PieChart pieChart;
    /**
     * Patient-search button. It is shown only to CLINICAL_USER accounts, and showOrHideFab hides
     * it while the device sheet is expanded.
     */
    @BindView(R.id.fab_search_patient)
    FloatingActionButton fabSearchPatient;
    /**
     * Scroll view that backs the device-information bottom sheet. Its BottomSheetBehavior is
     * created from it in onResume.
     */
    @BindView(R.id.bottom_sheet)
    NestedScrollView bottomSheet;
    @BindView(R.id.card_bottom_sheet)
    CardView cardBottomSheet;
    @BindView(R.id.tv_pid)
    TextView tvPid;
    @BindView(R.id.tv_mrn)
    TextView tvMrn;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.patient_name)
    TextView tvPatientName;
    /**
     * Container for the connected device's name, address or serial, firmware and class. It is
     * visible only while a Bluetooth device is held.
     */
    @BindView(R.id.rlBluetoothSpecName)
    RelativeLayout rlBluetoothSpec;
    /**
     * Shows the Bluetooth address at first. populateDeviceSpec overwrites it with the hub serial
     * number once BlueToothService.device has one.
     */
    @BindView(R.id.tvBluetoothSpecDeviceAddress)
    TextView tvBluetoothSpecDeviceAddress;
    @BindView(R.id.tvBluetoothSpecDeviceBondState)
    TextView tvBluetoothSpecDeviceBondState;
    @BindView(R.id.tvBluetoothSpecDeviceName)
    TextView tvBluetoothSpecDeviceName;
    @BindView(R.id.tvBluetoothDeviceSpecBluetoothClass)
    TextView tvBluetoothDeviceSpecBluetoothClass;
    @BindView(R.id.ll_recent_patient)
    LinearLayout llRecentPatient;
    @BindView(R.id.tvNoDeviceConnected)
    TextView tvNoDeviceConnected;
    @BindView(R.id.tv_bs_heading)
    TextView tvBsHeading;
    /**
     * Find-my-device icon. It is visible only while a Bluetooth device is held, and a click calls
     * findMyDevice.
     */
    @BindView(R.id.iv_alarm)
    ImageView ivAlarm;
    @BindView(R.id.card_timings)
    CardView cardTimings;
    /**
     * Average patient registration time as HH:MM:SS, set from a Patient-type Count event.
     */
    @BindView(R.id.tv_reg_time)
    TextView tv_reg_time;
    /**
     * Average visit duration as HH:MM:SS, set from a Visit-type Count event.
     */
    @BindView(R.id.tv_avg_visiting)
    TextView tv_avg_visiting;
    /**
     * Hub info icon. A click toggles the device sheet between hidden and expanded; it is made
     * visible once hub details with a serial number are known.
     */
    @BindView(R.id.iv_hub_info)
    ImageView ivHubInfo;
    @BindView(R.id.card_visit_patient)
    CardView cardVisitPatient;
    @BindView(R.id.ll_patient_list)
    SquareLinearLayout llPatientList;
    @BindView(R.id.tv_header)
    TextView tvHeader;
    /**
     * Total patient count, animated by CommonFunc.startCountAnimation.
     */
    @BindView(R.id.tv_total_patient)
    TextView tvTotalPatient;
    /**
     * Total test count, animated from whichever pie-chart builder ran last.
     */
    @BindView(R.id.tv_total_tests)
    TextView tvTotalTests;
    /**
     * Created in locationCheck on each onResume. getCurrentLoc, onConnectionSuspended,
     * onRequestPermissionsResult and onActivityResult all dereference it, so they expect
     * locationCheck to have run first.
     */
    private LocationHelper locationHelper;
    /**
     * Most recent fix read from LocationHelper by getCurrentLoc, also pushed to AppApplication.
     */
    private Location mLastLocation;
    /**
     * Patient read from the session in onResume to fill the recent-patient card; it is cleared
     * again in onPause and onDestroy.
     */
    Patient patient;
    /**
     * Manager used by startLocationService with this activity as the listener; onPause removes
     * that registration.
     */
    private LocationManager locationManager;
    /**
     * Separate manager used by reqLocationUpadtes with mLocationListener; the two are always
     * removed together.
     */
    LocationManager mlocationManager;
    /**
     * Listener from getLocationListener. It is replaced on each reqLocationUpadtes call after the
     * previous one is removed, so at most one such listener is registered.
     */
    private LocationListener mLocationListener;
    private BluetoothAdapter mAdapter;
    /**
     * Name of the best location provider chosen in startLocationService; an empty or null name
     * skips location setup.
     */
    String mprovider;
    /**
     * Running sum used by generateAvgVisitingTime; it is reset to zero at the start of each call,
     * so earlier events do not leak into a new average.
     */
    long elapsedVisitingTime = 0;
    /**
     * Running sum used by generateAvgRegTime, reset the same way on each call.
     */
    long elapsedRegTime = 0;
    /**
     * Null until the first onResume. dispatchTouchEvent, onBackPressed and populateDeviceSpec read
     * it inside try blocks, so an early call ends in their catch branches.
     */
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * Day span for dayWiseStat; the array gets daysLength + 1 slots, so 6 gives 7 slots.
     */
    int daysLength = 6;
    /**
     * Seven slots sized from daysLength; no element is assigned in this class, so every slot stays
     * null.
     */
    DayWiseStat[] dayWiseStat = new DayWiseStat[daysLength + 1];
    /**
     * Force-update dialog kept in a field so onPause can dismiss it. onResume calls
     * forceUpdateDialog again and shows a new one while the config version still requires it.
     */
    AlertDialog alert = null;
    /**
     * Battery icon: a 75% image while a Bluetooth device is held, grey otherwise.
     */
    @BindView(R.id.iv_battery)
    ImageView ivBattery;
    @BindView(R.id.iv_bluetooth)
    ImageView ivBluetooth;
    @BindView(R.id.iv_usb)
    ImageView ivUsb;
    @BindView(R.id.card_recent_patient)
    CardView cvRecentPatient;
    /**
     * Hub shutdown icon; populateDeviceSpec hides it in both branches, and a click calls
     * BluetoothCommand.turnOffHub.
     */
    @BindView(R.id.iv_hub_shutdown)
    ImageView ivHubShutdown;
    @BindView(R.id.card_reports)
    CardView cardReports;
    @BindView(R.id.iv_device_type)
    ImageView ivDeviceType;
    /**
     * Handle from ButterKnife.bind in onCreate, released in onDestroy.
     */
    Unbinder unbinder;

    /**
     * Set by the first back press and cleared 3.5 seconds later by a delayed runnable; a second
     * press while it is true exits the app.
     */
    boolean doubleBackToExitPressedOnce = false;
    @BindView(R.id.ll_new_patient)
    SquareLinearLayout llNewPatient;
    /**
     * Shows the hub's script version from getUrtTestScriptVersion, or "--" when that is empty.
     */
    @BindView(R.id.tv_py_ver)
    TextView tvPyVer;
    @BindView(R.id.tv_fw_ver)
    TextView tvFwVer;

    /**
     * On event of bus message
     *
     * @param message Subscribe Message event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        // Connection and disconnection messages trigger the same refresh. populateDeviceSpec
        // decides what to show from whether AppApplication currently holds a Bluetooth device.
        // Each message matches either the localized label or the BlueToothService constant,
        // ignoring case.
        if (message.equalsIgnoreCase(getString(R.string.device_disconnected_label)) || message.equalsIgnoreCase("BT_DISCONNECTED")) {
            populateDeviceSpec(AppApplication.getInstance().getBluetoothDevice(), AppApplication.getInstance().getUsbDevice());
        } else if (message.equalsIgnoreCase(getString(R.string.device_connected_label)) || message.equalsIgnoreCase(BlueToothService.BT_CONNECTED)) {
            populateDeviceSpec(AppApplication.getInstance().getBluetoothDevice(), AppApplication.getInstance().getUsbDevice());
        } else if (message.equalsIgnoreCase(getString(R.string.error_connecting_bluetooth_label)) || message.equalsIgnoreCase(BlueToothService.BT_CONNECTION_FAILED)) {
            // Any form of the connection-failed message only shows a toast; the status strip is
            // left as it was.
            Toast.makeText(this, R.string.bt_auto_connect_failed, Toast.LENGTH_SHORT).show();
        }
        // A separate if, not part of the chain above, so a profile-update message is tested on its
        // own.
        if (message.equalsIgnoreCase(FcmType.USER_PROFILE_UPDATE.toString())) {
            setUpUserProfile();
        }
    }

    /**
     * On event of bus message from IpanVisitCountResponse
     *
     * @param response IpanVisitCountResponse Subscribe Message event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IpanVisitCountResponse response) {
        // The visit-count response from the bus goes straight to drawPieChart. A null response
        // hides the analytics card instead of drawing.
        drawPieChart(response);
    }

    /**
     * This will draw the approved / rejected pie chart
     */
    private void drawPieChart(IpanVisitCountResponse response) {

        // Builds at most two slices, approved and rejected, from the response and configures
        // analyticsPiechart with values drawn inside the slices and a vertical legend on the
        // right. Any exception is logged and the chart keeps its previous state.
        try {
            if (response != null) {

                List<PieEntry> entries = new ArrayList<>();
                String[] xData = {getString(R.string.approved), getString(R.string.rejected)};

                // Only positive counts become slices, so zero counts add no empty wedge. xData[0 %
                // 2] and xData[1 % 2] are simply indexes 0 and 1.
                if (response.getApprovedCount() > 0) {
                    entries.add(new PieEntry(response.getApprovedCount(), xData[0 % xData.length]));
                }
                if (response.getRejectedCount() > 0) {
                    entries.add(new PieEntry(response.getRejectedCount(), xData[1 % xData.length]));
                }

                if (entries.size() > 0) {
                    // Slot 0 holds the approved colour and slot 1 the rejected colour, matching
                    // the usual two-slice order.
                    int[] colorArray = {Color.rgb(144, 238, 144), Color.rgb(255, 160, 122), Color.rgb(255, 192, 0), Color.rgb(127, 127, 127), Color.rgb(146, 208, 80), Color.rgb(0, 176, 80), Color.rgb(79, 129, 189)};

                    // With one slice, slot 0 is set to that slice's colour. Example: approved 0
                    // and rejected 4 give one entry labelled rejected, so colorArray[0] becomes
                    // rgb(255,160,122) instead of the approved green.
                    if (entries.size() == 1) {
                        if (entries.get(0).getLabel().equalsIgnoreCase(getString(R.string.approved))) {
                            colorArray[0] = Color.rgb(144, 238, 144);
                        } else {
                            colorArray[0] = Color.rgb(255, 160, 122);
                        }
                    }
                    ArrayList<Integer> colors = new ArrayList<>();
                    for (int c : colorArray) {
                        colors.add(c);
                    }
                    // The card is made visible only here, once there is at least one slice to
                    // draw.
                    cardAnalytics.setVisibility(View.VISIBLE);

                    PieDataSet dataSet = new PieDataSet(entries, "");
                    analyticsPiechart.setUsePercentValues(false);
                    dataSet.setSliceSpace(3f);
                    dataSet.setSelectionShift(5f);
                    analyticsPiechart.setDrawEntryLabels(false);

                    Description description = new Description();
                    description.setText("");
                    analyticsPiechart.setHoleRadius(13);
                    analyticsPiechart.setDescription(description);
                    Legend l = analyticsPiechart.getLegend();
                    l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
                    l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
                    l.setOrientation(Legend.LegendOrientation.VERTICAL);

                    dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);
                    dataSet.setColors(colors);

                    PieData data = new PieData(dataSet);
                    // ValueFormatter(0) formats the numbers drawn on each slice; the percentage
                    // mode is off both before and after setData, so the raw counts are what get
                    // formatted.
                    data.setValueFormatter(new ValueFormatter(0));
                    data.setValueTextSize(15f);
                    data.setValueTextColor(Color.BLACK);

                    analyticsPiechart.setData(data);
                    analyticsPiechart.setUsePercentValues(false);
                    // Clears any highlight left from earlier data, then invalidate redraws with
                    // the new dataset.
                    analyticsPiechart.highlightValues(null);
                    analyticsPiechart.invalidate();

                } else {
                    // Both counts were zero or negative, so the card is hidden instead of showing
                    // an empty chart.
                    cardAnalytics.setVisibility(View.GONE);
                }
            } else {
                cardAnalytics.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * On event of Device Object
     *
     * @param device Device Object Subscribe Message event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Device device) {
        // Hub details count only with a serial number. Without one, the info icon is made
        // invisible and an error toast is shown.
        if ((device != null) && (device.getSerialNumber() != null) ) {
            // USB is passed as null here, so only the Bluetooth connection is used for the strip.
            populateDeviceSpec(AppApplication.getInstance().getBluetoothDevice(), null);
            ivHubInfo.setVisibility(View.VISIBLE);
            // CommonFunc.showTemperatureWarnDialogWithIcon is handed the received device each time
            // a Device with a serial number arrives.
            CommonFunc.showTemperatureWarnDialogWithIcon(this, device);
        } else {
            Toast.makeText(HomeActivity.this, R.string.error_fetching_device_info, Toast.LENGTH_SHORT).show();
            ivHubInfo.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On event of Count Object
     *
     * @param count Count Object Subscribe Message event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Count count) {
        // The Count type selects the target. A Patient count animates the total and sets the
        // average registration time; a Visit count sets only the average visit time. Any other
        // type, or an exception, changes nothing.
        try {
            if (count.getCountType().equals(CountType.Patient)) {
                CommonFunc.startCountAnimation((int) count.getCount(), tvTotalPatient);
                long avgRegTime = generateAvgRegTime(count.getPatientlist());
                // Milliseconds become hours, minutes and seconds, with hours wrapped at 24.
                // Example: 3,725,000 ms gives 1, 62 % 60 = 2 and 3725 % 60 = 5, shown as 01:02:05.
                // 90,000,000 ms (25 h) shows as 01:00:00.
                tv_reg_time.setText(String.format("%02d:%02d:%02d", avgRegTime / (60 * 60 * 1000) % 24, avgRegTime / (60 * 1000) % 60, avgRegTime / 1000 % 60));
            } else if (count.getCountType().equals(CountType.Visit)) {
                // The visit average uses the same HH:MM:SS split as the registration time above.
                long avgVisitingTime = generateAvgVisitingTime(count.getVisitListDb());
                long seconds = avgVisitingTime / 1000 % 60;
                long minutes = avgVisitingTime / (60 * 1000) % 60;
                long hours = avgVisitingTime / (60 * 60 * 1000) % 24;
                tv_avg_visiting.setText(String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds));
            }
        } catch (Exception e) {
            Timber.e(e);
        }


    }

    /**
     * @param patientListDb calculates average registration Time
     * @return avg reg time
     */
    private long generateAvgRegTime(List<PatientDB> patientListDb) {
        // Mean of end minus start over the patient list, in milliseconds. Patients missing either
        // time add nothing to the sum but still count in the divisor. Example: durations of 60,000
        // and 120,000 ms plus one patient without an end time give 180,000 / 3 = 60,000 ms.
        try {
            elapsedRegTime = 0;
            for (int i = 0; i < patientListDb.size(); i++) {
                if (patientListDb.get(i).getStartTime() != null && patientListDb.get(i).getEndTime() != null) {
                    Date endTime = patientListDb.get(i).getEndTime();
                    Date createTime = patientListDb.get(i).getStartTime();
                    long timeDiff = endTime.getTime() - createTime.getTime();
                    elapsedRegTime = elapsedRegTime + timeDiff;
                }
            }
            // An empty list returns 0 instead of dividing by zero; a null list throws, which is
            // caught, and also gives 0.
            if (patientListDb.size() > 0) {
                return elapsedRegTime / patientListDb.size();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return 0;
    }

    /**
     * @param visitListDb calculates average visiting time
     * @return avg visiting time
     */
    private long generateAvgVisitingTime(List<VisitDB> visitListDb) {
        // Mean of updateTime minus createTime over the visits, in milliseconds. There is no null
        // check, so one visit without either time throws, which is caught, and the whole result
        // becomes 0.
        try {
            elapsedVisitingTime = 0;

            for (int i = 0; i < visitListDb.size(); i++) {
                Date endTime = visitListDb.get(i).getUpdateTime();
                Date createTime = visitListDb.get(i).getCreateTime();
                long timeDiff = endTime.getTime() - createTime.getTime();
                elapsedVisitingTime = elapsedVisitingTime + timeDiff;
            }
            if (visitListDb.size() > 0) {
                return elapsedVisitingTime / visitListDb.size();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return 0;
    }

    /**
     * On event of DiagnosticTestResultEvent Object
     *
     * @param event DiagnosticTestResultEvent Object Subscribe Message event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiagnosticTestResultEvent event) {
        try {
            // Server-side test counts redraw the test-type pie chart; an event without a response
            // list is ignored.
            if (event != null && event.getDiagnosticTestResponses() != null) {
                populateChartData(event.getDiagnosticTestResponses());
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * On event of DBTestsEvent Object
     *
     * @param event DBTestsEvent Object Subscribe Message event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DBTestsEvent event) {

        // Local tests feed the pie chart only when no internet is available. When online, the
        // chart comes from DiagnosticTestResultEvent, so the two sources do not overwrite each
        // other.
        if (event != null) {
            if (event.getTestList() != null && event.getTestList().size() > 0) {
                if (!CommonFunc.isInternetAvailable(HomeActivity.this)) {
                    populateChartDataFromDB(event.getTestList());
                }
            }
        }
    }


    /**
     * On event of bus message
     *
     * @param resultModel Subscribe Message event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TestResultModel resultModel) {
        // Replies arrive as space-separated text tokens. A five-token reply whose third token is
        // "1b" answers a rename: "00" in the fourth token shows success, "01" shows failure, and
        // any other value shows nothing.
        if (resultModel != null) {
            String[] receivedBytesResponseArry = resultModel.getCharData().split(" ");
            // "1b" is the same value changeBtName puts in the third byte of its rename command.
            if (receivedBytesResponseArry.length == 5 && receivedBytesResponseArry[2].equalsIgnoreCase("1b")) {
                switch (receivedBytesResponseArry[3]) {
                    case "00":
                        //Set BT name
                        Toast.makeText(this, R.string.bluetooth_name_changed_successfully, Toast.LENGTH_LONG).show();
                        break;
                    case "01":
                        //Error BT name change
                        Toast.makeText(this, R.string.bluetoothname_change_failed, Toast.LENGTH_SHORT).show();
                        break;
                }
            } else if (receivedBytesResponseArry.length > 4 && receivedBytesResponseArry[3].equalsIgnoreCase("03") && receivedBytesResponseArry[4].equalsIgnoreCase("00")) {
                Toast.makeText(this, "Hub turned off", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Run from the worker thread started in onResume, right after BlueToothService is started. It
     * does nothing when the device has no adapter or Bluetooth is off; otherwise it searches the
     * bonded devices for the session's last connected device. The returned device is not used
     * here.
     */
    public void btConnectionCheck() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter != null && mAdapter.isEnabled()) {
            BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
            findBondedDeviceByName(btAdapter, sessionManager.getLastConnectedDevice());
        }
    }

    /**
     * This will find an already paired (bonded) device by its address
     *
     * @param btAdapter
     * @param name
     * @return BluetoothDevice
     */
    private BluetoothDevice findBondedDeviceByName(BluetoothAdapter btAdapter, String name) {
        // Walks the paired devices and returns the first whose address the stored value matches,
        // or null when none does.
        for (BluetoothDevice device : getBondedDevices(btAdapter)) {
            // String.matches uses the address as a regex. Bluetooth addresses are hex pairs and
            // colons with no regex metacharacters, so this works as an exact, case-sensitive
            // comparison. The match is also posted on the bus, sticky: BlueToothService, started
            // just before, takes it when it registers.
            if (name.matches(device.getAddress())) {
                EventBus.getDefault().postSticky(device);
                return device;
            }
        }

        return null;
    }

    /**
     * This will return set of paired Devices
     *
     * @param btAdapter
     * @return Set<BluetoothDevice>
     */
    private static Set<BluetoothDevice> getBondedDevices(BluetoothAdapter btAdapter) {
        // The adapter can return null, so an empty set is returned instead and the caller's loop
        // runs zero times.
        Set<BluetoothDevice> bondedDievices = btAdapter.getBondedDevices();

        if (bondedDievices == null) {

            return new HashSet<BluetoothDevice>();
        } else {

            return bondedDievices;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Binds the layout before anything touches the bound views, then shows the HC360 visit
        // tile only for HC360 organizations. It also sends the stored FCM token when one exists.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        unbinder = ButterKnife.bind(this);
        getSupportActionBar().setTitle(R.string.activity_tit_home);
        // sessionManager may be null this early, so a new one is created before the organization
        // lookup.
        if (sessionManager == null) sessionManager = new SessionManager(this);
        Organization org = sessionManager.getOrganizationDetails();
        if (org != null && org.getCategory() != null) {
            // The category match is exact and case-sensitive; every other value, a null category
            // or no organization hides the tile.
            switch (org.getCategory()) {
                case "HC360":
                    llVisitList.setVisibility(View.VISIBLE);
                    break;
                default:
                    llVisitList.setVisibility(View.GONE);
                    break;
            }
        } else {
            llVisitList.setVisibility(View.GONE);
        }
        // The token is sent only when it is non-empty, through a HomePresenter created just for
        // this call.
        if (!TypeWrapper.isStringNullorEmpty(sessionManager.getFCMtoken())) {
            new HomePresenter().updateFcmToken(sessionManager.getFCMtoken(), this);
        }
    }


    /**
     * Shows a non-cancelable update dialog when the Firebase config version is above 99
     *
     * @param activity
     */
    public void forceUpdateDialog(final Activity activity) {

        // Shows a dialog that cannot be dismissed when the stored Firebase config version is above
        // 99. Example: 100 shows it, 99 does not. Its only button opens the store page.
        if (99L < new SessionManager(activity).getFirebaseConfigVer()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.force_update_warn).setCancelable(false)
                    .setTitle(R.string.force_update_title).setIcon(R.drawable.vd_warning_24dp);

            builder.setPositiveButton(activity.getString(R.string.update_label),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A market: URI, resolved by whichever installed app handles it.
                            Uri marketUri = Uri.parse("market://details?id=com.veldatia.ezdx.ezdx.demo");
                            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                            try {
                                activity.startActivity(marketIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(activity,
                                        "Unable to find application !",
                                        Toast.LENGTH_LONG).show();
                            }

                        }
                    });
            alert = builder.create();
            alert.show();
        }
    }


    /**
     * Recreates LocationHelper on every call. It goes on to the permission and Play-services steps
     * only when the location permission check passes; otherwise the same steps run later from
     * onRequestPermissionsResult.
     */
    private void locationCheck() {
        locationHelper = new LocationHelper(HomeActivity.this);
        if (PermissionUtils.checkLocationPermission(HomeActivity.this)) {
            locationHelper.checkpermission();
            checkPlayserviceAvailable();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent refresh) {
        // Only the exact string "Refresh" reloads the current center's inventory from the local
        // database; any other value, or a null event, does nothing.
        if (refresh != null && refresh.getRefresh().equals("Refresh")) {
            InventoryPresenter presenter = new InventoryPresenter();
            presenter.getInventoryListFromDB(sessionManager.getCurrentUser().getCenterId());
        }
    }

    /**
     * To populate Bar chart
     */
    private void populateConsumableBarChartData(List<CenterInventoryDB> inventoryDBList) {

        // Draws one bar per inventory row in list order, with the bar height taken from getItems.
        // Any exception is swallowed and the chart keeps its previous contents.
        try {
            ArrayList<BarEntry> barEntries = new ArrayList<>();
            for (int i = 0; i < inventoryDBList.size(); i++) {
                // The x value is the row index, so the formatter can use it as a list position to
                // find the label.
                barEntries.add(new BarEntry(i, inventoryDBList.get(i).getItems()));
            }
            XAxis xAxis = barchart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawAxisLine(true);
            xAxis.setDrawGridLines(false);
            // The labels are built again on every call, so the axis follows the current list
            // order.
            xAxis.setValueFormatter(new CategoryBarChartXaxisFormatter(getXAxisValues(inventoryDBList)));
            // Granularity 1 stops labels at fractional positions, so each bar gets at most one
            // label.
            xAxis.setGranularity(1f);
            xAxis.setSpaceMax(2f);

            Description description = new Description();
            description.setText("");
            barchart.setNoDataText(getString(R.string.no_consumable_data));
            barchart.setDescription(description);
            // fitScreen resets any earlier zoom before the minimum scale is set again.
            barchart.fitScreen();
            barchart.setScaleMinima(0f, 4f);
            // After the first draw the existing dataset is reused: its values are replaced and
            // both the data and the chart are told they changed, which keeps the dataset's colours
            // and label.
            if (barchart.getData() != null && barchart.getData().getDataSetCount() > 0) {
                ((BarDataSet) barchart.getData().getDataSetByIndex(0)).setValues(barEntries);
                barchart.getData().notifyDataChanged();
                barchart.notifyDataSetChanged();
            } else {
                // First draw: a new dataset with library material colours, value text size 8 and
                // bars 0.3 units wide.
                BarDataSet barDataSet = new BarDataSet(barEntries, getString(R.string.consumables_remaining));
                barDataSet.setDrawIcons(false);
                barDataSet.setColors(ColorTemplate.MATERIAL_COLORS);
                ArrayList<IBarDataSet> dataSets = new ArrayList<>();
                dataSets.add(barDataSet);
                BarData barData = new BarData(dataSets);
                barData.setValueTextSize(8f);
                barData.setBarWidth(0.3f);
                barchart.setData(barData);

            }
        } catch (Exception e) {
        }
    }

    /**
     * @param inventoryDBList
     * @return Arraylist
     * Labels for the x axis
     */
    private ArrayList<String> getXAxisValues(List<CenterInventoryDB> inventoryDBList) {
        // One label per inventory row, in the same order as the bar entries. Each label is the
        // test type's name followed by the lot number in parentheses; for example, lot L42 gives
        // "<name> (L42)".
        ArrayList<String> mValues = new ArrayList<String>();
        for (int i = 0; i < inventoryDBList.size(); i++) {
            String label = TestTypeList.getTestType(inventoryDBList.get(i).getTestName()).getTestname() + " " + "(" + inventoryDBList.get(i).getLotNumber() + ")";
            mValues.add(label);
        }
        return mValues;
    }

    /**
     * This will add values to Pie Chart from local tests
     */
    private void populateChartDataFromDB(List<Test> testList) {

        // Counts local tests per type and draws one slice per distinct type. The total test count
        // is animated as well. Any exception is logged and the chart keeps its previous data.
        try {
            List<PieEntry> entries = new ArrayList<>();
            Set<String> tempT = new HashSet<>();
            List<String> testArray = new ArrayList<>();
            List<String> testT = new ArrayList<>();

            for (int i = 0; i < testList.size(); i++) {
                // Types go into a set, with underscores replaced by spaces, so each type appears
                // once no matter how many tests share it.
                tempT.add(testList.get(i).getType().toString().replace("_", " "));
            }
            testArray.clear();
            // Labels are built by iterating the same set that testT copies below, so label i and
            // count i refer to the same type.
            for (String typeKey : tempT) {

                // This match is case-sensitive on the converted type name, unlike
                // populateChartData, which uppercases first.
                switch (typeKey) {
                    case "WHOLE BLOOD POCT":
                        testArray.add(getString(R.string.whole_blood_poct_pie));
                        break;
                    case "OTHER RDT":
                        testArray.add(getString(R.string.other_rdts_pie));
                        break;
                    case "HEMATOLOGY":
                        testArray.add(getString(R.string.hematology_label));
                        break;
                    case "PHYSICAL":
                        testArray.add(getString(R.string.physical_tests_pie));
                        break;
                    case "URINE RDT":
                        testArray.add(getString(R.string.urine_tests_pie));
                        break;
                    case "URINE POCT":
                        testArray.add(getString(R.string.urine_tests_pie));
                        break;
                    case "WHOLE BLOOD":
                        testArray.add(getString(R.string.whole_blood_rdt_pie));
                        break;
                    case "WHOLE BLOOD RDT":
                        testArray.add(getString(R.string.whole_blood_rdt_pie));
                        break;
                    case "EXTERNAL":
                        testArray.add(getString(R.string.external_lab_test_label));
                        break;
                    // Unknown types still get a slice with an empty label, so labels stay aligned
                    // with counts.
                    default:
                        testArray.add("");
                        break;
                }
            }

            // testT fixes the set's iteration order in a list so counts can be stored by index.
            testT.addAll(tempT);
            int t_count = 0;
            int count[] = new int[testT.size()];
            // Each test adds one to the slot of its type and one to the total. Example: URINE_RDT,
            // URINE_RDT, PHYSICAL give two slots with counts 2 and 1, and t_count 3.
            for (int i = 0; i < testList.size(); i++) {
                for (int j = 0; j < testT.size(); j++) {
                    if (testList.get(i).getType().toString().replace("_", " ").equalsIgnoreCase(testT.get(j))) {
                        count[j] = count[j] + 1;
                        t_count++;
                    }
                }
            }

            String[] xData = testArray.toArray(new String[testArray.size()]);
            int[] yData = count;

            CommonFunc.startCountAnimation(t_count, tvTotalTests);

            for (int i = 0; i < yData.length; i++) {
                // xData and yData have the same length, so i % xData.length is just i.
                entries.add(new PieEntry(yData[i], xData[i % xData.length]));
            }

            PieDataSet dataSet = new PieDataSet(entries, "");
            PieData data = new PieData(dataSet);

            pieChart.setUsePercentValues(false);

            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);
            pieChart.setDrawEntryLabels(false);

            Description description = new Description();
            description.setText("");
            pieChart.setHoleRadius(3);
            pieChart.setDescription(description);
            Legend l = pieChart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            ArrayList<Integer> colors = new ArrayList<>();
            // The palette is five library colour templates followed by holo blue; the chart
            // library reuses colours from the start when there are more slices than colours.
            for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
            for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
            for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
            for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
            for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);

            colors.add(ColorTemplate.getHoloBlue());

            dataSet.setColors(colors);
            dataSet.setValueLinePart1OffsetPercentage(90.f);
            dataSet.setValueLinePart1Length(0.4f);
            dataSet.setValueLinePart2Length(0.4f);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);

            data.setValueFormatter(new ValueFormatter(0));
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.BLACK);

            pieChart.setData(data);
            pieChart.setUsePercentValues(false);
            pieChart.highlightValues(null);
            pieChart.invalidate();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * This will add values to Pie Chart from the diagnostic test counts
     */
    private void populateChartData(List<DiagnosticTestResponse> tesCountinfo) {
        // Same layout as populateChartDataFromDB, but each response already carries a count. The
        // total is therefore the sum of those counts rather than the number of rows. Exceptions
        // are swallowed without logging.
        try {
            List<PieEntry> entries = new ArrayList<>();
            Set<String> tempT = new HashSet<>();
            List<String> testArray = new ArrayList<>();
            List<String> testT = new ArrayList<>();
            int t_count = 0;

            for (int i = 0; i < tesCountinfo.size(); i++) {
                tempT.add(tesCountinfo.get(i).getTestType().toString().replace("_", " "));
                // Example: responses URINE_RDT 5, URINE_RDT 2, PHYSICAL 1 give t_count 8 and,
                // further on, slots with 7 and 1.
                t_count += tesCountinfo.get(i).getCount();
            }
            testArray.clear();
            for (String testT1 : tempT) {
                // Uppercasing makes the label match case-insensitive, which fits the
                // equalsIgnoreCase used when counting below.
                switch (testT1.toUpperCase()) {
                    case "WHOLE BLOOD POCT":
                        testArray.add(getString(R.string.whole_blood_poct_pie));
                        break;
                    case "OTHER RDT":
                        testArray.add(getString(R.string.other_rdts_pie));
                        break;
                    case "HEMATOLOGY":
                        testArray.add(getString(R.string.hematology_label));
                        break;
                    case "PHYSICAL":
                        testArray.add(getString(R.string.physical_tests_pie));
                        break;
                    case "URINE RDT":
                        testArray.add(getString(R.string.urine_tests_pie));
                        break;
                    case "URINE POCT":
                        testArray.add(getString(R.string.urine_tests_pie));
                        break;
                    case "WHOLE BLOOD":
                        testArray.add(getString(R.string.whole_blood_rdt_pie));
                        break;
                    case "WHOLE BLOOD RDT":
                        testArray.add(getString(R.string.whole_blood_rdt_pie));
                        break;
                    case "EXTERNAL":
                        testArray.add(getString(R.string.external_lab_test_label));
                        break;
                    default:
                        testArray.add("");
                        break;
                }
            }


            testT.addAll(tempT);
            CommonFunc.startCountAnimation(t_count, tvTotalTests);
            int count[] = new int[testT.size()];
            for (int i = 0; i < tesCountinfo.size(); i++) {
                for (int j = 0; j < testT.size(); j++) {
                    // Counts for the same type add up into one slot, so duplicate type rows merge
                    // into a single slice.
                    if (tesCountinfo.get(i).getTestType().replace("_", " ").equalsIgnoreCase(testT.get(j))) {
                        count[j] = count[j] + tesCountinfo.get(i).getCount();
                    }
                }
            }

            String[] xData = testArray.toArray(new String[testArray.size()]);
            int[] yData = count;
            for (int i = 0; i < yData.length; i++) {
                entries.add(new PieEntry(yData[i], xData[i % xData.length]));
            }

            PieDataSet dataSet = new PieDataSet(entries, "");
            PieData data = new PieData(dataSet);

            pieChart.setDrawEntryLabels(false);

            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);
            Legend l = pieChart.getLegend();
            l.setVerticalAlignment(Legend.LegendVerticalAlignment.CENTER);
            l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
            l.setOrientation(Legend.LegendOrientation.VERTICAL);
            ArrayList<Integer> colors = new ArrayList<>();
            for (int c : ColorTemplate.VORDIPLOM_COLORS) colors.add(c);
            for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
            for (int c : ColorTemplate.COLORFUL_COLORS) colors.add(c);
            for (int c : ColorTemplate.LIBERTY_COLORS) colors.add(c);
            for (int c : ColorTemplate.PASTEL_COLORS) colors.add(c);

            colors.add(ColorTemplate.getHoloBlue());

            dataSet.setColors(colors);
            dataSet.setValueLinePart1OffsetPercentage(90.f);
            dataSet.setValueLinePart1Length(0.4f);
            dataSet.setValueLinePart2Length(0.4f);
            dataSet.setYValuePosition(PieDataSet.ValuePosition.INSIDE_SLICE);

            data.setValueFormatter(new ValueFormatter(0));
            data.setValueTextSize(11f);
            data.setValueTextColor(Color.BLACK);

            pieChart.setData(data);
            pieChart.highlightValues(null);
            pieChart.invalidate();

            Description description = new Description();
            description.setText("");
            pieChart.setHoleRadius(3);
            // The empty description and hole radius are applied after invalidate in this method.
            pieChart.setDescription(description);
        } catch (Exception e) {
        }
    }


    /**
     * To populate device connection status bar
     *
     * @param device BluetoothDevice Object
     */
    private void populateDeviceSpec(final BluetoothDevice device, final UsbDevice usbDevice) {

        // Switches the status strip between connected and disconnected views based only on whether
        // device is null. When BlueToothService.device has a serial number, hub details are added
        // on top. Any exception, including a null bottomSheetBehavior in the disconnected branch,
        // is swallowed.
        try {
            if (device != null) {
                // If bluetooth connected
                rlBluetoothSpec.setVisibility(View.VISIBLE);
                tvNoDeviceConnected.setVisibility(View.GONE);
                ivHubShutdown.setVisibility(View.GONE);
                btnConnect.setText(getString(R.string.disconnect_label));
                ivAlarm.setVisibility(View.VISIBLE);
                tvBluetoothSpecDeviceName.setText(getString(R.string.device_name_label) + " " + device.getName());
                tvBluetoothSpecDeviceAddress.setText(getString(R.string.device_address_label) + " " + device.getAddress());
                tvBluetoothDeviceSpecBluetoothClass.setText(getString(R.string.device_bluetooth_class_label) + " " + device.getBluetoothClass());
                ivBluetooth.setImageResource(R.drawable.vd_bluetooth_green);
                ivBattery.setImageResource(R.drawable.vd_battery_75);
                ivDeviceType.setVisibility(View.GONE);

                try {
                    // Hub details come from the static BlueToothService.device, not from the
                    // device parameter. They are applied only once that object has a serial
                    // number.
                    if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null) {

                        ivHubInfo.setVisibility(View.VISIBLE);
                        // Replaces the address text set a few lines earlier with the serial
                        // number.
                        tvBluetoothSpecDeviceAddress.setText(getString(R.string.s_no_colon_label) + " " + TypeWrapper.stringNullorEmpty(BlueToothService.device.getSerialNumber()));
                        tvBluetoothSpecDeviceBondState.setVisibility(View.VISIBLE);
                        tvBluetoothSpecDeviceBondState.setText(getString(R.string.firmware_version_colon_label) + " " + TypeWrapper.stringNullorEmpty(BlueToothService.device.getFirmwareVersionId()));

                        // HC_XL and HC_PRO both use the XL image; every other type uses the SE
                        // image at full opacity. A null type uses the SE image at half opacity,
                        // the same look as the disconnected state.
                        if (BlueToothService.device.getDeviceType() != null) {
                            switch (BlueToothService.device.getDeviceType()) {
                                case HC_XL:
                                    ivHubImage.setImageResource(R.drawable.ic_hub_xl);
                                    ivHubImage.setAlpha(1.0f);
                                    break;

                                case HC_PRO:
                                    ivHubImage.setImageResource(R.drawable.ic_hub_xl);
                                    ivHubImage.setAlpha(1.0f);
                                    break;
                                default:
                                    ivHubImage.setImageResource(R.drawable.ic_hub_se);
                                    ivHubImage.setAlpha(1.0f);
                            }
                        } else {
                            ivHubImage.setImageResource(R.drawable.ic_hub_se);
                            ivHubImage.setAlpha(0.5f);
                        }
                    }
                } catch (Exception e) {
                    // Any error while reading hub details falls back to the half-opacity SE image.
                    ivHubImage.setImageResource(R.drawable.ic_hub_se);
                    ivHubImage.setAlpha(0.5f);
                }
            } else {
                // Disconnected: hides the details, alarm, info and shutdown icons, greys the
                // Bluetooth and battery icons, and sets the button text back to connect.
                ivDeviceType.setVisibility(View.GONE);
                ivHubShutdown.setVisibility(View.GONE);
                ivHubInfo.setVisibility(View.GONE);
                rlBluetoothSpec.setVisibility(View.GONE);
                tvNoDeviceConnected.setVisibility(View.VISIBLE);
                ivAlarm.setVisibility(View.INVISIBLE);
                btnConnect.setVisibility(View.VISIBLE);
                btnConnect.setText(getString(R.string.connect_label));
                ivBluetooth.setImageResource(R.drawable.vd_bluetooth_grey);
                ivBattery.setImageResource(R.drawable.vd_battery_grey);
                // Collapses the device sheet as well, since there is nothing to show in it.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                ivHubImage.setImageResource(R.drawable.ic_hub_se);
                ivHubImage.setAlpha(0.5f);
            }
        } catch (Exception e) {
        }
    }

    /**
     * To hide bottom sheet when touched outside of it
     *
     * @param ev MotionEvent
     * @return false if handling failed, otherwise the default dispatch result
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down while the device sheet is expanded, the FAB is hidden. If the touch
        // falls outside the sheet's visible rectangle, the sheet is hidden and the FAB shown
        // again. The touch is then passed to normal dispatch either way.
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    showOrHideFab(View.GONE);
                    Rect outRect = new Rect();
                    bottomSheet.getGlobalVisibleRect(outRect);
                    // getGlobalVisibleRect and getRawX/getRawY are both screen coordinates, so
                    // they can be compared directly.
                    if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        showOrHideFab(View.VISIBLE);
                    }
                }
            }
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Timber.e(e);
        }
        // Reached only when something above threw, for example before onResume has created
        // bottomSheetBehavior; the event is then reported as not handled.
        return false;
    }


    /**
     * To register click event
     *
     * @param view View
     */
    @OnClick({R.id.ll_new_patient, R.id.ll_patient_list, R.id.btn_connect, R.id.rl_new_visit_list, R.id.ll_visit_list, R.id.fab_search_patient, R.id.iv_edit_bt_name, R.id.iv_hide_sample, R.id.iv_hub_info, R.id.iv_hub_shutdown, R.id.iv_alarm})
    public void onViewClicked(View view) {
        // camera and storage permission check
        if (PermissionUtils.checkCameraAndStoragePermission(HomeActivity.this)) {
            // Every action here needs the camera and storage permission check to pass first. Most
            // also need the location check, except the search FAB (which needs internet), the hub
            // info, hub shutdown and alarm icons, and ids without a case.
            switch (view.getId()) {
                case R.id.ll_new_patient:
                    // location permission are check before patient creation
                    if (PermissionUtils.checkLocationPermission(HomeActivity.this)) {
                        startActivity(new Intent(this, AddPatientActivity.class));
                    }
                    break;
                case R.id.ll_patient_list:
                    // To open patient list
                    if (PermissionUtils.checkLocationPermission(HomeActivity.this)) {
                        startActivity(new Intent(this, PatientListActivity.class));
                    }
                    break;
                case R.id.btn_connect:
                    // If bluetooth is not connected then it will navigate to connect screen
                    // else it will disconnect bluetooth connection
                    if (PermissionUtils.checkLocationPermission(HomeActivity.this)) {
                        // No held Bluetooth device opens the connection screen; otherwise the two
                        // disconnect messages are posted.
                        if (AppApplication.getInstance().getBluetoothDevice() == null) {
                            startActivity(new Intent(this, BlueToothConnectionActivity.class));
                        } else {
                            // Both the localized disconnect label and the service constant are
                            // posted, one after the other.
                            EventBus.getDefault().post(getString(R.string.disconnect_label));
                            EventBus.getDefault().post(BlueToothService.BT_DISCONNECT);
                        }
                    }
                    break;
                case R.id.rl_new_visit_list:
                    if (PermissionUtils.checkLocationPermission(HomeActivity.this)) {
                        startActivity(new Intent(this, CreateVisitActivity.class));
                    }
                    break;
                case R.id.ll_visit_list:
                    // To view hc360 visit list
                    if (PermissionUtils.checkLocationPermission(HomeActivity.this)) {
                        startActivity(new Intent(this, SymptomVisitListActivity.class));
                    }
                    break;
                case R.id.fab_search_patient:
                    // Patient search needs internet
                    if (CommonFunc.isInternetAvailable(getApplicationContext())) {
                        startActivity(new Intent(this, IpanPatientList.class));
                    } else {
                        Toast.makeText(this, R.string.warn_no_internet_try_agian, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.iv_edit_bt_name:
                    // change bluetooth name
                    if (PermissionUtils.checkLocationPermission(HomeActivity.this)) {
                        showChangeBtNameDialog();
                    }
                    break;
                case R.id.iv_hub_info:
                    try {
                        // Toggles between hidden and expanded. The sheet callback set in onResume
                        // fills its contents when it reaches the expanded state.
                        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        } else {
                            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        }
                    } catch (Exception e) {
                    }

                    break;
                case R.id.iv_hub_shutdown:
                    // BluetoothCommand.turnOffHub is called on a new BluetoothCommand; a reply
                    // whose fourth and fifth tokens are "03" and "00" shows the hub-off toast in
                    // onEvent(TestResultModel).
                    BluetoothCommand bluetoothCommand = new BluetoothCommand();
                    bluetoothCommand.turnOffHub();
                    break;
                case R.id.iv_alarm:
                    // To find device
                    findMyDevice();
                    break;
                default:
                    break;
            }
        }
    }

    // Database backup shortcut, enabled for demo and dev builds
    @OnLongClick(R.id.ll_new_patient)
    public boolean onViewLongClicked(View view) {
        // The two string comparisons on literals always hold, so the database backup runs on every
        // long press of the new-patient tile.
        if (("demo".equalsIgnoreCase("demo") || "demo".equalsIgnoreCase("dev")) && view.getId() == R.id.ll_new_patient) {
            boolean b = SplashActivity.backupDatabase(this);
            if (b) {
                Toast.makeText(this, "Backup success", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Error backuping", Toast.LENGTH_SHORT).show();
            }
            // Returning true marks the long press as handled, so the tile's normal click does not
            // also fire.
            return true;
        }
        return false;
    }

    /**
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(InventoryEvent event) {

        // An empty or missing inventory list leaves the bar chart as it was instead of clearing
        // it.
        if (event != null) {
            List<CenterInventoryDB> centerInventoryDBList = event.getInventoryList();
            if (centerInventoryDBList != null && centerInventoryDBList.size() > 0) {
                populateConsumableBarChartData(centerInventoryDBList);
            }
        }
    }

    /**
     * Dialog to rename the hub's bluetooth name
     */
    private void showChangeBtNameDialog() {
        // Shows a dialog for a new hub Bluetooth name. Typing updates the validity flag and the
        // error hint, and the Change button sends the name with an "HC-" prefix. Exceptions while
        // building the dialog are swallowed.
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            // One-element arrays let the anonymous listeners update these values, since captured
            // locals must be effectively final.
            final boolean[] valid = {false};
            final String[] btName = {""};
            LayoutInflater li = LayoutInflater.from(this);
            final View view = li.inflate(R.layout.change_bt_name_dialog, null);
            TextView tv_prefix = view.findViewById(R.id.tv_bt_prefix);

            final TextInputLayout til_btName = view.findViewById(R.id.til_bt_name);

            View titleView = li.inflate(R.layout.custom_alert_dialog_title, null); //title
            TextView titleTextView = titleView.findViewById(R.id.tvAlertTitle);
            titleTextView.setText(R.string.change_bluetooth_name_label);

            til_btName.getEditText().addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    btName[0] = String.valueOf(charSequence);
                    // Valid lengths are 4 to 14 characters. "Lab1" is valid and "Lab" is not.
                    // Validity changes only when the text changes, so pressing Change on an
                    // untouched field shows the toast.
                    if (charSequence.length() > 3 && charSequence.length() < 15) {
                        valid[0] = true;
                        til_btName.setErrorEnabled(false);
                    } else {
                        valid[0] = false;
                        til_btName.setErrorEnabled(true);
                        til_btName.setError(getString(R.string.please_enter_valid_bt_name_label));
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

            alert.setPositiveButton(R.string.change_label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (valid[0]) {
                        // The prefix makes the sent name 3 characters longer: "Lab1" is sent as
                        // "HC-Lab1", so valid input gives 7 to 17 characters.
                        changeBtName("HC-" + btName[0]);
                    } else {
                        Toast.makeText(HomeActivity.this, getString(R.string.please_enter_valid_bt_name_label), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            alert.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            alert.setCustomTitle(titleView);
            alert.setView(view);
            alert.create().show();
        } catch (Exception e) {
        }
    }

    /**
     * Posts the authorization request and then the find-device command, each 200 ms later. Both
     * handlers use the calling thread's looper, so the request is delivered before the command.
     */
    public static void findMyDevice() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //cdc authReq
                    EventBus.getDefault().post(CdcUsbService.cdcAuthReq);
                }
            }, 200);

            // The second post has the same delay but is queued after the first, so it runs after
            // it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //find my device
                    EventBus.getDefault().post(new byte[]{(byte) 0xaa, (byte) 0x03, (byte) 0x19, (byte) 0x01, (byte) 0xdd});
                }
            }, 200);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Sends a rename command after an authorization request, using the same 200 ms ordering as
     * findMyDevice. Called from the dialog's Change button with the prefixed name.
     */
    public static void changeBtName(String bluetoothName) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                //cdc authReq
                EventBus.getDefault().post(CdcUsbService.cdcAuthReq);
            }
        }, 200);

        // The command is four bytes, then the name's bytes, then the same trailing byte used by
        // findMyDevice. The second byte is the name's byte length plus 3, and the fourth is the
        // byte length. Example: "HC-Lab1" has 7 bytes, so the second byte is 10, the fourth is 7,
        // and the command is 12 bytes long.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // bluetooth name change command
                byte[] packet = new byte[]{(byte) 0xaa, (byte) (bluetoothName.getBytes().length + (byte) 3), (byte) 0x1b, (byte) bluetoothName.getBytes().length};
                // getBytes uses the platform default charset, so a character that encodes to
                // several bytes counts several times in both length bytes.
                byte[] btNameByte_appended = CommonFunc.concatenateByteArrays(packet, bluetoothName.getBytes());
                byte[] btNameCommand = CommonFunc.concatenateByteArrays(btNameByte_appended, new byte[]{(byte) 0xdd});
                EventBus.getDefault().post(btNameCommand);
            }
        }, 200);
    }

    /**
     * Applies the given visibility only for CLINICAL_USER accounts. For other roles the FAB stays
     * hidden as onResume left it, whatever the sheet does.
     */
    public void showOrHideFab(int gone) {
        List<String> Abc = new SessionManager(HomeActivity.this).getCurrentUser().getUserRole();
        if (Abc != null && Abc.contains("CLINICAL_USER")) {
            fabSearchPatient.setVisibility(gone);
        }
    }

    @Override
    protected void onResume() {
        // Rebuilds the screen for the current role, restarts every data request, and sets up the
        // device sheet and location tracking.
        super.onResume();
        // All steps share one try, so an exception at any step skips everything after it,
        // including the sheet setup and locationCheck.
        try {
            if (sessionManager == null) sessionManager = new SessionManager(this);
            // Clinical users see only the search FAB and the analytics card, which is requested
            // through getAnalytics. Everyone else gets the patient, visit, timing, report and
            // diagnostics cards.
            List<String> Abc = new SessionManager(HomeActivity.this).getCurrentUser().getUserRole();
            if (Abc != null && Abc.contains("CLINICAL_USER")) {
                cvRecentPatient.setVisibility(View.GONE);
                cardReports.setVisibility(View.GONE);
                cardTimings.setVisibility(View.GONE);
                cardConsumable.setVisibility(View.GONE);
                cardVisitPatient.setVisibility(View.GONE);
                fabSearchPatient.setVisibility(View.VISIBLE);
                cardDiagnostics.setVisibility(View.GONE);
                HomePresenter homePresenter = new HomePresenter();
                homePresenter.getAnalytics(sessionManager.getUserId());
            } else {
                cvRecentPatient.setVisibility(View.VISIBLE);
                cardReports.setVisibility(View.VISIBLE);
                cardTimings.setVisibility(View.VISIBLE);
                // The consumables card is hidden for both roles, although the bar chart inside it
                // is still filled when an InventoryEvent arrives.
                cardConsumable.setVisibility(View.GONE);
                cardVisitPatient.setVisibility(View.VISIBLE);
                fabSearchPatient.setVisibility(View.GONE);
                cardDiagnostics.setVisibility(View.VISIBLE);
                cardAnalytics.setVisibility(View.GONE);
            }

            // The upload service is started when the user's test mapping or the master test list
            // is missing or empty.
            if (new SessionManager(getApplicationContext()).getCurrentUser().getTestMapping() == null || new SessionManager(getApplicationContext()).getAllTestMasterList() == null || new SessionManager(getApplicationContext()).getAllTestMasterList().size() == 0) {
                CommonFunc.uploadService();
            }
            // Registration comes before the presenter calls below, so events they post are
            // received. onPause unregisters each time, which keeps registration to once per
            // resume, since EventBus rejects a second register of the same subscriber.
            EventBus.getDefault().register(this);
            showcaseHomePageWT();
            if (sessionManager == null) sessionManager = new SessionManager(this);
            // The auto-connect check runs off the main thread. It needs three things:
            // AppApplication reports a first-time auto-connect, no Bluetooth connection exists,
            // and auto-connect is enabled in the session.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (AppApplication.getInstance().isFirstTimeAutoBT() && !CommonFunc.isBluetoothConnected() && sessionManager.getBluetoothAutoConnectState()) {
                        startService(new Intent(HomeActivity.this, BlueToothService.class));
                        // Started right after the service, so the sticky device post in
                        // findBondedDeviceByName follows the service start.
                        btConnectionCheck();
                    }
                }
            }).start();

            patient = new SessionManager(getApplicationContext()).getNewPatient();
            // The recent-patient card is shown only for a session patient with a first name and
            // either a signature URL or a signature. onPause clears that patient, so the card
            // appears only on the first resume after it is set.
            if (patient != null && !TypeWrapper.isStringNullorEmpty(patient.getFirstName()) && (patient.getSignatureUrl() != null || patient.getSignature() != null)) {
                cvRecentPatient.setVisibility(View.VISIBLE);
                String fullName = patient.getFirstName();
                if (patient.getLastName() != null) {
                    fullName = fullName.concat(" " + patient.getLastName());
                }
                tvPatientName.setText(fullName);
                tvPid.setText(patient.getPatientId());
                tvMrn.setText(patient.getMrn());
                tvAge.setText(String.valueOf(patient.getAge()));
                tvCity.setText(patient.getAddress().getCity());
                CommonFunc.setMarqueeEffectOnTextView(tvPid);
                CommonFunc.setMarqueeEffectOnTextView(tvMrn);
            } else {
                cvRecentPatient.setVisibility(View.GONE);
            }
            // Patient counts and tests are requested for the current user each time. The current
            // center's inventory is loaded from the local database for the bar chart.
            HomePresenter homePresenter = new HomePresenter();
            homePresenter.getPatientCount(sessionManager.getUserId());
            homePresenter.getTests(sessionManager.getUserId());

            InventoryPresenter consumablePresenter = new InventoryPresenter();
            consumablePresenter.getInventoryListFromDB(sessionManager.getCurrentUser().getCenterId());


            // To get dx counts if internet is available
            if (CommonFunc.isInternetAvailable(this)) {

                // The current time is passed as the end of the range for the diagnostic counts.
                long toDate = System.currentTimeMillis();
                // The center id from the center details is used first; the user's own center id is
                // the fallback, and with neither no request is made.
                if (sessionManager.getCenterDetails().getId() != null) {
                    homePresenter.getDiagnosticTestResult(sessionManager.getCenterDetails().getId(), sessionManager.getCurrentUser().getOrganizationId(), toDate);
                } else if (sessionManager.getCurrentUser().getCenterId() != null) {
                    homePresenter.getDiagnosticTestResult(sessionManager.getCurrentUser().getCenterId(), sessionManager.getCurrentUser().getOrganizationId(), toDate);
                }

            }


            if (navigationView != null && navigationView.getMenu() != null) {
                navigationView.getMenu().findItem(R.id.action_home).setChecked(true);
                navigationView.setNavigationItemSelectedListener(this);
            }

            // Checked on every resume, so the update dialog comes back after being dismissed in
            // onPause.
            forceUpdateDialog(this);


            // refresh the hub status bar
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Delayed by 300 ms, so this runs after onResume returns. By then
                    // bottomSheetBehavior has been assigned below, and the disconnected branch can
                    // hide the sheet.
                    populateDeviceSpec(AppApplication.getInstance().getBluetoothDevice(), null);
                }
            }, 300);

            // called to start location request
            startLocationService();
            // Created on each resume and started hidden; the sheet is opened by the hub info icon.
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            bottomSheetBehavior.setHideable(true);
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // On expand, the FAB is hidden and, when the hub reports a serial number, the
                    // sheet is filled with temperature, versions and per-module status. Otherwise
                    // it only shows the unable-to-fetch heading.
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        showOrHideFab(View.GONE);
                        if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null) {

                            // The ECG intro row is shown only for the HC_PRO device type.
                            if (DeviceType.HC_PRO.equals(BlueToothService.device.getDeviceType())) {
                                llEcgIntro.setVisibility(View.VISIBLE);
                            } else {
                                llEcgIntro.setVisibility(View.GONE);
                            }

                            try {
                                if (BlueToothService.device != null) {
                                    // A temperature of zero or below is shown as "--".
                                    if (BlueToothService.device.getTemperature() > 0) {
                                        tvTemperature.setText(getString(R.string.temperature_colon_label) + " " + BlueToothService.device.getTemperature() + " " + getString(R.string.temperature_celcius_degree));
                                    } else {
                                        tvTemperature.setText(getString(R.string.temperature_colon_label) + " --");
                                    }
                                }
                            } catch (Exception e) {
                                tvTemperature.setText(getString(R.string.temperature_colon_label) + " --");
                            }

                            try {
                                if (BlueToothService.device != null) {
                                    if (!TypeWrapper.isStringNullorEmpty(BlueToothService.device.getFirmwareVersionId())) {
                                        tvFwVer.setText(getString(R.string.firmware_version_colon_label) + " " + BlueToothService.device.getFirmwareVersionId());
                                    } else {
                                        tvFwVer.setText(getString(R.string.firmware_version_colon_label) + " --");
                                    }

                                    if (!TypeWrapper.isStringNullorEmpty(BlueToothService.device.getUrtTestScriptVersion())) {
                                        tvPyVer.setText((getString(R.string.python_script_version_colon_label) + " " + BlueToothService.device.getUrtTestScriptVersion()));
                                    } else {
                                        tvPyVer.setText((getString(R.string.python_script_version_colon_label) + " --"));
                                    }
                                }
                            } catch (Exception e) {
                                tvFwVer.setText(getString(R.string.firmware_version_colon_label) + " --");
                                tvPyVer.setText(getString(R.string.python_script_version_colon_label) + " --");
                            }

                            try {
                                // Table versions come from the session, not from the hub, so they
                                // show even when the hub fields are empty.
                                tvRdtVer.setText(getString(R.string.rdt_analysis_config) + " : " + sessionManager.getRdtTableVersion());
                                tvUrineVer.setText(getString(R.string.urine_analysis_config) + " : " + sessionManager.getUrineTableVersion());
                            } catch (Exception e) {
                                tvRdtVer.setText(getString(R.string.rdt_analysis_config) + " : " + "--");
                                tvUrineVer.setText(getString(R.string.urine_analysis_config) + " : " + "--");
                            }


                            tvBsHeading.setText(getString(R.string.device_information_label));
                            // Each module's status picks a tick or a warning animation; a null
                            // status counts as inactive.
                            startCheckTickAnim(avBp, BlueToothService.device.getBloodPressureIntro());
                            startCheckTickAnim(avChol, BlueToothService.device.getCholUaIntro());
                            startCheckTickAnim(avBg, BlueToothService.device.getGlucometerIntro());
                            startCheckTickAnim(avHb, BlueToothService.device.getHbIntro());
                            startCheckTickAnim(avPo, BlueToothService.device.getPulseOxIntro());
                            startCheckTickAnim(avUrt, BlueToothService.device.getUrtCam1Intro());
                            startCheckTickAnim(avEcg, BlueToothService.device.isEcgIntro());
                        } else {
                            tvBsHeading.setText(getString(R.string.unable_to_fetch_device_info_label));
                        }
                    } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // On hide, six of the animation views are made invisible and the FAB is
                        // shown again for clinical users.
                        stopCheckTickAnim(avBp);
                        stopCheckTickAnim(avChol);
                        stopCheckTickAnim(avBg);
                        stopCheckTickAnim(avHb);
                        stopCheckTickAnim(avPo);
                        stopCheckTickAnim(avUrt);
                        showOrHideFab(View.VISIBLE);
                    }
                }

                @Override
                public void onSlide(@NonNull View bottomSheet, float slideOffset) {

                }
            });

            // location check called after starting service
            locationCheck();

            // After everything else, the access-token error dialog is shown whenever the session
            // flags a token error.
            if (sessionManager.isAccessTokenError()) {
                CommonFunc.showAccessTokenErrorDialogWithIcon(HomeActivity.this);
            }

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Builds a sync-error dialog only when the session flags a token error and internet is
     * available. Cancel just dismisses it.
     */
    public static void AccessTokenErrorDialog(Context context) {
        SessionManager sessionManager = new SessionManager(context);
        if (sessionManager.isAccessTokenError() && CommonFunc.isInternetAvailable(context)) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
            builder.setTitle(R.string.sync_error_label);
            builder.setMessage(R.string.access_token_error_warn);
            builder.setPositiveButton(R.string.logout_label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            builder.setNegativeButton(R.string.cancel_label, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Home page walkthrough showcase
     */
    private void showcaseHomePageWT() {
        // Walkthrough steps: the connect button first. The HC360 visit tile is added only when
        // both the patient card and that tile are visible. ShowCase receives the key
        // "homeActivityId" with the list.
        try {
            List<ShowCase.ViewModel> showCases = new ArrayList<ShowCase.ViewModel>();
            if (cardVisitPatient.getVisibility() == View.VISIBLE) {
                showCases.add(new ShowCase.ViewModel(findViewById(R.id.btn_connect), R.string.connecttitle, R.string.connectdesc, true, getResources().getDrawable(R.drawable.vd_bluetooth_grey)));
                if (llVisitList.getVisibility() == View.VISIBLE) {
                    showCases.add(new ShowCase.ViewModel(findViewById(R.id.ll_visit_list), R.string.hc360_visits_label, R.string.tap_here_to_view_hc360_visits_info, true, getResources().getDrawable(R.drawable.vd_bluetooth_grey)));
                }
            } else {
                showCases.add(new ShowCase.ViewModel(findViewById(R.id.btn_connect), R.string.connecttitle, R.string.connectdesc, true, getResources().getDrawable(R.drawable.vd_bluetooth_grey)));
            }
            ShowCase.homeActivityShowcaseStartup(this, "homeActivityId", showCases);

        } catch (Exception e) {
        }

    }

    @Override
    protected void onPause() {
        // Undoes the resume work: dismisses the update dialog, clears the session's new patient,
        // unregisters from the bus and removes both location listeners.
        super.onPause();
        try {
            if (alert != null) {
                alert.dismiss();
            }
            //resetting newPatient value to null
            new SessionManager(this).setNewPatient(null);
            // Pairs with the register in onResume, so bus events stop reaching this activity while
            // it is paused.
            EventBus.getDefault().unregister(this);
            if (locationManager != null) {
                locationManager.removeUpdates(this);
            }
            if (mlocationManager != null && mLocationListener != null) {
                mlocationManager.removeUpdates(mLocationListener);
            }
            patient = null;
            Location location = null;
            // When no location is known yet, the center's stored geopoint becomes the app
            // location, so later code has coordinates even without a fix.
            if (AppApplication.getInstance().getLocation() == null) {
                if ((new SessionManager(this).getCenterDetails() != null) && (new SessionManager(this).getCenterDetails().getGeopoint() != null) && (AppApplication.getInstance() != null)) {
                    location = new Location("");//provider name is unnecessary
                    location.setLatitude(new SessionManager(this).getCenterDetails().getGeopoint().getLat());
                    location.setLongitude(new SessionManager(this).getCenterDetails().getGeopoint().getLon());
                    AppApplication.getInstance().setLocation(location, false);
                    Timber.d("Location (center): latitude -" + location.getLatitude() + "longitude -" + location.getLongitude());
                }
            }

        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * On Back key pressed
     */
    @Override
    public void onBackPressed() {
        // Back first closes an expanded device sheet. It then pops a fragment if one is stacked.
        // Otherwise the first press shows a toast and arms a 3.5-second window, and a second press
        // within it closes every activity in the task through finishAffinity.
        try {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                return;
            }
        } catch (Exception e) {
        }
        try {
            FragmentManager fm = getFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            } else {
                if (doubleBackToExitPressedOnce) {
                    super.onBackPressed();
                    finishAffinity();
                    return;
                }
            }

            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, R.string.click_again_to_exit, Toast.LENGTH_SHORT).show();

            // Clears the flag after 3.5 seconds, so a later single press only re-arms it.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doubleBackToExitPressedOnce = false;
                }
            }, 3500);
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the ButterKnife bindings and clears the session's new patient, so a later
        // resume does not show it.
        super.onDestroy();
        unbinder.unbind();
        new SessionManager(this).setNewPatient(null);
        patient = null;
    }

    /**
     * Waits 2 seconds, then picks the best provider, including disabled ones because enabledOnly
     * is false. It registers this activity for updates every 15 seconds or 1 metre. With either
     * location permission missing it does nothing.
     */
    public void startLocationService(){
        // called to start location request
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                    Criteria criteria = new Criteria();
                    mprovider = locationManager.getBestProvider(criteria, false);
                    if (mprovider != null && !mprovider.equals("")) {
                        if (ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        // A last known fix is applied at once. Without one, reqLocationUpadtes
                        // adds a second, more frequent listener.
                        Location location = locationManager.getLastKnownLocation(mprovider);
                        locationManager.requestLocationUpdates(mprovider, 15000, 1, HomeActivity.this);
                        if(location!=null){
                            onLocationChanged(location);
                        }else {
                            reqLocationUpadtes();
                        }
                    }
                } catch (Exception e) {

                }
            }
        }, 2000);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix from the best-provider registration replaces the app-wide location.
        AppApplication.getInstance().setLocation(location, false);
        Timber.d("Location (onLocationChanged): latitude -" + location.getLatitude() + "longitude -" + location.getLongitude());
    }

    /**
     * Registers a fresh listener on the network provider when internet is available, otherwise on
     * GPS. The minimum interval is 1 ms and the minimum distance 1 metre. It returns early without
     * either location permission.
     */
    public void reqLocationUpadtes() {
        try {
            mlocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

            if (ActivityCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(HomeActivity.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // The previous listener is removed before a new one is created, so repeated calls do
            // not pile up registrations.
            if (mlocationManager != null && mLocationListener != null) {
                mlocationManager.removeUpdates(mLocationListener);
            }
            mLocationListener = getLocationListener();
            if (CommonFunc.isInternetAvailable(HomeActivity.this)) {
                mlocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1, 1, mLocationListener);
            } else {
                mlocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1, 1, mLocationListener);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Each fix updates the app location. If the GPS-enable dialog was shown earlier, GPS is now on
     * and the switch-off dialog has not been shown, that dialog is shown once;
     * CommonFunc.dialogShown stops it from repeating.
     */
    public LocationListener getLocationListener() {
        // To get latest location
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Timber.d("Location (getLocationListener): latitude -" + location.getLatitude() + "longitude -" + location.getLongitude());
                AppApplication.getInstance().setLocation(location, false);
                try {
                    LocationManager mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                    if ((LocationHelper.gpsEnableDiaglogShown) && (!CommonFunc.dialogShown) && (mLocationManager != null)) {
                        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            CommonFunc.dialogShown = true;
                            CommonFunc.showSwitchOffGpsDialog(HomeActivity.this);
                        }
                    }
                } catch (Exception exp) {
                    Timber.d(exp);
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {
            }
        };
    }

    /**
     * Connection fail
     *
     * @param connectionResult
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs the error code; no retry happens here.
        Timber.i("Connection failed: ConnectionResult.getErrorCode() = %d", connectionResult.getErrorCode());
    }

    /**
     * Reads a fix from LocationHelper and stores it app-wide; a null fix changes nothing.
     */
    public void getCurrentLoc() {
        mLastLocation = locationHelper.getLocation();
        if (mLastLocation != null) {
            Timber.d("Location (getCurrentLoc): latitude -" + mLastLocation.getLatitude() + "longitude -" + mLastLocation.getLongitude());
            AppApplication.getInstance().setLocation(mLastLocation, false);

        }
    }

    /**
     * Get current location
     *
     * @param bundle
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Once the Google API client connects, the current fix is read.
        getCurrentLoc();
    }

    /**
     * Reconnect if connection suspended.
     *
     * @param cause
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // A suspended connection asks LocationHelper to connect again.
        locationHelper.connectApiClient();

    }

    /**
     * Result for permissions
     *
     * @param requestCode  request Code
     * @param permissions  String[]
     * @param grantResults request status
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        try {
            // Request code 50 with the first result granted repeats the locationCheck steps. Every
            // other result goes to LocationHelper.
            if (requestCode == 50 && grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locationHelper.checkpermission();
                checkPlayserviceAvailable();
            } else {
                locationHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        } catch (Exception exp) {
            Timber.d(exp);
        }

    }

    /**
     * To check google service availability
     */
    private void checkPlayserviceAvailable() {
        // The API client is built and a fix read only when Play services are available.
        if (locationHelper.checkPlayServices()) {
            locationHelper.buildGoogleApiClient();
            getCurrentLoc();
        }
    }

    /**
     * Provider enable, disable and status changes are not acted on; only onLocationChanged has an
     * effect.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Shows one module's status. ACTIVE plays the success tick once; INACTIVE, null or any other
     * status loops the warning animation. Images for the animations are read from the "images/"
     * assets folder.
     */
    public void startCheckTickAnim(LottieAnimationView avPo, DeviceStatus pulseOxIntro) {
        DeviceStatus deviceStatus = pulseOxIntro;
        if (deviceStatus == null) {
            deviceStatus = DeviceStatus.INACTIVE;
        }
        avPo.setVisibility(View.VISIBLE);
        avPo.setImageAssetsFolder("images/");
        if (deviceStatus == DeviceStatus.ACTIVE) {
            avPo.setAnimation("check_mark_success.json");
            avPo.loop(false);
        } else {
            avPo.setAnimation("warning.json");
            avPo.loop(true);
        }
        avPo.setSpeed(1f);
        avPo.playAnimation();
    }

    /**
     * Only hides the view; the animation is not cancelled.
     */
    public void stopCheckTickAnim(LottieAnimationView avPo) {
        avPo.setVisibility(View.INVISIBLE);
    }

    /**
     * Turns a bar's x position into its label from the list given at construction.
     */
    public class CategoryBarChartXaxisFormatter implements IAxisValueFormatter {
        ArrayList<String> mValues;

        public CategoryBarChartXaxisFormatter(ArrayList<String> values) {
            this.mValues = values;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {

            // "value" represents the position of the label on the axis (x or y)
            int val = (int) value;
            // Positions are truncated to int; values outside the list, such as the extra axis
            // space after the last bar, get an empty label.
            if (val >= 0 && val < mValues.size()) {
                return mValues.get(val);
            } else return "";
        }
    }

    /**
     * @param requestCode int value
     * @param resultCode  int value
     * @param data        Intent Object
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with request code 0 or no data are ignored; all others go to LocationHelper, and
        // its errors are logged.
        if (requestCode == 0 || data == null) {
            return;//We don't handle requests without data
        }
        try {
            locationHelper.onActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            Timber.e(ex);
        }
    }

    /**
     * Per-day holder of a count, a day number and an elapsed time. Only its plain getters and
     * setters are defined here.
     */
    class DayWiseStat {
        int count = 0;
        int days;
        float elapsedTime = 0;

        public DayWiseStat() {

        }

        public float getElapsedTime() {
            return elapsedTime;
        }

        public void setElapsedTime(float elapsedTime) {
            this.elapsedTime = elapsedTime;
        }

        public int getDays() {
            return days;
        }

        public void setDays(int days) {
            this.days = days;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
