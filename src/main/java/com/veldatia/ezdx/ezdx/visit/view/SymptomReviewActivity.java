/*
 * Shows one symptom report for review: a patient header, chips for symptoms, conditions and
 * medications, a grid of device tests, rows for external tests with their barcodes, and the tests
 * already done in the linked visit. initView loads the report and patient through VisitModelImpl,
 * using the symptom id carried in the intent, and draws the screen. loadVisitDate then adds the
 * finished tests and ticks their grid tiles. EventBus messages, delivered on the main thread,
 * trigger reloads and reset the progress widgets after refresh, barcode, device and report calls.
 * The report status gates the actions: tests and the barcode menu start only when it is APPROVED,
 * and the signed report download shows only for REPORT_SIGNED.
 */
package com.veldatia.ezdx.ezdx.visit.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.flexbox.FlexboxLayout;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.view.ShowCase;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.bmiCalculater.view.BmiCalculatorActivity;
import com.veldatia.ezdx.ezdx.test.manualEntry.midArmCircumference.MidArmCircumferenceActivity;
import com.veldatia.ezdx.ezdx.test.symptom.model.Status;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomImpl;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReport;
import com.veldatia.ezdx.ezdx.test.symptom.presenter.SymptomPresenter;
import com.veldatia.ezdx.ezdx.test.symptom.view.DoctorListActivity;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.adapter.SymtomSearchByDateAdapter;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.view.BarcodeScanActivity;
import com.veldatia.ezdx.ezdx.utils.PermissionUtils;
import com.veldatia.ezdx.ezdx.utils.SquareRelativeLayout;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.VisitListItemView;
import com.veldatia.ezdx.ezdx.utils.chipView.ChipView;
import com.veldatia.ezdx.ezdx.visit.adapter.VisitListAdapter;
import com.veldatia.ezdx.ezdx.visit.model.OtherRdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.PdfFileOpenEvent;
import com.veldatia.ezdx.ezdx.visit.model.ProbeTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.RdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.StripTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestType;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.UrineTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.VisitModelImpl;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Fields marked with BindView stay null until ButterKnife.bind runs in onCreate, so every handler
 * in the class assumes onCreate has finished. The report, patient, visit and the five
 * assigned-test lists are shared state. initView, loadVisitDate and setUserTestMapping write them.
 * Click listeners, dialogs and event handlers read them later, often from a Runnable posted with a
 * delay on the main looper, so they see whatever the most recent load left behind.
 */
public class SymptomReviewActivity extends AppCompatActivity {
    private static final String HC_TEST_NAME = "HC_TEST_NAME";

    /**
     * Intent extra that holds the symptom id which initView passes to
     * VisitModelImpl.getSymptomBySymptomId. onNewIntent swaps the intent, so the next reload reads
     * the new id.
     */
    public static final String EXTRA_SYMPTOM_REVIEW = "EXTRA_SYMPTOM_REVIEW";
    /**
     * These three strings are EventBus messages matched in onEvent(String), not intent extras.
     * Success reloads after 500 ms, refresh reloads after 2000 ms, and failure only resets the
     * spinners and shows a toast.
     */
    public static final String EXTRA_SYMPTOM_BARCODE_SUCCESS = "EXTRA_SYMPTOM_BARCODE_SUCCESS";
    public static final String EXTRA_SYMPTOM_REFRESH = "EXTRA_SYMPTOM_REFRESH";
    public static final String EXTRA_SYMPTOM_BARCODE_FAILED = "EXTRA_SYMPTOM_BARCODE_FAILED";
    String selectedExternalTest = "";
    /**
     * EXTERNAL_TEST and ENTER_BARCODE are the dialogType values that choose the mode of
     * showEditTextDialog. EXTERNAL_TEST_NAME is the extra key that carries the test name to
     * BarcodeScanActivity, and onActivityResult reads it back from that activity's result.
     */
    public static final String EXTERNAL_TEST = "EXTERNAL_TEST";
    public static final String ENTER_BARCODE = "ENTER_BARCODE";
    public static final String EXTERNAL_TEST_NAME = "EXTERNAL_TEST_NAME";
    /**
     * Error messages posted on EventBus and handled in onEvent(String). A path lab failure hides
     * the path lab section. An external report failure shows a snackbar and restores the print and
     * download controls.
     */
    public static final String ERROR_FETCHING_PATHLAB = "ERROR_FETCHING_PATHLAB";
    public static final String ERROR_FETCHING_SYMPTOM_EXTERNAL_TEST_REPORT = "ERROR_FETCHING_SYMPTOM_EXTERNAL_TEST_REPORT";
    @BindView(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.tv_visit_status)
    TextView tvVisitStatus;
    @BindView(R.id.ll_patient_name)
    LinearLayout llPatientName;
    @BindView(R.id.chip_symptom_layout)
    FlexboxLayout chipSymptomLayout;
    @BindView(R.id.card_patient_detail)
    CardView cardPatientDetail;
    @BindView(R.id.fab_doctor_menu)
    FloatingActionButton fabDoctorMenu;
    @BindView(R.id.linear_layout_hc)
    LinearLayout layoutHcTest;
    @BindView(R.id.linear_layout_external)
    LinearLayout layoutExternal;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.main_layout)
    LinearLayout mainLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    Patient patient;
    /**
     * Screen width in pixels minus the margin_32dp dimension, computed once in onCreate.
     * createTestTile uses a quarter of it as both the width and the height of each grid tile.
     */
    private int width;
    /**
     * Filled by the delayed runnable in initView and null before that runs. The click listeners
     * and event handlers read its status directly, and startRefresh relies on its catch block when
     * the report is not loaded yet.
     */
    SymptomReport symptomReport;
    @BindView(R.id.card_condition)
    CardView cardCondition;
    @BindView(R.id.card_medication)
    CardView cardMedication;
    @BindView(R.id.grid_layout)
    GridLayout gridLayout;
    @BindView(R.id.container_pathlabs)
    LinearLayout containerPathLab;
    @BindView(R.id.parent_path_lab)
    LinearLayout parentPathLab;
    SessionManager sessionManager;
    @BindView(R.id.chip_condition_layout)
    FlexboxLayout chipConditionLayout;
    /**
     * Set by loadVisitDate from the report's symptom id and stored in SessionManager as the
     * current visit. startRelevantTest and the external result dialog act only when it is
     * non-null.
     */
    Visit visit;
    @BindView(R.id.tv_hc_complete)
    TextView tvHcComplete;
    @BindView(R.id.tv_et_complete)
    TextView tvEtComplete;
    @BindView(R.id.layout_download_report)
    RelativeLayout layoutDownloadReport;
    @BindView(R.id.btn_dwn_signed_report)
    Button btnDwnSignedReport;
    @BindView(R.id.pb_signed_report)
    ProgressBar pbSignedReport;
    @BindView(R.id.card_external_tests)
    CardView cardExternalTests;
    @BindView(R.id.card_hub_tests)
    CardView cardHubTests;
    @BindView(R.id.chip_medication_layout)
    FlexboxLayout chipMedicationLayout;
    @BindView(R.id.container_external_test)
    LinearLayout containerExternalTest;
    @BindView(R.id.iv_print_external_test)
    ImageView ivPrintExternalTest;
    @BindView(R.id.pb_print_external_test)
    ProgressBar pbPrintExternalTest;
    /**
     * Assigned test lists read from SessionManager by setUserTestMapping in onResume. They are
     * only ever compared as text, through String.valueOf(list).contains(name), in createTestTile
     * and startRelevantTest.
     */
    List<RdtTestTypeList> listToShowRdtTest;
    List<StripTestTypeList> listToShowStripTest;
    List<ProbeTestTypeList> listToShowProbeTest;
    List<UrineTestTypeList> listToShowUrineTest;
    List<OtherRdtTestTypeList> listToShowOtherRdtTest;
    @BindView(R.id.iv_show_info)
    ImageView ivShowInfo;
    @BindView(R.id.progress_bar_refresh)
    ProgressBar progressBarRefresh;
    @BindView(R.id.iv_refresh_data)
    ImageView ivRefreshData;

    /**
     * Receives the generated PDF for either the signed report or the external test report, so it
     * resets both sets of controls whatever the source. The print icon comes back only for
     * APPROVED, the download button replaces its spinner, and the download row stays visible only
     * for REPORT_SIGNED.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PdfFileOpenEvent event) {

        if (event != null && event.file != null) {
            // The preview opens 200 ms later through VisitListActivity.previewPdf, using the file
            // path. A null event or a null file shows the retry snackbar instead, and the control
            // reset below still runs in both cases.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    VisitListActivity.previewPdf(event.file.getPath(), SymptomReviewActivity.this, coordinatorLayout);

                }
            }, 200);
        } else {
            Snackbar.make(coordinatorLayout, R.string.something_went_wrong_try_again, Snackbar.LENGTH_SHORT).show();
        }

        if (symptomReport.getStatus().equals(Status.APPROVED)) {
            ivPrintExternalTest.setVisibility(View.VISIBLE);
            pbPrintExternalTest.setVisibility(View.INVISIBLE);
        } else {
            pbPrintExternalTest.setVisibility(View.INVISIBLE);
            ivPrintExternalTest.setVisibility(View.INVISIBLE);
        }
        btnDwnSignedReport.setVisibility(View.VISIBLE);
        pbSignedReport.setVisibility(View.GONE);
        // A null status skips the switch and leaves the download row as it was. If reading the
        // status throws, the catch hides the row.
        try {
            if (symptomReport.getStatus() != null) {
                switch (symptomReport.getStatus()) {
                    case REPORT_SIGNED:
                        layoutDownloadReport.setVisibility(View.VISIBLE);
                        break;
                    default:
                        layoutDownloadReport.setVisibility(View.GONE);
                        break;
                }
            }
        } catch (Exception e) {
            layoutDownloadReport.setVisibility(View.GONE);
        }


    }


    /**
     * Dispatches plain string messages posted on EventBus. A string that matches no case is
     * ignored, and several cases end in a reload through showProgress, initView and stopRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        switch (event) {
            // Same reset as the PDF handler, so the request can be made again. The print icon
            // reappears only for APPROVED, the download button returns in place of its spinner,
            // and the download row shows only for REPORT_SIGNED.
            case ERROR_FETCHING_SYMPTOM_EXTERNAL_TEST_REPORT:
                Snackbar.make(coordinatorLayout, R.string.something_went_wrong_try_again, Snackbar.LENGTH_SHORT).show();

                if (symptomReport.getStatus().equals(Status.APPROVED)) {
                    ivPrintExternalTest.setVisibility(View.VISIBLE);
                    pbPrintExternalTest.setVisibility(View.INVISIBLE);
                } else {
                    pbPrintExternalTest.setVisibility(View.INVISIBLE);
                    ivPrintExternalTest.setVisibility(View.INVISIBLE);
                }
                btnDwnSignedReport.setVisibility(View.VISIBLE);
                pbSignedReport.setVisibility(View.GONE);
                try {
                    if (symptomReport.getStatus() != null) {
                        switch (symptomReport.getStatus()) {
                            case REPORT_SIGNED:
                                layoutDownloadReport.setVisibility(View.VISIBLE);
                                break;
                            default:
                                layoutDownloadReport.setVisibility(View.GONE);
                                break;
                        }
                    }
                } catch (Exception e) {
                    layoutDownloadReport.setVisibility(View.GONE);
                }

                break;

            // Waits 2000 ms before reloading. showProgress hides the main layout, and it stays
            // hidden until the runnable that initView posts calls stopProgress about 100 ms later.
            case EXTRA_SYMPTOM_REFRESH:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showProgress();
                        initView();
                        stopRefresh();
                    }
                }, 2000);

                break;
            // The overlay appears at once and the reload starts after 500 ms. The success toast
            // appears right after initView is called, while initView's own delayed load is still
            // pending.
            case EXTRA_SYMPTOM_BARCODE_SUCCESS:
                showProgress();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initView();
                        stopRefresh();
                        Toast.makeText(SymptomReviewActivity.this, R.string.barcode_added_successfully_label, Toast.LENGTH_SHORT).show();
                    }
                }, 500);


                break;
            case EXTRA_SYMPTOM_BARCODE_FAILED:
                // The refresh spinner and the progress overlay are reset here; the screen is not
                // reloaded.
                stopRefresh();
                stopProgress();
                Toast.makeText(this, R.string.unable_to_add_barcode_warn, Toast.LENGTH_SHORT).show();
                break;
            // Reloads at once with no delay, using the same three calls that a Device event
            // triggers.
            case "BT_DISCONNECTED":
                showProgress();
                initView();
                stopRefresh();

                break;

            // Only hides the parent path lab section. No other line in this class makes that
            // section visible again.
            case ERROR_FETCHING_PATHLAB:
                parentPathLab.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Reloads the whole screen when a device with a serial number is posted. A null device or a
     * null serial is ignored, and any exception during the reload is swallowed without a message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Device bluetoothServerDevice) {
        try {
            if (bluetoothServerDevice != null && bluetoothServerDevice.getSerialNumber() != null) {
                showProgress();
                initView();
                stopRefresh();
            }
        } catch (Exception e) {
        }
    }

    /**
     * ButterKnife.bind runs before EventBus.register because the subscriber methods touch bound
     * views. A matching event can be delivered at any time after registration.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_symptom_review);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        setSupportActionBar(toolbar);
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.visit_details_label));
        // Worked example: on a screen 1080 px wide where margin_32dp resolves to 96 px, width is
        // 984, and each grid tile in createTestTile is 984 / 4 = 246 px square.
        width = (int) (getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.margin_32dp));
        sessionManager = new SessionManager(this);

        // startRefresh runs 500 ms after creation. onResume's initView fills symptomReport after
        // 100 ms, so the id is usually present by then. If it is not, the catch in startRefresh
        // just restores the refresh icon.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startRefresh();
            }
        }, 500);

    }

    /**
     * Unregisters from the bus so that no more events reach this destroyed activity or its views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Reloads the assigned test lists and the whole screen on every resume, so any change made
     * while another screen was on top is read again. setUserTestMapping runs first because the
     * tiles built later by initView read those lists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showProgress();
        setUserTestMapping();

        initView();


    }

    /**
     * Each of the five lists falls back to an empty list when SessionManager returns null.
     * String.valueOf then yields an empty bracket pair instead of the text null, so every contains
     * check against it fails. Each getter is called on its own new SessionManager.
     */
    public void setUserTestMapping() {
        listToShowUrineTest = new SessionManager(this).getCurrentUrineTestList();
        if (listToShowUrineTest == null) {
            listToShowUrineTest = new ArrayList<>();
        }

        listToShowRdtTest = new SessionManager(this).getCurrentRdtList();
        if (listToShowRdtTest == null) {
            listToShowRdtTest = new ArrayList<>();
        }

        listToShowStripTest = new SessionManager(this).getCurrentStripTestList();
        if (listToShowStripTest == null) {
            listToShowStripTest = new ArrayList<>();
        }

        listToShowProbeTest = new SessionManager(this).getCurrentProbeList();
        if (listToShowProbeTest == null) {
            listToShowProbeTest = new ArrayList<>();
        }
        listToShowOtherRdtTest = new SessionManager(this).getCurrentOtherRdtList();
        if (listToShowOtherRdtTest == null) {
            listToShowOtherRdtTest = new ArrayList<>();
        }
    }

    /**
     * Hides the condition, medication, external and device test cards before the delayed load, so
     * a card reappears only when the new data fills it. Everything else runs 100 ms later on the
     * main thread, inside one try whose catch closes the screen.
     */
    public void initView() {
        cardMedication.setVisibility(View.GONE);
        cardCondition.setVisibility(View.GONE);
        cardExternalTests.setVisibility(View.GONE);
        cardHubTests.setVisibility(View.GONE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {

                    // The screen closes with a toast in four cases: the extra is missing, the
                    // report lookup throws, the report has no patient id, or the patient is not
                    // found. finish does not end this runnable, so a null patient then throws at
                    // the picture step and the outer catch calls finish again.
                    if (getIntent().hasExtra(EXTRA_SYMPTOM_REVIEW)) {
                        try {
                            String symptomId = getIntent().getStringExtra(EXTRA_SYMPTOM_REVIEW);
                            symptomReport = VisitModelImpl.getSymptomBySymptomId(symptomId);
                        } catch (Exception e) {
                            Toast.makeText(SymptomReviewActivity.this, getString(R.string.unable_to_open_symptom_history_warn), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                        if (symptomReport == null || symptomReport.getPatientId() == null) {
                            Toast.makeText(SymptomReviewActivity.this, getString(R.string.unable_to_open_symptom_history_warn), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // When the patient is not found through VisitModelImpl, a new
                            // VisitPresenter is asked to fetch it by id. This screen still closes
                            // right after making that request.
                            patient = VisitModelImpl.getPatientById(symptomReport.getPatientId());
                            if (patient == null) {
                                VisitPresenter visitPresenter = new VisitPresenter();
                                visitPresenter.getPatientByPatientId(symptomReport.getPatientId());
                                Toast.makeText(SymptomReviewActivity.this, getString(R.string.unable_to_open_symptom_history_warn), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    } else {
                        Toast.makeText(SymptomReviewActivity.this, getString(R.string.unable_to_open_symptom_history_warn), Toast.LENGTH_SHORT).show();
                        finish();
                    }

                    if (patient == null) {
                        finish();
                    }

                    // Stored picture bytes are preferred over the URL. The grey person icon is
                    // used as the error image. When neither source exists, the image view keeps
                    // its layout default.
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions.error(R.mipmap.ic_person_grey);
                    if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
                        Glide.with(SymptomReviewActivity.this).load(patient.getProfilePicture()).apply(requestOptions).into(ivPatientPic);
                    } else if (patient.getProfilePictureUrl() != null) {
                        Glide.with(SymptomReviewActivity.this).load(patient.getProfilePictureUrl()).apply(requestOptions).into(ivPatientPic);
                    }

                    // The label is the first name, a space and the last name, built only when the
                    // first name is non-empty. Example: first Sam, last Lee and age 34 give Sam
                    // Lee (34). An empty first name gives just (34) with a leading space.
                    String patientName = "";
                    if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
                        patientName = patient.getFirstName();
                        if (patient.getLastName() != null) {
                            patientName = patientName.concat(" " + patient.getLastName());
                        }
                    }
                    tvPatientName.setText(patientName + " (" + patient.getAge() + ")");
                    // The patient id line uses the PID label resource and scrolls as a marquee
                    // when the text is longer than the view.
                    tvCurrentDate.setText(getString(R.string.pid_colon_label) + " " + patient.getPatientId());
                    CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);
                    /* Set Visit status */
                    SymtomSearchByDateAdapter.setSymptomStatus(SymptomReviewActivity.this, tvVisitStatus, symptomReport.getStatus(), null);

                    // Only REPORT_SIGNED shows the signed report download row. Every non-null
                    // status restores the download button and hides its spinner. A null status
                    // skips the block and leaves the previous state in place.
                    if (symptomReport.getStatus()!=null) {
                        switch (symptomReport.getStatus()) {
                            case REPORT_SIGNED:
                                layoutDownloadReport.setVisibility(View.VISIBLE);
                                btnDwnSignedReport.setVisibility(View.VISIBLE);
                                pbSignedReport.setVisibility(View.GONE);
                                break;
                            default:
                                layoutDownloadReport.setVisibility(View.GONE);
                                btnDwnSignedReport.setVisibility(View.VISIBLE);
                                pbSignedReport.setVisibility(View.GONE);
                                break;
                        }
                    }

                    /* Add symptom */
                    if (symptomReport.getSymptomName() != null && symptomReport.getSymptomName().size() > 0) {
                        // Chips are cleared only when the new list is non-empty, so a null or
                        // empty list leaves chips from an earlier load in place. initView never
                        // hides the symptom card, unlike the condition and medication cards.
                        chipSymptomLayout.removeAllViews();
                        for (String str : symptomReport.getSymptomName()) {
                            createChip(str, "SYMPTOM");
                        }
                    }

                    /* Add condition */
                    if (symptomReport.getCurrent_past_condition() != null && symptomReport.getCurrent_past_condition().size() > 0) {
                        // createChip shows the condition card when it adds a chip, which undoes
                        // the hide at the top of initView. Medications below work the same way
                        // through their own card.
                        chipConditionLayout.removeAllViews();
                        for (String str : symptomReport.getCurrent_past_condition()) {
                            createChip(str, "CONDITION");
                        }
                    }

                    /* Add medication */
                    if (symptomReport.getPastMedications() != null && symptomReport.getPastMedications().size() > 0) {
                        chipMedicationLayout.removeAllViews();
                        for (String str : symptomReport.getPastMedications()) {
                            createChip(str, "MEDICATION");
                        }
                    }

                    // The grid is rebuilt tile by tile from the test names. createTestTile adds
                    // nothing for a name it has no branch for, so the card can show with fewer
                    // tiles than names.
                    if (symptomReport.getHealthcubetests() != null && symptomReport.getHealthcubetests().size() > 0) {
                        cardHubTests.setVisibility(View.VISIBLE);
                        gridLayout.removeAllViews();
                        for (String str : symptomReport.getHealthcubetests()) {
                            createTestTile(str);
                        }
                    }

                    // The print icon for external tests shows only for an APPROVED report.
                    // createExternalTestList then rebuilds one row per test name, each with its
                    // barcode from the report's map.
                    if (symptomReport.getExternaltests() != null && symptomReport.getExternaltests().size() > 0) {
                        cardExternalTests.setVisibility(View.VISIBLE);
                        if (symptomReport.getStatus().equals(Status.APPROVED)) {
                            ivPrintExternalTest.setVisibility(View.VISIBLE);
                            pbPrintExternalTest.setVisibility(View.INVISIBLE);
                        } else {
                            pbPrintExternalTest.setVisibility(View.INVISIBLE);
                            ivPrintExternalTest.setVisibility(View.INVISIBLE);
                        }
                        createExternalTestList(symptomReport.getExternaltests(), symptomReport.getExternalTestMap());
                    }

                    /* Hide progress and show main layout */
                    stopProgress();
                    // The main layout is made visible first, then the startup showcase is offered,
                    // and loadVisitDate adds the completed tests 300 ms later.
                    showInfoView(true);
                    loadVisitDate();
                } catch (Exception e) {
                    // Any exception in the load, including a null patient after the finish calls
                    // above, closes the screen with no message.
                    finish();
                }

            }
        }, 100);

    }

    /**
     * After 300 ms, restores the refresh icon, clears and hides both completed-test sections, and
     * then rebuilds them from the visit linked to the report. It also ticks the grid tiles of
     * tests that are already done.
     */
    public void loadVisitDate() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    ivRefreshData.setVisibility(View.VISIBLE);
                    progressBarRefresh.setVisibility(View.INVISIBLE);
                    layoutHcTest.removeAllViews();
                    layoutHcTest.setVisibility(View.GONE);
                    tvEtComplete.setVisibility(View.GONE);
                    layoutExternal.removeAllViews();
                    tvHcComplete.setVisibility(View.GONE);
                    layoutExternal.setVisibility(View.GONE);

                    // A visit that is found gets an empty test list if it has none, and is saved
                    // as the current visit in SessionManager. A missing visit leaves both sections
                    // hidden and the field null.
                    visit = VisitModelImpl.getVisitBySymptomId(symptomReport.getSymptomId());
                    if (visit != null) {
                        if (visit.getTests() == null) {
                            visit.setTests(new ArrayList<Test>());
                        }
                        new SessionManager(SymptomReviewActivity.this).setCurrentVisit(visit);
                    }

                    if (visit != null && visit.getTests() != null && visit.getTests().size() > 0) {
                        for (Test test : visit.getTests()) {
                            VisitListItemView visitListItemView = VisitListAdapter.populateView(test, SymptomReviewActivity.this);
                            if (visitListItemView != null) {
                                // EXTERNAL tests go into the external section and every other type
                                // goes into the device section. Each section, and its complete
                                // label, becomes visible only when its first row is added.
                                if (test.getType().equals(TestType.EXTERNAL)) {
                                    layoutExternal.setVisibility(View.VISIBLE);
                                    tvEtComplete.setVisibility(View.VISIBLE);
                                    layoutExternal.addView(visitListItemView);
                                } else {
                                    layoutHcTest.setVisibility(View.VISIBLE);
                                    tvHcComplete.setVisibility(View.VISIBLE);
                                    layoutHcTest.addView(visitListItemView);
                                }
                            }
                            // Tiles carry their test name as a tag, so a done test matches a tile
                            // by tag text. Only the first match gets the tick icon and half
                            // opacity; for example, a done HIV test marks the tile tagged HIV.
                            // This step also runs when populateView returned null for the test.
                            if (gridLayout.getChildCount() > 0) {
                                for (int row = 0; row < gridLayout.getChildCount(); row++) {
                                    if (gridLayout.getChildAt(row).getTag().equals(String.valueOf(test.getName()))) {
                                        gridLayout.getChildAt(row).findViewById(R.id.iv_tick).setVisibility(View.VISIBLE);
                                        gridLayout.getChildAt(row).setAlpha((float) 0.5);
                                        break;
                                    }
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any failure while reading the visit or building rows shows a toast, and the
                    // screen stays open with whatever rows were already added.
                    Toast.makeText(SymptomReviewActivity.this, getString(R.string.unable_to_get_visit_try_again_later_label), Toast.LENGTH_SHORT).show();

                }

            }
        }, 300);
    }

    /**
     * showProgress and stopProgress switch between the main layout and the full-screen spinner.
     * Every reload pairs them: the caller shows the spinner and initView's runnable hides it.
     */
    public void showProgress() {
        mainLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void stopProgress() {
        mainLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the external test rows from scratch. Each row shows the test name and the barcode
     * mapped to it in externalTestMap, or -- when there is none, plus a barcode icon tagged with
     * the name that opens the action menu.
     */
    public void createExternalTestList(final List<String> externaltests, Map<String, String> externalTestMap) {
        containerExternalTest.removeAllViews();
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (externaltests != null && externaltests.size() > 0) {
            for (int i = 0; i < externaltests.size(); i++) {
                View view = layoutInflater.inflate(R.layout.item_external_test_view, null);
                TextView tvTestName = view.findViewById(R.id.tv_test_name);
                TextView tvBarcode = view.findViewById(R.id.tv_barcode);
                ImageView ivBarcode = view.findViewById(R.id.iv_barcode);

                tvTestName.setText(getString(R.string.test_name) + " : " + externaltests.get(i));
                if (externalTestMap != null && externalTestMap.get(externaltests.get(i)) != null) {
                    tvBarcode.setText(getString(R.string.bar_code_label) + " : " + externalTestMap.get(externaltests.get(i)));
                } else {
                    tvBarcode.setText(getString(R.string.bar_code_label) + " : --");
                }
                ivBarcode.setTag(externaltests.get(i));
                // The click continues only when the camera and storage, location and phone-state
                // permission checks all return true. Otherwise nothing more happens in this
                // listener.
                ivBarcode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        if (PermissionUtils.checkCameraAndStoragePermission(SymptomReviewActivity.this) && PermissionUtils.checkLocationPermission(SymptomReviewActivity.this) && PermissionUtils.checkPhoneStatePermission(SymptomReviewActivity.this)) {
                            // Only an APPROVED report opens the menu. Any other status is passed
                            // to showSnackbar with the BARCODE_MENU action, which may show a
                            // message.
                            if (symptomReport.getStatus().equals(Status.APPROVED)) {
                                if (externaltests != null && externaltests.size() > 0) {
                                    // Looks up the tapped name again by comparing each list entry
                                    // with the icon's tag. If the same name appears twice in the
                                    // list, a separate popup is built for each match.
                                    for (final String xText : externaltests) {
                                        if (xText.equals(String.valueOf(v.getTag()))) {
                                            /*show popup menu*/
                                            PopupMenu popup = new PopupMenu(SymptomReviewActivity.this, v);
                                            // Item ids 11, 22 and 33 are matched in the listener
                                            // below: scan with the camera, type a barcode number,
                                            // or type a result.
                                            popup.getMenu().add(Menu.NONE, 11, 1, "Scan barcode");
                                            popup.getMenu().add(Menu.NONE, 22, 2, "Enter barcode no.");
                                            popup.getMenu().add(Menu.NONE, 33, 3, "Enter result");
                                            popup.show();
                                            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                                @Override
                                                public boolean onMenuItemClick(MenuItem item) {
                                                    int id = item.getItemId();
                                                    switch (id) {
                                                        case 11:
                                                            // Request code 1122 is the one onActivityResult
                                                            // checks before reading the scanned barcode. The
                                                            // test name travels with the request under
                                                            // EXTERNAL_TEST_NAME.
                                                            startActivityForResult(new Intent(SymptomReviewActivity.this, BarcodeScanActivity.class).putExtra(EXTERNAL_TEST_NAME, xText), 1122);
                                                            return true;
                                                        case 22:
                                                            // Both typed options reuse showEditTextDialog,
                                                            // passing the tag as the dialog title; the mode
                                                            // constant decides whether the value is saved as a
                                                            // barcode or as a result.
                                                            showEditTextDialog(String.valueOf(v.getTag()), SymptomReviewActivity.this, ENTER_BARCODE);
                                                            return true;
                                                        case 33:
                                                            showEditTextDialog(String.valueOf(v.getTag()), SymptomReviewActivity.this, EXTERNAL_TEST);
                                                            return true;
                                                        default:
                                                            return false;
                                                    }

                                                }
                                            });
                                        }
                                    }
                                }
                            } else {
                                showSnackbar(symptomReport.getStatus(), "BARCODE_MENU");
                            }
                        }
                    }
                });
                containerExternalTest.addView(view);

            }
        }
    }

    /**
     * Explains why an action is refused at the current status. The action is matched ignoring
     * case. REPORT_SIGNED falls through to TEST_DONE and gets the same message, and any other
     * status shows nothing.
     */
    public void showSnackbar(Status status, String action) {
        if (action.equalsIgnoreCase("PERFORM_TEST")) {
            switch (status) {
                case WAITING_FOR_APPROVAL:
                    Snackbar.make(coordinatorLayout, R.string.test_can_only_be_started_after_doctors_approval_label, Snackbar.LENGTH_SHORT).show();
                    break;
                case REPORT_SIGNED:

                case TEST_DONE:
                    Snackbar.make(coordinatorLayout, R.string.test_cannot_be_started_at_this_state_label, Snackbar.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }

        } else if (action.equalsIgnoreCase("BARCODE_MENU")) {
            switch (status) {
                case WAITING_FOR_APPROVAL:
                    Snackbar.make(coordinatorLayout, R.string.this_action_can_only_be_performed_after_doctors_approval_label, Snackbar.LENGTH_SHORT).show();
                    break;
                case REPORT_SIGNED:

                case TEST_DONE:
                    Snackbar.make(coordinatorLayout, R.string.this_action_cannot_be_performed_at_this_state_label, Snackbar.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Handles three request codes: 1122 from the barcode scanner, and the calibration and
     * Bluetooth codes defined in CreateVisitActivity. Any other code, and any result that is not
     * OK for the first two, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The test name comes back from BarcodeScanActivity under EXTERNAL_TEST_NAME, the same key
        // it was sent with. The progress overlay stays up until a later initView, such as the one
        // run on EXTRA_SYMPTOM_BARCODE_SUCCESS, or EXTRA_SYMPTOM_BARCODE_FAILED, hides it.
        if (requestCode == 1122) {
            if (resultCode == RESULT_OK) {
                // The scanned value comes from the BARCODE extra. It is saved against the report,
                // together with the test name, by SymptomImpl.UpdateSymptomReportBarcode.
                String barcode = data.getStringExtra("BARCODE");
                String testName = data.getStringExtra(SymptomReviewActivity.EXTERNAL_TEST_NAME);
                showProgress();
                SymptomImpl.UpdateSymptomReportBarcode(symptomReport, barcode, testName);
            }
        }else if (requestCode == CreateVisitActivity.CALIBRATION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    // The calibration type is compared exactly. Haemoglobin, Cholestrol and Uric
                    // Acid each open the lot dialog with that test's saved lot details. Any other
                    // type shows nothing, and a missing extra is caught and logged.
                    if (data.getStringExtra("EXTRAS_CALIBRATION_TYPE").equals("Haemoglobin")) {
                        String testname = String.valueOf(TestName.HEMOGLOBIN);
                        CommonFunc.showLotDialog(this, TestTypeList.HEMOGLOBIN.getTestname(), sessionManager.getLotDetails(testname));

                    } else if (data.getStringExtra("EXTRAS_CALIBRATION_TYPE").equals("Cholestrol")) {
                        String testname = String.valueOf(TestName.CHOLESTEROL);
                        CommonFunc.showLotDialog(this, TestTypeList.CHOLESTEROL.getTestname(), sessionManager.getLotDetails(testname));

                    } else if (data.getStringExtra("EXTRAS_CALIBRATION_TYPE").equals("Uric Acid")) {
                        String testname = String.valueOf(TestName.URIC_ACID);
                        CommonFunc.showLotDialog(this, TestTypeList.URIC_ACID.getTestname(), sessionManager.getLotDetails(testname));
                    }
                } catch (Exception e) {
                    Timber.e("onActivityResult showInput" + e);
                }
            }
        }else if (requestCode == CreateVisitActivity.KEY_BLUETOOTH_ACTIVITY) {
            // After 500 ms, restarts the test named by KEY_TESTNAME. The name is compared ignoring
            // case with each TestTypeList name in turn, and the first match wins. An unknown name
            // does nothing, and a null result intent is only logged.
            if (data != null) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.HEMOGLOBIN.getTestname())) {
                        CreateVisitActivity.startHaemoglobinTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.CHOLESTEROL.getTestname())) {
                        CreateVisitActivity.startCholesterolTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.BLOOD_GLUCOSE.getTestname())) {
                        CreateVisitActivity.startBloodGlucoseTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.URIC_ACID.getTestname())) {
                        CreateVisitActivity.startUricAcidTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.TYPHOID.getTestname())) {
                        CreateVisitActivity.startTyphoidTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.MALARIA.getTestname())) {
                        CreateVisitActivity.startMalariaTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.HEP_B.getTestname())) {
                        CreateVisitActivity.startHepatitis_B_Test(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.SYPHILIS.getTestname())) {
                        CreateVisitActivity.startSyphilisTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.HEP_C.getTestname())) {
                        CreateVisitActivity.startHepatitis_C_Test(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.HIV.getTestname())) {
                        CreateVisitActivity.startHivTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.DENGUE.getTestname())) {
                        CreateVisitActivity.startDengueTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.CHIKUNGUNYA.getTestname())) {
                        CreateVisitActivity.startChikungunyaTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.TROPONIN_1.getTestname())) {
                        CreateVisitActivity.startTropinin_I_Test(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.PREGNANCY.getTestname())) {
                        CreateVisitActivity.startPregnancyTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.URINE.getTestname())) {
                        CreateVisitActivity.startUrinTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.PULSE_OXIMETER.getTestname())) {
                        CreateVisitActivity.startPulseOximetryTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.BLOOD_PRESSURE.getTestname())) {
                        CreateVisitActivity.startBloodPressureTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.ECG.getTestname())) {
                        CreateVisitActivity.startEcgTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.HEMOCUE.getTestname())) {
                        CreateVisitActivity.startHemocueTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.LEPTOSPIRA.getTestname())) {
                        CreateVisitActivity.startLeptospiraTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.HEP_A.getTestname())) {
                        CreateVisitActivity.startHepatitis_A_Test(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.ROTAVIRUS.getTestname())) {
                        CreateVisitActivity.startRotaVirusTest(SymptomReviewActivity.this);
                    } else if (data.getExtras().get("KEY_TESTNAME").toString().equalsIgnoreCase(TestTypeList.DENGUE_ANTIBODY.getTestname())) {
                        CreateVisitActivity.startDengueAntibodyTest(SymptomReviewActivity.this);
                    }
                    }
                }, 500);
            } else {
                Timber.d("Data is null ");
            }
        }
    }


    /**
     * Two modes share one layout. EXTERNAL_TEST titles the dialog with the test name and asks for
     * a text result. ENTER_BARCODE uses the barcode title and a note that names the test. Both
     * modes accept plain text input.
     */
    public void showEditTextDialog(final String title, final Activity activity, final String dialogType) {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        View view = getLayoutInflater().inflate(R.layout.alert_dialogue_add_external_test_view, null);
        final TextInputLayout textInputLayout = view.findViewById(R.id.til_text_result);
        final TextView tvNote = view.findViewById(R.id.tv_note);

        if (dialogType.equals(EXTERNAL_TEST)) {
            tvNote.setText(R.string.external_test_add_note);
            textInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
            alertDialogBuilder.setTitle(title);

        } else {
            tvNote.setText(getString(R.string.enter_bar_code_for_label) + " " + title);
            alertDialogBuilder.setTitle(getString(R.string.enter_bar_code_label));
            textInputLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT);
        }
        alertDialogBuilder.setPositiveButton(activity.getString(R.string.add_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Only non-empty text is acted on. An empty field shows the please-enter-value
                // toast instead of saving anything.
                if (String.valueOf(textInputLayout.getEditText().getText()).length() > 0) {
                    String value = String.valueOf(textInputLayout.getEditText().getText());
                    if (dialogType.equals(EXTERNAL_TEST)) {
                        // Saving a result needs the visit with a symptom id and the patient to be
                        // loaded. SymptomImpl.createExternalTestVisit then records the value under
                        // the test name against that visit and the patient's id.
                        if (visit != null && !TypeWrapper.isStringNullorEmpty(visit.getSymptomId()) && patient != null) {
                            SymptomImpl symptomImpl = new SymptomImpl();
                            symptomImpl.createExternalTestVisit(value, title, SymptomReviewActivity.this, visit, patient.getId());
                        } else {
                            Toast.makeText(activity, R.string.unable_to_fetch_visit_warn, Toast.LENGTH_SHORT).show();
                        }
                    } else if (dialogType.equals(ENTER_BARCODE)) {
                        // The overlay is hidden again by the reload that follows a barcode-success
                        // event, or by a barcode-failed event.
                        showProgress();
                        SymptomImpl.UpdateSymptomReportBarcode(symptomReport, value, title);
                    }
                    dialog.dismiss();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.please_enter_value_label), Toast.LENGTH_SHORT).show();
                }

            }
        }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        }).setView(view).show();
    }

    /**
     * Adds one square tile for a device test name, sized width / 4 on both sides with 3 px
     * margins. A name that matches none of the branches below gets no tile, although its view and
     * click listener are still built.
     */
    public void createTestTile(final String str) {
        GridLayout.LayoutParams param = new GridLayout.LayoutParams();
        param.width = width / 4;
        param.height = width / 4;
        param.setMargins(3, 3, 3, 3);

        final SquareRelativeLayout fieldview = (SquareRelativeLayout) getLayoutInflater().inflate(R.layout.test_type_grid_recyclerview_list_item, null);
        final ImageView imgViewTestType = fieldview.findViewById(R.id.imgViewTestTypeItem);
        final TextView tvTestType = fieldview.findViewById(R.id.tvTestTypeItem);
        // The tag holds the raw name. The click handler passes it to startRelevantTest, and
        // loadVisitDate matches done tests against it.
        fieldview.setTag(String.valueOf(str));

        fieldview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A test starts only for an APPROVED report and a patient with an id, and the
                // patient is saved in SessionManager before the test screen starts. Other statuses
                // go to showSnackbar with PERFORM_TEST.
                if (symptomReport.getStatus().equals(Status.APPROVED)) {
                    if (patient != null && patient.getId() != null) {
                        sessionManager.setCurrentPatient(patient);
                        startRelevantTest(String.valueOf(view.getTag()));
                    }
                } else {
                    showSnackbar(symptomReport.getStatus(), "PERFORM_TEST");
                }
            }
        });
        // Half opacity marks a test that is missing from all five assigned lists. The check is a
        // substring test on each list's text. The tile stays clickable, and startRelevantTest
        // repeats the check and shows a not-assigned toast.
        if (!String.valueOf(listToShowRdtTest).contains(String.valueOf(str)) && !String.valueOf(listToShowOtherRdtTest).contains(String.valueOf(str)) && !String.valueOf(listToShowProbeTest).contains(String.valueOf(str)) && !String.valueOf(listToShowStripTest).contains(String.valueOf(str)) && !String.valueOf(listToShowUrineTest).contains(String.valueOf(str))) {
            fieldview.setAlpha((float) 0.5);
        } else {
            fieldview.setAlpha((float) 1.0);
        }
        // Each branch compares the name with one TestName value, ignoring case. It then takes the
        // color, icon and label from the matching list enum and adds the tile with the shared
        // params. These first branches draw from ProbeTestTypeList.
        if (str.equalsIgnoreCase(String.valueOf(TestName.BLOOD_PRESSURE))) {
            // The color resource is loaded by Glide into a SimpleTarget, so the background is set
            // later, when the drawable is ready, and the tile may already be in the grid by then.
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.BLOOD_PRESSURE.getProbeTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.BLOOD_PRESSURE.getProbeTestIcon()).into(imgViewTestType);
            tvTestType.setText(ProbeTestTypeList.BLOOD_PRESSURE.getProbeTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.PULSE_OXIMETER))) {
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.PULSE_OXIMETER.getProbeTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.PULSE_OXIMETER.getProbeTestIcon()).into(imgViewTestType);
            tvTestType.setText(ProbeTestTypeList.PULSE_OXIMETER.getProbeTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.TEMPERATURE))) {
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.TEMPERATURE.getProbeTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.TEMPERATURE.getProbeTestIcon()).into(imgViewTestType);
            tvTestType.setText(ProbeTestTypeList.TEMPERATURE.getProbeTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.WEIGHT))) {
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.WEIGHT.getProbeTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.WEIGHT.getProbeTestIcon()).into(imgViewTestType);
            tvTestType.setText(ProbeTestTypeList.WEIGHT.getProbeTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.HEIGHT))) {
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.HEIGHT.getProbeTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.HEIGHT.getProbeTestIcon()).into(imgViewTestType);
            tvTestType.setText(ProbeTestTypeList.HEIGHT.getProbeTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.BMI))) {
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.BMI.getProbeTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.BMI.getProbeTestIcon()).into(imgViewTestType);
            tvTestType.setText(ProbeTestTypeList.BMI.getProbeTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.MID_ARM_CIRCUMFERENCE))) {
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.MID_ARM_CIRCUMFERENCE.getProbeTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.MID_ARM_CIRCUMFERENCE.getProbeTestIcon()).into(imgViewTestType);
            tvTestType.setText(ProbeTestTypeList.MID_ARM_CIRCUMFERENCE.getProbeTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.ECG))) {
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.ECG.getProbeTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(ProbeTestTypeList.ECG.getProbeTestIcon()).into(imgViewTestType);
            tvTestType.setText(ProbeTestTypeList.ECG.getProbeTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.BLOOD_GLUCOSE))) {
            // Blood glucose, blood grouping, cholesterol, haemoglobin and uric acid take their
            // color, icon and label from StripTestTypeList.
            Glide.with(SymptomReviewActivity.this).load(StripTestTypeList.BLOOD_GLUCOSE.getStripTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(StripTestTypeList.BLOOD_GLUCOSE.getStripTestIcon()).into(imgViewTestType);
            tvTestType.setText(StripTestTypeList.BLOOD_GLUCOSE.getStripTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.BLOOD_GROUPING))) {
            Glide.with(SymptomReviewActivity.this).load(StripTestTypeList.BLOOD_GROUPING.getStripTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(StripTestTypeList.BLOOD_GROUPING.getStripTestIcon()).into(imgViewTestType);
            tvTestType.setText(StripTestTypeList.BLOOD_GROUPING.getStripTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.CHOLESTEROL))) {
            Glide.with(SymptomReviewActivity.this).load(StripTestTypeList.CHOLESTEROL.getStripTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(StripTestTypeList.CHOLESTEROL.getStripTestIcon()).into(imgViewTestType);
            tvTestType.setText(StripTestTypeList.CHOLESTEROL.getStripTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.HEMOGLOBIN))) {
            Glide.with(SymptomReviewActivity.this).load(StripTestTypeList.HEMOGLOBIN.getStripTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(StripTestTypeList.HEMOGLOBIN.getStripTestIcon()).into(imgViewTestType);
            tvTestType.setText(StripTestTypeList.HEMOGLOBIN.getStripTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.URIC_ACID))) {
            Glide.with(SymptomReviewActivity.this).load(StripTestTypeList.URIC_ACID.getStripTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(StripTestTypeList.URIC_ACID.getStripTestIcon()).into(imgViewTestType);
            tvTestType.setText(StripTestTypeList.URIC_ACID.getStripTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.TYPHOID))) {
            // The RDT names from typhoid through leptospira take their look from RdtTestTypeList.
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.TYPHOID.getRdtTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.TYPHOID.getRdtTestIcon()).into(imgViewTestType);
            tvTestType.setText(RdtTestTypeList.TYPHOID.getRdtTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.MALARIA))) {
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.MALARIA.getRdtTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.MALARIA.getRdtTestIcon()).into(imgViewTestType);
            tvTestType.setText(RdtTestTypeList.MALARIA.getRdtTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.HEP_B))) {
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.HEP_B.getRdtTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.HEP_B.getRdtTestIcon()).into(imgViewTestType);
            tvTestType.setText(RdtTestTypeList.HEP_B.getRdtTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.SYPHILIS))) {
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.SYPHILIS.getRdtTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.SYPHILIS.getRdtTestIcon()).into(imgViewTestType);
            tvTestType.setText(RdtTestTypeList.SYPHILIS.getRdtTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.HEP_C))) {
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.HEP_C.getRdtTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.HEP_C.getRdtTestIcon()).into(imgViewTestType);
            tvTestType.setText(RdtTestTypeList.HEP_C.getRdtTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.HIV))) {
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.HIV.getRdtTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.HIV.getRdtTestIcon()).into(imgViewTestType);
            tvTestType.setText(RdtTestTypeList.HIV.getRdtTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.DENGUE))) {
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.DENGUE.getRdtTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.DENGUE.getRdtTestIcon()).into(imgViewTestType);
            tvTestType.setText(RdtTestTypeList.DENGUE.getRdtTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.CHIKUNGUNYA))) {
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.CHIKUNGUNYA.getRdtTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.CHIKUNGUNYA.getRdtTestIcon()).into(imgViewTestType);
            tvTestType.setText(RdtTestTypeList.CHIKUNGUNYA.getRdtTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.TROPONIN_1))) {
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.TROPONIN_1.getRdtTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.TROPONIN_1.getRdtTestIcon()).into(imgViewTestType);
            tvTestType.setText(RdtTestTypeList.TROPONIN_1.getRdtTestName());
            gridLayout.addView(fieldview, param);
        }else if (str.equalsIgnoreCase(String.valueOf(TestName.LEPTOSPIRA))) {
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.LEPTOSPIRA.getRdtTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(RdtTestTypeList.LEPTOSPIRA.getRdtTestIcon()).into(imgViewTestType);
            tvTestType.setText(RdtTestTypeList.LEPTOSPIRA.getRdtTestName());
            gridLayout.addView(fieldview, param);
        }  else if (str.equalsIgnoreCase(String.valueOf(TestName.PREGNANCY))) {
            // Pregnancy and urine draw from UrineTestTypeList. Rotavirus, below, is the only name
            // drawn from OtherRdtTestTypeList.
            Glide.with(SymptomReviewActivity.this).load(UrineTestTypeList.PREGNANCY.getUrineTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(UrineTestTypeList.PREGNANCY.getUrineTestIcon()).into(imgViewTestType);
            tvTestType.setText(UrineTestTypeList.PREGNANCY.getUrineTestName());
            gridLayout.addView(fieldview, param);
        }else if (str.equalsIgnoreCase(String.valueOf(TestName.URINE))) {
            Glide.with(SymptomReviewActivity.this).load(UrineTestTypeList.URINE.getUrineTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(UrineTestTypeList.URINE.getUrineTestIcon()).into(imgViewTestType);
            tvTestType.setText(UrineTestTypeList.URINE.getUrineTestName());
            gridLayout.addView(fieldview, param);
        } else if (str.equalsIgnoreCase(String.valueOf(TestName.ROTAVIRUS))) {
            Glide.with(SymptomReviewActivity.this).load(OtherRdtTestTypeList.ROTAVIRUS.getRdtTestColor()).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    fieldview.setBackground(resource);
                }
            });
            Glide.with(SymptomReviewActivity.this).load(OtherRdtTestTypeList.ROTAVIRUS.getRdtTestIcon()).into(imgViewTestType);
            tvTestType.setText(OtherRdtTestTypeList.ROTAVIRUS.getRdtTestName());
            gridLayout.addView(fieldview, param);
        }
    }

    /**
     * Builds a grey chip with blue-grey text and no avatar, then adds it to the layout that
     * matches chipType. CONDITION and MEDICATION also show their card. SYMPTOM leaves its card
     * untouched. Any other type builds a chip that is never added.
     */
    public void createChip(String str, String chipType) {
        ChipView chipView = new ChipView(this);
        chipView.setLabel(str);
        chipView.setLabelColor(getResources().getColor(R.color.md_blue_grey_500));
        chipView.setHasAvatarIcon(false);
        chipView.setChipBackgroundColor(getResources().getColor(R.color.grey));
        if ("CONDITION".equals(chipType)) {
            cardCondition.setVisibility(View.VISIBLE);
            chipConditionLayout.addView(chipView);
        } else if ("MEDICATION".equals(chipType)) {
            cardMedication.setVisibility(View.VISIBLE);
            chipMedicationLayout.addView(chipView);
        } else if ("SYMPTOM".equals(chipType)) {
            chipSymptomLayout.addView(chipView);
        }

        // Adds 5 px margins around each chip. The params are set after addView, so they take
        // effect on the next layout pass.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(5, 5, 5, 5);
        chipView.setLayoutParams(layoutParams);

    }

    /**
     * Replaces the refresh icon with its spinner and asks a new VisitPresenter to update the visit
     * for the report's symptom id. If the report is still null, the exception restores the icon at
     * once.
     */
    public void startRefresh() {
        try {
            ivRefreshData.setVisibility(View.INVISIBLE);
            progressBarRefresh.setVisibility(View.VISIBLE);
            VisitPresenter visitPresenter = new VisitPresenter();
            visitPresenter.updateVisitBySymptomId(symptomReport.getSymptomId());
        } catch (Exception e) {
            stopRefresh();
        }

    }

    public void stopRefresh() {
        ivRefreshData.setVisibility(View.VISIBLE);
        progressBarRefresh.setVisibility(View.INVISIBLE);
    }

    /**
     * One click handler serves five views bound by ButterKnife. The view id selects the action.
     */
    @OnClick({R.id.btn_dwn_signed_report, R.id.fab_doctor_menu, R.id.iv_print_external_test, R.id.iv_refresh_data, R.id.iv_show_info})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_dwn_signed_report:
                // The button becomes a spinner while the signed report is generated. The
                // PdfFileOpenEvent handler or the report error message turns it back into a
                // button.
                btnDwnSignedReport.setVisibility(View.GONE);
                pbSignedReport.setVisibility(View.VISIBLE);
                VisitPresenter visitPresenter = new VisitPresenter();
                visitPresenter.generateSignedReportBySymptomId(symptomReport.getSymptomId());
                break;
            case R.id.fab_doctor_menu:
                // The doctor list opens only when both SessionManager setters return true. Because
                // the check short-circuits, the patient is not saved if saving the symptom fails.
                if (sessionManager.setCurrentSymptom(symptomReport) && sessionManager.setCurrentPatient(patient)) {
                    startActivity(new Intent(this, DoctorListActivity.class));
                }
                break;
            case R.id.iv_print_external_test:
                // The print icon becomes a spinner while the external report is fetched. A
                // PdfFileOpenEvent or the external report error message restores it.
                SymptomPresenter symptomPresenter = new SymptomPresenter();
                symptomPresenter.getSymptomExternalReport(symptomReport.getSymptomId());
                ivPrintExternalTest.setVisibility(View.INVISIBLE);
                pbPrintExternalTest.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_refresh_data:
                startRefresh();
                break;
            case R.id.iv_show_info:
                showInfoView(false);
                break;
        }
    }

    /**
     * Builds three showcase steps, for the refresh icon, the status label and the doctor button,
     * under the key SymptomReviewActivityId. initView uses the startup variant and the info icon
     * uses the on-click variant. Any failure is ignored.
     */
    public void showInfoView(boolean showOnStartUp) {
        try {
            List<ShowCase.ViewModel> viewModelList = new ArrayList<>();
            viewModelList.add(new ShowCase.ViewModel(findViewById(R.id.iv_refresh_data), R.string.refresh_data_label, R.string.tap_here_update_data_and_refresh_the_view_label, true, getResources().getDrawable(R.drawable.vd_refresh_white_24dp)));
            viewModelList.add(new ShowCase.ViewModel(findViewById(R.id.tv_visit_status), R.string.visit_status_label, R.string.this_shows_the_status_of_current_visit_label, true, getResources().getDrawable(R.drawable.vd_info)));
            viewModelList.add(new ShowCase.ViewModel(findViewById(R.id.fab_doctor_menu), R.string.hc360_connect_label, R.string.tap_here_to_view_the_list_of_doctors_assigned_label, true, getResources().getDrawable(R.drawable.vd_doctor_white_24dp)));


            if (showOnStartUp) {
                ShowCase.homeActivityShowcaseStartup(this, "SymptomReviewActivityId", viewModelList);
            } else {
                ShowCase.homeActivityShowcaseOnClick(this, "SymptomReviewActivityId", viewModelList);
            }
        } catch (Exception e) {
            //Do nothing
        }
    }

    /**
     * When the screen was opened with FROM_NOTIFICATION, HomeActivity is started before the
     * default back handling finishes this screen.
     */
    @Override
    public void onBackPressed() {
        if (getIntent().hasExtra("FROM_NOTIFICATION")) {
            startActivity(new Intent(this, HomeActivity.class));
        }
        super.onBackPressed();
    }

    /**
     * setIntent makes getIntent return the new intent, so the reload that follows reads the new
     * symptom id and not the one that first opened the screen.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showProgress();
        initView();
    }

    /**
     * Starts the test screen for a tile name. It saves the selected test in SessionManager, then
     * requires the patient, the visit, the permissions and an assignment before switching on the
     * name. An exception, such as a name TestTypeList cannot resolve, shows a toast.
     */
    public void startRelevantTest(String testType) {
        try {
            String testname = TestTypeList.getTestType(testType).getTestname();
            new SessionManager(getApplicationContext()).setSelectedTest(testname);

            if (patient != null && visit != null) {
                if (PermissionUtils.checkCameraAndStoragePermission(this) && PermissionUtils.checkLocationPermission(this) && PermissionUtils.checkPhoneStatePermission(SymptomReviewActivity.this)) {

                    // Uses the same substring check as the tile opacity. An unassigned test shows
                    // its display name with the not-assigned label and stops here.
                    if (!String.valueOf(listToShowRdtTest).contains(testType) && !String.valueOf(listToShowOtherRdtTest).contains(testType) && !String.valueOf(listToShowProbeTest).contains(testType) && !String.valueOf(listToShowStripTest).contains(testType) && !String.valueOf(listToShowUrineTest).contains(testType)) {
                        Toast.makeText(SymptomReviewActivity.this, (TestTypeList.getTestNameFromType(TestTypeList.getTestType(testname)) + " " + getString(R.string.not_assigned_label)), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Names are matched case-sensitively here, unlike in createTestTile. BMI and
                    // MID_ARM_CIRCUMFERENCE open their own screens, every other name uses a
                    // CreateVisitActivity starter, and an unknown name does nothing.
                    switch (testType) {
                        case "HIV":
                            CreateVisitActivity.startHivTest(SymptomReviewActivity.this);
                            break;
                        case "MALARIA":
                            CreateVisitActivity.startMalariaTest(SymptomReviewActivity.this);
                            break;
                        case "SYPHILIS":
                            CreateVisitActivity.startSyphilisTest(SymptomReviewActivity.this);
                            break;
                        case "DENGUE":
                            CreateVisitActivity.startDengueTest(SymptomReviewActivity.this);
                            break;
                        case "CHIKUNGUNYA":
                            CreateVisitActivity.startChikungunyaTest(SymptomReviewActivity.this);
                            break;
                        case "HEP_B":
                            CreateVisitActivity.startHepatitis_B_Test(SymptomReviewActivity.this);
                            break;
                        case "HEP_C":
                            CreateVisitActivity.startHepatitis_C_Test(SymptomReviewActivity.this);
                            break;
                        case "TYPHOID":
                            CreateVisitActivity.startTyphoidTest(SymptomReviewActivity.this);
                            break;
                        case "TROPONIN_1":
                            CreateVisitActivity.startTropinin_I_Test(SymptomReviewActivity.this);
                            break;
                        case "HEP_A":
                            CreateVisitActivity.startHepatitis_A_Test(SymptomReviewActivity.this);
                            break;
                        case "LEPTOSPIRA":
                            CreateVisitActivity.startLeptospiraTest(SymptomReviewActivity.this);
                            break;
                        case "DENGUE_ANTIBODY":
                            CreateVisitActivity.startDengueAntibodyTest(SymptomReviewActivity.this);
                            break;
                        case "ROTAVIRUS":
                            CreateVisitActivity.startRotaVirusTest(SymptomReviewActivity.this);
                            break;
                        case "BLOOD_GLUCOSE":
                            CreateVisitActivity.startBloodGlucoseTest(SymptomReviewActivity.this);
                            break;
                        case "HEMOGLOBIN":
                            CreateVisitActivity.startHaemoglobinTest(SymptomReviewActivity.this);
                            break;
                        case "URIC_ACID":
                            CreateVisitActivity.startUricAcidTest(SymptomReviewActivity.this);
                            break;
                        case "CHOLESTEROL":
                            CreateVisitActivity.startCholesterolTest(SymptomReviewActivity.this);
                            break;
                        case "BLOOD_GROUPING":
                            CreateVisitActivity.startBloodGroupingTest(SymptomReviewActivity.this);
                            break;
                        case "HEMOCUE":
                            CreateVisitActivity.startHemocueTest(SymptomReviewActivity.this);
                            break;
                        case "PREGNANCY":
                            CreateVisitActivity.startPregnancyTest(SymptomReviewActivity.this);
                            break;
                        case "URINE":
                            CreateVisitActivity.startUrinTest(SymptomReviewActivity.this);
                            break;
                        case "BLOOD_PRESSURE":
                            CreateVisitActivity.startBloodPressureTest(SymptomReviewActivity.this);
                            break;
                        case "TEMPERATURE":
                            CreateVisitActivity.startTemperatureTest(SymptomReviewActivity.this);
                            break;
                        case "PULSE_OXIMETER":
                            CreateVisitActivity.startPulseOximetryTest(SymptomReviewActivity.this);
                            break;
                        case "WEIGHT":
                            CreateVisitActivity.startWeightTest(SymptomReviewActivity.this);
                            break;
                        case "HEIGHT":
                            CreateVisitActivity.startManualHeightTest(SymptomReviewActivity.this);
                            break;
                        case "BMI":
                            startActivity(new Intent(this, BmiCalculatorActivity.class));
                            break;
                        case "ECG":
                            CreateVisitActivity.startEcgTest(SymptomReviewActivity.this);
                            break;
                        case "MID_ARM_CIRCUMFERENCE":
                            startActivity(new Intent(this, MidArmCircumferenceActivity.class));
                            break;
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(SymptomReviewActivity.this, getString(R.string.unable_to_create_visit_try_again_later_label), Toast.LENGTH_SHORT).show();

        }

    }

}
