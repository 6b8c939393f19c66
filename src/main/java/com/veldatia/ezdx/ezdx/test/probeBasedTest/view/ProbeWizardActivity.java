/*
 * Runs a four-step wizard for one probe-based test, either pulse oximetry or blood pressure,
 * picked by the "EXTRA_PROBEBASEDTEST" intent extra. The steps are two tutorial pages, a
 * processing page and a result page. populateView loads the test helper, patient and visit on a
 * worker thread, then builds the pager on the UI thread; the pager listener keeps pagerPos current
 * and rearranges the buttons for each page. Entering page 2 posts the device request and arms a
 * 10-second timeout. Raw device data arrives over EventBus as TestResultModel and is handed to
 * ProbeBasedTestCdcImpl, while ResponseViewModel events drive the adapter to show progress text or
 * fill the result page. pagerPos is the shared state that gates back, home and button actions.
 */
package com.veldatia.ezdx.ezdx.test.probeBasedTest.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.deviceConnection.service.CdcUsbService;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.probeBasedTest.model.BloodPressureTestViewModel;
import com.veldatia.ezdx.ezdx.test.probeBasedTest.model.ProbeBasedTestCdcImpl;
import com.veldatia.ezdx.ezdx.test.probeBasedTest.model.PulseOxymetryViewModel;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.ResponseViewModel;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.Logger;
import com.veldatia.ezdx.ezdx.utils.TestRangeBar;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialogNonCancel;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestRange;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Must be registered with the default EventBus between onCreate and onDestroy for its three
 * onEvent subscribers to receive device messages.
 */
public class ProbeWizardActivity extends AppCompatActivity {
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.home)
    public ImageView home;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.card_header)
    CardView cardHeader;
    @BindView(R.id.btn_right)
    public Button btnRight;
    @BindView(R.id.tv_skip)
    public TextView btnSkip;
    @BindView(R.id.btn_left)
    public Button btnLeft;
    @BindView(R.id.progressBar_wait)
    ProgressBarCircularIndeterminate progressBarWait;
    /**
     * Set only by the abort path in onViewClicked; the delayed runnable there checks it for null
     * before using it.
     */
    public ProgressDialogNonCancel progressDialog;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    /**
     * Filled on the loader thread in populateView; a null patient or visit makes the activity
     * finish before any page is built.
     */
    public Patient patient;
    /**
     * Created on the UI thread once loading finishes, so it is null until then.
     */
    public ProbeBasedPagerAdapter probeBasedPagerAdapter;

    @BindView(R.id.stepper)
    public StepperIndicator stepper;
    @BindView(R.id.viewpager)
    public EzdxViewPager viewpager;

    /**
     * Page index: 0 and 1 are tutorial pages, 2 is processing and 3 is the result page. It is
     * written by both onPageScrolled and onPageSelected, so during a drag it follows the scroll
     * position, not only the settled page.
     */
    public int pagerPos = 0;
    public int vendorId = 0;

    float spo2HighLimit = 99;
    float spo2LowLimit = 94;
    int spo2ChartMaxLimit = 101;
    int spo2ChartMinLimit = 92;

    float bpmHighLimit = 100;
    float bpmLowLimit = 60;
    int bpmChartMaxLimit = 170;
    int bpmChartMinLimit = 50;

    float bpSysHTstage3 = 180;
    float bpSysHTstage2 = 160;
    float bpSysHTstage1 = 140;
    float bpSysPreHyperLimit = 120;
    float bpSysLowLimit = 90;
    int bpSysChartMaxLimit = 200;
    int bpSysChartMinLimit = 70;

    float bpDiaHTstage3 = 110;
    float bpDiaHTstage2 = 100;
    float bpDiaHTstage1 = 90;
    float bpDiaPreHyperLimit = 80;
    float bpDiaLowLimit = 60;
    int bpDiaChartMaxLimit = 120;
    int bpDiaChartMinLimit = 40;

    public Visit visit;
    /**
     * Chosen from the intent extra in populateView and used everywhere to branch between the two
     * test flows.
     */
    public TestName testName;
    SessionManager sessionManager;

    /**
     * Constructed on the loader thread in populateView; every abort and response-check call goes
     * through this instance.
     */
    ProbeBasedTestCdcImpl probeBasedTestCdc;

    /**
     * Hides the left (abort) button and shows the spinner for 4000 ms. The delayed restore runs
     * whether or not the button was visible on entry, so after four seconds the button is always
     * made visible.
     */
    public static void abortVisiblity(final Button btnLeft, final ProgressBarCircularIndeterminate progressBarWait) {

        if (btnLeft.getVisibility() == View.VISIBLE) {
            btnLeft.setVisibility(View.INVISIBLE);
            progressBarWait.setVisibility(View.VISIBLE);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btnLeft.setVisibility(View.VISIBLE);
                progressBarWait.setVisibility(View.INVISIBLE);
            }
        }, 4000);
    }

    /**
     * Ends the wizard when the device link drops. The first comparison is exact against the
     * localized label; the second matches "BT_DISCONNECTED" in any case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msgData) {
        if (msgData.equals(getString(R.string.device_disconnected_label))
                || msgData.equalsIgnoreCase("BT_DISCONNECTED")) {
            Toast.makeText(this, getString(R.string.device_disconnected_label), Toast.LENGTH_SHORT).show();
            finish();
        }

    }

    /**
     * Runs on the main thread and turns a parsed device response into UI changes, but only while a
     * Bluetooth or USB CDC link reports connected. For each test, completed-and-failed is checked
     * before plain completed, so a failed run is never shown as a success. Anything not completed
     * is treated as a progress update and passed to processingStateText.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseViewModel responseVM) {
        if (responseVM == null) {
            Toast.makeText(this, getString(R.string.unable_to_get_the_response), Toast.LENGTH_SHORT).show();
        }
        if (CommonFunc.isBluetoothConnected() || CommonFunc.isUsbCdcConnected()) {
            if (responseVM.getTestName().equals(TestName.PULSE_OXIMETER)) {
                if (responseVM.isTestCompleted() && responseVM.isTestFailed()) {
                    probeBasedPagerAdapter.populateResultFail(responseVM.getState());
                } else if (responseVM.isTestCompleted()) {
                    // Passes all three results; the pulse-ox filler uses result2 as SpO2 and
                    // result3 as heart rate and ignores result1.
                    probeBasedPagerAdapter.populateResultSuccessPulseOx(responseVM.getResult1(), responseVM.getResult2(), responseVM.getResult3());
                } else {
                    probeBasedPagerAdapter.processingStateText(responseVM.getState());
                }
            } else if (responseVM.getTestName().equals(TestName.BLOOD_PRESSURE)) {
                if (responseVM.isTestCompleted() && responseVM.isTestFailed()) {
                    probeBasedPagerAdapter.populateResultFail(responseVM.getState());
                } else if (responseVM.isTestCompleted()) {
                    probeBasedPagerAdapter.populateResultSuccessBp(responseVM.getResult1(), responseVM.getResult2(), responseVM.getResult3());
                } else {
                    probeBasedPagerAdapter.processingStateText(responseVM.getState());
                }
            }
        }

    }

    /**
     * Runs on an EventBus background thread and touches no views apart from the toast. The raw
     * character data is logged with the test name and then sent to the checker that matches
     * testName.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(TestResultModel testResultModel) {

        if (testResultModel == null) {
            Toast.makeText(this, getString(R.string.unable_to_get_the_response), Toast.LENGTH_SHORT).show();
        }
        Logger.addRecordToLog(testName + " -> " + testResultModel.getCharData());

        if (CommonFunc.isBluetoothConnected() || CommonFunc.isUsbCdcConnected()) {
            if (testName.equals(TestName.PULSE_OXIMETER)) {
                probeBasedTestCdc.checkPulseOxymetryResponse(testResultModel);
            } else if (testName.equals(TestName.BLOOD_PRESSURE)) {
                probeBasedTestCdc.checkBloodPressureResponse(testResultModel);
            }


            // The raw data is appended to the helper's log list after the check, and any exception
            // from that append is swallowed so it cannot interrupt the handler.
            try {
                probeBasedTestCdc.testLogList.add(testResultModel.getCharData());
            }catch (Exception e){

            }

        }

    }


    /**
     * Views must be bound and sessionManager created before populateView, because that method and
     * the pager listener it installs use both. Registering with EventBus before populateView means
     * device events can arrive while loading is still under way.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_probe_wizard);
        ButterKnife.bind(this);
        sessionManager = new SessionManager(this);
        EventBus.getDefault().register(this);
        populateView();
    }

    /**
     * Unregisters before the superclass teardown so that no subscriber runs against a destroyed
     * activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Every button's meaning depends on pagerPos. On the processing page (2), home is refused with
     * a toast, just as the back press is refused in onBackPressed.
     */
    @OnClick({R.id.home, R.id.btn_right, R.id.btn_left, R.id.tv_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                if (pagerPos != 2) { // pos 2 -> Processing
                    gotoHome();
                } else {
                    Toast.makeText(this, getString(R.string.please_about_the_test_label), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_skip:

                // Pages 0 and 1 offer to skip the tutorials (Start/Cancel). Pages 2 and 3 ask
                // whether to show the tutorials on the next test, with Show/Hide/Cancel buttons.
                switch (pagerPos) {
                    case 0:
                    case 1:
                        showSkipAlertDialog(pagerPos, getString(R.string.str_skip_tutorials), getString(R.string.str_pulse_oxi_test_tutorials_steps),
                                getString(R.string.str_msg_start), getString(R.string.str_label_cancel), null);
                        break;
                    case 2:
                        showSkipAlertDialog(pagerPos, getString(R.string.alert_tit_test_analysing), getString(R.string.warn_show_tutorials_on_next_test_start),
                                getString(R.string.str_label_show), getString(R.string.str_label_hide), getString(R.string.str_label_cancel));
                        break;
                    case 3:
                        showSkipAlertDialog(pagerPos, getString(R.string.alert_tit_test_done), getString(R.string.warn_show_tutorials_on_next_test_start),
                                getString(R.string.str_label_show), getString(R.string.str_label_hide), getString(R.string.str_label_cancel));
                        break;
                }

                break;
            case R.id.btn_right:
                // Page 2 has no case because the right button is hidden there.
                switch (pagerPos) {
                    case 0:
                        viewpager.arrowScroll(View.FOCUS_RIGHT);
                        break;
                    case 1:
                        viewpager.arrowScroll(View.FOCUS_RIGHT);
                        // Sets the tips text to "please wait" when moving to processing; the
                        // 10-second timeout armed in onPageSelected checks for exactly this text
                        // to detect that no device update arrived.
                        probeBasedPagerAdapter.processingStateText(getString(R.string.please_wait_label));
                        break;
                    case 3:
                        finish();
                        break;
                }
                break;
            case R.id.btn_left:
                // The left button is Previous on page 1, Abort on page 2 and Redo on page 3.
                if (pagerPos == 1) {
                    viewpager.arrowScroll(View.FOCUS_LEFT);
                } else if (pagerPos == 2) {
                    // Abort: the helper is told to stop, and a non-cancellable dialog is shown.
                    // After 2000 ms the result page shows "test aborted" and the dialog is
                    // dismissed.
                    probeBasedTestCdc.abortTest();
                    probeBasedPagerAdapter.processingStateText(getString(R.string.aborting_test_please_wait_label));
                    progressDialog = new ProgressDialogNonCancel(this, getString(R.string.aborting_test_please_wait_label));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                probeBasedPagerAdapter.populateResultFail(getString(R.string.test_aborted_label));
                                viewpager.arrowScroll(View.FOCUS_RIGHT);
                                progressDialog.dismiss();
                            }
                        }
                    }, 2000);

                } else if (pagerPos == 3) {
                    // Redo restarts this activity with the same extra value as the current test,
                    // which gives a fresh wizard and a fresh helper.
                    finish();
                    if (testName.equals(TestName.PULSE_OXIMETER)) {
                        startActivity(new Intent(this, ProbeWizardActivity.class).putExtra("EXTRA_PROBEBASEDTEST", "PULSE_OXYMETRY"));
                    } else if (testName.equals(TestName.BLOOD_PRESSURE)) {
                        startActivity(new Intent(this, ProbeWizardActivity.class).putExtra("EXTRA_PROBEBASEDTEST", "BLOOD_PRESSURE"));
                    }

                }
                break;

        }
    }

    /**
     * Called on entry to page 2 for both tests. When either link is connected, it posts
     * CdcUsbService.cdcAuthReq on the EventBus after a 300 ms delay; otherwise it only shows a
     * warning toast.
     */
    private void startPulseOximetryTest() {
        if (!CommonFunc.isBluetoothConnected() && !CommonFunc.isUsbCdcConnected()) {
            Toast.makeText(this, R.string.please_connect_device_warning, Toast.LENGTH_SHORT).show();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(CdcUsbService.cdcAuthReq);
                }
            }, 300);
        }
    }

    /**
     * The Yes action is chosen by matching msg against two known warning strings: going back only
     * finishes, while going home aborts the test first. Any other message makes Yes do nothing
     * beyond closing the dialog.
     */
    public void showExitWizardDialog(final String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.yes_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (msg.equalsIgnoreCase(getString(R.string.abort_test_n_go_back_warn))) {
                    finish();
                } else if (msg.equalsIgnoreCase(getString(R.string.abort_test_n_goto_home_warn))) {
                    probeBasedTestCdc.abortTest();
                    gotoHome();
                }
            }
        });
        builder.setNegativeButton(R.string.no_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * CLEAR_TASK together with NEW_TASK makes HomeActivity the only activity in a new task. The
     * explicit finish closes this screen as well.
     */
    @SuppressLint("WrongConstant")
    public void gotoHome() {
        Intent startMain = new Intent(this, HomeActivity.class);
        startMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(startMain);
        finish();
    }

    /**
     * The spinner is shown and both nav buttons are hidden until the pager is ready. Session reads
     * and helper construction run on a worker thread; the view work is posted back to the UI
     * thread with an extra 50 ms delay.
     */
    public void populateView() {
        progressBar.setVisibility(View.VISIBLE);
        btnRight.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);
        setSupportActionBar(toolbar); // Setting toolbar as the ActionBar with setSupportActionBar() call
        // The extra picks the test and the toolbar title. A value other than the two listed leaves
        // testName unset.
        if (getIntent().hasExtra("EXTRA_PROBEBASEDTEST")) {
            switch (getIntent().getStringExtra("EXTRA_PROBEBASEDTEST")) {
                case "PULSE_OXYMETRY":
                    testName = TestName.PULSE_OXIMETER;
                    getSupportActionBar().setTitle(R.string.pulse_oximetry_test);
                    break;
                case "BLOOD_PRESSURE":
                    testName = TestName.BLOOD_PRESSURE;
                    getSupportActionBar().setTitle(R.string.blood_pressure_test);
                    break;
            }
        } else {
            finish();
        }
        Thread loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                probeBasedTestCdc = new ProbeBasedTestCdcImpl(ProbeWizardActivity.this);
                patient = new SessionManager(ProbeWizardActivity.this).getCurrentPatient();
                visit = new SessionManager(ProbeWizardActivity.this).getCurrentVisit();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked on the UI thread after loading, so the activity finishes
                                // before any view depends on the patient or visit.
                                if (patient == null || visit == null) {
                                    finish();
                                    return;
                                }
                                RequestOptions options = new RequestOptions();
                                options.error(R.mipmap.ic_person_grey);
                                // Stored picture bytes take priority over the picture URL; either
                                // load falls back to the grey person icon on error.
                                if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
                                    Glide.with(getApplicationContext()).load(patient.getProfilePicture()).apply(options).into(ivPatientPic);
                                } else if (patient.getProfilePictureUrl() != null) {
                                    Glide.with(ProbeWizardActivity.this).load(patient.getProfilePictureUrl()).apply(options).into(ivPatientPic);
                                }
                                // The name is blank when the first name is null or empty.
                                // Otherwise the last name is appended if present, so for example a
                                // first name, last name and age 34 give "First Last (34)".
                                String patName = "";
                                if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
                                    patName = patient.getFirstName();
                                    if (patient.getLastName() != null)
                                        patName = patName.concat(" " + patient.getLastName());
                                }

                                tvPatientName.setText(patName + " (" + patient.getAge() + ")");
                                tvCurrentDate.setText(getString(R.string.pid_colon_label) + " " + patient.getPatientId());
                                CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);


                                // The adapter must exist before setAdapter, and the stepper is
                                // tied to this pager with four steps.
                                probeBasedPagerAdapter = new ProbeBasedPagerAdapter(ProbeWizardActivity.this);
                                viewpager.setAdapter(probeBasedPagerAdapter);
                                stepper.setViewPager(viewpager);
                                stepper.setStepCount(4);
                                btnRight.setText(getString(R.string.next));
                                btnRight.setVisibility(View.VISIBLE);
                                btnLeft.setVisibility(View.GONE);
                                // The listener is attached before the optional jump to page 2
                                // below, so that jump still runs the page-2 start logic.
                                viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                        pagerPos = position;
                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        pagerPos = position;
                                        if (pagerPos == 0) {
                                            btnSkip.setText(getString(R.string.str_tit_skip_tutorials));
                                            btnRight.setText(getString(R.string.next));
                                            btnRight.setVisibility(View.VISIBLE);
                                            btnLeft.setVisibility(View.GONE);
                                        } else if (pagerPos == 1) {
                                            btnSkip.setText(getString(R.string.str_tit_skip_tutorials));
                                            btnRight.setText(getString(R.string.start));
                                            btnRight.setVisibility(View.VISIBLE);
                                            btnLeft.setText(getString(R.string.previous_label));
                                            btnLeft.setVisibility(View.VISIBLE);
                                        } else if (pagerPos == 2) {
                                            // Timeout armed on every entry to page 2. If after 10
                                            // s the wizard is still on page 2 and the tips still
                                            // read "please wait", meaning no device update has
                                            // replaced that text, the test is aborted and marked
                                            // failed.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (pagerPos == 2 && probeBasedPagerAdapter.tvProcessingTips.getText().equals(getString(R.string.please_wait_label))) {
                                                        probeBasedTestCdc.abortTest();
                                                        probeBasedPagerAdapter.populateResultFail(getString(R.string.test_failed_label));
                                                        viewpager.arrowScroll(View.FOCUS_RIGHT);
                                                        Toast.makeText(ProbeWizardActivity.this, R.string.somthing_went_wrong_please_try_again_label, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, 10 * 1000);
                                            startPulseOximetryTest();

                                            // On the processing and result pages, the skip link
                                            // becomes "show tutorials" only if tutorials are
                                            // currently being skipped; otherwise it is hidden.
                                            if (sessionManager.getIsSkipTestTutorials()) {
                                                btnSkip.setVisibility(View.VISIBLE);
                                                btnSkip.setText(getString(R.string.str_show_tutorials));
                                            } else {
                                                btnSkip.setVisibility(View.INVISIBLE);
                                            }

                                            btnRight.setVisibility(View.GONE);
                                            btnLeft.setText(getString(R.string.abort_label));
                                            btnLeft.setVisibility(View.VISIBLE);
                                            // Keeps Abort unavailable for the first four seconds
                                            // of processing, with the spinner shown in its place.
                                            abortVisiblity(btnLeft, progressBarWait);

                                        } else if (pagerPos == 3) {
                                            if (sessionManager.getIsSkipTestTutorials()) {
                                                btnSkip.setVisibility(View.VISIBLE);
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

                                progressBar.setVisibility(View.GONE);

                                // When the user chose to skip tutorials earlier, the wizard starts
                                // directly on the processing page.
                                if (sessionManager.getIsSkipTestTutorials()) {
                                    viewpager.setCurrentItem(2);
                                }

                            }
                        }, 50);

                    }
                });
            }
        });
        loadThread.start();
    }

    /**
     * Back is blocked only while on the processing page, matching the home-button rule.
     */
    @Override
    public void onBackPressed() {
        if (pagerPos != 2) { // pos 2 -> Processing
            super.onBackPressed();
        } else {
            Toast.makeText(this, getString(R.string.please_about_the_test_label), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the wizard pages and keeps references to their key views in fields, which the
     * populate and processing methods use later. Those methods therefore work only after the page
     * holding the view has been instantiated by the pager.
     */
    public class ProbeBasedPagerAdapter extends PagerAdapter {
        // Context of the app
        private Activity mContext;
        ImageView ivTutor1;
        ImageView ivTutor2;
        TextView tvResultSpo2;
        TextView tvResultBpm;
        TextView tvResult1Title;
        TextView tvResult2Title;
        TextView tvFailed;
        TextView tvExclamation;
        TextView tvResultPleth;
        TextView tvResultTestTitle;
        TextView tvProcessingTips;
        LinearLayout ll_animation_layout;
        CardView cvRangeBarPO, cvRangeBarBpSys, cvRangeBarBpDia;
        LottieAnimationView animationView;
        CardView card_how_to;

        TextView tvResult3;
        TextView tvTestResultHeading;

        RelativeLayout rlDia;
        TextView tvResult3Value;
        LinearLayout llResult3;
        TextView tvResultValue;


        public ProbeBasedPagerAdapter(Activity context) {
            mContext = context;
        }

        /**
         * The page count comes from PulseOxymetryViewModel for both tests, while blood-pressure
         * pages are looked up in BloodPressureTestViewModel by the same position.
         */
        @Override
        public int getCount() {
            return PulseOxymetryViewModel.values().length;
        }

        /**
         * Inflates the enum page's layout, adds it to the container and returns the layout itself
         * as the page key. When testName matches neither test, the activity finishes and null is
         * returned.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            if (testName.equals(TestName.PULSE_OXIMETER)) {
                PulseOxymetryViewModel customPagerEnum = PulseOxymetryViewModel.values()[position];
                LayoutInflater inflater = LayoutInflater.from(mContext);
                ViewGroup layout = (ViewGroup) inflater.inflate(customPagerEnum.getLayoutResId()
                        , collection, false);
                collection.addView(layout);
                if (customPagerEnum.equals(PulseOxymetryViewModel.PROCESSING)) {
                    ivTutor2 = layout.findViewById(R.id.iv_tutor_2);
                    ivTutor2.setImageResource(R.drawable.step_1_pulse_oxi);
                    tvProcessingTips = layout.findViewById(R.id.tv_processing_tips);
                    tvExclamation = layout.findViewById(R.id.tv_exclamation);
                    ll_animation_layout = layout.findViewById(R.id.ll_animation_layout);
                    card_how_to = layout.findViewById(R.id.card_how_to);

                    // For pulse oximetry the processing animation starts hidden;
                    // processingStateText shows and starts it once the state becomes "analysing"
                    // or "please wait".
                    ll_animation_layout.setVisibility(View.GONE);

                    animationView = layout.findViewById(R.id.animation_view);
                    CommonFunc.startBlinkAnimation(tvExclamation);
                } else if (customPagerEnum.equals(PulseOxymetryViewModel.RESULT)) {
                    tvResultSpo2 = layout.findViewById(R.id.tv_result_strip_value);
                    tvResultBpm = layout.findViewById(R.id.tv_result_bpm_value);
                    tvResult1Title = layout.findViewById(R.id.tv_result1_title);
                    tvResult2Title = layout.findViewById(R.id.tv_result2_title);
                    // When a unit is stored for this test, it is appended to the SpO2 title;
                    // otherwise "%" is used. The closing parenthesis is appended here in both
                    // cases.
                    if (!TypeWrapper.isStringNullorEmpty(new SessionManager(ProbeWizardActivity.this).getUnitForTest(TestName.PULSE_OXIMETER))) {
                        tvResult1Title.setText(getString(R.string.pulseoxi_res_spo2) + new SessionManager(ProbeWizardActivity.this).getUnitForTest(TestName.PULSE_OXIMETER) + ")");
                    } else {
                        tvResult1Title.setText(getString(R.string.pulseoxi_res_spo2) + "%)");
                    }
                    tvFailed = layout.findViewById(R.id.tv_failed);
                    tvResultTestTitle = layout.findViewById(R.id.tvTestNameHeading);
                    tvResultTestTitle.setText(getString(R.string.str_total_label) + " " + getString(R.string.pulse_oximetry_test) + " " + getString(R.string.str_is_label));
                    cvRangeBarPO = layout.findViewById(R.id.cv_range_bar);
                } else if (customPagerEnum.equals(PulseOxymetryViewModel.START)) {
                    ivTutor1 = layout.findViewById(R.id.iv_tutor_1);
                    ivTutor1.setImageResource(R.drawable.step_2_pulse_oxi);
                }
                return layout;
            } else if (testName.equals(TestName.BLOOD_PRESSURE)) {
                BloodPressureTestViewModel customPagerEnum = BloodPressureTestViewModel.values()[position];
                LayoutInflater inflater = LayoutInflater.from(mContext);
                ViewGroup layout = (ViewGroup) inflater.inflate(customPagerEnum.getLayoutResId()
                        , collection, false);
                collection.addView(layout);
                if (customPagerEnum.equals(BloodPressureTestViewModel.PROCESSING)) {
                    ivTutor2 = layout.findViewById(R.id.iv_tutor_2);
                    ivTutor2.setImageResource(R.drawable.vd_broken_image_grey_24dp);
                    tvProcessingTips = layout.findViewById(R.id.tv_processing_tips);
                    tvExclamation = layout.findViewById(R.id.tv_exclamation);
                    ll_animation_layout = layout.findViewById(R.id.ll_animation_layout);
                    card_how_to = layout.findViewById(R.id.card_how_to);
                    // For blood pressure the how-to card is nearly transparent and the looping
                    // animation starts as soon as the page is built.
                    card_how_to.setAlpha(0.03f);
                    ll_animation_layout.setVisibility(View.VISIBLE);

                    animationView = layout.findViewById(R.id.animation_view);
                    animationView.setImageAssetsFolder("images/");
                    animationView.setAnimation("hc_logo.json");
                    animationView.loop(true);
                    animationView.setSpeed(1);
                    animationView.playAnimation();
                    CommonFunc.startBlinkAnimation(tvExclamation);
                } else if (customPagerEnum.equals(BloodPressureTestViewModel.RESULT)) {
                    // The blood-pressure result page reuses the SpO2 and BPM fields for the
                    // systolic and diastolic values.
                    tvResultSpo2 = layout.findViewById(R.id.tv_result_strip_value);
                    tvResultBpm = layout.findViewById(R.id.tv_result_bpm_value);

                    tvResult3Value = layout.findViewById(R.id.tv_result3_value);

                    llResult3 = layout.findViewById(R.id.llresult3);

                    tvResult1Title = layout.findViewById(R.id.tv_result1_title);
                    tvResult2Title = layout.findViewById(R.id.tv_result2_title);
                    // Both blood-pressure titles take the stored unit, or " mmHg" when none is
                    // stored, followed by a closing parenthesis.
                    if (!TypeWrapper.isStringNullorEmpty(new SessionManager(ProbeWizardActivity.this).getUnitForTest(TestName.BLOOD_PRESSURE))) {
                        tvResult1Title.setText(getString(R.string.bp_sys_res) + " " + new SessionManager(ProbeWizardActivity.this).getUnitForTest(TestName.BLOOD_PRESSURE) + ")");
                        tvResult2Title.setText(getString(R.string.bp_dia_res) + " " + new SessionManager(ProbeWizardActivity.this).getUnitForTest(TestName.BLOOD_PRESSURE) + ")");
                    } else {
                        tvResult1Title.setText(getString(R.string.bp_sys_res) + " mmHg)");
                        tvResult2Title.setText(getString(R.string.bp_dia_res) + " mmHg)");
                    }
                    cvRangeBarBpSys = layout.findViewById(R.id.cv_range_bar_sys);
                    cvRangeBarBpDia = layout.findViewById(R.id.cv_range_bar_dia);
                    tvFailed = layout.findViewById(R.id.tv_failed);
                } else if (customPagerEnum.equals(BloodPressureTestViewModel.START)) {
                    ivTutor1 = layout.findViewById(R.id.iv_tutor_1);
                    ivTutor1.setImageResource(R.drawable.blood_pressure_start2);
                }
                return layout;
            } else {
                finish();
                return null;
            }
        }

        /**
         * Identity comparison works because instantiateItem returns the inflated layout as the
         * page key.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Writes the failure message on the result page and advances one page, from processing to
         * result.
         */
        public void populateResultFail(String msg) {
            tvFailed.setVisibility(View.VISIBLE);
            tvFailed.setText(msg);
            viewpager.arrowScroll(View.FOCUS_RIGHT);

        }

        /**
         * Converts result2 (SpO2) and result3 (heart rate) through the session's conversion for
         * this test, then builds the SpO2 range bar. The pager advances even when testName is not
         * pulse oximetry.
         */
        public void populateResultSuccessPulseOx(Double result1, Double result2, Double result3) {
            if (testName.equals(TestName.PULSE_OXIMETER)) {
                tvResultSpo2.setText(String.valueOf(new SessionManager(ProbeWizardActivity.this).getConversionResultForTest(TestName.PULSE_OXIMETER, result2)));
                tvResultBpm.setText(String.valueOf(new SessionManager(ProbeWizardActivity.this).getConversionResultForTest(TestName.PULSE_OXIMETER, result3)));
                populateRangeBarPO(result2);
            }
            viewpager.arrowScroll(View.FOCUS_RIGHT);
        }

        /**
         * result1 is systolic and result2 is diastolic, both converted. result3 is shown
         * unconverted, and only when it is nonzero. The page advances before the range bars are
         * built.
         */
        public void populateResultSuccessBp(Double result1, Double result2, Double result3) {

            tvResultSpo2.setText(String.valueOf(new SessionManager(ProbeWizardActivity.this).getConversionResultForTest(TestName.BLOOD_PRESSURE, result1)));
            tvResultBpm.setText(String.valueOf(new SessionManager(ProbeWizardActivity.this).getConversionResultForTest(TestName.BLOOD_PRESSURE, result2)));

            if(result3 !=0) {
                llResult3.setVisibility(View.VISIBLE);
                tvResult3Value.setText(String.valueOf(result3));
            }

            viewpager.arrowScroll(View.FOCUS_RIGHT);
            populateRangeBarBP(result1,result2);
        }


        /**
         * Adds a range bar only when custom ranges are enabled; the range is looked up by test and
         * patient gender with an empty qualifier. Any exception on the way hides the card instead
         * of failing.
         */
        public void populateRangeBarPO(Double spo20) {
            try {
                if (sessionManager.isCustomRanges()) {
                    TestRange testRange = sessionManager.getResultRange(testName, patient.getGender(), "");
                    TestRangeBar testRangeBar = new TestRangeBar(mContext);
                    testRangeBar.initilizeTestRangeBar(testRange.getLowRange(), testRange.getHighRange(), spo20, sessionManager.getUnitForTest(testName), mContext, null);
                    cvRangeBarPO.addView(testRangeBar);
                    cvRangeBarPO.setVisibility(View.VISIBLE);
                } else {
                    cvRangeBarPO.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                cvRangeBarPO.setVisibility(View.GONE);
            }
        }

        /**
         * Same as the SpO2 bar, but with separate "systolic" and "diastolic" range lookups and
         * bars. An exception in either lookup hides both cards.
         */
        public void populateRangeBarBP(Double sys,Double dia) {
            try {
                if (sessionManager.isCustomRanges()) {
                    TestRange testRangeSys = sessionManager.getResultRange(testName, patient.getGender(), "systolic");
                    TestRangeBar testRangeBarSys = new TestRangeBar(mContext);
                    testRangeBarSys.initilizeTestRangeBar(testRangeSys.getLowRange(), testRangeSys.getHighRange(), sys, sessionManager.getUnitForTest(testName), mContext,getString(R.string.systolic_range_label) );
                    cvRangeBarBpSys.addView(testRangeBarSys);

                    TestRange testRangeDia = sessionManager.getResultRange(testName, patient.getGender(), "diastolic");
                    TestRangeBar testRangeBarDia = new TestRangeBar(mContext);
                    testRangeBarDia.initilizeTestRangeBar(testRangeDia.getLowRange(), testRangeDia.getHighRange(), dia, sessionManager.getUnitForTest(testName),mContext,getString(R.string.diastolic_range_label));
                    cvRangeBarBpDia.addView(testRangeBarDia);


                    cvRangeBarBpSys.setVisibility(View.VISIBLE);
                    cvRangeBarBpDia.setVisibility(View.VISIBLE);
                } else {
                    cvRangeBarBpSys.setVisibility(View.GONE);
                    cvRangeBarBpDia.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                cvRangeBarBpSys.setVisibility(View.GONE);
                cvRangeBarBpDia.setVisibility(View.GONE);
            }
        }

        /**
         * The null check covers calls made before the processing page has been instantiated. The
         * animation is started only for "analysing" or "please wait" and only if it is not already
         * running, so repeated updates do not restart it.
         */
        public void processingStateText(String state) {
            if (tvProcessingTips != null) {
                tvProcessingTips.setText(state);
                if (state.equals(getString(R.string.analysing_label)) || state.equals(getString(R.string.please_wait_label))) {
                    if (!animationView.isAnimating()) {
                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("hc_logo.json");
                        animationView.loop(true);
                        animationView.setSpeed(1);
                        animationView.playAnimation();
                        ll_animation_layout.setVisibility(View.VISIBLE);
                        card_how_to.setAlpha(0.03f);
                    }
                }
                processResultTutorial(state);
            }

        }

        /**
         * Only pulse oximetry changes the image. "Please wait", "probe not connected" and
         * "communication failed" show the first step image; any other state, including "place
         * finger", shows the insert-finger image.
         */
        private void processResultTutorial(String state) {
            if (testName.equals(TestName.PULSE_OXIMETER)) {
                if (state.equals(getString(R.string.please_wait_label))
                        || state.equals(getString(R.string.sensor_probe_is_not_connected_to_device_please_connect_label))
                        || state.equals(getString(R.string.communication_with_device_failed_label))) {
                    ivTutor2.setImageResource(R.drawable.step_1_pulse_oxi);
                } else if (state.equals(getString(R.string.place_finger_in_the_probe_label))) {
                    ivTutor2.setImageResource(R.drawable.insert_finger_into_pulse_oxi);
                } else {
                    ivTutor2.setImageResource(R.drawable.insert_finger_into_pulse_oxi);
                }
            }

        }

        /**
         * Sets the image on the tutorial page (1) or the processing page (2) according to the
         * current pagerPos; any other page is ignored.
         */
        public void setTutorImage(int id) {
            switch (pagerPos) {
                case 1:
                    ivTutor1.setImageResource(id);
                    break;
                case 2:
                    ivTutor2.setImageResource(id);
                    break;
            }
        }


    }

    /**
     * The pagerPos parameter shadows the field, so the button handlers use the page that was
     * current when the dialog was built. On pages 2 and 3 the steps title and message are hidden.
     */
    private void showSkipAlertDialog(final int pagerPos, String title, String messageSteps, String btnPosTxt, String btnNegTxt, String btnNeuTxt) {
        LayoutInflater li = LayoutInflater.from(this);
        View viewSkipAlert = li.inflate(R.layout.content_skip_tutorial_steps, null);

        View viewAlertTitle = li.inflate(R.layout.custom_alert_title, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(viewSkipAlert);
        builder.setCustomTitle(viewAlertTitle);

        // set dialog message
        TextView tvTest = viewAlertTitle.findViewById(R.id.tvAlertTitle);
        tvTest.setText(title);
        TextView tvSteps = viewSkipAlert.findViewById(R.id.tvAlertSteps);
        tvSteps.setText(messageSteps);

        TextView tvStepsTit = viewSkipAlert.findViewById(R.id.tvAlertStepsTit);
        TextView tvMessage = viewSkipAlert.findViewById(R.id.tvAlertMsg);
        if (pagerPos == 2 || pagerPos == 3) {
            tvStepsTit.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
        }

        // set positive button
        builder.setPositiveButton(btnPosTxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Pages 0 and 1: confirming turns on tutorial skipping and jumps to processing.
                // Pages 2 and 3: the Show button turns skipping off for the next test.
                switch (pagerPos) {
                    case 0:
                    case 1:
                        sessionManager.setIsSkipTestTutorials(true);
                        viewpager.setCurrentItem(2);
                        break;
                    case 2:
                    case 3:
                        sessionManager.setIsSkipTestTutorials(false);
                        Toast.makeText(ProbeWizardActivity.this, R.string.srt_msg_tutorials_shown_on_next_test, Toast.LENGTH_SHORT).show();
                        break;
                }

            }
        });

        // set negative button
        builder.setNegativeButton(btnNegTxt, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // On pages 2 and 3 the negative button is Hide, which turns skipping on; on pages
                // 0 and 1 it is Cancel, which only dismisses.
                if (pagerPos == 2 || pagerPos == 3) {
                    sessionManager.setIsSkipTestTutorials(true);
                } else {
                    dialog.dismiss();
                }
            }
        });


        // The neutral Cancel button is added only on pages 2 and 3, because pages 0 and 1 pass
        // null as its label.
        if (pagerPos == 2 || pagerPos == 3) {
            builder.setNeutralButton(btnNeuTxt, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * Wraps the base context with LocaleUtil, so every getString here resolves through that
     * context. This includes the strings compared against device state text.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }

}
