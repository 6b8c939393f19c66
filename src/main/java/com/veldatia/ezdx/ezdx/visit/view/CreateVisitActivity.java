/*
 * Runs a patient visit: it reopens or builds a Visit for the current patient on a worker thread,
 * stores it in the SessionManager, and shows the tests assigned to the user as tiles in grids, one
 * grid per category. Tapping a tile first checks the patient, the visit, the permissions and
 * whether the test is assigned. A static start method then checks for a Bluetooth or USB CDC
 * connection and the device's module status, and either launches a wizard or lot dialog or
 * explains why it cannot. EventBus messages (Strings, Device and Visit objects) drive the alarm
 * icon, adapter refreshes, the upload button and the result shown in an upload's progress dialog.
 * onActivityResult resumes a test after the device connects or calibration finishes, and the bus
 * registration made in onCreate is undone in onDestroy, which also closes the session visit.
 */
package com.veldatia.ezdx.ezdx.visit.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.PdfCreator;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Organization;
import com.veldatia.ezdx.ezdx.base.activity.BaseActivity;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.deviceConnection.model.DeviceStatus;
import com.veldatia.ezdx.ezdx.deviceConnection.model.DeviceType;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.deviceConnection.view.BlueToothConnectionActivity;
import com.veldatia.ezdx.ezdx.fcm.model.FcmType;
import com.veldatia.ezdx.ezdx.panel.model.Panel;
import com.veldatia.ezdx.ezdx.panel.model.PanelImpl;
import com.veldatia.ezdx.ezdx.panel.view.AddPanelActivity;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.presenter.PatientPresenter;
import com.veldatia.ezdx.ezdx.test.bmiCalculater.view.BmiCalculatorActivity;
import com.veldatia.ezdx.ezdx.test.calibration.CalibrationActivity;
import com.veldatia.ezdx.ezdx.test.ecg.view.EcgActivity;
import com.veldatia.ezdx.ezdx.test.manualEntry.bloodgrouping.view.BloodGroupingActivity;
import com.veldatia.ezdx.ezdx.test.manualEntry.height.view.ManualHeightActivity;
import com.veldatia.ezdx.ezdx.test.manualEntry.midArmCircumference.MidArmCircumferenceActivity;
import com.veldatia.ezdx.ezdx.test.manualEntry.weight.view.ManualWeightActivity;
import com.veldatia.ezdx.ezdx.test.probeBasedTest.view.ProbeWizardActivity;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.view.StripWizardActivity;
import com.veldatia.ezdx.ezdx.test.symptom.view.SymptomActivity;
import com.veldatia.ezdx.ezdx.test.temperature.view.TemperatureWizardActivity;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.view.UrtWizardActivity;
import com.veldatia.ezdx.ezdx.test.wirelessBasedTest.view.WirelessWizardActivity;
import com.veldatia.ezdx.ezdx.utils.GridSpacingItemDecoration;
import com.veldatia.ezdx.ezdx.utils.MonthYearPicker;
import com.veldatia.ezdx.ezdx.utils.PermissionUtils;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialog;
import com.veldatia.ezdx.ezdx.visit.adapter.AddonAppsListAdapter;
import com.veldatia.ezdx.ezdx.visit.adapter.HematologyTestListAdapter;
import com.veldatia.ezdx.ezdx.visit.adapter.OtherRdtTestListAdapter;
import com.veldatia.ezdx.ezdx.visit.adapter.ProbeTestListAdapter;
import com.veldatia.ezdx.ezdx.visit.adapter.RdtTestListAdapter;
import com.veldatia.ezdx.ezdx.visit.adapter.StripTestListAdapter;
import com.veldatia.ezdx.ezdx.visit.adapter.SymptomTestListAdapter;
import com.veldatia.ezdx.ezdx.visit.adapter.UrineTestListAdapter;
import com.veldatia.ezdx.ezdx.visit.adapter.VisitPanelAdapter;
import com.veldatia.ezdx.ezdx.visit.model.AddonAppList;
import com.veldatia.ezdx.ezdx.visit.model.HemoTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;
import com.veldatia.ezdx.ezdx.visit.model.OtherRdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.ProbeTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.RdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.StripTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.SymptomTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.UrineTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.VisitModelImpl;
import com.veldatia.ezdx.ezdx.visit.model.VisitStatus;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

/**
 * Acts both as the visit screen and as VisitPresenter.VisitView, so the presenter started in
 * onCreate reports back through geoAddressSuccess. Instance state (patient, visit, sessionManager
 * and the per-category test lists) is filled in onCreate, refreshed in onResume and onNewIntent,
 * and written from a worker thread in createNewVisit. The public static start methods take any
 * Activity, so other screens can run the same connection and module checks; only
 * showConnectionDialog asks for a result, which lands in the calling activity's onActivityResult.
 */
public class CreateVisitActivity extends BaseActivity implements View.OnClickListener, VisitPresenter.VisitView {
    /**
     * Request code for BlueToothConnectionActivity as launched by showConnectionDialog;
     * onActivityResult uses it to pick the branch that restarts the chosen test from the returned
     * KEY_TESTNAME extra.
     */
    public static final int KEY_BLUETOOTH_ACTIVITY = 105;
    public static final String EXTRA_VISIT_DATA = "EXTRA_VISIT_DATA";
    /**
     * Intent extra holding a serializable Patient; createNewVisit copies it into the session and
     * removes it, so later set-ups read the session patient instead.
     */
    public static final String EXTRA_HEALTH_CARD_DATA = "EXTRA_HEALTH_CARD_DATA";
    /**
     * Extra key for StripWizardActivity's test label, also passed by startBloodGlucoseTest as the
     * type argument of ShowDialogueForModuleFail, where it falls through to the title chosen by
     * test name.
     */
    public static final String EXTRA_STRIPBASEDTEST = "EXTRA_STRIPBASEDTEST";
    /**
     * Messages about patient creation arrive on the EventBus; onEvent(String) compares them
     * case-insensitively and turns an open progress dialog into success or failure.
     */
    public static final String EXTRAS_IPAN_UPDATE = FcmType.IPAN_PATIENT.toString();
    public static final String EXTRAS_IPAN_PATIENT = "CREATE_IPAN_PATIENT";
    public static final String EXTRAS_IPAN_PATIENT_FAIL = "CREATE_IPAN_PATIENT_FAIL";
    public static final String EXTRA_VISIT_NORMAL = "EXTRA_VISIT_NORMAL";
    public static final String EXTRA_VISIT_SYMPTOM = "EXTRA_VISIT_SYMPTOM";
    /**
     * Posted by checkIfAnyTestsForVisit and received by this activity's own onEvent(String), which
     * shows or hides the upload text view; going through the bus puts the view change on the main
     * thread even when posted from createNewVisit's worker.
     */
    public static final String SHOW_UPLOAD = "SHOW_UPLOAD";
    public static final String HIDE_UPLOAD = "HIDE_UPLOAD";
    /**
     * Upload and report outcome messages; each changes the progress dialog only when one is
     * currently showing.
     */
    public static final String IPAN_VISIT_SUCCESS_UPLOAD = "Visit_Success_Upload";
    public static final String IPAN_VISIT_FAILED_TO_UPLOAD = "Visit_Failed_To_Upload";
    public static final String IPAN_REPORT = "Ipan_report";
    public static final String IPAN_DOWNLOAD_REPORT_FAILED = "Download_Report_Failed";
    /**
     * String.valueOf of a literal returns that same string, so the constant equals the plain text.
     */
    public static final String EXTRAS_SYMPTOM_DIAGNOSIS = String.valueOf("symptom_diagnosis");
    /**
     * Request code for the place picker started from the location snackbar's action; the
     * PLACE_PICKER_REQUEST branch of onActivityResult stores the chosen place.
     */
    public static final int PLACE_PICKER_REQUEST = 1212;
    /**
     * Request code for CalibrationActivity started by startCalibrationTests; the matching branch
     * of onActivityResult reopens the lot dialog for the calibrated test.
     */
    public static final int CALIBRATION_REQUEST_CODE = 11;
    public String testTitle;
    /**
     * Current patient, re-read from the session in onResume, onNewIntent, openMotherCareApp and
     * createNewVisit; the test tile listeners do nothing while it or the visit is null.
     */
    Patient patient;
    Button btnSave;
    /**
     * Returns its argument unchanged; it implements the nested CheckDeviceSpec interface.
     */
    CheckDeviceSpec checkDeviceSpec = new CheckDeviceSpec() {
        @Override
        public boolean getValueOnClicked(boolean isClicked) {
            return isClicked;
        }
    };
    /**
     * Adapters built in initRecyclerView; the Device and disconnect event handlers refresh the
     * probe, RDT, strip and urine ones.
     */
    SymptomTestListAdapter testTypeListAdapterSymptom;
    RdtTestListAdapter testTypeListAdapterRdt;
    StripTestListAdapter testTypeListAdapterStrip;
    ProbeTestListAdapter testTypeListAdapterProbe;
    UrineTestListAdapter testTypeListAdapterUrine;
    AddonAppsListAdapter addonAppsListAdapter;
    OtherRdtTestListAdapter testTypeListAdapterOtherRdt;
    HematologyTestListAdapter testTypeListAdapterHemo;
    /**
     * Visit reopened or built by createNewVisit's worker thread and then stored in the session;
     * tile listeners treat null as not ready yet.
     */
    Visit visit;
    /**
     * Screen width in pixels minus a 32dp margin; at density 3 on a 1080 px wide screen the margin
     * is 96 px, giving 984.
     */
    int width;
    /**
     * Id read from the MOTHERCARE_VISIT_ID extra in onResume; createNewVisit copies it onto the
     * visit before saving that visit to the session.
     */
    String mothercareVisitId;
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.grid_symptom)
    RecyclerView recyclerViewSymptom;
    @BindView(R.id.grid_other_rdt_test)
    RecyclerView recyclerViewOtherRdtTest;
    @BindView(R.id.grid_panel)
    RecyclerView recyclerViewPanel;
    @BindView(R.id.grid_hemo_test)
    RecyclerView recyclerViewHemoTest;
    @BindView(R.id.grid_rdt_test)
    RecyclerView recyclerViewRdt;
    @BindView(R.id.grid_apps)
    RecyclerView recyclerViewApps;
    @BindView(R.id.grid_strip_test)
    RecyclerView recyclerViewStrip;
    @BindView(R.id.grid_probe_test)
    RecyclerView recyclerViewProbe;
    @BindView(R.id.grid_urine_test)
    RecyclerView recyclerViewUrine;
    @BindView(R.id.card_symptom)
    CardView cardSymptom;
    @BindView(R.id.card_other_rdt_test)
    CardView cardOtherRdtTest;
    @BindView(R.id.card_hematology_test)
    CardView cardHematologyTest;
    @BindView(R.id.card_rdt_test)
    CardView cardRDTtest;
    @BindView(R.id.card_addon_apps)
    CardView cardApplications;
    @BindView(R.id.card_strip_test)
    CardView cardStripTest;
    @BindView(R.id.card_probe_test)
    CardView cardProbeTest;
    @BindView(R.id.card_urine_test)
    CardView cardUrineTest;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_alarm)
    ImageView ivAlarm;
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_patient_age)
    TextView tvPatientAge;
    @BindView(R.id.tv_title_physical)
    TextView tvTitlePhysical;
    @BindView(R.id.tv_title_urine)
    TextView tvTitleUrine;
    @BindView(R.id.tv_title_rdt)
    TextView tvTitleRdt;
    @BindView(R.id.tv_title_other_rdt)
    TextView tvTitleOtherRdt;
    @BindView(R.id.tv_title_hemo)
    TextView tvTitleHemo;
    @BindView(R.id.tv_title_apps)
    TextView tvTitleApps;
    @BindView(R.id.tv_title_addsymptom)
    TextView tvTitleAddsymptom;
    @BindView(R.id.tv_title_poct)
    TextView tvTitleStrip;
    @BindView(R.id.fab_add_panel)
    FloatingActionButton fabAddPanel;
    @BindView(R.id.tv_empty_list)
    TextView tvNoResultFound;
    @BindView(R.id.tv_patient_history)
    TextView tvPatientHistory;
    @BindView(R.id.ll_history)
    LinearLayout ll_history;
    @BindView(R.id.tv_upload)
    TextView tv_upload;
    /**
     * Replaced on every onResume from PanelImpl.getPanelFromDB.
     */
    List<Panel> panelList = new ArrayList<>();
    List<TestMaster> currentUserTestList = new ArrayList<>();
    /**
     * Assigned tests per category, loaded from the session in initRecyclerView; each tile listener
     * calls contains on its list to choose between starting the test and the not-assigned toast.
     */
    List<UrineTestTypeList> listToShowUrineTest = new ArrayList<>();
    List<HemoTestTypeList> listTOShowHemoTest = new ArrayList<>();
    List<RdtTestTypeList> listToShowRdtTest = new ArrayList<>();
    List<OtherRdtTestTypeList> listToShowOtherRdtTest = new ArrayList<>();
    List<SymptomTestTypeList> listToShowSymptomTest = new ArrayList<>();
    List<StripTestTypeList> listToShowStripTest = new ArrayList<>();
    List<ProbeTestTypeList> listToShowProbeTest = new ArrayList<>();
    List<AddonAppList> listToShowAddonApps = new ArrayList<>();
    /**
     * Views of the lot input dialog, bound by initLotInputView; they stay null until that runs,
     * and the lot helpers below read them.
     */
    private Button btnEdit, btnOk;
    private AlertDialog alertDialog;
    private TextView tvDialogTitle, tvErrorMessageRemainingCount, tvLotTraceabilityInfo, tvTotalConsumableCountInfo;
    private Button btnDate;
    private TextInputLayout tilLotNumber, tilCode, tilConsumableCount, tilRemainingCount;
    private LinearLayout lleditBtns, llsaveBtns, llRemainingCount;
    /**
     * Expiry month and year of the lot being entered; 0 means not chosen, which validateLotDetails
     * rejects, and onExpiryClick resets both to 0 when a past month is picked.
     */
    private int selectedMonth = 0;
    private int selectedYear = 0;
    private SessionManager sessionManager = null;
    /**
     * True while an existing lot is edited: validateLotDetails and onSaveClick then read the
     * remaining-count field instead of the total-count field.
     */
    private boolean editLotDetails = false;
    private LotDetails lotDetails;
    /**
     * Strip test in progress, held as a TestName's text; startCalibrationTests and
     * startRelevantTests turn it back with TestName.valueOf, and getLotDetails uses it as the lot
     * key. Only some strip tiles and onNewIntent branches set it.
     */
    private String testType;
    /**
     * Upload progress dialog made by showProgress; the string event handler resolves it to success
     * or failure.
     */
    private ProgressDialog progressDialog;
    /**
     * Set when this screen was reopened for the add-on app's visit; openMotherCareApp then targets
     * the visit list entry instead of the splash entry.
     */
    boolean isReopen = false;

    /**
     * Asks whether to connect a device and, on yes, opens BlueToothConnectionActivity for a result
     * with the test name as KEY_TESTNAME; when the caller is this activity, onActivityResult waits
     * 500 ms and restarts the same test. No only dismisses, leaving the test unstarted.
     */
    public static void showConnectionDialog(final Activity activity, final String testName) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
        builder.setMessage(R.string.do_u_want_to_connect_to_device);
        builder.setPositiveButton(R.string.yes_label, (dialog, which) -> {
            activity.startActivityForResult(new Intent(activity, BlueToothConnectionActivity.class).putExtra("KEY_TESTNAME", testName), KEY_BLUETOOTH_ACTIVITY);
        });
        builder.setNegativeButton(R.string.no_label, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }

    /**
     * Only a null Visit event has an effect, a toast saying the visit could not be saved; non-null
     * visits posted on the bus are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Visit visitData) {
        if (visitData == null) {
            Toast.makeText(this, getString(R.string.unable_to_save_visit_due_to_internal_error_warning), Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * A Device event carrying a serial number refreshes the four device-backed adapters so their
     * tiles can reflect the new device, then shows the temperature warning dialog for it; any
     * exception from these calls is swallowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Device deviceSpec) {
        try {
            if (deviceSpec != null && deviceSpec.getSerialNumber() != null) {
                testTypeListAdapterProbe.notifyDataSetChanged();
                testTypeListAdapterRdt.notifyDataSetChanged();
                testTypeListAdapterStrip.notifyDataSetChanged();
                testTypeListAdapterUrine.notifyDataSetChanged();
                CommonFunc.showTemperatureWarnDialogWithIcon(CreateVisitActivity.this, deviceSpec);
            }
        } catch (Exception e) {


        }

    }


    /**
     * Four independent checks run on every string: connection state, upload results,
     * patient-creation results and upload button visibility. A message matches at most one branch
     * of each, and the progress dialog branches do nothing unless a dialog from showProgress is
     * showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {

        // Both the localized label and the literal BT_DISCONNECTED hide the alarm icon and refresh
        // the device-backed adapters; exceptions from the refresh are swallowed.
        if (message.equalsIgnoreCase(getString(R.string.device_disconnected_label)) || message.equalsIgnoreCase("BT_DISCONNECTED")) {
            ivAlarm.setVisibility(View.GONE);
            try {
                testTypeListAdapterProbe.notifyDataSetChanged();
                testTypeListAdapterRdt.notifyDataSetChanged();
                testTypeListAdapterStrip.notifyDataSetChanged();
                testTypeListAdapterUrine.notifyDataSetChanged();
            } catch (Exception e) {

            }

        } else if (message.equalsIgnoreCase(getString(R.string.device_connected_label)) || message.equalsIgnoreCase(BlueToothService.BT_CONNECTED)) {
            ivAlarm.setVisibility(View.VISIBLE);
        }
        if (message.equalsIgnoreCase(IPAN_VISIT_SUCCESS_UPLOAD)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.success(getString(R.string.visit_success_upload), null, true);
            }
        } else if (message.equalsIgnoreCase(IPAN_VISIT_FAILED_TO_UPLOAD)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.failure(getString(R.string.failed_visit_upload), null, false);
            }
        } else if (message.equalsIgnoreCase(IPAN_DOWNLOAD_REPORT_FAILED)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.failure(getString(R.string.download_report_failed), null, true);
            }
        }

        if (message.equalsIgnoreCase(EXTRAS_IPAN_PATIENT)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.success(getString(R.string.patient_success_upload), null, false);
            }

        } else if (message.equalsIgnoreCase(EXTRAS_IPAN_PATIENT_FAIL)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.failure(getString(R.string.patient_creation_failed), null, true);
            }

        }

        // SHOW_UPLOAD and HIDE_UPLOAD come from checkIfAnyTestsForVisit, which picks one by
        // whether the session visit has tests.
        if (message.equalsIgnoreCase(SHOW_UPLOAD)) {
            tv_upload.setVisibility(View.VISIBLE);
        } else if (message.equalsIgnoreCase(HIDE_UPLOAD)) {
            tv_upload.setVisibility(View.GONE);
        }
    }

    /**
     * When the file exists and some installed activity handles the PDF type, it wraps the file in
     * a FileProvider content URI, grants read permission and starts the viewer; with no viewer a
     * toast says so. A null or missing file gives the generic error toast.
     */
    private void openPDF(File file) {
        if (file != null && file.exists()) {

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("application/pdf");

            // The query uses a type-only intent because the content URI is built only once a
            // handler is known to exist.
            if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {

                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_VIEW);
                // The authority string must match a provider declared for this app, or
                // getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(this, "butterknife.provider", file);
                intent2.setDataAndType(uri, "application/pdf");
                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent2);
            } else {
                Toast.makeText(this, getString(R.string.pdf_reader_not_found_error_message), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.something_went_wrong_try_again, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Sets up the screen in a fixed order: views are bound before the toolbar and grids use them,
     * and the bus registration comes before any test starts. createNewVisit only schedules its
     * work, so the visit is not ready when onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait; onResume and onConfigurationChanged request it again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_create_visit);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        EventBus.getDefault().register(this);
        width = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.margin_32dp));
        sessionManager = new SessionManager(this);

        // A user with no test mapping gets an empty list, and the upload service is started.
        if (sessionManager.getCurrentUser().getTestMapping() == null) {
            sessionManager.getCurrentUser().setTestMapping(new ArrayList<>());
            CommonFunc.uploadService();
        }
        CommonFunc.setMarqueeEffectOnTextView(tvPatientName);
        initRecyclerView();
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.new_visit_label));
        // createNewVisit posts its set-up 200 ms later, so the visit read next is whatever the
        // session held before, if anything, and its add-on visit id is blanked.
        createNewVisit();
        if (sessionManager.getCurrentVisit() != null) {
            Visit visit = sessionManager.getCurrentVisit();
            visit.setMothercareVisitId("");
        }

        // Starts the address lookup; the presenter answers through geoAddressSuccess, which shows
        // the location snackbar or a toast.
        new VisitPresenter(this).fetchAddressFromGeopoint(this);

    }

    /**
     * Shows the resolved address in a snackbar for 5000 ms. Its change action opens the place
     * picker with startActivityForResult on the given activity, so the pick comes back to
     * PLACE_PICKER_REQUEST in that activity's onActivityResult; if the picker cannot be built or
     * started, a toast is shown instead.
     */
    public void showLocationHelperMessage(String address, Activity context, CoordinatorLayout coordinatorLayout) {
        Snackbar snackBar = Snackbar.make(coordinatorLayout, context.getString(R.string.location_colon_label) + " " + address, 5000).setAction(R.string.change_label, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    context.startActivityForResult(builder.build(context), PLACE_PICKER_REQUEST);
                } catch (Exception e) {
                    Toast.makeText(context, R.string.unable_to_open_location_picker_label, Toast.LENGTH_LONG).show();
                }
            }
        });
        View view = snackBar.getView();
        TextView tv = view.findViewById(R.id.snackbar_text);
        // Up to five lines lets a long address show in full instead of being cut at the snackbar's
        // shorter default.
        tv.setMaxLines(5);

        // A touch on the snackbar's own area dismisses it, and returning true consumes that touch.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (snackBar != null) {
                    snackBar.dismiss();
                }
                return true;
            }
        });
        snackBar.show();
    }

    /**
     * Loads each category's assigned tests from the session, sets the visibility of the add-on
     * apps and symptom cards, gives every test grid a 4-column layout with spacing 10 and attaches
     * the adapters. Then one click listener per category is installed; the lists loaded here are
     * what those listeners check with contains.
     */
    public void initRecyclerView() {
        // Each list is read through a fresh SessionManager; the null guard below creates the field
        // sessionManager when this public method runs before onCreate has set it.
        listToShowUrineTest = new SessionManager(this).getCurrentUrineTestList();
        listToShowRdtTest = new SessionManager(this).getCurrentRdtList();
        listToShowStripTest = new SessionManager(this).getCurrentStripTestList();
        listToShowProbeTest = new SessionManager(this).getCurrentProbeList();
        listToShowSymptomTest = new SessionManager(this).getCurrentSymptomTestList();
        listToShowOtherRdtTest = new SessionManager(this).getCurrentOtherRdtList();
        listTOShowHemoTest = new SessionManager(this).getCurrentHemoList();
        listToShowAddonApps = new SessionManager(this).getAppsList();

        // A null or empty app list hides the add-on apps card.
        if (listToShowAddonApps != null && listToShowAddonApps.size() > 0) {
            cardApplications.setVisibility(View.VISIBLE);
        } else {
            cardApplications.setVisibility(View.GONE);
        }

        recyclerViewApps.setHasFixedSize(true);
        // Four columns per grid; GridSpacingItemDecoration gets the same span count so the spacing
        // lines up with the columns.
        GridLayoutManager gridLayoutManagerpanel = new GridLayoutManager(getApplicationContext(), 4);
        recyclerViewApps.setLayoutManager(gridLayoutManagerpanel);
        GridSpacingItemDecoration itemDecorationpanel = new GridSpacingItemDecoration(4, 10, true);
        recyclerViewApps.addItemDecoration(itemDecorationpanel);
        recyclerViewApps.setNestedScrollingEnabled(false);
        if (sessionManager == null) {
            sessionManager = new SessionManager(this);
        }

        Organization org = sessionManager.getOrganizationDetails();
        // Only the one category literal in the case shows the symptom card; any other category, a
        // missing organization or a missing category hides it.
        if(org!=null && org.getCategory()!=null) {
            switch (org.getCategory()) {
                case "HC360": {
                    cardSymptom.setVisibility(View.VISIBLE);
                    break;
                }
                default: {
                    cardSymptom.setVisibility(View.GONE);
                }
            }
        }else{
            cardSymptom.setVisibility(View.GONE);
        }
        recyclerViewHemoTest.setHasFixedSize(true);
        GridLayoutManager gridHemoLayoutManagerpanel = new GridLayoutManager(getApplicationContext(), 4);
        recyclerViewHemoTest.setLayoutManager(gridHemoLayoutManagerpanel);
        GridSpacingItemDecoration itemDecorationhemotestpanel = new GridSpacingItemDecoration(4, 10, true);
        recyclerViewHemoTest.addItemDecoration(itemDecorationhemotestpanel);
        recyclerViewHemoTest.setNestedScrollingEnabled(false);

        recyclerViewSymptom.setHasFixedSize(true);
        GridLayoutManager gridLayoutManagerpanelSymptom = new GridLayoutManager(getApplicationContext(), 4);
        recyclerViewSymptom.setLayoutManager(gridLayoutManagerpanelSymptom);
        GridSpacingItemDecoration itemDecorationpanelSymptom = new GridSpacingItemDecoration(4, 10, true);
        recyclerViewSymptom.addItemDecoration(itemDecorationpanelSymptom);
        recyclerViewSymptom.setNestedScrollingEnabled(false);

        recyclerViewOtherRdtTest.setHasFixedSize(true);
        GridLayoutManager gridOtherRdtLayoutManagerpanel = new GridLayoutManager(getApplicationContext(), 4);
        recyclerViewOtherRdtTest.setLayoutManager(gridOtherRdtLayoutManagerpanel);
        GridSpacingItemDecoration itemDecorationpaneLOtherRdt = new GridSpacingItemDecoration(4, 10, true);
        recyclerViewOtherRdtTest.addItemDecoration(itemDecorationpaneLOtherRdt);
        recyclerViewOtherRdtTest.setNestedScrollingEnabled(false);

        recyclerViewRdt.setHasFixedSize(true);
        GridLayoutManager gridLayoutManagerpanellRdt = new GridLayoutManager(getApplicationContext(), 4);
        recyclerViewRdt.setLayoutManager(gridLayoutManagerpanellRdt);
        GridSpacingItemDecoration itemDecorationpaneRdtl = new GridSpacingItemDecoration(4, 10, true);
        recyclerViewRdt.addItemDecoration(itemDecorationpaneRdtl);
        recyclerViewRdt.setNestedScrollingEnabled(false);

        recyclerViewStrip.setHasFixedSize(true);
        GridLayoutManager gridLayoutManagerpanelStrip = new GridLayoutManager(getApplicationContext(), 4);
        recyclerViewStrip.setLayoutManager(gridLayoutManagerpanelStrip);
        GridSpacingItemDecoration itemDecorationpanelStrionl = new GridSpacingItemDecoration(4, 10, true);
        recyclerViewStrip.addItemDecoration(itemDecorationpanelStrionl);
        recyclerViewStrip.setNestedScrollingEnabled(false);

        recyclerViewProbe.setHasFixedSize(true);
        GridLayoutManager gridLayoutManagerpanelProbe = new GridLayoutManager(getApplicationContext(), 4);
        recyclerViewProbe.setLayoutManager(gridLayoutManagerpanelProbe);
        GridSpacingItemDecoration itemDecorationpanelProbe = new GridSpacingItemDecoration(4, 10, true);
        recyclerViewProbe.addItemDecoration(itemDecorationpanelProbe);
        recyclerViewProbe.setNestedScrollingEnabled(false);

        recyclerViewUrine.setHasFixedSize(true);
        GridLayoutManager gridLayoutManagerpanelUrineTest = new GridLayoutManager(getApplicationContext(), 4);
        recyclerViewUrine.setLayoutManager(gridLayoutManagerpanelUrineTest);
        GridSpacingItemDecoration itemDecorationpanelProbeUrinel = new GridSpacingItemDecoration(4, 10, true);
        recyclerViewUrine.addItemDecoration(itemDecorationpanelProbeUrinel);
        recyclerViewUrine.setNestedScrollingEnabled(false);

        // The panel list is a vertical list; its adapter is set in onResume once the panels are
        // read.
        recyclerViewPanel.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerViewPanel.setNestedScrollingEnabled(false);

        // The symptom adapter gets the activity as context while the others get the application
        // context.
        testTypeListAdapterSymptom = new SymptomTestListAdapter(this);

        testTypeListAdapterRdt = new RdtTestListAdapter(getApplicationContext());
        testTypeListAdapterStrip = new StripTestListAdapter(getApplicationContext());
        testTypeListAdapterProbe = new ProbeTestListAdapter(getApplicationContext());
        testTypeListAdapterUrine = new UrineTestListAdapter(getApplicationContext());
        addonAppsListAdapter = new AddonAppsListAdapter(getApplicationContext());
        testTypeListAdapterOtherRdt = new OtherRdtTestListAdapter(getApplicationContext());
        testTypeListAdapterHemo = new HematologyTestListAdapter(getApplicationContext());
        recyclerViewSymptom.setAdapter(testTypeListAdapterSymptom);


        recyclerViewRdt.setAdapter(testTypeListAdapterRdt);
        recyclerViewStrip.setAdapter(testTypeListAdapterStrip);
        recyclerViewProbe.setAdapter(testTypeListAdapterProbe);
        recyclerViewUrine.setAdapter(testTypeListAdapterUrine);
        recyclerViewApps.setAdapter(addonAppsListAdapter);
        recyclerViewOtherRdtTest.setAdapter(testTypeListAdapterOtherRdt);
        recyclerViewHemoTest.setAdapter(testTypeListAdapterHemo);

        testTypeListAdapterOtherRdt.notifyDataSetChanged();
        testTypeListAdapterSymptom.notifyDataSetChanged();
        testTypeListAdapterRdt.notifyDataSetChanged();
        testTypeListAdapterStrip.notifyDataSetChanged();
        testTypeListAdapterProbe.notifyDataSetChanged();
        testTypeListAdapterUrine.notifyDataSetChanged();
        addonAppsListAdapter.notifyDataSetChanged();
        testTypeListAdapterHemo.notifyDataSetChanged();

        // Each device-test listener follows the same order: record the tapped test's name in the
        // session, require both patient and visit, then check camera and storage, location and
        // phone state permissions in that order. A missing permission stops the tap; the test
        // starts only when it is in the assigned list, and otherwise a toast names it as not
        // assigned.
        testTypeListAdapterHemo.SetHemoOnItemClickListener(new HematologyTestListAdapter.OnHemoItemClickListener() {
            @Override
            public void onItemClick(View view, int position, HemoTestTypeList selectedHemoTest) {
                // TestTypeList.getTestType maps the tile's enum text to a TestTypeList entry,
                // whose display name is saved even when the checks below stop the tap.
                String selectedTest = (TestTypeList.getTestType(selectedHemoTest.toString())).getTestname();
                SessionManager manager = new SessionManager(getApplicationContext());
                manager.setSelectedTest(selectedTest);
                // Taps made before createNewVisit's worker has set the visit are silently ignored.
                if (patient != null && visit != null) {
                    if (!PermissionUtils.checkCameraAndStoragePermission(CreateVisitActivity.this)) {
                        return;
                    } else if (!PermissionUtils.checkLocationPermission(CreateVisitActivity.this)) {
                        return;
                    } else if (PermissionUtils.checkPhoneStatePermission(CreateVisitActivity.this)) {

                        if (listTOShowHemoTest.contains(selectedHemoTest)) {
                            // WBC_DIFF is the only hematology value handled; any other assigned
                            // value does nothing.
                            switch (selectedHemoTest) {
                                case WBC_DIFF:
                                    startWBCDiffTest(CreateVisitActivity.this);
                                    break;


                            }

                        } else {
                            Toast.makeText(CreateVisitActivity.this, TestTypeList.getTestNameFromType(TestTypeList.getTestType(selectedHemoTest.toString())) + " " + getString(R.string.not_assigned_label), Toast.LENGTH_SHORT).show();
                        }


                    }

                }

            }
        });

        testTypeListAdapterOtherRdt.SetRdtOnItemClickListener(new OtherRdtTestListAdapter.OnOtherRdtItemClickListener() {
            @Override
            public void onItemClick(View view, int position, OtherRdtTestTypeList selectedOtherRdtTest) {

                String selectedTest = (TestTypeList.getTestType(selectedOtherRdtTest.toString())).getTestname();
                SessionManager manager = new SessionManager(getApplicationContext());
                manager.setSelectedTest(selectedTest);
                if (patient != null && visit != null) {
                    if (!PermissionUtils.checkCameraAndStoragePermission(CreateVisitActivity.this)) {
                        return;
                    } else if (!PermissionUtils.checkLocationPermission(CreateVisitActivity.this)) {
                        return;
                    } else if (PermissionUtils.checkPhoneStatePermission(CreateVisitActivity.this)) {

                        if (listToShowOtherRdtTest.contains(selectedOtherRdtTest)) {
                            // ROTAVIRUS is the only value handled here.
                            switch (selectedOtherRdtTest) {
                                case ROTAVIRUS:
                                    startRotaVirusTest(CreateVisitActivity.this);
                                    break;

                            }

                        } else {
                            Toast.makeText(CreateVisitActivity.this, TestTypeList.getTestNameFromType(TestTypeList.getTestType(selectedOtherRdtTest.toString())) + " " + getString(R.string.not_assigned_label), Toast.LENGTH_SHORT).show();
                        }


                    }

                }

            }
        });

        //Addon Apps Item Click

        addonAppsListAdapter.SetAppsListOnItemClickListener(new AddonAppsListAdapter.OnAppsListItemClickListener() {
            @Override
            public void onItemClick(View view, int position, AddonAppList selectedAppsTest) {
                // App tiles skip the visit and permission checks of the test tiles; MOTHERCARE
                // requires a patient whose gender is Gender.FEMALE.
                if (listToShowAddonApps.contains(selectedAppsTest)) {
                    switch (selectedAppsTest) {
                        case MOTHERCARE:
                            if (patient != null && patient.getGender().equals(Gender.FEMALE)) {
                                openMotherCareApp();
                            } else {
                                Toast.makeText(CreateVisitActivity.this, R.string.mothercare_avail_only_for_female_patient, Toast.LENGTH_SHORT).show();
                            }
                            break;

                    }

                } else {
                    Toast.makeText(CreateVisitActivity.this, TestTypeList.getTestNameFromType(TestTypeList.getTestType(selectedAppsTest.toString())) + " " + getString(R.string.not_assigned_label), Toast.LENGTH_SHORT).show();
                }

            }
        });

        testTypeListAdapterSymptom.SetSymptomOnItemClickListener(new SymptomTestListAdapter.OnSymptomItemClickListener() {
            @Override
            public void onItemClick(View view, int position, SymptomTestTypeList selectedSymptomTest) {
                // The symptom tile has no assignment check; it needs a patient,
                // VisitModelImpl.isPatientSynced to hold for that patient's id, and an internet
                // connection before SymptomActivity opens.
                switch (selectedSymptomTest) {
                    case SYMPTOM_BASED_TEST:
                        if (patient == null) {
                            return;

                        }
                        if (VisitModelImpl.isPatientSynced(patient.getId())) {
                            if (CommonFunc.isInternetAvailable(CreateVisitActivity.this)) {
                                startActivity(new Intent(CreateVisitActivity.this, SymptomActivity.class));
                            } else {
                                Toast.makeText(CreateVisitActivity.this, getString(R.string.warn_no_internet_try_agian), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(CreateVisitActivity.this, R.string.please_sync_patient_data_label, Toast.LENGTH_SHORT).show();
                        }
                        break;

                }
            }
        });

        testTypeListAdapterRdt.SetRdtOnItemClickListener(new RdtTestListAdapter.OnRdtItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RdtTestTypeList selectedRdtTest) {

                String selectedTest = (TestTypeList.getTestType(selectedRdtTest.toString())).getTestname();
                SessionManager manager = new SessionManager(getApplicationContext());
                manager.setSelectedTest(selectedTest);
                if (patient != null && visit != null) {
                    if (!PermissionUtils.checkCameraAndStoragePermission(CreateVisitActivity.this)) {
                        return;
                    } else if (!PermissionUtils.checkLocationPermission(CreateVisitActivity.this)) {
                        return;
                    } else if (PermissionUtils.checkPhoneStatePermission(CreateVisitActivity.this)) {

                        // Assigned RDT tiles map one to one onto the static start methods, which
                        // carry out the device connection and module checks.
                        if (listToShowRdtTest.contains(selectedRdtTest)) {
                            switch (selectedRdtTest) {
                                case HIV:
                                    startHivTest(CreateVisitActivity.this);
                                    break;
                                case MALARIA:
                                    startMalariaTest(CreateVisitActivity.this);
                                    break;
                                case SYPHILIS:
                                    startSyphilisTest(CreateVisitActivity.this);
                                    break;
                                case DENGUE:
                                    startDengueTest(CreateVisitActivity.this);
                                    break;
                                case CHIKUNGUNYA:
                                    startChikungunyaTest(CreateVisitActivity.this);
                                    break;
                                case HEP_B:
                                    startHepatitis_B_Test(CreateVisitActivity.this);
                                    break;
                                case HEP_C:
                                    startHepatitis_C_Test(CreateVisitActivity.this);
                                    break;
                                case TYPHOID:
                                    startTyphoidTest(CreateVisitActivity.this);
                                    break;
                                case TROPONIN_1:
                                    startTropinin_I_Test(CreateVisitActivity.this);
                                    break;
                                case LEPTOSPIRA:
                                    startLeptospiraTest(CreateVisitActivity.this);
                                    break;

                            }

                        } else {
                            Toast.makeText(CreateVisitActivity.this, TestTypeList.getTestNameFromType(TestTypeList.getTestType(selectedRdtTest.toString())) + " " + getString(R.string.not_assigned_label), Toast.LENGTH_SHORT).show();
                        }


                    }

                }

            }
        });

        testTypeListAdapterStrip.SetStripOnItemClickListener(new StripTestListAdapter.OnStripItemClickListener() {
            @Override
            public void onItemClick(View view, int position, StripTestTypeList selectedStripTest) {


                String selectedTest = (TestTypeList.getTestType(selectedStripTest.toString())).getTestname();
                SessionManager manager = new SessionManager(getApplicationContext());
                manager.setSelectedTest(selectedTest);
                if (patient != null && visit != null) {
                    if (!PermissionUtils.checkCameraAndStoragePermission(CreateVisitActivity.this)) {
                        return;
                    } else if (!PermissionUtils.checkLocationPermission(CreateVisitActivity.this)) {
                        return;
                    } else if (PermissionUtils.checkPhoneStatePermission(CreateVisitActivity.this)) {

                        if (listToShowStripTest.contains(selectedStripTest)) {

                            // The four device strip tests record testType before starting, so the
                            // later lot saving, calibration and strip wizard steps know which test
                            // is meant; blood grouping leaves testType as it was.
                            switch (selectedStripTest) {

                                case BLOOD_GLUCOSE:
                                    testType = String.valueOf(TestName.BLOOD_GLUCOSE);
                                    startBloodGlucoseTest(CreateVisitActivity.this);
                                    break;
                                case HEMOGLOBIN:
                                    testType = String.valueOf(TestName.HEMOGLOBIN);
                                    startHaemoglobinTest(CreateVisitActivity.this);
                                    break;
                                case URIC_ACID:
                                    testType = String.valueOf(TestName.URIC_ACID);
                                    startUricAcidTest(CreateVisitActivity.this);
                                    break;
                                case CHOLESTEROL:
                                    testType = String.valueOf(TestName.CHOLESTEROL);
                                    startCholesterolTest(CreateVisitActivity.this);
                                    break;
                                case BLOOD_GROUPING:
                                    startBloodGroupingTest(CreateVisitActivity.this);
                                    break;

                            }

                        } else {
                            Toast.makeText(CreateVisitActivity.this, TestTypeList.getTestNameFromType(TestTypeList.getTestType(selectedStripTest.toString())) + " " + getString(R.string.not_assigned_label), Toast.LENGTH_SHORT).show();
                        }


                    }

                }

            }
        });

        testTypeListAdapterProbe.SetProbeOnItemClickListener(new ProbeTestListAdapter.OnProbeItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ProbeTestTypeList selectedProbeTest) {

                String selectedTest = (TestTypeList.getTestType(selectedProbeTest.toString())).getTestname();
                SessionManager manager = new SessionManager(getApplicationContext());
                manager.setSelectedTest(selectedTest);
                if (patient != null && visit != null) {
                    if (!PermissionUtils.checkCameraAndStoragePermission(CreateVisitActivity.this)) {
                        return;
                    } else if (!PermissionUtils.checkLocationPermission(CreateVisitActivity.this)) {
                        return;
                    } else if (PermissionUtils.checkPhoneStatePermission(CreateVisitActivity.this)) {

                        if (listToShowProbeTest.contains(selectedProbeTest)) {

                            // BMI and mid-arm circumference open their screens directly, with no
                            // device check.
                            switch (selectedProbeTest) {

                                case BLOOD_PRESSURE:
                                    startBloodPressureTest(CreateVisitActivity.this);
                                    break;
                                case TEMPERATURE:
                                    startTemperatureTest(CreateVisitActivity.this);
                                    break;
                                case PULSE_OXIMETER:
                                    startPulseOximetryTest(CreateVisitActivity.this);
                                    break;
                                case WEIGHT:
                                    startWeightTest(CreateVisitActivity.this);
                                    break;
                                case HEIGHT:
                                    startManualHeightTest(CreateVisitActivity.this);
                                    break;
                                case BMI:
                                    startActivity(new Intent(CreateVisitActivity.this, BmiCalculatorActivity.class));
                                    break;
                                case ECG:
                                    startEcgTest(CreateVisitActivity.this);
                                    break;
                                case MID_ARM_CIRCUMFERENCE:
                                    startActivity(new Intent(CreateVisitActivity.this, MidArmCircumferenceActivity.class));
                                    break;

                            }

                        } else {
                            Toast.makeText(CreateVisitActivity.this, TestTypeList.getTestNameFromType(TestTypeList.getTestType(selectedProbeTest.toString())) + " " + getString(R.string.not_assigned_label), Toast.LENGTH_LONG).show();
                        }


                    }

                }

            }

            // Long presses are accepted but do nothing.
            @Override
            public void onItemLongClick(View view, int postion, ProbeTestTypeList selectedProbeTest) {


            }
        });

        // Urine tiles check assignment first, then camera, storage and location permissions
        // together, and start only if phone state permission is also granted.
        testTypeListAdapterUrine.SetUrineTestOnItemClickListener(new UrineTestListAdapter.OnUrineTestItemClickListener() {
            @Override
            public void onItemClick(View view, int position, UrineTestTypeList selectedUrineTest) {
                String selectedTest = (TestTypeList.getTestType(selectedUrineTest.toString())).getTestname();
                SessionManager manager = new SessionManager(getApplicationContext());
                manager.setSelectedTest(selectedTest);
                if (patient != null && visit != null) {

                    if (listToShowUrineTest.contains(selectedUrineTest)) {
                        if (PermissionUtils.checkCameraAndStoragePermission(CreateVisitActivity.this)
                                && PermissionUtils.checkLocationPermission(CreateVisitActivity.this)) {
                            if (PermissionUtils.checkPhoneStatePermission(CreateVisitActivity.this)) {
                                switch (selectedUrineTest) {
                                    case PREGNANCY:
                                        startPregnancyTest(CreateVisitActivity.this);
                                        break;
                                    case URINE:
                                        startUrinTest(CreateVisitActivity.this);
                                        break;

                                }
                            }
                        } else {
                            Toast.makeText(CreateVisitActivity.this, TestTypeList.getTestNameFromType(TestTypeList.getTestType(selectedUrineTest.toString())) + " " + getString(R.string.not_assigned_label), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(CreateVisitActivity.this, TestTypeList.getTestNameFromType(TestTypeList.getTestType(selectedUrineTest.toString())) + " " + getString(R.string.not_assigned_label), Toast.LENGTH_LONG).show();
                    }
                }

            }

        });
    }


    /**
     * Opens blood grouping only when a session visit exists and PdfCreator.containsDuplicate,
     * given the limit 2, returns false for the visit's tests; otherwise, including when there is
     * no visit, the two-per-visit warning appears. No device connection is checked.
     */
    public static void startBloodGroupingTest(Activity activity) {

        if (new SessionManager(activity).getCurrentVisit() != null && !PdfCreator.containsDuplicate(new SessionManager(activity).getCurrentVisit().getTests(), TestName.BLOOD_GROUPING, 2)) {
            activity.startActivity(new Intent(activity, BloodGroupingActivity.class));
        } else {
            Toast.makeText(activity, R.string.max_2_blood_group_in_visit_warn, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * URT tests share this pattern: with neither Bluetooth nor USB CDC connected, the connect
     * dialog is shown; if the known device reports its URT camera module as DeviceStatus.INACTIVE,
     * the module dialog appears; otherwise UrtWizardActivity opens with the test's fixed text in
     * EXTRA_URTBASEDTEST. When connected but with no device record yet, the wizard still opens.
     */
    public static void startDengueAntibodyTest(Activity activity) {
        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
            showConnectionDialog(activity, TestTypeList.DENGUE_ANTIBODY.getTestname());
        } else if (BlueToothService.device != null && BlueToothService.device.getUrtCam1Intro() == DeviceStatus.INACTIVE) {
            ShowDialogueForModuleFail("EXTRA_URTBASEDTEST", "DENGUE_ANTIBODY", activity);
        } else {
            activity.startActivity(new Intent(activity, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "DENGUE_ANTIBODY"));
        }
    }

    /**
     * Same connection and camera-module checks as startDengueAntibodyTest, sending the rotavirus
     * text.
     */
    public static void startRotaVirusTest(Activity activity) {
        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
            showConnectionDialog(activity, TestTypeList.ROTAVIRUS.getTestname());
        } else if (BlueToothService.device != null && BlueToothService.device.getUrtCam1Intro() == DeviceStatus.INACTIVE) {
            ShowDialogueForModuleFail("EXTRA_URTBASEDTEST", "ROTAVIRUS", activity);
        } else {
            activity.startActivity(new Intent(activity, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "ROTAVIRUS"));
        }
    }

    /**
     * Same connection and camera-module checks, sending the leptospira text.
     */
    public static void startLeptospiraTest(Activity activity) {
        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
            showConnectionDialog(activity, TestTypeList.LEPTOSPIRA.getTestname());
        } else if (BlueToothService.device != null && BlueToothService.device.getUrtCam1Intro() == DeviceStatus.INACTIVE) {
            ShowDialogueForModuleFail("EXTRA_URTBASEDTEST", "LEPTOSPIRA", activity);
        } else {
            activity.startActivity(new Intent(activity, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "LEPTOSPIRA"));
        }
    }

    /**
     * Same connection and camera-module checks, for hepatitis A.
     */
    public static void startHepatitis_A_Test(Activity activity) {
        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
            showConnectionDialog(activity, TestTypeList.HEP_A.getTestname());
        } else if (BlueToothService.device != null && BlueToothService.device.getUrtCam1Intro() == DeviceStatus.INACTIVE) {
            ShowDialogueForModuleFail("EXTRA_URTBASEDTEST", "HEP_A", activity);
        } else {
            activity.startActivity(new Intent(activity, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "HEP_A"));
        }
    }

    /**
     * Passes the current patient, user and visit to the add-on app: patient and user are
     * serialized to JSON with Jackson, the visit id travels as EZDX_VISIT_ID, and the login token
     * is serialized too. isReopen picks the entry component. When the app is not installed,
     * ActivityNotFoundException opens its store listing instead; any other exception, such as a
     * missing current visit, is only logged.
     */
    private void openMotherCareApp() {
        try {
            // The patient is re-read from the session so the extras carry the session's copy
            // rather than the field's earlier one.
            patient = new SessionManager(this).getCurrentPatient();
            ObjectMapper mapper = new ObjectMapper();
            String dataStr = mapper.writeValueAsString(patient);
            mapper.writeValueAsString(sessionManager.getAccessToken());
            String userDetails = mapper.writeValueAsString(sessionManager.getCurrentUser());
            String ezdxVisitId = sessionManager.getCurrentVisit().getId();
            new SessionManager(getApplicationContext()).getCurrentVisit().setMothercareVisitId("");
            Intent intent = new Intent("com.veldatia.ezdx.mothercare.demo");
            // A first open starts at the add-on app's splash activity; a reopened visit goes
            // straight to its visit list activity.
            if (isReopen != true) {
                intent.setComponent(ComponentName.unflattenFromString("com.veldatia.ezdx.mothercare.demo/com.veldatia.ezdx.mothercare.SplashActivity"));
            } else {
                intent.setComponent(ComponentName.unflattenFromString("com.veldatia.ezdx.mothercare.demo/com.veldatia.ezdx.mothercare.visit.view.ExpandVisitMenuListActivity"));

            }
            intent.putExtra("motherIntentData", dataStr);
            intent.putExtra("LOGIN_TOKEN", new ObjectMapper().writeValueAsString(sessionManager.getKeyLoginAccessToken()));
            intent.putExtra("USER_DETAILS", userDetails);
            intent.putExtra("EZDX_VISIT_ID", ezdxVisitId);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The app is not installed: an ACTION_VIEW intent opens its listing on the Google Play
            // store.
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.veldatia.ezdx.mothercare.demo")));
        } catch (Exception e) {
            Timber.e("Open Mothercare Exception : " + e.getMessage());
        }
    }

    /**
     * Same URT connection and camera-module checks, for hepatitis B.
     */
    public static void startHepatitis_B_Test(Activity activity) {
        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
            showConnectionDialog(activity, TestTypeList.HEP_B.getTestname());
        } else if (BlueToothService.device != null && BlueToothService.device.getUrtCam1Intro() == DeviceStatus.INACTIVE) {
            ShowDialogueForModuleFail("EXTRA_URTBASEDTEST", "HEP_B", activity);
        } else {
            activity.startActivity(new Intent(activity, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "HEP_B"));
        }

    }

    /**
     * Same URT connection and camera-module checks, for typhoid.
     */
    public static void startTyphoidTest(Activity activity) {
        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
            showConnectionDialog(activity, TestTypeList.TYPHOID.getTestname());
        } else if (BlueToothService.device != null && BlueToothService.device.getUrtCam1Intro() == DeviceStatus.INACTIVE) {
            ShowDialogueForModuleFail("EXTRA_URTBASEDTEST", "TYPHOID", activity);
        } else {
            activity.startActivity(new Intent(activity, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "TYPHOID"));
        }
    }

    /**
     * Manual weight entry, with no device needed.
     */
    public static void startManualWeightTest(Activity activity) {
        activity.startActivity(new Intent(activity, ManualWeightActivity.class));

    }

    /**
     * Manual height entry, started from the HEIGHT probe tile without any device check.
     */
    public static void startManualHeightTest(Activity activity) {
        activity.startActivity(new Intent(activity, ManualHeightActivity.class));

    }

    /**
     * Same URT checks but wrapped in try: any exception from the connection checks or the launch
     * falls back to the connect dialog.
     */
    public static void startMalariaTest(Activity activity) {
        try {
            if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
                showConnectionDialog(activity, TestTypeList.MALARIA.getTestname());
            } else if (BlueToothService.device != null && BlueToothService.device.getUrtCam1Intro() == DeviceStatus.INACTIVE) {
                ShowDialogueForModuleFail("EXTRA_URTBASEDTEST", "Malaria", activity);
            } else {
                activity.startActivity(new Intent(activity, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "Malaria"));
            }
        } catch (Exception e) {
            showConnectionDialog(activity, TestTypeList.MALARIA.getTestname());
        }
    }

    /**
     * Same wrapped pattern, for HIV.
     */
    public static void startHivTest(Activity activity) {
        try {
            if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
                showConnectionDialog(activity, TestTypeList.HIV.getTestname());
            } else if (BlueToothService.device != null && BlueToothService.device.getUrtCam1Intro() == DeviceStatus.INACTIVE) {
                ShowDialogueForModuleFail("EXTRA_URTBASEDTEST", "Hiv", activity);
            } else {
                activity.startActivity(new Intent(activity, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "Hiv"));
            }
        } catch (Exception e) {
            showConnectionDialog(activity, TestTypeList.HIV.getTestname());
        }
    }

    /**
     * Same wrapped pattern, for dengue.
     */
    public static void startDengueTest(Activity activity) {
        try {
            if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {

                showConnectionDialog(activity, TestTypeList.DENGUE.getTestname());
            } else if (BlueToothService.device != null && BlueToothService.device.getUrtCam1Intro() == DeviceStatus.INACTIVE) {
                ShowDialogueForModuleFail("EXTRA_URTBASEDTEST", "Dengue", activity);
            } else {
                activity.startActivity(new Intent(activity, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "Dengue"));
            }
        } catch (Exception e) {
            showConnectionDialog(activity, TestTypeList.DENGUE.getTestname());
        }
    }

    /**
     * What back does depends on the patient. One with no signature, signature URL or IPAN id
     * returns home with a cleared task. An IPAN patient whose session visit has tests gets the
     * close-visit dialog, and without tests the screen finishes. Otherwise a REOPEN extra equal to
     * true sends the user back to the add-on app's visit list; any exception just finishes.
     */
    @Override
    public void onBackPressed() {
        try {
            if (patient != null && patient.getSignature() == null && patient.getSignatureUrl() == null && patient.getIpanId() == null) {
                gotoHome();
            } else if (patient != null && patient.getIpanId() != null) {
                if (sessionManager != null && sessionManager.getCurrentVisit() != null && sessionManager.getCurrentVisit().getTests().size() > 0) {
                    showAlertForClosingVisit();
                } else {
                    finish();
                }
            } else if (getIntent().hasExtra("REOPEN") && getIntent().getExtras().get("REOPEN").equals(true)) {
                // Reached only when REOPEN is a Boolean true: equals(true) compares with the boxed
                // Boolean.TRUE, so a String "true" would not match.
                Intent intent = new Intent("com.veldatia.ezdx.mothercare.demo");
                isReopen = true;
                intent.setComponent(ComponentName.unflattenFromString("com.veldatia.ezdx.mothercare.demo/com.veldatia.ezdx.mothercare.visit.view.ExpandVisitMenuListActivity"));

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivity(intent);
                // With REOPEN removed, the next back press takes the final branch and finishes.
                getIntent().removeExtra("REOPEN");
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }

    }

    /**
     * Confirms leaving a visit that has tests. Yes uploads the visit behind a non-cancelable
     * progress dialog and keeps the screen open, with the upload's result arriving as EventBus
     * strings for onEvent. Exit empties the visit's tests in the session and finishes; No only
     * closes the dialog.
     */
    private void showAlertForClosingVisit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.close_visit);
        builder.setMessage(R.string.exinting_will_lose_test_info);
        builder.setPositiveButton(R.string.yes_label, (dialog, which) -> {

            if (sessionManager != null && sessionManager.getCurrentVisit() != null && sessionManager.getCurrentVisit().getTests().size() > 0) {
                // Without internet nothing is uploaded; a toast asks to try again and the visit is
                // kept.
                if (CommonFunc.isInternetAvailable(getApplicationContext())) {
                    showProgress(getString(R.string.uploading_visit));
                    new PatientPresenter().createIPANPatientVisit(sessionManager.getCurrentVisit());
                } else {
                    Toast.makeText(this, getString(R.string.warn_no_internet_try_agian), Toast.LENGTH_SHORT).show();
                }
            } else {
                finish();
            }

        });
        builder.setNeutralButton(R.string.exit, (dialog, which) -> {
            clearVisitTests();
            finish();
        });
        builder.setNegativeButton(R.string.no_label, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.create().show();
    }


    /**
     * Empties the current visit's test list in place and writes the visit back to the session, so
     * the session holds the emptied list afterwards. Any exception, such as a missing current
     * visit, is ignored.
     */
    private void clearVisitTests() {
        try {
            List<Test> visitTests = sessionManager.getCurrentVisit().getTests();
            if (visitTests != null) {
                if (visitTests.size() > 0) {
                    visitTests.clear();
                }
            }
            Visit visit = sessionManager.getCurrentVisit();
            visit.setTests(visitTests);
            sessionManager.setCurrentVisit(visit);
        } catch (Exception e) {

        }

    }

    /**
     * Same wrapped URT pattern, for hepatitis C with the text Hcv.
     */
    public static void startHepatitis_C_Test(Activity activity) {
        try {
            if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
                showConnectionDialog(activity, TestTypeList.HEP_C.getTestname());
            } else if (BlueToothService.device != null && BlueToothService.device.getUrtCam1Intro() == DeviceStatus.INACTIVE) {
                ShowDialogueForModuleFail("EXTRA_URTBASEDTEST", "Hcv", activity);
            } else {
                activity.startActivity(new Intent(activity, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "Hcv"));
            }
        } catch (Exception e) {
            showConnectionDialog(activity, TestTypeList.HEP_C.getTestname());
        }
    }

    /**
     * Instance variant for hepatitis C that skips the camera-module check and launches from this
     * activity.
     */
    private void startHcvTest() {
        try {
            if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
                showConnectionDialog(this, TestTypeList.HEP_C.getTestname());
            } else {
                startActivity(new Intent(this, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "Hcv"));
            }
        } catch (Exception e) {
            showConnectionDialog(this, TestTypeList.HEP_C.getTestname());
        }
    }

    /**
     * Same wrapped URT pattern, for syphilis.
     */
    public static void startSyphilisTest(Activity activity) {
        try {
            if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
                showConnectionDialog(activity, TestTypeList.SYPHILIS.getTestname());
            } else if (BlueToothService.device != null && BlueToothService.device.getUrtCam1Intro() == DeviceStatus.INACTIVE) {
                ShowDialogueForModuleFail("EXTRA_URTBASEDTEST", "Syphilis", activity);
            } else {
                activity.startActivity(new Intent(activity, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "Syphilis"));
            }
        } catch (Exception e) {
            showConnectionDialog(activity, TestTypeList.SYPHILIS.getTestname());
        }
    }

    /**
     * Weight opens WirelessWizardActivity; without a connection, or on any exception,
     * showTempWeigConnectionDialog offers connecting or manual entry.
     */
    public static void startWeightTest(Activity activity) {
        try {
            if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {

                showTempWeigConnectionDialog(activity, TestName.WEIGHT);
            } else {
                activity.startActivity(new Intent(activity, WirelessWizardActivity.class).putExtra("EXTRA_WIRELESSBASEDTEST", "Weight"));
            }
        } catch (Exception e) {
            showTempWeigConnectionDialog(activity, TestName.WEIGHT);
        }
    }

    /**
     * Cholesterol and uric acid share the device's CholUa module flag. When it is inactive, the
     * module dialog gets the test's display name as its type, so its title comes from the
     * test-name branch; otherwise CommonFunc.showLotDialog opens with the lot details read under
     * the test's name.
     */
    public static void startCholesterolTest(Activity activity) {

        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
            showConnectionDialog(activity, TestTypeList.CHOLESTEROL.getTestname());
        } else {
            // String.valueOf on the enum yields its toString text, which is the key passed to
            // getLotDetails.
            String testName = String.valueOf(TestName.CHOLESTEROL);
            if (BlueToothService.device != null && BlueToothService.device.getCholUaIntro() == DeviceStatus.INACTIVE) {
                ShowDialogueForModuleFail(TestTypeList.CHOLESTEROL.getTestname(), testName, activity);
            } else {
                CommonFunc.showLotDialog(activity, TestTypeList.CHOLESTEROL.getTestname(), new SessionManager(activity).getLotDetails(testName));
            }
        }
    }

    /**
     * Same flow as cholesterol, with the uric acid names.
     */
    public static void startUricAcidTest(Activity activity) {

        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
            showConnectionDialog(activity, TestTypeList.URIC_ACID.getTestname());
        } else {
            String testName = String.valueOf(TestName.URIC_ACID);
            if (BlueToothService.device != null && BlueToothService.device.getCholUaIntro() == DeviceStatus.INACTIVE) {
                ShowDialogueForModuleFail(TestTypeList.URIC_ACID.getTestname(), testName, activity);
            } else {
                CommonFunc.showLotDialog(activity, TestTypeList.URIC_ACID.getTestname(), new SessionManager(activity).getLotDetails(testName));
            }
        }
    }

    /**
     * Same wrapped URT pattern, for the urine test with the text Urin.
     */
    public static void startUrinTest(Activity activity) {

        try {
            if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
                showConnectionDialog(activity, TestTypeList.URINE.getTestname());
            } else if (BlueToothService.device != null && BlueToothService.device.getUrtCam1Intro() == DeviceStatus.INACTIVE) {
                ShowDialogueForModuleFail("EXTRA_URTBASEDTEST", "Urin", activity);
            } else {
                activity.startActivity(new Intent(activity, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "Urin"));
            }
        } catch (Exception e) {
            showConnectionDialog(activity, TestTypeList.URINE.getTestname());
        }
    }

    /**
     * Same wrapped URT pattern, for pregnancy.
     */
    public static void startPregnancyTest(Activity activity) {

        try {
            if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
                showConnectionDialog(activity, TestTypeList.PREGNANCY.getTestname());
            } else if (BlueToothService.device != null && BlueToothService.device.getUrtCam1Intro() == DeviceStatus.INACTIVE) {
                ShowDialogueForModuleFail("EXTRA_URTBASEDTEST", "Pregnancy", activity);
            } else {
                activity.startActivity(new Intent(activity, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "Pregnancy"));
            }
        } catch (Exception e) {
            showConnectionDialog(activity, TestTypeList.PREGNANCY.getTestname());
        }
    }

    /**
     * Same wrapped URT pattern, for chikungunya.
     */
    public static void startChikungunyaTest(Activity activity) {

        try {
            if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {

                showConnectionDialog(activity, TestTypeList.CHIKUNGUNYA.getTestname());
            } else if (BlueToothService.device != null && BlueToothService.device.getUrtCam1Intro() == DeviceStatus.INACTIVE) {
                ShowDialogueForModuleFail("EXTRA_URTBASEDTEST", "Chikungunya", activity);
            } else {
                activity.startActivity(new Intent(activity, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "Chikungunya"));
            }
        } catch (Exception e) {
            showConnectionDialog(activity, TestTypeList.CHIKUNGUNYA.getTestname());
        }

    }

    /**
     * Haemoglobin checks the device's Hb module; the module dialog gets TestName.HEMOGLOBIN.name()
     * as type, so its title comes from the test-name branch as the haemoglobin label.
     */
    public static void startHaemoglobinTest(Activity activity) {

        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
            showConnectionDialog(activity, TestTypeList.HEMOGLOBIN.getTestname());
        } else {
            String testName = String.valueOf(TestName.HEMOGLOBIN);
            if (BlueToothService.device != null && BlueToothService.device.getHbIntro() == DeviceStatus.INACTIVE) {
                ShowDialogueForModuleFail(TestName.HEMOGLOBIN.name(), testName, activity);
            } else {
                CommonFunc.showLotDialog(activity, TestTypeList.HEMOGLOBIN.getTestname(), new SessionManager(activity).getLotDetails(testName));
            }
        }
    }

    /**
     * WBC differential needs only a connection, with no module check, before the lot dialog; the
     * inner braces only scope the block.
     */
    public static void startWBCDiffTest(Activity activity) {


        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
            showConnectionDialog(activity, TestTypeList.WBC_DIFF.getTestname());
        } else {
            String testName = String.valueOf(TestName.WBC_DIFF);
            {
                CommonFunc.showLotDialog(activity, TestTypeList.WBC_DIFF.getTestname(), new SessionManager(activity).getLotDetails(testName));

            }
        }
    }

    /**
     * Hemocue follows the same connection-then-lot-dialog flow as WBC differential.
     */
    public static void startHemocueTest(Activity activity) {


        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
            showConnectionDialog(activity, TestTypeList.HEMOCUE.getTestname());
        } else {
            String testName = String.valueOf(TestName.HEMOCUE);
            {
                CommonFunc.showLotDialog(activity, TestTypeList.HEMOCUE.getTestname(), new SessionManager(activity).getLotDetails(testName));

            }
        }
    }

    /**
     * Pulse oximetry checks the device's pulse-ox module; ShowDialogueForModuleFail also matches
     * the text PULSE_OXYMETRY, so the dialog gets the right title.
     */
    public static void startPulseOximetryTest(Activity activity) {

        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
            showConnectionDialog(activity, TestTypeList.PULSE_OXIMETER.getTestname());
        } else {
            Timber.d("device is %s", BlueToothService.device);
            if (BlueToothService.device != null && BlueToothService.device.getPulseOxIntro() == DeviceStatus.INACTIVE) {
                ShowDialogueForModuleFail("EXTRA_PROBEBASEDTEST", "PULSE_OXYMETRY", activity);
            } else {
                activity.startActivity(new Intent(activity, ProbeWizardActivity.class).putExtra("EXTRA_PROBEBASEDTEST", "PULSE_OXYMETRY"));
            }
        }

    }

    /**
     * Temperature works like weight: WirelessWizardActivity with the text Temperature, or the
     * dialog that offers manual entry.
     */
    public static void startTemperatureTest(Activity activity) {

        try {
            if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
                showTempWeigConnectionDialog(activity, TestName.TEMPERATURE);
            } else {
                activity.startActivity(new Intent(activity, WirelessWizardActivity.class).putExtra("EXTRA_WIRELESSBASEDTEST", "Temperature"));
            }
        } catch (Exception e) {
            showTempWeigConnectionDialog(activity, TestName.TEMPERATURE);
        }
    }

    /**
     * Blood glucose checks the glucometer module; with EXTRA_STRIPBASEDTEST as the type, the
     * dialog title comes from the BLOOD_GLUCOSE name.
     */
    public static void startBloodGlucoseTest(final Activity activity) {

        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {

            showConnectionDialog(activity, TestTypeList.BLOOD_GLUCOSE.getTestname());
        } else {

            String testName = String.valueOf(TestName.BLOOD_GLUCOSE);
            if (BlueToothService.device != null && BlueToothService.device.getGlucometerIntro() == DeviceStatus.INACTIVE) {
                ShowDialogueForModuleFail(EXTRA_STRIPBASEDTEST, testName, activity);
            } else {
                CommonFunc.showLotDialog(activity, TestTypeList.BLOOD_GLUCOSE.getTestname(), new SessionManager(activity).getLotDetails(testName));
            }
        }
    }

    /**
     * Blood pressure checks its module and opens ProbeWizardActivity with the text BLOOD_PRESSURE.
     */
    public static void startBloodPressureTest(Activity activity) {
        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
            showConnectionDialog(activity, TestTypeList.BLOOD_PRESSURE.getTestname());
        } else if (BlueToothService.device != null && BlueToothService.device.getBloodPressureIntro() == DeviceStatus.INACTIVE) {
            ShowDialogueForModuleFail("EXTRA_PROBEBASEDTEST", "BLOOD_PRESSURE", activity);
        } else {
            activity.startActivity(new Intent(activity, ProbeWizardActivity.class).putExtra("EXTRA_PROBEBASEDTEST", "BLOOD_PRESSURE"));
        }
    }

    /**
     * ECG needs a connected device whose type is DeviceType.HC_PRO; any other type, or no device
     * record, shows the not-supported dialog. It then passes the limit 5 to
     * PdfCreator.containsDuplicate, and when that returns true, or no session visit exists, the
     * limit warning shows.
     */
    public static void startEcgTest(Activity activity) {
        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
            showConnectionDialog(activity, TestTypeList.ECG.getTestname());
        } else {
            if (BlueToothService.device != null && BlueToothService.device.getDeviceType().equals(DeviceType.HC_PRO)) {
                if (new SessionManager(activity).getCurrentVisit() != null && !PdfCreator.containsDuplicate(new SessionManager(activity).getCurrentVisit().getTests(), TestName.ECG, 5)) {
                    activity.startActivity(new Intent(activity, EcgActivity.class));
                } else {
                    Toast.makeText(activity, R.string.max_5_ecg_per_visit_warn, Toast.LENGTH_SHORT).show();
                }
            } else {
                VisitModelImpl.ecgNotSupportedDialog(activity);
            }
        }
    }

    /**
     * On each return: re-lock portrait, re-read the patient, send a screen relaunched from recents
     * home, take in a visit id handed back by the add-on app, make sure a usable visit exists,
     * update the alarm icon and reload the panels. A second later, for IPAN patients, it refreshes
     * the upload button and cancels notification 109.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        patient = sessionManager.getCurrentPatient();

        getIntent();

        // A relaunch from the recent-apps list carries FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY; that
        // case goes home instead of resuming the visit.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            gotoHome();
        } else if (getIntent() != null && getIntent().hasExtra("MOTHERCARE_VISIT_ID")) {
            // The handed-back id is written onto the session visit at once and kept in
            // mothercareVisitId so createNewVisit applies it too; removing the extra stops later
            // resumes from applying it again.
            isReopen = true;
            mothercareVisitId = getIntent().getExtras().getString("MOTHERCARE_VISIT_ID");
            Visit visit = new SessionManager(getApplicationContext()).getCurrentVisit();
            if (visit != null) {
                if (mothercareVisitId != null) {
                    visit.setMothercareVisitId(mothercareVisitId);
                }
                new SessionManager(getApplicationContext()).setCurrentVisit(visit);
            }
            getIntent().removeExtra("MOTHERCARE_VISIT_ID");
        }


        try {
            Visit visit = new SessionManager(this).getCurrentVisit();
            // A missing visit, one with a non-empty symptom id, or any exception while reading
            // leads to createNewVisit; if onCreate's set-up is still pending, the flag makes that
            // call return early.
            if (visit == null) {
                createNewVisit();
            } else {
                if (!TypeWrapper.isStringNullorEmpty(visit.getSymptomId())) {
                    createNewVisit();
                }
            }
        } catch (Exception e) {
            createNewVisit();
        }
        // The alarm icon shows only while the application holds a Bluetooth device; INVISIBLE
        // keeps its layout space.
        if (AppApplication.getInstance().getBluetoothDevice() != null) {
            ivAlarm.setVisibility(View.VISIBLE);
        } else {
            ivAlarm.setVisibility(View.INVISIBLE);
        }
        // The saved panels, read again on coming back from AddPanelActivity (null when a row fails to parse).
        panelList = PanelImpl.getPanelFromDB();
        // A null list is swapped for an empty one so the adapter always gets a list.
        recyclerViewPanel.setAdapter(new VisitPanelAdapter(panelList != null ? panelList : new ArrayList<>(), this));

        // This 1000 ms delay ends after createNewVisit's 200 ms one, though the worker thread that
        // set-up starts may still be running.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (patient != null && !TypeWrapper.isStringNullorEmpty(patient.getIpanId())) {
                    checkIfAnyTestsForVisit();
                    cancelNotification(109);
                }

            }
        }, 1000);
    }

    /**
     * Cancels a posted notification by id through the system NotificationManager; an id with
     * nothing posted is a no-op.
     */
    public void cancelNotification(int notificationId) {

        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(ns);
        nMgr.cancel(notificationId);
    }


    /**
     * Fills the header from patient, and with no patient it toasts and finishes the screen. A
     * picture byte array is preferred over the picture URL, and Glide shows the grey person icon
     * on error. IPAN patients show a generic label with the age and no age line; others show first
     * and last name, where an empty first name leaves the name blank even when a last name exists.
     */
    private void populateView() {
        if (patient == null) {
            Toast.makeText(this, getString(R.string.unable_to_create_visit_try_again_later_label), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.mipmap.ic_person_grey);
        if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
            Glide.with(getApplicationContext()).load(patient.getProfilePicture()).apply(requestOptions).into(ivPatientPic);
        } else if (patient.getProfilePictureUrl() != null) {

            Glide.with(getApplicationContext()).load(patient.getProfilePictureUrl()).apply(requestOptions).into(ivPatientPic);
        }
        String wholeName = "";
        if (patient.getIpanId() != null) {
            tvPatientName.setText(getString(R.string.ipan_patient) + " (" + patient.getAge() + ")");
            tvCurrentDate.setText(getString(R.string.pid_colon_label) + " " + patient.getPatientId());
        } else {
            if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
                wholeName = patient.getFirstName();
                if (patient.getLastName() != null) {
                    wholeName = wholeName.concat(" " + patient.getLastName());
                }

            }
            tvPatientName.setText(wholeName + " (" + patient.getAge() + ")");
            tvPatientAge.setText(getString(R.string.age_colon_label) + " " + patient.getAge());
            tvCurrentDate.setText(getString(R.string.pid_colon_label) + " " + patient.getPatientId());
            CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);
        }


    }

    /**
     * New panels from AddPanelActivity show up because onResume reloads the panel list. The upload
     * tap needs tests in the session visit and internet, and its result comes back through
     * onEvent(String).
     */
    @OnClick({R.id.fab_add_panel, R.id.iv_alarm, R.id.tv_patient_history, R.id.tv_upload})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fab_add_panel:
                startActivity(new Intent(this, AddPanelActivity.class));
                break;
            case R.id.iv_alarm:
                HomeActivity.findMyDevice();
                break;
            case R.id.tv_patient_history:
                startActivity(new Intent(this, VisitListActivity.class));
                break;
            case R.id.tv_upload:

                if (sessionManager != null && sessionManager.getCurrentVisit() != null && sessionManager.getCurrentVisit().getTests().size() > 0) {
                    if (CommonFunc.isInternetAvailable(getApplicationContext())) {
                        showProgress(getString(R.string.uploading_visit));
                        new PatientPresenter().createIPANPatientVisit(sessionManager.getCurrentVisit());
                    } else {
                        Toast.makeText(this, R.string.warn_no_internet_try_agian, Toast.LENGTH_SHORT).show();
                    }
                }
                break;

        }

    }

    /**
     * Shows the module-not-available dialog, choosing the title in order. Any EXTRA_URTBASEDTEST
     * type gives the URT camera label whatever the name. Next the test name, compared
     * case-insensitively, picks glucose, haemoglobin, cholesterol or uric acid, pulse oximetry or
     * blood pressure; anything else keeps the generic module label. For example
     * ("EXTRA_PROBEBASEDTEST", "PULSE_OXYMETRY") gets the pulse oximetry title.
     */
    public static void ShowDialogueForModuleFail(String tyoeTest, String testName, final Activity activity) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);

        String title = activity.getString(R.string.module);
        if (tyoeTest.equalsIgnoreCase("EXTRA_URTBASEDTEST")) {

            title = activity.getString(R.string.urt_camera_module_label);
        } else if (testName.equalsIgnoreCase(TestName.BLOOD_GLUCOSE.name())) {

            title = activity.getString(R.string.blood_glucose_module_label);
        } else if (testName.equalsIgnoreCase(TestName.HEMOGLOBIN.name())) {

            title = activity.getString(R.string.hemoglobin_module_label);
        } else if (testName.equalsIgnoreCase(TestName.URIC_ACID.name()) || testName.equalsIgnoreCase(TestName.CHOLESTEROL.name())) {

            title = activity.getString(R.string.cholesterol_uric_acid_module);
        } else if (testName.equalsIgnoreCase(TestName.PULSE_OXIMETER.name()) || testName.equalsIgnoreCase("PULSE_OXYMETRY")) {

            title = activity.getString(R.string.pulse_oximetry_module_label);
        } else if (testName.equalsIgnoreCase(TestName.BLOOD_PRESSURE.name())) {

            title = activity.getString(R.string.blood_pressure_module_label);
        }

        // setIcon is called twice on the builder; the later system alert icon replaces the warning
        // drawable.
        builder.setTitle(title)
                .setIcon(R.drawable.vd_warning_24dp)
                .setMessage(activity.getString(R.string.module_not_available_warn))
                .setNegativeButton(activity.getString(R.string.ok_label), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.dismiss();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert);

        builder.create().show();
    }

    /**
     * Volatile because the main thread sets it and the worker thread clears it. The finally block
     * clears it even when set-up fails, so a later call can start again.
     */
    private volatile boolean visitSetupPending;

    /**
     * Reopens or builds the visit in stages. After 200 ms on the main thread it moves a
     * health-card patient extra into the session and loads the patient. A worker thread then opens
     * the patient's existing visit or builds an OPEN one, refreshes the header on the UI thread,
     * marks IPAN patients, attaches any add-on visit id, saves the visit to the session and
     * updates the upload button. A null patient throws inside the worker, which toasts and
     * finishes the screen.
     */
    public void createNewVisit() {
        // onCreate and onResume both ask for it on a first start: one set-up at a time, or two
        // workers share the visit field and the session gets a half-built visit.
        if (visitSetupPending) {
            return;
        }
        // Set before posting, so repeated calls during the delay and while the worker runs all
        // return early.
        visitSetupPending = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (CreateVisitActivity.this.getIntent() != null && CreateVisitActivity.this.getIntent().getExtras() != null && CreateVisitActivity.this.getIntent().getExtras().get(EXTRA_HEALTH_CARD_DATA) != null) {

                    Patient patient = (Patient) CreateVisitActivity.this.getIntent().getExtras().get(EXTRA_HEALTH_CARD_DATA);
                    new SessionManager(CreateVisitActivity.this).setCurrentPatient(patient);
                    // Removing the extra once copied makes a later set-up read the session patient
                    // instead of this one again.
                    CreateVisitActivity.this.getIntent().removeExtra(EXTRA_HEALTH_CARD_DATA);
                }
                // This assigns the field; the Patient declared above is local to the if block.
                patient = new SessionManager(CreateVisitActivity.this).getCurrentPatient();


                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A patient without an id skips the lookup, and a new visit is then
                            // built only if the field is still null.
                            if (CreateVisitActivity.this.patient.getId() != null) {
                                CreateVisitActivity.this.visit = VisitModelImpl.openExistingVisit(CreateVisitActivity.this.patient.getId());
                            }

                            // A new visit gets the session user, center and organization ids, an
                            // empty test list, create and update times in UTC and status OPEN.
                            if (CreateVisitActivity.this.visit == null) {
                                CreateVisitActivity.this.visit = new Visit();
                                CreateVisitActivity.this.visit.setPatientId(CreateVisitActivity.this.patient.getId());
                                CreateVisitActivity.this.visit.setUserId(new SessionManager(CreateVisitActivity.this).getUserId());
                                CreateVisitActivity.this.visit.setCenterId(new SessionManager(CreateVisitActivity.this).getCurrentUser().getCenterId());
                                CreateVisitActivity.this.visit.setOrganizationId(new SessionManager(CreateVisitActivity.this).getCurrentUser().getOrganizationId());
                                CreateVisitActivity.this.visit.setTests(new ArrayList<>());
                                CreateVisitActivity.this.visit.setCreateTime(new DateTime(DateTimeZone.UTC).toDate());
                                CreateVisitActivity.this.visit.setUpdateTime(new DateTime(DateTimeZone.UTC).toDate());
                                CreateVisitActivity.this.visit.setStatus(VisitStatus.OPEN);
                                // disAgreed is true exactly when the patient has neither a
                                // signature URL nor signature data.
                                if (CreateVisitActivity.this.patient.getSignatureUrl() == null && CreateVisitActivity.this.patient.getSignature() == null) {
                                    CreateVisitActivity.this.visit.setDisAgreed(true);
                                } else {
                                    CreateVisitActivity.this.visit.setDisAgreed(false);
                                }
                                if (new SessionManager(CreateVisitActivity.this).getCenterDetails() != null) {
                                    if (new SessionManager(CreateVisitActivity.this).getCenterDetails().getName() != null) {
                                        CreateVisitActivity.this.visit.setCenterName(new SessionManager(CreateVisitActivity.this).getCenterDetails().getName());
                                    }
                                }
                            } else {
                                // visit here is the same field as CreateVisitActivity.this.visit;
                                // a reopened visit only gets its update time refreshed and a null
                                // test list replaced, and the toolbar switches to the
                                // continuing-visit title.
                                visit.setUpdateTime(new DateTime(DateTimeZone.UTC).toDate());
                                if (visit.getTests() == null) {
                                    visit.setTests(new ArrayList<>());
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, CreateVisitActivity.this, getString(R.string.continuing_visit_label));
                                    }
                                });
                            }
                            // populateView is queued on the UI thread while this worker goes on to
                            // save the visit, so the two may run in either order.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    populateView();
                                }
                            });

                            if (!TypeWrapper.isStringNullorEmpty(CreateVisitActivity.this.patient.getIpanId())) {
                                CreateVisitActivity.this.visit.setIpanPatient(true);
                            }
                            // The visit the Mothercare app reopened keeps the id onResume set.
                            if (mothercareVisitId != null) {
                                CreateVisitActivity.this.visit.setMothercareVisitId(mothercareVisitId);
                            }
                            // The session copy is written from this worker thread; the tile and
                            // upload checks read the session.
                            new SessionManager(CreateVisitActivity.this).setCurrentVisit(CreateVisitActivity.this.visit);
                            if (CreateVisitActivity.this.patient != null && !TypeWrapper.isStringNullorEmpty(CreateVisitActivity.this.patient.getIpanId())) {
                                // Posting from the worker still changes the view on the main
                                // thread, because onEvent(String) uses ThreadMode.MAIN and
                                // EventBus delivers it there.
                                checkIfAnyTestsForVisit();
                            }

                        } catch (Exception e) {
                            // Toasts need the main thread; this block runs on a worker thread
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(CreateVisitActivity.this, getString(R.string.unable_to_create_visit_try_again_later_label), Toast.LENGTH_SHORT).show();
                                    CreateVisitActivity.this.finish();
                                }
                            });
                        } finally {
                            visitSetupPending = false;
                        }
                    }
                }).start();

            }
        }, 200);

    }

    /**
     * Posts SHOW_UPLOAD when the session visit has at least one test and HIDE_UPLOAD otherwise,
     * including when there is no visit or no test list; with no sessionManager nothing is posted.
     */
    private void checkIfAnyTestsForVisit() {
        if (sessionManager != null) {
            Visit visit = sessionManager.getCurrentVisit();
            if (visit != null && visit.getTests() != null && visit.getTests().size() > 0) {
                EventBus.getDefault().post(SHOW_UPLOAD);
            } else {
                EventBus.getDefault().post(HIDE_UPLOAD);
            }
        }
    }

        /**
         * Closes the session's current visit, stops bus delivery to pair with the registration in
         * onCreate, and starts the upload service before the framework teardown.
         */
        @Override
        protected void onDestroy() {
            new SessionManager(this).closeCurrentVisit();
            EventBus.getDefault().unregister(this);
            CommonFunc.uploadService();
            super.onDestroy();

        }

        @Override
        public void onClick(View v) {


        }

        /**
         * Starts HomeActivity as the root of a new task, clearing the existing one, then finishes
         * this screen; the lint suppression covers the combined flag value.
         */
        @SuppressLint("WrongConstant")
        public void gotoHome() {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }

        /**
         * Handles three request codes. After calibration succeeds, the lot dialog is shown again
         * for the calibrated test; after the connection screen returns data, the test that asked
         * for it is restarted; after a place is picked, it becomes the app's location.
         */
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == CALIBRATION_REQUEST_CODE) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The calibration type text must match the literal sent in
                        // startCalibrationTests, so Cholestrol maps back to the cholesterol lot
                        // dialog. Missing data or a missing extra throws inside the try and is
                        // only logged.
                        if (data.getStringExtra("EXTRAS_CALIBRATION_TYPE").equals("Haemoglobin")) {
                            String testName = String.valueOf(TestName.HEMOGLOBIN);
                            CommonFunc.showLotDialog(this, TestTypeList.HEMOGLOBIN.getTestname(), sessionManager.getLotDetails(testName));
                        } else if (data.getStringExtra("EXTRAS_CALIBRATION_TYPE").equals("Cholestrol")) {
                            String testName = String.valueOf(TestName.CHOLESTEROL);
                            CommonFunc.showLotDialog(this, TestTypeList.CHOLESTEROL.getTestname(), sessionManager.getLotDetails(testName));
                        } else if (data.getStringExtra("EXTRAS_CALIBRATION_TYPE").equals("Uric Acid")) {
                            String testName = String.valueOf(TestName.URIC_ACID);
                            CommonFunc.showLotDialog(this, TestTypeList.URIC_ACID.getTestname(), sessionManager.getLotDetails(testName));
                        }
                    } catch (Exception e) {
                        Timber.e("onActivityResult showInput" + e);

                    }


                }
            } else if (requestCode == KEY_BLUETOOTH_ACTIVITY) {
                // Only the presence of data is checked here, not the result code.
                if (data != null) {
                    {
                        // After 500 ms, KEY_TESTNAME is compared case-insensitively with each
                        // TestTypeList display name, the values showConnectionDialog passes, and
                        // the first match restarts that test; an unknown name does nothing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.HEMOGLOBIN.getTestname())) {
                                    startHaemoglobinTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.CHOLESTEROL.getTestname())) {
                                    startCholesterolTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.WBC_DIFF.getTestname())) {
                                    startWBCDiffTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.BLOOD_GLUCOSE.getTestname())) {
                                    startBloodGlucoseTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.URIC_ACID.getTestname())) {
                                    startUricAcidTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.TYPHOID.getTestname())) {
                                    startTyphoidTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.MALARIA.getTestname())) {
                                    startMalariaTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.HEP_B.getTestname())) {
                                    startHepatitis_B_Test(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.SYPHILIS.getTestname())) {
                                    startSyphilisTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.HEP_C.getTestname())) {
                                    startHepatitis_C_Test(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.HIV.getTestname())) {
                                    startHivTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.DENGUE.getTestname())) {
                                    startDengueTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.CHIKUNGUNYA.getTestname())) {
                                    startChikungunyaTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.TROPONIN_1.getTestname())) {
                                    startTropinin_I_Test(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.PREGNANCY.getTestname())) {
                                    startPregnancyTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.URINE.getTestname())) {
                                    startUrinTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.PULSE_OXIMETER.getTestname())) {
                                    startPulseOximetryTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.BLOOD_PRESSURE.getTestname())) {
                                    startBloodPressureTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.ECG.getTestname())) {
                                    startEcgTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.HEMOCUE.getTestname())) {
                                    startHemocueTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.LEPTOSPIRA.getTestname())) {
                                    startLeptospiraTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.HEP_A.getTestname())) {
                                    startHepatitis_A_Test(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.ROTAVIRUS.getTestname())) {
                                    startRotaVirusTest(CreateVisitActivity.this);
                                } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.DENGUE_ANTIBODY.getTestname())) {
                                    startDengueAntibodyTest(CreateVisitActivity.this);
                                }
                            }
                        }, 500);

                    }
                } else {
                    Timber.d("Data is null ");
                }


            } else if (requestCode == PLACE_PICKER_REQUEST) {
                if (resultCode == RESULT_OK) {
                    // The picked place's coordinates go into a new Location, and its address is
                    // then shown in the location snackbar.
                    Place place = PlacePicker.getPlace(data, this);

                    // A manual pick is stored as a network-provider location.
                    // setLocation then clears canFetchRealGeoLocation, so the chosen place is kept in
                    // the application.
                    Location location = new Location(LocationManager.NETWORK_PROVIDER);
                    location.setLatitude(place.getLatLng().latitude);
                    location.setLongitude(place.getLatLng().longitude);
                    AppApplication.getInstance().setLocation(location, true);
                    showLocationHelperMessage(String.valueOf(place.getAddress()), this, coordinatorLayout);
                }
            }
        }

        /**
         * Same URT pattern for troponin I, sending the text TROPONIN.
         */
        public static void startTropinin_I_Test(Activity activity) {

            if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {

                showConnectionDialog(activity, TestTypeList.TROPONIN_1.getTestname());
            } else if (BlueToothService.device != null && BlueToothService.device.getUrtCam1Intro() == DeviceStatus.INACTIVE) {
                ShowDialogueForModuleFail("EXTRA_URTBASEDTEST", "TROPONIN", activity);
            } else {
                activity.startActivity(new Intent(activity, UrtWizardActivity.class).putExtra("EXTRA_URTBASEDTEST", "TROPONIN"));
            }


        }

        /**
         * Single-method callback type, implemented by the checkDeviceSpec field.
         */
        public interface CheckDeviceSpec {
            public boolean getValueOnClicked(boolean isClicked);
        }

        /**
         * Callback for the address lookup started in onCreate: a non-empty address opens the
         * location snackbar with its change action, and a null or empty one shows a toast.
         */
        @Override
        public void geoAddressSuccess(String address) {

            if (address != null && !TypeWrapper.isStringNullorEmpty(address)) {

                showLocationHelperMessage(address, this, coordinatorLayout);
            } else {
                Toast.makeText(this, R.string.unable_to_fetch_location_address_label, Toast.LENGTH_SHORT).show();
            }

        }


        /**
         * Like showConnectionDialog, but started with startActivity, so no result comes back to
         * resume the test. It adds a manual-entry button that opens TemperatureWizardActivity for
         * temperature or ManualWeightActivity for weight, and KEY_TESTNAME carries the TestName's
         * toString text.
         */
        public static void showTempWeigConnectionDialog(final Activity activity, final TestName testName) {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(activity);
            builder.setMessage(R.string.do_u_want_to_connect_to_device);
            builder.setPositiveButton(R.string.yes_label, (dialog, which) -> {
                activity.startActivity(new Intent(activity, BlueToothConnectionActivity.class).putExtra("KEY_TESTNAME", testName.toString()));
            });
            builder.setNegativeButton(R.string.no_label, (dialog, which) -> {
                dialog.dismiss();
            });
            builder.setNeutralButton(R.string.enter_manual_label, (dialog, which) -> {
                if (testName.equals(TestName.TEMPERATURE)) {
                    activity.startActivity(new Intent(activity, TemperatureWizardActivity.class));
                }
                if (testName.equals(TestName.WEIGHT)) {
                    activity.startActivity(new Intent(activity, ManualWeightActivity.class));
                }
            });
            builder.create().show();
        }

        //Below code is for entering lot details for a test

        /**
         * A utility method to initialise the views for entering Lot details
         */
        private View initLotInputView(String title) {

            // Inflated without a parent, so the dialog builder supplies the container. Each lot
            // view is kept in a field for the helpers that follow, and all five buttons route to
            // this activity's onClick. Blood glucose hides the code field and labels the buttons
            // OK and Save, a calibrated lot gets the same labels, and any other case labels both
            // Calibrate.
            View lotView = LayoutInflater.from(CreateVisitActivity.this).inflate(R.layout.lot_input_dialog, null);
            tvDialogTitle = (TextView) lotView.findViewById(R.id.tv_dialog_title);
            tilLotNumber = (TextInputLayout) lotView.findViewById(R.id.til_lot_number);
            tilCode = (TextInputLayout) lotView.findViewById(R.id.til_code);
            btnDate = (Button) lotView.findViewById(R.id.btn_expiry_date);
            tvLotTraceabilityInfo = (TextView) lotView.findViewById(R.id.tv_lot_traceability_info);
            tilConsumableCount = (TextInputLayout) lotView.findViewById(R.id.til_consumable_count);
            btnEdit = (Button) lotView.findViewById(R.id.btn_edit_lot_details);
            tilRemainingCount = (TextInputLayout) lotView.findViewById(R.id.til_remaining_consumable_count);
            tvTotalConsumableCountInfo = (TextView) lotView.findViewById(R.id.tv_total_consumable_count_info);
            btnOk = (Button) lotView.findViewById(R.id.btn_ok);
            tvErrorMessageRemainingCount = (TextView) lotView.findViewById(R.id.tv_remaining_count_error_message);
            lleditBtns = (LinearLayout) lotView.findViewById(R.id.ll_edit_btns);
            llsaveBtns = (LinearLayout) lotView.findViewById(R.id.ll_save_btns);
            llRemainingCount = (LinearLayout) lotView.findViewById(R.id.ll_remaining_count);
            btnSave = (Button) lotView.findViewById(R.id.btn_save);
            Button btnCancel = (Button) lotView.findViewById(R.id.btn_cancel);
            testTitle = title;
            // The comparison uses the localized title, so the caller must pass that same string
            // resource text.
            if (testTitle.equals(getString(R.string.blood_glucose_test))) {
                tilCode.setVisibility(View.GONE);
                btnOk.setText(getString(R.string.ok_label));
                btnSave.setText(getString(R.string.save_label));

            } else if (lotDetails != null && lotDetails.isCalibrated()) {
                // lotDetails is the activity field, set by onSaveClick and cleared by the
                // lot-complete dialog; it is not loaded for this title here.
                btnOk.setText(getString(R.string.ok_label));
                btnSave.setText(getString(R.string.save_label));
            } else {
                btnOk.setText(getString(R.string.calibrate_label));
                btnSave.setText(getString(R.string.calibrate_label));
            }
            btnDate.setOnClickListener(this);
            btnSave.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnEdit.setOnClickListener(this);
            btnOk.setOnClickListener(this);
            return lotView;
        }

        /**
         * A utility method to display input view to user
         */
        private void showLotInputDialog(String title) {
            //Initialize the views
            View lotView = initLotInputView(title);

            // initLotInputView must run first, because the validity check writes its message into
            // the info view bound there. A valid lot opens in read-only edit mode; otherwise a
            // blank new-lot form appears.
            if (doesValidLotDetailsExist()) {
                showEditLotDialog();
            } else {
                showNewLotDialog();
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(lotView);
            // Kept in alertDialog so editLotDetails can change its window flags and the save and
            // cancel paths can dismiss it.
            alertDialog = builder.create();
            tvDialogTitle.setText(title);
            alertDialog.show();
        }

        /**
         * A utility method in order to check if lot details are available for given test or not. I also provides
         * information regarding validity of lot details
         */
        private boolean doesValidLotDetailsExist() {
            // Returns false for no lot, a used-up lot or an expired one, writing the matching
            // message into the info view; true writes the existing-lot message. Example: total 50
            // with remaining 50 hits the consumed case.
            if (lotDetails == null) {
                tvLotTraceabilityInfo.setText(getString(R.string.traceability_info_label));
                return false;
            }
            int consumableCount = lotDetails.getTotalConsumables();
            if (lotDetails.getRemainingConsumables() >= consumableCount) {
                tvLotTraceabilityInfo.setText(getString(R.string.error_message_lot_consumed));
                return false;
            }

            DateTime dateTime = new DateTime();
            int currentYear = dateTime.getYear();
            int currentMonth = dateTime.getMonthOfYear();
            // A lot counts as expired here only when its expiry month is below the current month
            // and its expiry year is also below the current year.
            if ((lotDetails.getExpiryMonth() < currentMonth)
                    && (lotDetails.getExpiryYear() < currentYear)) {
                tvLotTraceabilityInfo.setText(getString(R.string.error_message_lot_expiry));
                return false;
            }
            tvLotTraceabilityInfo.setText(getString(R.string.existing_lot_info_label));
            return true;
        }

        /**
         * A utility method to display dialog when new Lot details is entered
         */
        private void showNewLotDialog() {
            // Clears edit mode so validation and saving read the total-count field, and hides the
            // remaining-count row.
            editLotDetails = false;
            llRemainingCount.setVisibility(View.GONE);
            llsaveBtns.setVisibility(View.VISIBLE);
        }

        /**
         * A utility method to display dialog when editing Lot details view is displayed
         */
        private void showEditLotDialog() {
            // Requires lotDetails to be set, as after doesValidLotDetailsExist returned true. It
            // fills the form from the stored lot, hides the total count and makes the expiry
            // button unclickable. The null key listeners set at the end make every field
            // read-only, replacing the uppercase-and-digits listener set first on the lot number,
            // until editLotDetails restores typing.
            tilLotNumber.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            tilLotNumber.getEditText().setKeyListener(DigitsKeyListener.getInstance("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"));

            tilLotNumber.getEditText().setText(lotDetails.getLotNumber());
            tilCode.getEditText().setText(lotDetails.getLotCode());
            tilConsumableCount.setVisibility(View.GONE);
            tilRemainingCount.getEditText().setText(String.valueOf(lotDetails.getRemainingConsumables()));
            selectedMonth = lotDetails.getExpiryMonth();
            selectedYear = lotDetails.getExpiryYear();
            // A stored lot shows its month as a number here, while onExpiryClick shows a short
            // month name.
            btnDate.setText(String.valueOf(selectedMonth) + " / " + String.valueOf(selectedYear));
            btnDate.setClickable(false);

            lleditBtns.setVisibility(View.VISIBLE);
            tilLotNumber.getEditText().setKeyListener(null);
            tilCode.getEditText().setKeyListener(null);
            tilConsumableCount.getEditText().setKeyListener(null);
            tilRemainingCount.getEditText().setKeyListener(null);
        }


        /**
         * A utility method to to be invoked when editing Lot details is enabled
         */
        private void editLotDetails() {
            // Restores normal typing by borrowing the default key listener of a throwaway
            // EditText, re-enables the date button and clears the window flags that keep the
            // dialog from taking focus, so the soft keyboard can appear. Requires alertDialog from
            // showLotInputDialog.
            editLotDetails = true;
            tilCode.getEditText().setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            tilLotNumber.getEditText().setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            tilConsumableCount.getEditText().setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            tilRemainingCount.getEditText().setKeyListener(new EditText(getApplicationContext()).getKeyListener());
            btnDate.setClickable(true);
            alertDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            lleditBtns.setVisibility(View.GONE);
            llsaveBtns.setVisibility(View.VISIBLE);
        }

        /**
         * A utility method to return the Lot details from preferences
         */
        private LotDetails getLotDetails() {
            // Reads the stored lot for the current testType.
            return sessionManager.getLotDetails(testType);
        }

        /**
         * A utility to save the entered Lot details to preferences
         */
        private void onSaveClick() {
            // After validation, a new lot starts with remaining 0 and the typed total, while an
            // edit replaces only the remaining count. The lot is saved under the TestTypeList
            // entry for testType, and success moves on to the calibration step; the dialog is
            // dismissed either way.
            if (validateLotDetails()) {
                if (lotDetails == null) {
                    lotDetails = new LotDetails();
                }
                lotDetails.setLotCode(tilCode.getEditText().getText().toString());
                lotDetails.setLotNumber(tilLotNumber.getEditText().getText().toString());
                if (!editLotDetails) {
                    lotDetails.setRemainingConsumables(0);
                    lotDetails.setTotalConsumables(Integer.valueOf(tilConsumableCount.getEditText().getText().toString()));
                } else {
                    lotDetails.setRemainingConsumables(Integer.valueOf(tilRemainingCount.getEditText().getText().toString()));
                }
                lotDetails.setExpiryMonth(selectedMonth);
                lotDetails.setExpiryYear(selectedYear);

                // TestTypeList.getTestType turns the TestName text in testType into the
                // TestTypeList entry whose text becomes the storage key.
                if (new SessionManager(this).saveLotDetails(String.valueOf(TestTypeList.getTestType(testType)), lotDetails)) {
                    displayToast(getString(R.string.success_message_lot_details_saved));
                    startCalibrationTests();
                } else {
                    displayToast(getString(R.string.error_message_lot_details_not_saved));
                }
                alertDialog.dismiss();
            }
        }


        /**
         * A utility method to start calibration tests
         */
        private void startCalibrationTests() {
            // testType must hold a TestName constant name, or TestName.valueOf throws. The entry
            // dialog is dismissed first. Haemoglobin, cholesterol and uric acid go to
            // CalibrationActivity for a result with the lot attached, answered in the calibration
            // branch of onActivityResult; blood glucose goes straight to the strip wizard; any
            // other name does nothing.
            TestName testName = TestName.valueOf(testType);
            onCancelDialogClick();
            switch (testName) {
                case HEMOGLOBIN:
                    startActivityForResult(new Intent(CreateVisitActivity.this, CalibrationActivity.class)
                            .putExtra("EXTRAS_CALIBRATION_TYPE", "Haemoglobin")
                            .putExtra("EXTRAS_CALIBRATION_DATA", lotDetails), CALIBRATION_REQUEST_CODE);
                    break;
                case CHOLESTEROL:
                    startActivityForResult(new Intent(CreateVisitActivity.this, CalibrationActivity.class)
                            .putExtra("EXTRAS_CALIBRATION_TYPE", "Cholestrol")
                            .putExtra("EXTRAS_CALIBRATION_DATA", lotDetails), CALIBRATION_REQUEST_CODE);
                    break;
                case URIC_ACID:
                    startActivityForResult(new Intent(CreateVisitActivity.this, CalibrationActivity.class)
                            .putExtra("EXTRAS_CALIBRATION_TYPE", "Uric Acid")
                            .putExtra("EXTRAS_CALIBRATION_DATA", lotDetails), CALIBRATION_REQUEST_CODE);
                    break;
                case BLOOD_GLUCOSE:
                    startActivity(new Intent(CreateVisitActivity.this, StripWizardActivity.class).putExtra(EXTRA_STRIPBASEDTEST, "Blood Glucose"));
                    break;
            }
        }

        /**
         * Starts the strip wizard for the current testType with the display text the wizard
         * receives; glucose adds FLAG_ACTIVITY_NO_HISTORY so its wizard is not kept in the back
         * stack once the user leaves it.
         */
        private void startRelevantTests() {
            TestName testName = TestName.valueOf(testType);
            onCancelDialogClick();
            switch (testName) {
                case HEMOGLOBIN:
                    startActivity(new Intent(CreateVisitActivity.this, StripWizardActivity.class).putExtra(EXTRA_STRIPBASEDTEST, "Haemoglobin"));
                    break;
                case CHOLESTEROL:
                    startActivity(new Intent(CreateVisitActivity.this, StripWizardActivity.class).putExtra(EXTRA_STRIPBASEDTEST, "Cholestrol"));
                    break;
                case URIC_ACID:
                    startActivity(new Intent(CreateVisitActivity.this, StripWizardActivity.class).putExtra(EXTRA_STRIPBASEDTEST, "Uric Acid"));
                    break;
                case BLOOD_GLUCOSE:
                    startActivity(new Intent(CreateVisitActivity.this, StripWizardActivity.class).putExtra(EXTRA_STRIPBASEDTEST, "Blood Glucose").setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
                    break;

            }
        }

        /**
         * A utility method to display toast
         */
        private void displayToast(String message) {
            // Long-duration toast used by the lot helpers.
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }

        /**
         * A utility method to validate entered data
         */
        private boolean validateLotDetails() {
            // Checks in order: lot number present, expiry chosen, then for a new lot a non-empty,
            // non-zero total, or for an edit a non-empty remaining count below the stored total.
            // Example with total 20: remaining 25 shows the error line, 20 opens the lot-complete
            // question, 7 passes. A non-numeric count makes parseInt throw NumberFormatException.
            String lotNumber = tilLotNumber.getEditText().getText().toString();
            tilCode.getEditText().getText().toString();
            String consumableCount = "0";
            String remainingConsumableCount = "0";
            if (!editLotDetails) {
                consumableCount = tilConsumableCount.getEditText().getText().toString();
            } else {
                remainingConsumableCount = tilRemainingCount.getEditText().getText().toString();
            }

            if (TypeWrapper.isStringNullorEmpty(lotNumber)) {
                tilLotNumber.setErrorEnabled(true);
                tilLotNumber.setError(getString(R.string.error_message_lot_empty));
                return false;
            }

            if (selectedMonth == 0 || selectedYear == 0) {
                displayToast(getString(R.string.error_message_select_expiry_date));
                return false;
            }

            if (!editLotDetails) {
                if (TypeWrapper.isStringNullorEmpty(consumableCount)) {
                    tilConsumableCount.setErrorEnabled(true);
                    tilConsumableCount.setError(getString(R.string.error_message_consumable_count_empty));
                    return false;
                } else if (Integer.parseInt(consumableCount) == 0) {
                    tilConsumableCount.setErrorEnabled(true);
                    tilConsumableCount.setError(getString(R.string.error_message_consumable_count_invalid));
                    return false;
                }
            } else {
                if (TypeWrapper.isStringNullorEmpty(remainingConsumableCount)) {
                    tvErrorMessageRemainingCount.setVisibility(View.VISIBLE);
                    return false;
                } else {
                    int remainingCount = Integer.parseInt(remainingConsumableCount);
                    if (remainingCount > lotDetails.getTotalConsumables()) {
                        tvErrorMessageRemainingCount.setVisibility(View.VISIBLE);
                        return false;
                    } else if (remainingCount == lotDetails.getTotalConsumables()) {
                        showAllConsumablesEmptyDialog();
                        return false;
                    }

                }
            }
            return true;
        }

        /**
         * Asks whether the lot is finished: yes drops the in-memory lot and closes the entry
         * dialog, while no leaves the form open for another value.
         */
        private void showAllConsumablesEmptyDialog() {
            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
            builder.setMessage("Has your lot completed?");
            builder.setPositiveButton(R.string.yes_label, (dialog, which) -> {
                lotDetails = null;
                onCancelDialogClick();
                TestName.valueOf(testType);
            });
            builder.setNegativeButton(R.string.no_label, (dialog, which) -> {
                dialog.dismiss();
            });
            builder.create().show();

        }

        /**
         * A utility method to cancel lot details entry dialog display
         */
        private void onCancelDialogClick() {
            // The null check covers calls made before any lot dialog was built.
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }

        /**
         * A utility method to enter expiry month and year details using month year picker
         */
        private void onExpiryClick() {
            // Opens the month-year picker. An earlier month of the current year clears the choice
            // to 0 so validation fails, and any other pick is stored and shown with its short
            // month name. The current month itself is accepted because the comparison is strict.
            MonthYearPicker monthYearPicker = new MonthYearPicker(this);
            monthYearPicker.build(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DateTime dateTime = new DateTime();
                    int currentYear = dateTime.getYear();
                    int currentMonth = dateTime.getMonthOfYear();
                    // The picker month and Joda's current month both run 1-12. For example, in
                    // March (3) picking January gives 1 < 3 in the same year, so the date is rejected.
                    if (monthYearPicker.getSelectedMonth() < currentMonth
                            && (monthYearPicker.getSelectedYear() == currentYear)) {
                        selectedYear = 0;
                        selectedMonth = 0;
                        btnDate.setText("ADD DATE");
                        Toast.makeText(CreateVisitActivity.this,
                                getString(R.string.error_message_valid_expiry_date), Toast.LENGTH_LONG).show();
                        return;
                    }

                    selectedMonth = monthYearPicker.getSelectedMonth();
                    selectedYear = monthYearPicker.getSelectedYear();
                    btnDate.setText(monthYearPicker.getSelectedMonthShortName() + " / "
                            + String.valueOf(selectedYear));
                }
            }, null);
            monthYearPicker.show();
        }


        /**
         * Re-requests portrait after any configuration change that reaches the activity.
         */
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        /**
         * setIntent makes later getIntent calls, such as onResume's checks and createNewVisit's
         * health-card read, see this intent. The test to start is chosen by extras keyed with
         * String.valueOf of a string resource id, which is the id's decimal digits, not the
         * string's text, so senders must use the same key. Glucose and uric acid also set testType
         * for the lot steps.
         */
        @Override
        protected void onNewIntent(Intent intent) {
            super.onNewIntent(intent);
            setIntent(intent);
            patient = new SessionManager(getApplicationContext()).getCurrentPatient();
            if (intent.hasExtra(String.valueOf(R.string.ecg))) {
                startEcgTest(CreateVisitActivity.this);
            } else {
                if (intent.hasExtra(String.valueOf(R.string.blood_glucose_test))) {
                    testType = String.valueOf(TestName.BLOOD_GLUCOSE);
                    startBloodGlucoseTest(CreateVisitActivity.this);
                } else if (intent.hasExtra(String.valueOf(R.string.uric_acid_test))) {
                    testType = String.valueOf(TestName.URIC_ACID);
                    startUricAcidTest(CreateVisitActivity.this);
                } else if (intent.hasExtra(String.valueOf(R.string.hepatitis_b_test))) {
                    startHepatitis_B_Test(CreateVisitActivity.this);
                } else if (intent.hasExtra(String.valueOf(R.string.hepatitis_c_test))) {
                    startHepatitis_C_Test(CreateVisitActivity.this);
                } else if (intent.hasExtra(String.valueOf(R.string.syphilis_test))) {
                    startSyphilisTest(CreateVisitActivity.this);
                } else if (intent.hasExtra(String.valueOf(R.string.hiv_test))) {
                    startHivTest(CreateVisitActivity.this);
                } else if (intent.hasExtra(String.valueOf(R.string.pregnancy_test))) {
                    startPregnancyTest(CreateVisitActivity.this);
                } else if (intent.hasExtra(String.valueOf(R.string.urine_test))) {
                    startUrinTest(CreateVisitActivity.this);
                }
            }


        }

        /**
         * Each call replaces progressDialog with a new non-cancelable dialog; the event handlers
         * close it through success or failure only while it is showing.
         */
        public void showProgress(String message) {
            progressDialog = new ProgressDialog(this, message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Posts a high-priority notification for a downloaded patient summary; tapping it opens
         * the PDF through a FileProvider content URI with read permission. When no PDF viewer is
         * found, or the file check fails, the else branch still builds a viewing intent and shows
         * the missing-reader toast. Posting under Constants.pdfNotificationId replaces any earlier
         * notification with that id.
         */
        private void showDownloadPdfNotification(File file) {
            NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(this);
            // The title starts with the patient's first name, so patient must be set before this
            // runs.
            notiBuilder.setContentTitle(patient.getFirstName() + " " + getString(R.string.patient_summary_downloaded));
            notiBuilder.setContentText(getString(R.string.patient_summary_description));
            notiBuilder.setSmallIcon(R.drawable.vd_hc_logo);
            notiBuilder.setPriority(Notification.PRIORITY_HIGH);
            notiBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
            notiBuilder.setAutoCancel(true);
            PackageManager packageManager = getPackageManager();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType("application/pdf");
            if (packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0 && file != null && file.exists()) {
                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_VIEW);
                Uri uri = FileProvider.getUriForFile(this, "butterknife.provider", file);
                intent2.setDataAndType(uri, "application/pdf");
                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                notiBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent2, 0));
            } else {
                Uri uri = FileProvider.getUriForFile(this, "butterknife.provider", file);

                Intent intent2 = new Intent();
                intent2.setAction(Intent.ACTION_VIEW);
                intent2.setData(uri);
                intent2.setDataAndType(uri, "application/pdf");
                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                notiBuilder.setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent2, 0));
                Toast.makeText(this, getString(R.string.pdf_reader_not_found_error_message), Toast.LENGTH_SHORT).show();
            }
            NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotifyMgr.notify(Constants.pdfNotificationId, notiBuilder.build());
        }

}
