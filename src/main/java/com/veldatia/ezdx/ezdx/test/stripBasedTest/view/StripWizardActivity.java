/*
 * Runs a four-step wizard for one strip-based blood test on a connected meter: two tutorial pages,
 * a processing page that follows the meter's status, and a result page. populateView reads the
 * test kind from the launching intent and loads the current patient and visit on a worker thread.
 * Back on the UI thread it builds the pager adapter and a page listener that keeps pagerPos and
 * the buttons in step with the visible page. Meter replies arrive as EventBus events and are
 * routed to the USB FDTI helper or to the USB CDC/Bluetooth helper, depending on which connection
 * is up. The activity and its inner adapter share testName, pagerPos, dietType, sessionManager and
 * the views the adapter binds as it creates pages, so adapter methods only have something to
 * update once the matching page exists.
 */
package com.veldatia.ezdx.ezdx.test.stripBasedTest.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.badoualy.stepperindicator.StepperIndicator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.settings.AddHemocueModuleActivity;
import com.veldatia.ezdx.ezdx.test.probeBasedTest.view.ProbeWizardActivity;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.BloodGlucoseViewModel;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.CholestrolViewModel;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.HaemoglobinViewModel;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.HemoCueTestViewModel;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.StripBasedTestCdcImpl;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.StripBasedTestFdtiImpl;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.UricAcidViewModel;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.view.UrtWizardActivity;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.Logger;
import com.veldatia.ezdx.ezdx.utils.TestRangeBar;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.analysingDialog.AnalysingDialog;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;
import com.veldatia.ezdx.ezdx.visit.model.BloodGlucoseDietType;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestRange;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Hosts the wizard and is the AnalysingDialog's click listener, so the dialog's abort action
 * arrives in onAbortClick. The inner pager adapter reads testName, pagerPos, dietType, patient and
 * sessionManager directly from this object. The test helpers and the adapter are built inside
 * populateView rather than in field initialisers, so they stay null until that asynchronous setup
 * has finished.
 */
public class StripWizardActivity extends AppCompatActivity implements AnalysingDialog.DialogClickListener {
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.card_header)
    CardView cardHeader;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.stepper)
    StepperIndicator stepper;
    /**
     * Moves between pages mostly with arrowScroll, one page at a time; only the skip-tutorial
     * paths jump straight to index 2 with setCurrentItem.
     */
    @BindView(R.id.viewpager)
    public EzdxViewPager viewpager;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.btn_left)
    public Button btnLeft;
    @BindView(R.id.btn_right)
    public Button btnRight;
    @BindView(R.id.home)
    public ImageView home;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.progressBar_wait)
    ProgressBarCircularIndeterminate progressBarWait;
    /**
     * The button bound to tv_skip is a TextView whose label switches between the skip-tutorials
     * text on pages 0 and 1 and the show-tutorials text on pages 2 and 3, so one click handler
     * serves both meanings according to pagerPos.
     */
    @BindView(R.id.tv_skip)
    public TextView btnSkip;
    /**
     * Created in onCreate before populateView. It holds the skip-tutorials flag, the HemoCue
     * pairing flag, the per-test units, custom ranges and lot details that the activity and the
     * adapter read.
     */
    SessionManager sessionManager;

    /**
     * Both helpers are built on the worker thread in populateView. Several methods call the CDC
     * helper's abortTest, including the page-2 timeout, the left button on page 2, onAbortClick
     * and the exit dialog.
     */
    public StripBasedTestCdcImpl stripBasedTestCdc;
    public StripBasedTestFdtiImpl stripBasedTestFdti;
    /**
     * Assigned only inside the delayed UI-thread runnable in populateView. startStripWizardTest
     * and the click handlers call it, so they depend on that runnable having already run.
     */
    public StripBasedTestPagerAdapter stripBasedTestPagerAdapter;
    public Patient patient;
    public Visit visit;
    public TestName testName;
    public boolean auth = false;
    /**
     * Index of the current pager page: 0 and 1 are tutorial pages, 2 is processing and 3 is the
     * result. The page listener writes it from both onPageScrolled and onPageSelected. Clicks,
     * back navigation, the skip dialog, the page-2 timeout and setTutorImage all branch on it.
     */
    public int pagerPos = 0;
    /**
     * Set in startStripWizardTest from the attached USB device, and only on the FDTI and CDC
     * paths. A Bluetooth-only test leaves it at 0, and onAbortClick then takes neither of its
     * branches.
     */
    public int vendorId = 0;
    /**
     * Created lazily on the FDTI haemoglobin reply path in onEvent and then reused. onAbortClick
     * dismisses it and updates its text.
     */
    public AnalysingDialog analysingDialog;
    /**
     * Passed as the last argument of CommonFunc.showRemoveStripDialog. It tells that dialog
     * whether the remove-strip prompt came from the redo button (this key) or from the finish
     * button (KEY_FROM_FINISH).
     */
    private static final String KEY_FROM_REDO = "KEY_FROM_REDO";
    private static final String KEY_FROM_FINISH = "KEY_FROM_FINISH";
    /**
     * Starts as RANDOM and changes only through the diet dialog shown for blood glucose.
     * populateRangeBar maps it to the custom-range key "random", "fasting" or "post_prandial".
     */
    public BloodGlucoseDietType dietType = BloodGlucoseDietType.RANDOM;

    int cholesHighLimit = 240;
    int cholesLowLimit = 160;
    int cholesChartMaxLimit = 250;
    int cholesChartMinLimit = 150;
    int hemoHighLimit = 18;
    int hemoLowLimit = 11;
    int hemoChartMaxLimit = 20;
    int hemoChartMinLimit = 8;
    float uricAcidHighLimit = (float) 6;
    float uricAcidLowLimit = (float) 2.5;
    int uricAcidChartMaxLimit = 8;
    int uricAcidChartMinLimit = 0;
    float glucoseHighLimit = (float) 140;
    float glucoseLowLimit = (float) 70;
    float glucosePreDiabeticLimit = (float) 110;
    int glucoseChartMaxLimt = 210;
    int glucoseChartMinLimit = 60;

    /**
     * Builds the tutorial dialog for the skip button. For pages 0 and 1 the positive button turns
     * on the skip-tutorials flag, jumps to the processing page and starts the test, and the
     * negative button just closes. For pages 2 and 3 the positive button clears the flag so the
     * next test shows tutorials, the negative button keeps the flag set, and a neutral button
     * closes. neutralButtonLbl is only read on pages 2 and 3; callers pass null for pages 0 and 1.
     */
    private void showSkipAlertDialog(final int pagerPos, String title, String msg, String positiveButtonLbl, String negativeButtonLbl, String neutralButtonLbl) {
        LayoutInflater inflater = LayoutInflater.from(this);

        // Inflated with a null parent because the dialog supplies its own container once setView
        // is called.
        View dialogLayout = inflater.inflate(R.layout.content_skip_tutorial_steps, null);

        View title_layout = inflater.inflate(R.layout.custom_alert_title, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(dialogLayout);
        builder.setCustomTitle(title_layout);

        TextView tv_title = title_layout.findViewById(R.id.tvAlertTitle);
        tv_title.setText(title);
        TextView tv_msg = dialogLayout.findViewById(R.id.tvAlertSteps);
        tv_msg.setText(msg);

        final TextView tvHeading = dialogLayout.findViewById(R.id.tvAlertStepsTit);
        final TextView tvSuggest = dialogLayout.findViewById(R.id.tvAlertMsg);

        // On pages 2 and 3 the dialog only asks whether the next test should show tutorials, so
        // the step heading and the suggestion text are hidden.
        if (pagerPos == 2 || pagerPos == 3) {
            tvHeading.setVisibility(View.GONE);
            tvSuggest.setVisibility(View.GONE);
        }
        builder.setPositiveButton(positiveButtonLbl, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (pagerPos) {
                    case 0:
                    case 1:
                        sessionManager.setIsSkipTestTutorials(true);
                        // The page is set to 2 before startStripWizardTest runs. Because the skip
                        // flag is already true at that point, startStripWizardTest does not
                        // arrowScroll again, and the pager stays on the processing page instead of
                        // moving on to the result.
                        viewpager.setCurrentItem(2);
                        startStripWizardTest();
                        break;
                    case 2:
                    case 3:
                        Toast.makeText(StripWizardActivity.this, R.string.srt_msg_tutorials_shown_on_next_test, Toast.LENGTH_SHORT).show();
                        // Show tutorials again on the next test
                        sessionManager.setIsSkipTestTutorials(false);
                        break;
                }
            }
        });
        builder.setNegativeButton(negativeButtonLbl, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On pages 2 and 3, "hide" sets the skip flag and lets the button close the
                // dialog. On pages 0 and 1 the negative button is the cancel action, and its only
                // effect is to close the dialog.
                if (pagerPos == 2 || pagerPos == 3) {
                    // Keep tutorials hidden on future tests
                    sessionManager.setIsSkipTestTutorials(true);
                } else {
                    dialog.dismiss();
                }

            }
        });
        // The third button is added only when a choice about future tests is offered, which
        // happens on pages 2 and 3.
        if (pagerPos == 2 || pagerPos == 3) {
            builder.setNeutralButton(neutralButtonLbl, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Called from onCreate and again from every onResume, so a second registration is attempted on
     * the first resume. EventBus throws when a subscriber registers twice, and the catch absorbs
     * that.
     */
    private void registerEventBus() {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            //Subscriber already exist
        }
    }

    /**
     * Called from onDestroy and before the HemoCue pairing screen opens. The pairing case stops
     * meter events while that screen is in front; onResume registers again when the user returns.
     */
    private void unregisterEventBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            //Subscriber not yet exist
        }
    }

    /**
     * Delivered on the main thread so it can show a toast and finish. It reacts only to the
     * localized disconnected label (exact match) or to "BT_DISCONNECTED" in any letter case; any
     * other string posted on the bus is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String state) {
        if (state.equals(getString(R.string.device_disconnected_label)) || state.equalsIgnoreCase("BT_DISCONNECTED")) {
            Toast.makeText(this, getString(R.string.device_disconnected_label), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Main-thread handler for each meter reply. It writes the reply to the log, then chooses a
     * helper by connection: the FDTI connection is checked first and handles haemoglobin only,
     * while the CDC or Bluetooth path chooses the helper method from testName. A test kind that
     * has no branch on the active connection gets no further handling after logging.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TestResultModel testResultModel) {
        if (testResultModel == null)
            Toast.makeText(this, getString(R.string.unable_to_get_the_response), Toast.LENGTH_SHORT).show();

        // Records each raw reply as "<testName> ---> <char data>" in the app log. With testName
        // CHOLESTEROL and char data "ABC", the line is "CHOLESTEROL ---> ABC".
        Logger.addRecordToLog(testName + " ---> " + testResultModel.getCharData());
        // Because the FDTI check comes first, a reply received while both an FDTI and a CDC
        // connection are reported never reaches the CDC helper.
        if (CommonFunc.isUsbFdtiConnected()) {
            if (testName.equals(TestName.HEMOGLOBIN)) {
                // the meter's replies drive the analysing dialog, which nothing else creates
                if (analysingDialog == null) {
                    analysingDialog = new AnalysingDialog(this, getString(R.string.analysing_label));
                    analysingDialog.setDialogClickListener(this);
                    analysingDialog.show();
                }
                stripBasedTestFdti.checkHaemoglobinResponse(testResultModel);
            }

        } else if (CommonFunc.isUsbCdcConnected() || CommonFunc.isBluetoothConnected()) {
            // Each of the five test kinds has its own check method on the CDC helper; the reply
            // object is passed through unchanged.
            if (testName.equals(TestName.CHOLESTEROL)) {
                stripBasedTestCdc.checkCholestrolResponse(testResultModel);
            } else if (testName.equals(TestName.URIC_ACID)) {
                stripBasedTestCdc.checkUricAcidResponse(testResultModel);
            } else if (testName.equals(TestName.BLOOD_GLUCOSE)) {
                stripBasedTestCdc.checkBloodGlucoseResponse(testResultModel);
            } else if (testName.equals(TestName.HEMOGLOBIN)) {
                stripBasedTestCdc.checkHemoglobinResponse(testResultModel);
            } else if (testName.equals(TestName.HEMOCUE)) {
                stripBasedTestCdc.checkHemocueResponse(testResultModel);
            }
        }
    }

    /**
     * Views must be bound before populateView touches them. The bus is registered before the
     * asynchronous setup starts, so replies posted during that setup can already be received.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_strip_wizard);
        ButterKnife.bind(this);
        registerEventBus();

        sessionManager = new SessionManager(this);
        populateView();
    }

    @Override
    protected void onDestroy() {
        unregisterEventBus();
        super.onDestroy();
    }

    /**
     * Hides both navigation buttons and shows the progress bar until the asynchronous setup shows
     * the buttons again. The intent extra must be one of five exact, case-sensitive strings; each
     * one sets testName and the toolbar title. The setup work then continues on a worker thread.
     */
    public void populateView() {
        btnRight.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        setSupportActionBar(toolbar);

        if (getIntent().hasExtra("EXTRA_STRIPBASEDTEST")) {
            String testStrip = getIntent().getStringExtra("EXTRA_STRIPBASEDTEST");
            switch (testStrip) {
                case "Cholestrol":
                    testName = TestName.CHOLESTEROL;
                    getSupportActionBar().setTitle(getString(R.string.cholestrol_test));
                    break;
                case "Uric Acid":
                    testName = TestName.URIC_ACID;
                    getSupportActionBar().setTitle(getString(R.string.uric_acid_test));
                    break;
                case "Blood Glucose":
                    testName = TestName.BLOOD_GLUCOSE;
                    getSupportActionBar().setTitle(getString(R.string.blood_glucose_test));
                    // For blood glucose only, the diet dialog opens at once. The user's choice
                    // affects only the custom-range lookup made later in populateRangeBar.
                    showDietDialog();
                    break;
                case "Haemoglobin":
                    testName = TestName.HEMOGLOBIN;
                    getSupportActionBar().setTitle(R.string.haemoglobin_test);

                    break;
                case "HEMOCUE":
                    testName = TestName.HEMOCUE;
                    getSupportActionBar().setTitle(getString(R.string.hemocue));
                    break;
            }
        } else {
          // finish only asks the framework to close the activity, so execution continues into the
          // thread below.
          finish();
        }

        // The helpers and the session reads run off the UI thread. Everything that touches views
        // is posted back with runOnUiThread and then delayed a further 50 ms through a Handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                stripBasedTestFdti = new StripBasedTestFdtiImpl(StripWizardActivity.this);
                stripBasedTestCdc = new StripBasedTestCdcImpl(StripWizardActivity.this);

                patient = new SessionManager(StripWizardActivity.this).getCurrentPatient();
                visit = new SessionManager(StripWizardActivity.this).getCurrentVisit();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (patient == null || visit == null)     // No current patient or visit to test,
                                {                       // so close the wizard
                                    finish();
                                    return;
                                }
                                RequestOptions requestOptions = new RequestOptions();
                                requestOptions.error(R.mipmap.ic_person_grey);

                                //populating the patient details
                                if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
                                    Glide.with(getApplicationContext()).load(patient.getProfilePicture()).apply(requestOptions).into(ivPatientPic);
                                } else if (patient.getProfilePictureUrl() != null) {
                                    Glide.with(StripWizardActivity.this).load(patient.getProfilePictureUrl()).apply(requestOptions).into(ivPatientPic);
                                }

                                // The display name is built only from a non-empty first name, with
                                // the last name appended after a space when it is non-null. For
                                // first name "X", last name "Y" and age 40 the text is "X Y (40)".
                                // With an empty first name the text is " (40)" even when a last
                                // name is present.
                                String name = "";
                                if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
                                    name = patient.getFirstName();
                                    if (patient.getLastName() != null)
                                        name = name.concat(" " + patient.getLastName()); // addded a space after the first Name
                                }
                                tvPatientName.setText(name + " (" + patient.getAge() + ")");
                                // The view bound as tvCurrentDate shows the PID label followed by
                                // the patient ID, and CommonFunc gives it a marquee effect.
                                tvCurrentDate.setText(getString(R.string.pid_colon_label) + " " + patient.getPatientId());
                                CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);

                                // The adapter must exist before the stepper is given the pager.
                                // The stepper is then told to show four steps, which matches the
                                // two tutorial, processing and result pages.
                                stripBasedTestPagerAdapter = new StripBasedTestPagerAdapter(StripWizardActivity.this);
                                viewpager.setAdapter(stripBasedTestPagerAdapter);
                                stepper.setViewPager(viewpager);

                                stepper.setStepCount(4);

                                btnRight.setText(getString(R.string.next));
                                btnRight.setVisibility(View.VISIBLE);
                                btnLeft.setVisibility(View.GONE);

                                // Only the HemoCue test offers a pair action on the first page;
                                // for the other tests the left button stays hidden there.
                                if (testName.equals(TestName.HEMOCUE)) {
                                    btnLeft.setText(getString(R.string.pair_label));
                                    btnLeft.setVisibility(View.VISIBLE);
                                } else {
                                    btnLeft.setVisibility(View.GONE);
                                }

                                // pagerPos is also updated in onPageScrolled, where position is
                                // the leftmost page visible during a drag. While a swipe is in
                                // progress, pagerPos can therefore briefly hold the page the user
                                // is leaving.
                                viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                        pagerPos = position;
                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        pagerPos = position;
                                        // Page 0: the right button reads next, and the left button
                                        // is the HemoCue pair action or is hidden.
                                        if (pagerPos == 0) {
                                            btnSkip.setText(getString(R.string.str_tit_skip_tutorials));
                                            btnRight.setText(getString(R.string.next));
                                            btnRight.setVisibility(View.VISIBLE);
                                            if (testName.equals(TestName.HEMOCUE)) {
                                                btnLeft.setText(getString(R.string.pair_label));
                                                btnLeft.setVisibility(View.VISIBLE);
                                            } else {
                                                btnLeft.setVisibility(View.GONE);
                                            }
                                        } else if (pagerPos == 1) {
                                            btnSkip.setText(getString(R.string.str_tit_skip_tutorials));
                                            btnRight.setText(getString(R.string.start));
                                            btnRight.setVisibility(View.VISIBLE);
                                            btnLeft.setText(getString(R.string.previous_label));
                                            btnLeft.setVisibility(View.VISIBLE);
                                        } else if (pagerPos == 2) {
                                            UrtWizardActivity.startAuthProcess();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // After 10 s, the watchdog acts only if the pager is
                                                    // still on page 2 and the processing text still
                                                    // equals the please-wait label, meaning no meter
                                                    // status has replaced it. In that case it aborts
                                                    // through the CDC helper, shows a failed result and
                                                    // moves to page 3. Any earlier status text makes the
                                                    // watchdog do nothing.
                                                    if (pagerPos == 2 && stripBasedTestPagerAdapter.tvProcessingTips.getText().equals(getString(R.string.please_wait_label))) {
                                                        stripBasedTestCdc.abortTest();
                                                        stripBasedTestPagerAdapter.populateResult(false, getString(R.string.test_failed_label));
                                                        viewpager.arrowScroll(View.FOCUS_RIGHT);
                                                        Toast.makeText(StripWizardActivity.this, R.string.somthing_went_wrong_please_try_again_label, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, 10000);
                                            // When tutorials are skipped the skip control is
                                            // removed with GONE but relabelled to show tutorials;
                                            // otherwise it stays INVISIBLE. Either way it cannot
                                            // be tapped while a test is processing.
                                            if (sessionManager.getIsSkipTestTutorials()) {
                                                btnSkip.setVisibility(View.GONE);
                                                btnSkip.setText(getString(R.string.str_show_tutorials));
                                            } else {
                                                btnSkip.setVisibility(View.INVISIBLE);
                                            }
                                            btnRight.setVisibility(View.GONE);
                                            btnLeft.setText(getString(R.string.abort_label));
                                            btnLeft.setVisibility(View.VISIBLE);
                                            // Hands the abort button and the wait spinner to
                                            // ProbeWizardActivity's abortVisiblity, which shares
                                            // that handling with the probe wizard.
                                            ProbeWizardActivity.abortVisiblity(btnLeft, progressBarWait);

                                        } else if (pagerPos == 3) {
                                            if (sessionManager.getIsSkipTestTutorials()) {
                                                btnSkip.setVisibility(View.GONE);
                                                btnSkip.setText(getString(R.string.str_show_tutorials));
                                            } else {
                                                btnSkip.setVisibility(View.INVISIBLE);
                                            }
                                            btnRight.setText(getString(R.string.finish_label));
                                            btnRight.setVisibility(View.VISIBLE);
                                            btnLeft.setText(R.string.redo_test_label);
                                            btnLeft.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int state) {

                                    }
                                });

                                // Setup is done, so the loading bar is hidden. If the user chose
                                // earlier to skip tutorials, the wizard jumps straight to the
                                // processing page and starts the test; otherwise it waits on page
                                // 0.
                                progressBar.setVisibility(View.GONE);
                                if (sessionManager.getIsSkipTestTutorials()) {
                                    viewpager.setCurrentItem(2);
                                    startStripWizardTest();
                                }
                            }
                        }, 50);
                    }
                });

            }
        }).start();
    }

    /**
     * Single click handler for the four bound controls. Each action depends on pagerPos, so the
     * same button does different things on different pages.
     */
    @OnClick({R.id.btn_right, R.id.btn_left, R.id.home, R.id.tv_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                // Pages 0 and 1 offer to skip the tutorials. Pages 2 and 3 ask whether tutorials
                // should appear on the next test, and those dialogs get a third, cancel button.
                switch (pagerPos) {
                    case 0: //  Start  tutorials
                    case 1:
                        showSkipAlertDialog(pagerPos, getString(R.string.str_skip_tutorials), getString(R.string.str_test_tutorials_steps), getString(R.string.str_msg_start), getString(R.string.str_label_cancel), null);
                        break;
                    case 2: //  Test Processing
                        showSkipAlertDialog(pagerPos, getString(R.string.alert_tit_test_analysing), getString(R.string.warn_show_tutorials_on_next_test_start), getString(R.string.str_label_show), getString(R.string.str_label_hide), getString(R.string.str_label_cancel));
                        break;
                    case 3: //  Test Done
                        showSkipAlertDialog(pagerPos, getString(R.string.alert_tit_test_done), getString(R.string.warn_show_tutorials_on_next_test_start), getString(R.string.str_label_show), getString(R.string.str_label_hide), getString(R.string.str_label_cancel));
                        break;
                }
                break;
            case R.id.btn_left:
                if (pagerPos == 0) {
                    // Before opening the pairing screen, the activity unregisters from the bus so
                    // meter events are not handled while it is hidden.
                    if (testName.equals(TestName.HEMOCUE)) {
                        unregisterEventBus();
                        startActivity(new Intent(StripWizardActivity.this, AddHemocueModuleActivity.class));
                    }
                } else if (pagerPos == 1) {
                    viewpager.arrowScroll(View.FOCUS_LEFT);
                } else if (pagerPos == 2) {
                    // Manual abort on the processing page: it stops the test through the CDC
                    // helper, shows the failed text on the result page and moves there.
                    // populateResult(false, ...) also opens the consumable-usage dialog.
                    stripBasedTestCdc.abortTest();
                    stripBasedTestPagerAdapter.populateResult(false, getString(R.string.test_failed_label));
                    viewpager.arrowScroll(View.FOCUS_RIGHT);
                } else if (pagerPos == 3) {
                    // The title is the remove label, a space, the test's display name from
                    // TestTypeList and the strip-from-hub text. The message fills the remove_strip
                    // format with the display name followed by the strip word. KEY_FROM_REDO marks
                    // this as the redo path.
                    CommonFunc.showRemoveStripDialog(this, this.getString(R.string.str_remove) + " " + TestTypeList.getTestNameFromType(TestTypeList.getTestType(testName.toString())) + getString(R.string.strip_from_hub), String.format(getString(R.string.remove_strip), TestTypeList.getTestNameFromType(TestTypeList.getTestType(testName.toString())) + " " + getString(R.string.str_strip)), testName, KEY_FROM_REDO);
                }
                break;
            case R.id.btn_right:
                switch (pagerPos) {
                    case 0:
                        viewpager.arrowScroll(View.FOCUS_RIGHT);
                        break;
                    case 1:
                        // HemoCue can start only when the session says its Bluetooth module is
                        // connected; otherwise the user is prompted to pair. Starting moves to
                        // page 2, which arms the watchdog, and sets the please-wait text that the
                        // watchdog checks.
                        if (testName.equals(TestName.HEMOCUE)) {
                            if (sessionManager.getBtHemocueConnection()) {
                                viewpager.arrowScroll(View.FOCUS_RIGHT);
                                stripBasedTestPagerAdapter.processingStateText(getString(R.string.please_wait_label));
                            } else {
                                showPairHemocueDialog(getString(R.string.please_pair_hemocue_module_label));
                            }
                        } else {
                            viewpager.arrowScroll(View.FOCUS_RIGHT);
                            stripBasedTestPagerAdapter.processingStateText(getString(R.string.please_wait_label));
                        }
                        break;
                    // The processing page has no right-button action, because the button is hidden
                    // there.
                    default:
                        break;
                    case 3:
                        CommonFunc.showRemoveStripDialog(this, this.getString(R.string.str_remove) + " " + TestTypeList.getTestNameFromType(TestTypeList.getTestType(testName.toString())) + this.getString(R.string.strip_from_hub), String.format(this.getString(R.string.remove_strip), TestTypeList.getTestNameFromType(TestTypeList.getTestType(testName.toString())) + " " + getString(R.string.str_strip)), testName, KEY_FROM_FINISH);
                        break;
                }
                break;

            case R.id.home:
                // Leaving for home is refused while a test is processing; the user is asked to
                // abort first.
                if (pagerPos != 2) {
                    gotoHome();
                } else {
                    Toast.makeText(this, getString(R.string.please_about_the_test_label), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Confirms with the user before opening the HemoCue pairing screen. The event bus is
     * unregistered first, and onResume registers it again when the user comes back.
     */
    public void showPairHemocueDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.please_pair_hemocue_module_label));
        builder.setPositiveButton(R.string.yes_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (testName.equals(TestName.HEMOCUE)) {
                    unregisterEventBus();
                    startActivity(new Intent(StripWizardActivity.this, AddHemocueModuleActivity.class));
                }
            }
        });
        builder.setNegativeButton(R.string.no_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        //show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Starts a test once a device is attached. On the FDTI connection it only records the USB
     * vendor id and shows an under-construction toast. On the CDC or Bluetooth connection it
     * records the vendor id (USB only), starts the auth process, advances one page unless
     * tutorials are skipped (callers on that path have already set page 2), and sets the
     * please-wait text.
     */
    private void startStripWizardTest() {
        if (AppApplication.getInstance().isDeviceConnected()) {
            if (CommonFunc.isUsbFdtiConnected()) {
                vendorId = AppApplication.getInstance().getUsbDevice().getVendorId();
                Toast.makeText(this, R.string.under_construction, Toast.LENGTH_SHORT).show();
            } else if (CommonFunc.isUsbCdcConnected() || CommonFunc.isBluetoothConnected()) {
                if (CommonFunc.isUsbCdcConnected()) {
                    vendorId = AppApplication.getInstance().getUsbDevice().getVendorId();
                }
                UrtWizardActivity.startAuthProcess();
                if (!sessionManager.getIsSkipTestTutorials())
                    viewpager.arrowScroll(View.FOCUS_RIGHT);
                stripBasedTestPagerAdapter.processingStateText(getString(R.string.please_wait_label));
            }

        } else {
            Toast.makeText(this, R.string.please_connect_device_warning, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerEventBus();
    }

    /**
     * The clear-task flags leave the home screen as the only activity in a new task. The lint
     * suppression covers combining these flags in a single addFlags call.
     */
    @SuppressLint("WrongConstant")
    public void gotoHome() {
        Intent i = new Intent(this, HomeActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    /**
     * Abort from the analysing dialog branches on the recorded vendor id. For 1027 it posts the
     * bytes of a fixed command string on the bus, closes the dialog and shows a failed result of
     * "--". For 1317 it aborts through the CDC helper and updates the dialog text before
     * dismissing it. Any other id, including 0 after a Bluetooth start, changes nothing.
     */
    @Override
    public void onAbortClick() {
        if (vendorId == 1027) {
            EventBus.getDefault().post("$NHBEND$".getBytes());
            analysingDialog.dismiss();
            stripBasedTestPagerAdapter.populateResult(false, "--");
        } else if (vendorId == 1317) {
            stripBasedTestCdc.abortTest();
            analysingDialog.setTitle(getString(R.string.aborting_test_label));
            analysingDialog.setSubTitle(getString(R.string.please_wait_label));
            analysingDialog.setAnalysingValue("");
            analysingDialog.dismiss();
        }
    }

    /**
     * Back navigation is blocked only on the processing page, so a running test cannot be left by
     * accident; on every other page the default behaviour applies.
     */
    @Override
    public void onBackPressed() {
        if (pagerPos != 2)
            super.onBackPressed();
        else
            Toast.makeText(this, getString(R.string.please_about_the_test_label), Toast.LENGTH_SHORT).show();
    }

    /**
     * The action taken depends on which warning text was passed in, compared without regard to
     * case. The go-back warning closes the wizard, and the go-home warning aborts through the CDC
     * helper before going home. For any other message the yes button does nothing.
     */
    public void showExitWizardDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.yes_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (msg.equalsIgnoreCase(getString(R.string.abort_test_n_go_back_warn))) {
                    finish();
                } else if (msg.equalsIgnoreCase(getString(R.string.abort_test_n_goto_home_warn))) {
                    stripBasedTestCdc.abortTest();
                    gotoHome();
                }

            }
        });
        builder.setNegativeButton(R.string.no_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        //show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Each of the three rows sets dietType and closes the dialog. The dialog is cancellable, so
     * dismissing it without a choice keeps the current value, RANDOM by default.
     */
    public void showDietDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.blood_glucose_diet_dialog, null);
        LinearLayout llFasting = dialogLayout.findViewById(R.id.ll_fasting);
        LinearLayout llRandom = dialogLayout.findViewById(R.id.ll_random);
        LinearLayout llPostprandial = dialogLayout.findViewById(R.id.ll_postprandial);

        View title_layout = inflater.inflate(R.layout.custom_title_dialog, null);
        TextView tv_title = title_layout.findViewById(R.id.tvAlertTitle);
        ImageView imgTitle = title_layout.findViewById(R.id.imgCustomTitle);
        tv_title.setText(getString(R.string.select_diet_type_label));
        imgTitle.setImageResource(R.drawable.vd_spoon_and_fork_grey_24dp);

        //build the alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCustomTitle(title_layout);
        builder.setView(dialogLayout);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        llFasting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dietType = BloodGlucoseDietType.FASTING;
                alertDialog.dismiss();
            }
        });

        llRandom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dietType = BloodGlucoseDietType.RANDOM;
                alertDialog.dismiss();
            }
        });

        llPostprandial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dietType = BloodGlucoseDietType.POSTPRANDIAL;
                alertDialog.dismiss();

            }
        });

        //show the dialog
        alertDialog.show();
    }

    /**
     * Wraps the base context with LocaleUtil, so getString returns strings in the app's chosen
     * locale. The status comparisons in processResultTutorial and the watchdog compare texts
     * produced through the same getString, so both sides are in that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }

    /**
     * Creates the wizard's pages from the enum for the current test and keeps references to the
     * views it binds in fields, which later calls update. Methods such as populateResult and
     * processResultTutorial assume the pages holding those views have already been created.
     */
    public class StripBasedTestPagerAdapter extends PagerAdapter {

        private Activity mContext;


        TextView tvTestResultHeading, tvExclamation, tvResultValue, tvResultInfo, tvFailed,tvResultTestTitle;
        TextView tvProcessingTips;

        CardView card_how_to, cvTestRange;
        ImageView ivTutor1, ivTutor2;

        ConstraintLayout tutorLayout;
        public ConstraintLayout tutorLayout1, tutorLayout2;
        int rangeThreshold = 50;


        LottieAnimationView animationView;
        LinearLayout ll_animation_layout;


        public StripBasedTestPagerAdapter(Activity context) {
            mContext = context;
        }

        /**
         * Chooses the page enum from testName, takes the entry at position, inflates that entry's
         * layout and adds it to the pager. It then binds the views for the processing, result or
         * start page. If testName matches no branch it finishes the activity and returns null.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {


            if (testName.equals(TestName.HEMOCUE)) {

                HemoCueTestViewModel stripbasedItem = HemoCueTestViewModel.values()[position];
                ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(stripbasedItem.getLayoutResId(), collection, false);


                collection.addView(layout);

                // For the HemoCue processing page, step 1 starts visible, step 2 hidden, and the
                // animation hidden.
                if (stripbasedItem.equals(HemoCueTestViewModel.PROCESSING)) {
                    tvProcessingTips = layout.findViewById(R.id.tv_processing_tips);
                    tutorLayout = layout.findViewById(R.id.layout_steps);
                    tutorLayout1 = layout.findViewById(R.id.layout_step_1);
                    tutorLayout2 = layout.findViewById(R.id.layout_step_2);
                    tutorLayout2.setVisibility(View.INVISIBLE);
                    tutorLayout1.setVisibility(View.VISIBLE);
                    animationView = layout.findViewById(R.id.animation_view);
                    animationView.setVisibility(View.INVISIBLE);

                } else if (stripbasedItem.equals(HemoCueTestViewModel.RESULT)) {
                    tvResultInfo = layout.findViewById(R.id.tv_result_info);
                    tvResultValue = layout.findViewById(R.id.tv_result_strip_value);
                    tvTestResultHeading = layout.findViewById(R.id.tv_test_result_heading);
                    tvResultTestTitle = layout.findViewById(R.id.tvTestNameHeading);
                    tvResultTestTitle.setText(getString(R.string.str_total_label) + " " + getString(R.string.haemoglobin_test) + " " + getString(R.string.str_is_label));
                    // The unit label defaults to "g/dL" and is replaced by the session's
                    // haemoglobin unit when that is non-empty. The heading becomes the open-brace
                    // label, a space, the unit and the close-brace label.
                    String unit = "g/dL";
                    if (!TypeWrapper.isStringNullorEmpty(new SessionManager(StripWizardActivity.this).getUnitForTest(TestName.HEMOGLOBIN)))
                        unit = new SessionManager(StripWizardActivity.this).getUnitForTest(TestName.HEMOGLOBIN);
                    tvTestResultHeading.setText(getString(R.string.in_with_open_brace_label) + " " + unit + getString(R.string.close_brace));
                    tvFailed = layout.findViewById(R.id.tv_failed);
                    cvTestRange = layout.findViewById(R.id.cv_range_bar);

                }
                return layout;
            }


            else if (testName.equals(TestName.HEMOGLOBIN)) {

                HaemoglobinViewModel stripbasedItem = HaemoglobinViewModel.values()[position];
                ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(stripbasedItem.getLayoutResId(), collection, false);

                collection.addView(layout);

                if (stripbasedItem.equals(HaemoglobinViewModel.PROCESSING)) {

                    // On the processing page the insert-strip layout starts visible and the
                    // apply-blood layout hidden. processResultTutorial swaps them as the meter
                    // status text changes.
                    rlInsertStripLayout = layout.findViewById(R.id.insert_strip_layout);
                    rlInsertStripLayout.setVisibility(View.VISIBLE);
                    llApplyBloodLayout = layout.findViewById(R.id.apply_blood_layout);
                    llApplyBloodLayout.setVisibility(View.INVISIBLE);

                    tvProcessingTips = layout.findViewById(R.id.tv_processing_tips);
                    tvExclamation = layout.findViewById(R.id.tv_exclamation);
                    // CommonFunc starts a blink animation on the exclamation marker as soon as the
                    // processing page is created.
                    CommonFunc.startBlinkAnimation(tvExclamation);
                    ll_animation_layout = layout.findViewById(R.id.ll_animation_layout);
                    card_how_to = layout.findViewById(R.id.card_how_to);
                    ll_animation_layout.setVisibility(View.GONE);
                    animationView = layout.findViewById(R.id.animation_view);

                } else if (stripbasedItem.equals(HaemoglobinViewModel.RESULT)) {
                    tvResultInfo = layout.findViewById(R.id.tv_result_info);
                    tvResultValue = layout.findViewById(R.id.tv_result_strip_value);
                    tvTestResultHeading = layout.findViewById(R.id.tv_test_result_heading);
                    tvResultTestTitle = layout.findViewById(R.id.tvTestNameHeading);
                    tvResultTestTitle.setText(getString(R.string.str_total_label) + " " + getString(R.string.haemoglobin_test) + " " + getString(R.string.str_is_label));

                    String unit = "g/dL";
                    if (!TypeWrapper.isStringNullorEmpty(new SessionManager(StripWizardActivity.this).getUnitForTest(TestName.HEMOGLOBIN)))
                        unit = new SessionManager(StripWizardActivity.this).getUnitForTest(TestName.HEMOGLOBIN);
                    tvTestResultHeading.setText(getString(R.string.in_with_open_brace_label) + " " + unit + getString(R.string.close_brace));
                    tvFailed = layout.findViewById(R.id.tv_failed);
                    cvTestRange = layout.findViewById(R.id.cv_range_bar);

                }
                return layout;

            } else if (testName.equals(TestName.CHOLESTEROL)) {

                CholestrolViewModel stripbasedItem = CholestrolViewModel.values()[position];

                ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(stripbasedItem.getLayoutResId(), collection, false);


                collection.addView(layout);

                if (stripbasedItem.equals(CholestrolViewModel.PROCESSING)) {
                    // Same processing setup as haemoglobin, but bound to the cholesterol-specific
                    // ids. processResultTutorial uses these fields only when testName is
                    // CHOLESTEROL.
                    rlInsertStripCholestrolLayout = layout.findViewById(R.id.insert_strip_cholestrol_layout);
                    rlInsertStripCholestrolLayout.setVisibility(View.VISIBLE);
                    llApplyBloodCholestrolLayout = layout.findViewById(R.id.apply_blood_cholesterol_layout);
                    llApplyBloodCholestrolLayout.setVisibility(View.INVISIBLE);

                    tvProcessingTips = layout.findViewById(R.id.tv_processing_tips);
                    tvExclamation = layout.findViewById(R.id.tv_exclamation);
                    CommonFunc.startBlinkAnimation(tvExclamation);
                    ll_animation_layout = layout.findViewById(R.id.ll_animation_layout);
                    card_how_to = layout.findViewById(R.id.card_how_to);
                    ll_animation_layout.setVisibility(View.GONE);
                    animationView = layout.findViewById(R.id.animation_view);

                } else if (stripbasedItem.equals(CholestrolViewModel.RESULT)) {
                    tvResultInfo = layout.findViewById(R.id.tv_result_info);
                    tvResultValue = layout.findViewById(R.id.tv_result_strip_value);
                    tvTestResultHeading = layout.findViewById(R.id.tv_test_result_heading);
                    tvResultTestTitle = layout.findViewById(R.id.tvTestNameHeading);
                    tvResultTestTitle.setText(getString(R.string.str_total_label) + " " + getString(R.string.cholestrol_test) + " " + getString(R.string.str_is_label));
                    String unit = "mg/dL";
                    if (!TypeWrapper.isStringNullorEmpty(new SessionManager(StripWizardActivity.this).getUnitForTest(TestName.CHOLESTEROL)))
                        unit = new SessionManager(StripWizardActivity.this).getUnitForTest(TestName.CHOLESTEROL);
                    tvTestResultHeading.setText(getString(R.string.in_with_open_brace_label) + " " + unit + getString(R.string.close_brace));
                    cvTestRange = layout.findViewById(R.id.cv_range_bar);
                    tvFailed = layout.findViewById(R.id.tv_failed);
                } else if (stripbasedItem.equals(CholestrolViewModel.START)) {

                    // The first tutorial page gets its cholesterol-specific image here; the blood
                    // glucose and uric acid branches do the same with their own images.
                    ivTutor1 = layout.findViewById(R.id.iv_tutor_1);
                    ivTutor1.setImageResource(R.drawable.blood_cholestrol_start_tutor);

                }

                return layout;
            } else if (testName.equals(TestName.BLOOD_GLUCOSE)) {

                BloodGlucoseViewModel stripbasedItem = BloodGlucoseViewModel.values()[position];

                ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(stripbasedItem.getLayoutResId(), collection, false);


                collection.addView(layout);

                if (stripbasedItem.equals(BloodGlucoseViewModel.PROCESSING)) {
                    // The glucose layout ids differ in form from the other tests (rl_/ll_
                    // prefixes), so these fields must be looked up with exactly these ids.
                    rlInsertStripGlucoseLayout = layout.findViewById(R.id.rl_blood_glucose_insert_strip_layout);
                    rlInsertStripGlucoseLayout.setVisibility(View.VISIBLE);
                    llApplyBloodGlucoseLayout = layout.findViewById(R.id.ll_blood_glucose_apply_blood_layout);
                    llApplyBloodGlucoseLayout.setVisibility(View.INVISIBLE);

                    tvProcessingTips = layout.findViewById(R.id.tv_processing_tips);
                    tvExclamation = layout.findViewById(R.id.tv_exclamation);
                    CommonFunc.startBlinkAnimation(tvExclamation);
                    ll_animation_layout = layout.findViewById(R.id.ll_animation_layout);
                    card_how_to = layout.findViewById(R.id.card_how_to);
                    ll_animation_layout.setVisibility(View.GONE);
                    animationView = layout.findViewById(R.id.animation_view);

                } else if (stripbasedItem.equals(BloodGlucoseViewModel.RESULT)) {
                    tvResultInfo = layout.findViewById(R.id.tv_result_info);
                    tvResultValue = layout.findViewById(R.id.tv_result_strip_value);
                    tvTestResultHeading = layout.findViewById(R.id.tv_test_result_heading);
                    tvResultTestTitle = layout.findViewById(R.id.tvTestNameHeading);
                    tvResultTestTitle.setText(getString(R.string.str_total_label) + " " + getString(R.string.blood_glucose_test)+ " "
                            + getString(R.string.str_is_label));
                    String unit = "mg/dL";
                    if (!TypeWrapper.isStringNullorEmpty(new SessionManager(StripWizardActivity.this).getUnitForTest(TestName.BLOOD_GLUCOSE)))
                        unit = new SessionManager(StripWizardActivity.this).getUnitForTest(TestName.BLOOD_GLUCOSE);
                    cvTestRange = layout.findViewById(R.id.cv_range_bar);
                    tvTestResultHeading.setText(getString(R.string.in_with_open_brace_label) + " " + unit + getString(R.string.close_brace));
                    tvFailed = layout.findViewById(R.id.tv_failed);

                } else if (stripbasedItem.equals(BloodGlucoseViewModel.START)) {

                    ivTutor1 = layout.findViewById(R.id.tutor_image);
                    ivTutor1.setImageResource(R.drawable.blood_glucose_start_tutor);

                }
                return layout;

            } else if (testName.equals(TestName.URIC_ACID)) {

                UricAcidViewModel stripbasedItem = UricAcidViewModel.values()[position];

                ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(stripbasedItem.getLayoutResId(), collection, false);


                collection.addView(layout);

                if (stripbasedItem.equals(UricAcidViewModel.PROCESSING)) {
                    rlInsertStripUricAcidLayout = layout.findViewById(R.id.insert_strip_uric_acid_layout);
                    rlInsertStripUricAcidLayout.setVisibility(View.VISIBLE);
                    llApplyBloodUricAcidLayout = layout.findViewById(R.id.apply_blood_uric_acid_layout);
                    llApplyBloodUricAcidLayout.setVisibility(View.INVISIBLE);

                    tvProcessingTips = layout.findViewById(R.id.tv_processing_tips);
                    tvExclamation = layout.findViewById(R.id.tv_exclamation);
                    CommonFunc.startBlinkAnimation(tvExclamation);
                    ll_animation_layout = layout.findViewById(R.id.ll_animation_layout);
                    card_how_to = layout.findViewById(R.id.card_how_to);
                    ll_animation_layout.setVisibility(View.GONE);
                    animationView = layout.findViewById(R.id.animation_view);

                } else if (stripbasedItem.equals(UricAcidViewModel.RESULT)) {
                    tvResultInfo = layout.findViewById(R.id.tv_result_info);
                    tvResultValue = layout.findViewById(R.id.tv_result_strip_value);
                    tvTestResultHeading = layout.findViewById(R.id.tv_test_result_heading);
                    tvResultTestTitle = layout.findViewById(R.id.tvTestNameHeading);
                    tvResultTestTitle.setText(getString(R.string.str_total_label) + " " + getString(R.string.uric_acid_test) + " "
                            + getString(R.string.str_is_label));
                    String unit = "mg/dL";
                    if (!TypeWrapper.isStringNullorEmpty(new SessionManager(StripWizardActivity.this).getUnitForTest(TestName.URIC_ACID)))
                        unit = new SessionManager(StripWizardActivity.this).getUnitForTest(TestName.URIC_ACID);
                    tvTestResultHeading.setText(getString(R.string.in_with_open_brace_label) + " " + unit + getString(R.string.close_brace));
                    cvTestRange = layout.findViewById(R.id.cv_range_bar);
                    tvFailed = layout.findViewById(R.id.tv_failed);
                } else if (stripbasedItem.equals(UricAcidViewModel.START)) {

                    ivTutor1 = layout.findViewById(R.id.iv_tutor_1);
                    ivTutor1.setImageResource(R.drawable.uric_acid_start_tutor);

                }
                return layout;
            }else{
                finish();
            }

            return null;

        }

        /**
         * Each test binds only its own pair of insert-strip and apply-blood layouts, so the pairs
         * for the other tests stay null during a run.
         */
        LinearLayout rlInsertStripLayout;
        RelativeLayout rlInsertStripCholestrolLayout, rlInsertStripUricAcidLayout, rlInsertStripGlucoseLayout;
        LinearLayout llApplyBloodLayout, llApplyBloodCholestrolLayout, llApplyBloodUricAcidLayout, llApplyBloodGlucoseLayout;

        /**
         * Removes the page view. The adapter fields that point into that view keep their
         * references until the page is created again.
         */
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        /**
         * The page count comes from CholestrolViewModel for cholesterol, uric acid and
         * haemoglobin, and from HaemoglobinViewModel for blood glucose and HemoCue.
         */
        @Override
        public int getCount() {

            if (testName.equals(TestName.CHOLESTEROL) || testName.equals(TestName.URIC_ACID) || testName.equals(TestName.HEMOGLOBIN))              //return the number  of elements in enum
                return CholestrolViewModel.values().length;

            else
                return HaemoglobinViewModel.values().length;             //return the number  of elements in enum

        }

        /**
         * instantiateItem returns the inflated layout itself as the page key, so identity
         * comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        /**
         * On success it counts one more consumable used, shows the value, then lets showResultInfo
         * replace it with a "<" or ">" bound when out of range. On failure it opens the
         * consumable-usage dialog and shows msg in the failed view. Success and failure both rely
         * on the result page having been created.
         */
        public void populateResult(boolean test_flag, String msg) {

            if (test_flag) {
                updateRemainingConsumableCount(testName);
                tvResultValue.setText(msg);
                showResultInfo(msg);
            } else {

                showConsumableDialog();
                tvFailed.setVisibility(View.VISIBLE);
                tvFailed.setText(msg);
            }
        }


        /**
         * Adds a range bar only when custom ranges are enabled. The range is looked up by test,
         * patient gender and, for glucose, the diet key. The bar is built from its low and high
         * bounds, the parsed result and the test unit. Any exception, such as a non-numeric result
         * or a missing range, hides the card.
         */
        public void populateRangeBar(String result) {
            try {
                if (sessionManager.isCustomRanges()) {
                    String glucose = "";

                    if (testName.equals(TestName.BLOOD_GLUCOSE)) {

                        switch (dietType) {
                            case RANDOM:
                                glucose = "random";
                                break;
                            case FASTING:
                                glucose = "fasting";
                                break;
                            case POSTPRANDIAL:
                                glucose = "post_prandial";
                                break;
                        }

                    }
                    TestRange testRange = sessionManager.getResultRange(testName, patient.getGender(), glucose);
                    TestRangeBar testRangeBar = new TestRangeBar(mContext);
                    testRangeBar.initilizeTestRangeBar(testRange.getLowRange(), testRange.getHighRange(), Double.parseDouble(result), sessionManager.getUnitForTest(testName), mContext, null);
                    cvTestRange.addView(testRangeBar);
                    cvTestRange.setVisibility(View.VISIBLE);
                } else {
                    cvTestRange.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                cvTestRange.setVisibility(View.GONE);
            }

        }

        private void showConsumableDialog() {

            CommonFunc.showConsumableUsageDialog(testName, StripWizardActivity.this);

        }

        /**
         * A result that cannot be parsed as a number, such as "--", makes parseDouble throw; the
         * error is logged and the info line hidden. Otherwise the result goes to the range handler
         * for the current test.
         */
        private void showResultInfo(String val) {
            try {
                double value = Double.parseDouble(val);
                if (testName.equals(TestName.HEMOGLOBIN)) {
                    handleHbResultRange(value,val);
                } else if (testName.equals(TestName.BLOOD_GLUCOSE)) {
                    handleBGResultRange(value,val);
                } else if (testName.equals(TestName.CHOLESTEROL)) {
                    handleCholResultRange(value,val);
                } else if (testName.equals(TestName.URIC_ACID)) {
                    handleUAResultRange(value,val);
                } else if (testName.equals(TestName.HEMOCUE)) {
                    handleHemocueResultRange(value,val);
                }

            } catch (Exception e) {
                Timber.e(e);
                tvResultInfo.setVisibility(View.GONE);
            }
        }

        /**
         * The fixed bounds 7.0 and 26.0 first pass through the session's conversion for this test,
         * and the result is compared with the converted values. Bounds are exclusive: a value
         * exactly at a bound goes to the range bar. If the conversion turned 7.0 into 4.34, a
         * lower value would display as "<4", because Math.round is applied.
         */
        public void handleHbResultRange(Double value, String strValue) {
            tvResultInfo.setVisibility(View.VISIBLE);

            // A below-range reading replaces the number with the rounded converted bound, shows
            // the lower-range warning and underlines the value.
            if (value < sessionManager.getConversionResultForTest(testName,7.0)) {
                tvResultValue.setText("<" +Math.round(sessionManager.getConversionResultForTest(testName,7.0)));
                tvResultInfo.setText(getText(R.string.lower_than_normal_range_warn_heading));
                tvResultValue.setPaintFlags(tvResultValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (value > sessionManager.getConversionResultForTest(testName,26.0)) {
                tvResultValue.setText(">" +Math.round(sessionManager.getConversionResultForTest(testName,26.0)));
                tvResultInfo.setText(getText(R.string.higher_than_normal_range_warn_heading));
                tvResultValue.setPaintFlags(tvResultValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else{
                populateRangeBar(strValue);
            }

        }

        /**
         * Same bounds and flow as haemoglobin; only the warning strings differ.
         */
        public void handleHemocueResultRange(Double value, String strValue) {
            tvResultInfo.setVisibility(View.VISIBLE);

            if (value < sessionManager.getConversionResultForTest(testName,7.0)) {
                tvResultValue.setText("<" +Math.round(sessionManager.getConversionResultForTest(testName,7.0)));
                tvResultInfo.setText(getText(R.string.lower_than_normal_range_warn_hemocue_heading));
                tvResultValue.setPaintFlags(tvResultValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (value > sessionManager.getConversionResultForTest(testName,26.0)) {
                tvResultValue.setText(">" +Math.round(sessionManager.getConversionResultForTest(testName,26.0)));
                tvResultInfo.setText(getText(R.string.higher_than_normal_range_warn_hemocue_heading));
                tvResultValue.setPaintFlags(tvResultValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else{
                populateRangeBar(strValue);
            }

        }

        /**
         * Glucose bounds are 10.0 and 600.0 before conversion. If the conversion leaves them
         * unchanged, 8 shows "<10", 650 shows ">600", and 600 itself goes to the range bar.
         */
        public void handleBGResultRange(Double value, String strValue) {
            tvResultInfo.setVisibility(View.VISIBLE);
            if (value < sessionManager.getConversionResultForTest(testName,10.0)) {
                tvResultValue.setText("<" +Math.round(sessionManager.getConversionResultForTest(testName,10.0)));
                tvResultInfo.setText(getText(R.string.lower_than_normal_range_warn_bg_heading));
                tvResultValue.setPaintFlags(tvResultValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (value > sessionManager.getConversionResultForTest(testName,600.0)) {
                tvResultValue.setText(">" +Math.round(sessionManager.getConversionResultForTest(testName,600.0)));
                tvResultInfo.setText(getText(R.string.higher_than_normal_range_warn_bg_heading));
                tvResultValue.setPaintFlags(tvResultValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else {
                populateRangeBar(strValue);
            }
        }

        /**
         * Uric acid bounds are 3.0 and 20.0 before conversion; it uses the generic lower and
         * higher warning strings.
         */
        public void handleUAResultRange(Double value, String strValue) {
            tvResultInfo.setVisibility(View.VISIBLE);
            if (value < sessionManager.getConversionResultForTest(testName,3.0)) {
                tvResultValue.setText("<" +Math.round(sessionManager.getConversionResultForTest(testName,3.0)));
                tvResultInfo.setText(getText(R.string.lower_than_normal_range_warn_heading));
                tvResultValue.setPaintFlags(tvResultValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (value > sessionManager.getConversionResultForTest(testName,20.0)) {
                tvResultValue.setText(">" +Math.round(sessionManager.getConversionResultForTest(testName,20.0)));
                tvResultInfo.setText(getText(R.string.higher_than_normal_range_warn_heading));
                tvResultValue.setPaintFlags(tvResultValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else{
                populateRangeBar(strValue);
            }

        }

        /**
         * Cholesterol bounds are 100.0 and 400.0 before conversion. With unchanged conversion, 95
         * shows "<100" and 420 shows ">400".
         */
        public void handleCholResultRange(Double value, String strValue) {
            tvResultInfo.setVisibility(View.VISIBLE);
            if (value < sessionManager.getConversionResultForTest(testName,100.0)) {
                tvResultValue.setText("<" +Math.round(sessionManager.getConversionResultForTest(testName,100.0)));
                tvResultInfo.setText(getText(R.string.lower_than_normal_range_warn_heading));
                tvResultValue.setPaintFlags(tvResultValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if (value > sessionManager.getConversionResultForTest(testName,400.0)) {
                tvResultValue.setText(">" +Math.round(sessionManager.getConversionResultForTest(testName,400.0)));
                tvResultInfo.setText(getText(R.string.higher_than_normal_range_warn_heading));
                tvResultValue.setPaintFlags(tvResultValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else{
                populateRangeBar(strValue);
            }

        }

        /**
         * Lot details are stored under the enum constant's name. For a lot with total 50 and used
         * 10, a successful test saves used 11 and remaining 39. Nothing clamps the remaining
         * count, so it goes negative once used passes total. A test with no saved lot is left
         * untouched.
         */
        private void updateRemainingConsumableCount(TestName testName) {
            switch (testName) {
                case HEMOGLOBIN:
                    String hemoglobin = String.valueOf(TestName.HEMOGLOBIN);
                    LotDetails lotDetails_HB = sessionManager.getLotDetails(hemoglobin);
                    if (lotDetails_HB != null) {
                        lotDetails_HB.setUsedConsumables(lotDetails_HB.getUsedConsumables() + 1);
                        lotDetails_HB.setRemainingConsumables(lotDetails_HB.getTotalConsumables() - lotDetails_HB.getUsedConsumables());
                        sessionManager.saveLotDetails(hemoglobin, lotDetails_HB);
                    }
                    break;

                case CHOLESTEROL:
                    String cholestrol = String.valueOf(TestName.CHOLESTEROL);

                    LotDetails lotDetails_CHOL = sessionManager.getLotDetails(cholestrol);
                    if (lotDetails_CHOL != null) {
                        lotDetails_CHOL.setUsedConsumables(lotDetails_CHOL.getUsedConsumables() + 1);
                        lotDetails_CHOL.setRemainingConsumables(lotDetails_CHOL.getTotalConsumables() - lotDetails_CHOL.getUsedConsumables());
                        sessionManager.saveLotDetails(cholestrol, lotDetails_CHOL);
                    }
                    break;

                case URIC_ACID:
                    String uricAcid = String.valueOf(TestName.URIC_ACID);

                    LotDetails lotDetails_UAC = sessionManager.getLotDetails(uricAcid);
                    if (lotDetails_UAC != null) {
                        lotDetails_UAC.setUsedConsumables(lotDetails_UAC.getUsedConsumables() + 1);
                        lotDetails_UAC.setRemainingConsumables(lotDetails_UAC.getTotalConsumables() - lotDetails_UAC.getUsedConsumables());
                        sessionManager.saveLotDetails(uricAcid, lotDetails_UAC);
                    }
                    break;
                case BLOOD_GLUCOSE:
                    String glucose = String.valueOf(TestName.BLOOD_GLUCOSE);
                    LotDetails lotDetails_BG = sessionManager.getLotDetails(glucose);
                    if (lotDetails_BG != null) {
                        lotDetails_BG.setUsedConsumables(lotDetails_BG.getUsedConsumables() + 1);
                        lotDetails_BG.setRemainingConsumables(lotDetails_BG.getTotalConsumables() - lotDetails_BG.getUsedConsumables());
                        sessionManager.saveLotDetails(glucose, lotDetails_BG);
                    }
                    break;
                case HEMOCUE:
                    String hemocue = String.valueOf(TestName.HEMOCUE);
                    LotDetails lotDetails_HEMOCUE = sessionManager.getLotDetails(hemocue);
                    if (lotDetails_HEMOCUE != null) {
                        lotDetails_HEMOCUE.setUsedConsumables(lotDetails_HEMOCUE.getUsedConsumables() + 1);
                        lotDetails_HEMOCUE.setRemainingConsumables(lotDetails_HEMOCUE.getTotalConsumables() - lotDetails_HEMOCUE.getUsedConsumables());
                        sessionManager.saveLotDetails(hemocue, lotDetails_HEMOCUE);
                    }

            }
        }

        /**
         * If the processing page has not been created, tvProcessingTips is still null and the text
         * is dropped without an error. HemoCue pages only get the text, because they have none of
         * the insert-strip or apply-blood layouts that processResultTutorial switches.
         */
        public void processingStateText(String val) {
            if (tvProcessingTips != null) {
                tvProcessingTips.setText(val);
                if (!testName.equals(TestName.HEMOCUE)) {
                    processResultTutorial(val);
                }
            }

        }

        /**
         * The analysing text starts a looping Lottie animation, loaded from "hc_logo.json" with
         * images from "images/", shows its overlay and dims the how-to card to alpha 0.03. The
         * isAnimating check keeps a repeated analysing message from restarting the animation. Any
         * other text stops the animation and restores the card.
         */
        private void processResultTutorial(String val) {
            if (val.equals(getString(R.string.analysing_blood_sample_label))) {
                if (!animationView.isAnimating()) {
                    animationView.setImageAssetsFolder("images/");
                    animationView.setAnimation("hc_logo.json");
                    animationView.loop(true);
                    animationView.setSpeed(1.0f);
                    animationView.playAnimation();
                    ll_animation_layout.setVisibility(View.VISIBLE);
                    card_how_to.setAlpha((float) 0.03);
                }
            } else {
                ll_animation_layout.setVisibility(View.GONE);
                card_how_to.setAlpha((float) 1.0);
                animationView.cancelAnimation();
            }

            if (testName.equals(TestName.HEMOGLOBIN)) {
                // Strip-waiting states (insert strip, calibrated, strip not recognised, please
                // wait) show the insert-strip layout. The apply-blood text replaces it with the
                // apply-blood layout, using GONE. Any other text, such as a result or error, hides
                // both. The calibrated label is matched with startsWith, so extra text after it
                // still counts.
                if (!val
                        .equals(getString(R.string.please_insert_strip_label))
                        && !val.startsWith(getString(R.string.device_calibrated_label))
                        && !val.equals(getString(R.string.strip_not_recognized_please_insert_new_strip_label))
                        && !val
                        .equals(getString(R.string.calibration_strip_not_recognised_please_insert_correct_strip_label))
                        && !val.equals(getString(R.string.please_wait_label))) {
                    if (val.equals(getString(R.string.apply_blood_label))) {
                        rlInsertStripLayout.setVisibility(View.GONE);
                        llApplyBloodLayout.setVisibility(View.VISIBLE);
                    } else {
                        rlInsertStripLayout.setVisibility(View.INVISIBLE);
                        llApplyBloodLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    rlInsertStripLayout.setVisibility(View.VISIBLE);
                    llApplyBloodLayout.setVisibility(View.INVISIBLE);
                }
            } else if (testName.equals(TestName.CHOLESTEROL)) {
                // Cholesterol and uric acid also treat the please-insert-new-strip text as a
                // strip-waiting state, which the haemoglobin list does not include.
                if (!val
                        .equals(getString(R.string.please_insert_strip_label))
                        && !val.startsWith(getString(R.string.device_calibrated_label))
                        && !val.equals(getString(R.string.please_insert_new_strip_label))
                        && !val
                        .equals(getString(R.string.calibration_strip_not_recognised_please_insert_correct_strip_label))
                        && !val.equals(getString(R.string.strip_not_recognized_please_insert_new_strip_label))
                        && !val.equals(getString(R.string.please_wait_label))) {
                    if (val.equals(getString(R.string.apply_blood_label))) {
                        rlInsertStripCholestrolLayout.setVisibility(View.GONE);
                        llApplyBloodCholestrolLayout.setVisibility(View.VISIBLE);
                    } else {
                        rlInsertStripCholestrolLayout.setVisibility(View.INVISIBLE);
                        llApplyBloodCholestrolLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    rlInsertStripCholestrolLayout.setVisibility(View.VISIBLE);
                    llApplyBloodCholestrolLayout.setVisibility(View.INVISIBLE);
                }

            } else if (testName.equals(TestName.URIC_ACID)) {
                if (!val
                        .equals(getString(R.string.please_insert_strip_label))
                        && !val.startsWith(getString(R.string.device_calibrated_label))
                        && !val.equals(getString(R.string.please_insert_new_strip_label))
                        && !val
                        .equals(getString(R.string.calibration_strip_not_recognised_please_insert_correct_strip_label))
                        && !val.equals(getString(R.string.strip_not_recognized_please_insert_new_strip_label))
                        && !val.equals(getString(R.string.please_wait_label))) {
                    if (val.equals(getString(R.string.apply_blood_label))) {
                        rlInsertStripUricAcidLayout.setVisibility(View.GONE);
                        llApplyBloodUricAcidLayout.setVisibility(View.VISIBLE);
                    } else {
                        rlInsertStripUricAcidLayout.setVisibility(View.INVISIBLE);
                        llApplyBloodUricAcidLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    rlInsertStripUricAcidLayout.setVisibility(View.VISIBLE);
                    llApplyBloodUricAcidLayout.setVisibility(View.INVISIBLE);
                }

            } else if (testName.equals(TestName.BLOOD_GLUCOSE)) {
                // Glucose adds two more strip-waiting states to the list: texts starting with the
                // strip-detected label, and the failed-due-to-less-sample text. Both keep the
                // insert-strip layout visible.
                if (!val
                        .equals(getString(R.string.please_insert_strip_label))
                        && !val.startsWith(getString(R.string.device_calibrated_label))
                        && !val.startsWith(getString(R.string.strip_detected_label))
                        && !val.equals(getString(R.string.please_insert_new_strip_label))
                        && !val
                        .equals(getString(R.string.calibration_strip_not_recognised_please_insert_correct_strip_label))
                        && !val.equals(getString(R.string.strip_not_recognized_please_insert_new_strip_label))
                        && !val
                        .equals(getString(R.string.test_failed_due_to_less_sample_label))
                        && !val.equals(getString(R.string.please_wait_label))) {
                    if (val.equals(getString(R.string.apply_blood_label))) {
                        rlInsertStripGlucoseLayout.setVisibility(View.GONE);
                        llApplyBloodGlucoseLayout.setVisibility(View.VISIBLE);
                    } else {
                        rlInsertStripGlucoseLayout.setVisibility(View.INVISIBLE);
                        llApplyBloodGlucoseLayout.setVisibility(View.INVISIBLE);
                    }
                } else {
                    rlInsertStripGlucoseLayout.setVisibility(View.VISIBLE);
                    llApplyBloodGlucoseLayout.setVisibility(View.INVISIBLE);
                }

            }
        }

        /**
         * Picks the tutor image view from pagerPos: ivTutor1 on page 1, ivTutor2 on page 2. Calls
         * on any other page are ignored.
         */
        public void setTutorImage(int resId) {
            switch (pagerPos) {
                case 1:
                    ivTutor1.setImageResource(resId);
                    break;
                case 2:
                    ivTutor2.setImageResource(resId);
                    break;
            }
        }
    }
}
