/*
 * Runs a four-page wizard for one cartridge-based rapid test read by a connected hub: two pages
 * before the test, a processing page that waits for device data, and a result page where the user
 * confirms or overrides the hub's reading before it is saved. The EXTRA_URTBASEDTEST string picks
 * testName, the toolbar title and the page-model enum the inner adapter inflates. Raw frames
 * arrive as TestResultModel events and go to UrtBasedTestCdImpl; ResponseViewModel events then
 * drive the adapter's progress, failure and success views. The shared pagerPos field decides what
 * the buttons, back key and home icon do.
 */
package com.veldatia.ezdx.ezdx.test.urtBasedTest.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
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
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.deviceConnection.service.CdcUsbService;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.probeBasedTest.view.ProbeWizardActivity;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.HaemoglobinViewModel;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.ResponseViewModel;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.PregnancyViewModel;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.RotaVirusViewModel;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.TroponinDengueViewModel;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.UrinViewModel;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.UrtBasedTestCdImpl;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.UrtViewModel;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.Logger;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.analysingDialog.AnalysingDialog;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialogNonCancel;
import com.veldatia.ezdx.ezdx.visit.model.RdtResult;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UrtWizardActivity extends AppCompatActivity {
    /**
     * Tag passed last to CommonFunc.showRemoveStripDialog by the right-hand Finish button on the
     * result page; the two ways out of that page differ only in which of these two tags they pass.
     */
    private static final String KEY_FROM_FINISH = "KEY_FROM_FINISH";
    /**
     * Tag passed by the left-hand Redo button on the result page, whether or not the test failed.
     */
    private static final String KEY_FROM_REDO = "KEY_FROM_REDO";
    @BindView(R.id.btn_left)
    public Button btnLeft;
    @BindView(R.id.btn_right)
    public Button btnRight;
    @BindView(R.id.home)
    public ImageView home;
    @BindView(R.id.tv_skip)
    public TextView btnSkip;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.card_header)
    CardView cardHeader;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    /**
     * Both patient and visit are read from the session on a worker thread in populateView; the
     * delayed UI setup closes the wizard if either is still null.
     */
    public Patient patient;
    public Visit visit;
    /**
     * Set once from the intent extra in populateView and read by every per-test branch: response
     * dispatch, page inflation, spinner choices and visit saving.
     */
    public TestName testName;
    @BindView(R.id.stepper)
    StepperIndicator stepper;
    @BindView(R.id.viewpager)
    public EzdxViewPager viewpager;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.progressBar_wait)
    ProgressBarCircularIndeterminate progressBarWait;
    /**
     * Dialog shown while an abort is in progress; the 5 s runnable started by the Abort button
     * only dismisses it and fails the test when this is non-null.
     */
    ProgressDialogNonCancel progressDialog;

    /**
     * Created on the worker thread in populateView from testName, so it stays null until that
     * thread has run; onEvent(TestResultModel) checks it before forwarding frames.
     */
    public UrtBasedTestCdImpl urtBasedTestCdc;
    /**
     * Assigned only inside the delayed UI runnable in populateView, so anything that touches the
     * adapter must happen after the pager has been attached.
     */
    UrtBasedTestPagerAdapter urtBasedTestPagerAdapter;
    public boolean auth = false;
    /**
     * Index of the current page: 0 and 1 come before the test starts, 2 is the running test and 3
     * is the result. Kept current by the page listener and read by onViewClicked, onBackPressed
     * and the home icon.
     */
    public int pagerPos = 0;
    public int vendorId = 0;
    public AnalysingDialog analysingDialog;
    Logger logger;
    /**
     * Created in onCreate before populateView, because the page listener reads the skip-tutorials
     * flag from it when pages 2 and 3 are selected.
     */
    SessionManager sessionManager;

    /**
     * Handles plain string events on the main thread. The first test is an exact match on the
     * localized disconnect label, the second a case-insensitive match on the Bluetooth tag, so
     * "bt_disconnected" also counts. Either one shows a toast and closes the wizard, whatever page
     * is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String value) {
        if (value.equals(getString(R.string.device_disconnected_label)) || value.equalsIgnoreCase("BT_DISCONNECTED")) {
            Toast.makeText(this, getString(R.string.device_disconnected_label), Toast.LENGTH_SHORT).show();
            UrtWizardActivity.this.finish();
        }
    }

    /**
     * Receives progress and outcome updates on the main thread, where the adapter's views may be
     * changed. Completed and failed shows the state text as a failure; completed without failure
     * goes to the success view; anything not yet completed only replaces the processing text. For
     * example isTestCompleted false with a state text updates the tips label and leaves the pager
     * where it is, which also disarms the page-2 watchdog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseViewModel value) {
        if (null == value) {
            Toast.makeText(this, getString(R.string.unable_to_get_the_response), Toast.LENGTH_SHORT).show();
        }

        if (value.isTestCompleted() && value.isTestFailed()) {
            urtBasedTestPagerAdapter.populateResultFail(value.getState());
        } else if (value.isTestCompleted()) {
            urtBasedTestPagerAdapter.populateResultSuccess(value);
        } else {
            urtBasedTestPagerAdapter.processingStateText(value.getState());
        }
    }

    /**
     * Receives raw device frames on an EventBus background thread, keeping the parsing done by the
     * check methods off the UI thread. Nothing is forwarded until urtBasedTestCdc exists and
     * either a USB CDC or a Bluetooth link is reported; then the frame is written to the log
     * prefixed with the test name and handed to the check method for testName.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(TestResultModel response) {
        if (null == response) {
            Toast.makeText(this, getString(R.string.unable_to_get_the_response), Toast.LENGTH_SHORT).show();
        }

        if (urtBasedTestCdc != null && (CommonFunc.isUsbCdcConnected() || CommonFunc.isBluetoothConnected())) {
            Logger.addRecordToLog(testName + " ---> " + response.getCharData());
            // One check method per test. DENGUE_ANTIBODY, LEPTOSPIRA, HEP_A and ROTAVIRUS share
            // the generic checkRDTResponse, and a testName missing from this chain is only logged.
            if (testName.equals(TestName.URINE)) {
                urtBasedTestCdc.checkUrinResponse(response);
            } else if (testName.equals(TestName.PREGNANCY)) {
                urtBasedTestCdc.checkPregnancyResponse(response);
            } else if (testName.equals(TestName.CHIKUNGUNYA)) {
                urtBasedTestCdc.checkChikungunyaResponse(response);
            } else if (testName.equals(TestName.MALARIA)) {
                urtBasedTestCdc.checkMalariaResponse(response);
            } else if (testName.equals(TestName.HIV)) {
                urtBasedTestCdc.checkHivResponse(response);
            } else if (testName.equals(TestName.HEP_C)) {
                urtBasedTestCdc.checkHcvResponse(response);
            } else if (testName.equals(TestName.SYPHILIS)) {
                urtBasedTestCdc.checkSyphilisResponse(response);
            }else if (testName.equals(TestName.DENGUE)) {
                urtBasedTestCdc.checkDengueResponse(response);
            }else if (testName.equals(TestName.HEP_B)) {
                urtBasedTestCdc.checkHepatitisBResponse(response);
            }else if (testName.equals(TestName.TYPHOID)) {
                urtBasedTestCdc.checkTyphoidResponse(response);
            }else if (testName.equals(TestName.TROPONIN_1)) {
                urtBasedTestCdc.checkTroponinResponse(response);
            }else if (testName.equals(TestName.DENGUE_ANTIBODY) || testName.equals(TestName.LEPTOSPIRA) || testName.equals(TestName.HEP_A) || testName.equals(TestName.ROTAVIRUS)) {
                urtBasedTestCdc.checkRDTResponse(response);
            }
            try {
                // Only frames shorter than 70 characters go into testLogList: a 69-character frame
                // is appended, a 70-character one is not. Any exception while reading the frame or
                // adding to the list is swallowed, so it cannot stop the next frame from being
                // handled.
                if (response.getCharData().length() < 70) {
                    urtBasedTestCdc.testLogList.add(response.getCharData());
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Order matters here. ButterKnife binds the views before EventBus registration, because
     * registered handlers write into those views. CONTINIOUS_DATA_START is posted at once and
     * matched by CONTINIOUS_DATA_STOP in onDestroy. sessionManager must exist before populateView,
     * whose page listener reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urt_wizard);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(BlueToothService.CONTINIOUS_DATA_START);
        sessionManager = new SessionManager(this);
        populateView();
    }

    /**
     * Sets the screen up in two phases. On the UI thread it hides the navigation buttons and maps
     * the intent extra to testName and the toolbar title. A worker thread then builds the device
     * helper and loads patient and visit from the session, and a UI runnable posted 50 ms later
     * fills the header, creates the pager adapter and attaches the page listener. An exception
     * thrown while this method itself runs closes the activity.
     */
    private void populateView() {
        try {
            // The progress bar stays visible until the delayed runnable at the end has built the
            // pager and hides it.
            progressBar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            btnSkip.setVisibility(View.GONE);
            btnRight.setText(getString(R.string.next));
            btnRight.setVisibility(View.GONE);
            btnLeft.setVisibility(View.GONE);
            // The extra is turned first into a numeric code and then into a TestName with its
            // title. For example "HEP_B" gives 8, which sets TestName.HEP_B and the hepatitis B
            // title. An unknown string gives -1, which matches no case in the second switch, so
            // testName and the title are left unset.
            int clType;
            if (getIntent().hasExtra("EXTRA_URTBASEDTEST")) {
                String Test = getIntent().getStringExtra("EXTRA_URTBASEDTEST");
                switch (Test) {
                    case "Urin":
                        clType = 0;
                        break;
                    case "Malaria":
                        clType = 1;
                        break;
                    case "Dengue":
                        clType = 2;
                        break;
                    case "Pregnancy":
                        clType = 3;
                        break;
                    case "Chikungunya":
                        clType = 4;
                        break;
                    case "Hiv":
                        clType = 5;
                        break;
                    case "Hcv":
                        clType = 6;
                        break;
                    case "Syphilis":
                        clType = 7;
                        break;
                    case "HEP_B":
                        clType = 8;
                        break;
                    case "TROPONIN":
                        clType = 9;
                        break;
                    case "TYPHOID":
                        clType = 10;
                        break;
                    case "HEP_A":
                        clType = 11;
                        break;
                    case "ROTAVIRUS":
                        clType = 12;
                        break;
                    case "LEPTOSPIRA":
                        clType = 13;
                        break;
                    case "DENGUE_ANTIBODY":
                        clType = 14;
                        break;
                    default:
                        clType = -1;
                        break;
                }
                switch (clType) {
                    case 0:
                        testName = TestName.URINE;
                        // The urine title is set by resource id while the other cases pass the
                        // resolved string; both forms set the same title.
                        getSupportActionBar().setTitle(R.string.urine_test);
                        break;
                    case 1:
                        testName = TestName.MALARIA;
                        getSupportActionBar().setTitle(getString(R.string.malaria_test));
                        break;
                    case 2:
                        testName = TestName.DENGUE;
                        getSupportActionBar().setTitle(getString(R.string.dengue_antigen_test));
                        break;
                    case 3:
                        testName = TestName.PREGNANCY;
                        getSupportActionBar().setTitle(getString(R.string.pregnancy_test));
                        break;
                    case 4:
                        testName = TestName.CHIKUNGUNYA;
                        getSupportActionBar().setTitle(getString(R.string.chikungunya_test));
                        break;
                    case 5:
                        testName = TestName.HIV;
                        getSupportActionBar().setTitle(getString(R.string.hiv_test));
                        break;
                    case 6:
                        testName = TestName.HEP_C;
                        getSupportActionBar().setTitle(getString(R.string.hepatitis_c_test));
                        break;
                    case 7:
                        testName = TestName.SYPHILIS;
                        getSupportActionBar().setTitle(getString(R.string.syphilis_test));
                        break;
                    case 8:
                        testName = TestName.HEP_B;
                        getSupportActionBar().setTitle(getString(R.string.hepatitis_b_test));
                        break;
                    case 9:
                        testName = TestName.TROPONIN_1;
                        getSupportActionBar().setTitle(getString(R.string.troponin_i_test));
                        break;
                    case 10:
                        testName = TestName.TYPHOID;
                        getSupportActionBar().setTitle(getString(R.string.typhoid_test));
                        break;
                    case 11:
                        testName = TestName.HEP_A;
                        getSupportActionBar().setTitle(getString(R.string.hepatitis_a_test));
                        break;
                    case 12:
                        testName = TestName.ROTAVIRUS;
                        getSupportActionBar().setTitle(getString(R.string.rotavirus_test));
                        break;
                    case 13:
                        testName = TestName.LEPTOSPIRA;
                        getSupportActionBar().setTitle(getString(R.string.leptospira_test));
                        break;
                    case 14:
                        testName = TestName.DENGUE_ANTIBODY;
                        getSupportActionBar().setTitle(getString(R.string.dengue_antibody_test));
                        break;
                }
            } else {
                // finish() only schedules the close; this method keeps running and still starts
                // the loader thread below.
                finish();
            }
            // Building UrtBasedTestCdImpl and reading the session happen off the UI thread; the
            // three fields are written here and read afterwards in the runOnUiThread block.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    urtBasedTestCdc = new UrtBasedTestCdImpl(testName, UrtWizardActivity.this);
                    patient = new SessionManager(UrtWizardActivity.this).getCurrentPatient();
                    visit = new SessionManager(UrtWizardActivity.this).getCurrentVisit();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // postDelayed with 50 ms queues the header and pager setup behind
                            // whatever the main looper already holds, instead of running it inside
                            // the runOnUiThread callback.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Both patient and visit must be present; if either is null
                                    // the wizard closes before the header or the pager is built,
                                    // and the adapter is never created.
                                    if (patient != null && visit != null) {
                                    } else {
                                        finish();
                                        return;
                                    }

                                    // Stored picture bytes are preferred over the URL, and the
                                    // grey person icon is used if Glide fails to load either
                                    // source. With no bytes and no URL, the image view keeps what
                                    // its layout gives it.
                                    RequestOptions options = new RequestOptions();
                                    options.error(R.mipmap.ic_person_grey);
                                    if (null != patient.getProfilePicture() && patient.getProfilePicture().length > 0) {
                                        Glide.with(getApplicationContext())
                                                .load(patient.getProfilePicture())
                                                .apply(options)
                                                .into(ivPatientPic);
                                    } else if (null != patient.getProfilePictureUrl()) {
                                        Glide.with(UrtWizardActivity.this)
                                                .load(patient.getProfilePictureUrl())
                                                .apply(options)
                                                .into(ivPatientPic);
                                    }
                                    // The label is the first name, plus the last name when one
                                    // exists, followed by the age in brackets: first name "F",
                                    // last name "L" and age 30 give "F L (30)". An empty first
                                    // name leaves only " (30)", even when a last name is present.
                                    String name = "";
                                    if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
                                        name = patient.getFirstName();
                                        if (patient.getLastName() != null) {
                                            name = name.concat(" " + patient.getLastName());
                                        }
                                    }
                                    tvPatientName.setText(name + " (" + patient.getAge() + ")");
                                    // The second header line shows the patient id after the PID
                                    // label and scrolls as a marquee when it is too long to fit.
                                    tvCurrentDate.setText(getString(R.string.pid_colon_label) + " " + patient.getPatientId());
                                    CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);

                                    // The stepper follows the pager and shows four steps, one for
                                    // each of the page positions 0 to 3 that the listener and
                                    // onViewClicked handle.
                                    urtBasedTestPagerAdapter = new UrtBasedTestPagerAdapter(UrtWizardActivity.this);
                                    viewpager.setAdapter(urtBasedTestPagerAdapter);
                                    stepper.setViewPager(viewpager);
                                    stepper.setStepCount(4);

                                    // This listener is the one place that maps the current page to
                                    // button labels and visibility, and it keeps pagerPos current
                                    // for onViewClicked, onBackPressed and the home icon.
                                    viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                        @Override
                                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                            // pagerPos is also written while a drag is in
                                            // progress, so during a swipe it can hold the position
                                            // being scrolled from until onPageSelected settles it.
                                            pagerPos = position;
                                        }

                                        @Override
                                        public void onPageSelected(int position) {
                                            pagerPos = position;
                                            // First page: only Next is offered and the skip label
                                            // reads as skip-tutorials.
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
                                                startAuthProcess();
                                                // Watchdog: after 10 s, if the user is still on page
                                                // 2 and the tips label still holds exactly the
                                                // please-wait text set when Start was pressed, no
                                                // progress state has arrived. The test is then
                                                // aborted, marked failed and pushed on to the result
                                                // page with a toast. Any processingStateText call in
                                                // between changes the label and disarms the check.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (pagerPos == 2 && urtBasedTestPagerAdapter.tvProcessingTips.getText().equals(getString(R.string.please_wait_label))) {
                                                            urtBasedTestCdc.abort(testName);
                                                            urtBasedTestPagerAdapter.populateResultFail(getString(R.string.test_failed_label));
                                                            viewpager.arrowScroll(View.FOCUS_RIGHT);
                                                            Toast.makeText(UrtWizardActivity.this, R.string.somthing_went_wrong_please_try_again_label, Toast.LENGTH_SHORT).show();
                                                        }
                                                    }
                                                }, 10000);
                                                // The skip label is hidden on this page in both
                                                // branches; only its text depends on the
                                                // skip-tutorials setting.
                                                if (sessionManager.getIsSkipTestTutorials()) {
                                                    btnSkip.setVisibility(View.INVISIBLE);
                                                    btnSkip.setText(getString(R.string.str_show_tutorials));
                                                } else {
                                                    btnSkip.setVisibility(View.INVISIBLE);
                                                }
                                                // Only Abort is offered while the device works, so
                                                // the user cannot page forward;
                                                // ProbeWizardActivity.abortVisiblity is then given
                                                // the abort button and the wait spinner.
                                                btnRight.setVisibility(View.GONE);
                                                btnLeft.setText(getString(R.string.abort_label));
                                                btnLeft.setVisibility(View.VISIBLE);
                                                ProbeWizardActivity.abortVisiblity(btnLeft, progressBarWait);
                                            } else if (pagerPos == 3) {
                                                if (sessionManager.getIsSkipTestTutorials()) {
                                                    btnSkip.setVisibility(View.INVISIBLE);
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

                                    // Sets the buttons for page 0, because adding a listener after
                                    // setAdapter does not deliver onPageSelected for the page
                                    // already shown.
                                    btnRight.setText(getString(R.string.next));
                                    btnRight.setVisibility(View.VISIBLE);
                                    btnLeft.setVisibility(View.GONE);

                                    progressBar.setVisibility(View.GONE);
                                }
                            }, 50);
                        }
                    });
                }
            }).start();
        } catch (Exception ex) {
            // Only exceptions thrown while populateView itself runs land here; errors inside the
            // worker thread or the posted runnables are not caught by this block.
            finish();
        }
    }

    /**
     * All four clickable views share one handler, and each branch is chosen by pagerPos, so the
     * same button does different things on different pages.
     */
    @OnClick({R.id.tv_skip, R.id.home, R.id.btn_left, R.id.btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_skip: {
                // Page 0 has no break, so it falls through and shows the same skip-tutorials
                // dialog as page 1.
                switch (pagerPos) {
                    case 0: {
                    }
                    case 1: {
                        showSkipAlertDialog(pagerPos, getString(R.string.str_skip_tutorials), getString(R.string.steps_colon), getString(R.string.str_msg_start), getString(R.string.str_label_cancel), null);
                        break;
                    }
                    case 2: {
                        // On the processing and result pages the dialog offers show, hide and
                        // cancel, and its hide button stores the skip-tutorials preference.
                        showSkipAlertDialog(pagerPos, getString(R.string.alert_tit_test_analysing), getString(R.string.warn_show_tutorials_on_next_test_start), getString(R.string.str_label_show), getString(R.string.str_label_hide), getString(R.string.str_label_cancel));
                        break;
                    }
                    case 3: {
                        showSkipAlertDialog(pagerPos, getString(R.string.alert_tit_test_done), getString(R.string.warn_show_tutorials_on_next_test_start), getString(R.string.str_label_show), getString(R.string.str_label_hide), getString(R.string.str_label_cancel));
                        break;
                    }
                }
                break;
            }

            case R.id.btn_left: {

                // Left button on page 1 is Previous and simply pages back.
                if (pagerPos == 1) {
                    viewpager.arrowScroll(View.FOCUS_LEFT);
                } else if (pagerPos == 2) {
                    urtBasedTestCdc.abort(testName);
                    urtBasedTestPagerAdapter.processingStateText(getString(R.string.aborting_test_please_wait_label));

                    progressDialog = new ProgressDialogNonCancel(UrtWizardActivity.this, getString(R.string.aborting_test_please_wait_label));
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                urtBasedTestPagerAdapter.populateResultFail(getString(R.string.test_failed_label));
                                viewpager.arrowScroll(View.FOCUS_RIGHT);
                            }
                        }
                    }, 5000);
                } else if (pagerPos == 3) {
                    // Redo on the result page: a result that did not fail is saved first; in both
                    // cases the remove-strip dialog is shown with KEY_FROM_REDO.
                    if (!urtBasedTestPagerAdapter.failed) {
                        // Urine keeps two readings. If the user answered No, the protein and
                        // glucose spinners are parsed into user results; otherwise the hub's own
                        // readings are copied as the user results before saving. For example a
                        // glucose spinner showing "++" becomes Plus2.
                        if (testName.equals(TestName.URINE)) {
                            if (urtBasedTestPagerAdapter.isMissmatch) {
                                urtBasedTestCdc.userRdtResultProtein = getRdtResultFromString(String.valueOf(urtBasedTestPagerAdapter.spRdtResult.getSelectedItem()));
                                urtBasedTestCdc.userRdtResultGlucose = getRdtResultFromString(String.valueOf(urtBasedTestPagerAdapter.spRdtResultGlucose.getSelectedItem()));
                                urtBasedTestPagerAdapter.saveUrinResult();
                            } else {
                                urtBasedTestCdc.userRdtResultProtein = urtBasedTestCdc.urineTest.getRdtResultProtein();
                                urtBasedTestCdc.userRdtResultGlucose = urtBasedTestCdc.urineTest.getRdtResultGlucose();
                                urtBasedTestPagerAdapter.saveUrinResult();
                            }
                        } else {
                            // Other tests save the hub result paired with either the spinner
                            // choice or the hub result itself, so a Yes answer records matching
                            // hub and user values.
                            if (urtBasedTestPagerAdapter.isMissmatch) {
                                urtBasedTestPagerAdapter.saveRdtResult(urtBasedTestCdc.rdtResult, getRdtResultFromString(String.valueOf(urtBasedTestPagerAdapter.spRdtResult.getSelectedItem())));
                            } else {
                                urtBasedTestPagerAdapter.saveRdtResult(urtBasedTestCdc.rdtResult, urtBasedTestCdc.rdtResult);
                            }
                        }
                        // Title and message name the test by turning testName into a type with
                        // TestTypeList and back into a display name.
                        CommonFunc.showRemoveStripDialog(UrtWizardActivity.this, getString(R.string.str_remove) + " " + TestTypeList.getTestNameFromType(TestTypeList.getTestType(testName.toString())) + " " + getString(R.string.cartridge_from_hub), String.format(getString(R.string.remove_strip), TestTypeList.getTestNameFromType(TestTypeList.getTestType(testName.toString())) + " " + getString(R.string.str_catridge)), testName, KEY_FROM_REDO);
                    } else {
                        CommonFunc.showRemoveStripDialog(UrtWizardActivity.this, getString(R.string.str_remove) + " " + TestTypeList.getTestNameFromType(TestTypeList.getTestType(testName.toString())) + " " + getString(R.string.cartridge_from_hub), String.format(getString(R.string.remove_strip), TestTypeList.getTestNameFromType(TestTypeList.getTestType(testName.toString())) + " " + getString(R.string.str_catridge)), testName, KEY_FROM_REDO);
                    }
                }
                break;
            }

            case R.id.btn_right: {
                switch (pagerPos) {

                    case 0: {
                        // Next on the first page just pages forward.
                        viewpager.arrowScroll(View.FOCUS_RIGHT);
                        break;
                    }
                    // Start: pages forward to the processing page and sets the please-wait text,
                    // which the page-2 watchdog later compares against to spot a stalled test.
                    case 1: {
                        viewpager.arrowScroll(View.FOCUS_RIGHT);
                        urtBasedTestPagerAdapter.processingStateText(getString(R.string.please_wait_label));
                        break;
                    }
                    // Nothing happens on page 2; the right button is hidden there by the page
                    // listener.
                    case 2: {
                        break;
                    }
                    case 3: {
                        // Finish: the same save steps as Redo, but the remove-strip dialog gets
                        // KEY_FROM_FINISH and is shown even for a failed test.
                        if (!urtBasedTestPagerAdapter.failed) {

                            if (testName.equals(TestName.URINE)) {
                                if (urtBasedTestPagerAdapter.isMissmatch) {
                                    urtBasedTestCdc.userRdtResultProtein = getRdtResultFromString(String.valueOf(urtBasedTestPagerAdapter.spRdtResult.getSelectedItem()));
                                    urtBasedTestCdc.userRdtResultGlucose = getRdtResultFromString(String.valueOf(urtBasedTestPagerAdapter.spRdtResultGlucose.getSelectedItem()));
                                    urtBasedTestPagerAdapter.saveUrinResult();
                                } else {
                                    urtBasedTestCdc.userRdtResultProtein = urtBasedTestCdc.urineTest.getRdtResultProtein();
                                    urtBasedTestCdc.userRdtResultGlucose = urtBasedTestCdc.urineTest.getRdtResultGlucose();
                                    urtBasedTestPagerAdapter.saveUrinResult();
                                }
                            } else {
                                if (urtBasedTestPagerAdapter.isMissmatch) {
                                    urtBasedTestPagerAdapter.saveRdtResult(urtBasedTestCdc.rdtResult, getRdtResultFromString(String.valueOf(urtBasedTestPagerAdapter.spRdtResult.getSelectedItem())));
                                } else {
                                    urtBasedTestPagerAdapter.saveRdtResult(urtBasedTestCdc.rdtResult, urtBasedTestCdc.rdtResult);
                                }
                            }
                        }
                        CommonFunc.showRemoveStripDialog(UrtWizardActivity.this, getString(R.string.str_remove) + " " + TestTypeList.getTestNameFromType(TestTypeList.getTestType(testName.toString())) + " " + getString(R.string.cartridge_from_hub), String.format(getString(R.string.remove_strip), TestTypeList.getTestNameFromType(TestTypeList.getTestType(testName.toString())) + " " + getString(R.string.str_catridge)), testName, KEY_FROM_FINISH);

                        break;
                    }
                }
                break;
            }

            case R.id.home: {
                // Home leaves the wizard from any page except the processing one; while the test
                // runs a toast is shown instead.
                if (pagerPos != 2) {
                    gotoHome();
                } else {
                    Toast.makeText(this, getString(R.string.please_about_the_test_label), Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

    /**
     * Deprecated entry dialog that shows one section of rdt_entry_dialog for each group of tests:
     * the three-button section for dengue, hepatitis C, syphilis, pregnancy, chikungunya,
     * hepatitis B and troponin, the five-button section for malaria, HIV and typhoid, and the
     * radio groups for urine. The testName parameter hides the field of the same name. A test
     * outside these groups gets the dialog with an empty title and no section shown.
     */
    @Deprecated
    public void showRdtEntryDialog(TestName testName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.rdt_entry_dialog, null);

        LinearLayout ra2_layout = (LinearLayout) layout.findViewById(R.id.ra2_layout);
        LinearLayout ra3_layout = (LinearLayout) layout.findViewById(R.id.ra3_layout);
        LinearLayout urin_layout = (LinearLayout) layout.findViewById(R.id.urin_layout);

        View titleView = inflater.inflate(R.layout.custom_alert_dialog_title, null);
        TextView tvTitle = (TextView) titleView.findViewById(R.id.tvAlertTitle);

        builder.setCustomTitle(titleView);
        builder.setView(layout);
        AlertDialog dialog = builder.create();

        if (testName.equals(TestName.DENGUE) || testName.equals(TestName.HEP_C) || testName.equals(TestName.SYPHILIS) || testName.equals(TestName.PREGNANCY) || testName.equals(TestName.CHIKUNGUNYA) || testName.equals(TestName.HEP_B) || testName.equals(TestName.TROPONIN_1)) {
            ra2_layout.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.please_select_your_result_label));


            Button positive = (Button) layout.findViewById(R.id.ra2_positive);
            Button negative = (Button) layout.findViewById(R.id.ra2_negative);
            Button invalid = (Button) layout.findViewById(R.id.ra2_invalid);

        } else if (testName.equals(TestName.MALARIA) || testName.equals(TestName.HIV) || testName.equals(TestName.TYPHOID)) {
            ra3_layout.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.please_select_your_result_label));

            Button positive1 = (Button) layout.findViewById(R.id.ra3_positive1);
            Button positive2 = (Button) layout.findViewById(R.id.ra3_positive2);
            Button positive12 = (Button) layout.findViewById(R.id.ra3_positive12);
            Button negative = (Button) layout.findViewById(R.id.ra3_negative);
            Button invalid = (Button) layout.findViewById(R.id.ra3_invalid);
        } else if (testName.equals(TestName.URINE)) {
            urin_layout.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.please_select_your_result_label));

            final RadioGroup rbGlucose = (RadioGroup) layout.findViewById(R.id.rg_glucose);
            final RadioGroup rbProtein = (RadioGroup) layout.findViewById(R.id.rg_protein);
            dialog = builder.create();
        }
        // Whichever section was chosen, the dialog can be dismissed with back or an outside tap.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Deprecated dialog that asks the user to choose between their own reading and the hub's. It
     * cannot be dismissed without choosing, and the choice sets the shown value, the validity
     * flags and, where applicable, writes the test visit on an AsyncTask.
     */
    @Deprecated
    public void showRdtResultMismatchDialog(final Activity mContext, final RdtResult hubRdtResult, final RdtResult userRdtResult, final String glucoseOrProtein, final boolean showRemarkEntry) {
        // The nested if has no braces: the early return applies only to non-urine tests whose two
        // results agree, while urine always shows the dialog.
        if (!testName.equals(TestName.URINE))
            if (userRdtResult.equals(hubRdtResult)) {
                return;
            }

        LayoutInflater inflater = LayoutInflater.from(mContext);
        View layout = inflater.inflate(R.layout.rdt_mismatch_dialog, null);
        final TextInputLayout tilUserRemark = (TextInputLayout) layout.findViewById(R.id.til_user_remark);
        TextView tvFinalRdtResult = (TextView) layout.findViewById(R.id.tv_user_result);
        TextView tvRdtResult = (TextView) layout.findViewById(R.id.tv_hub_result);

        View titleView = inflater.inflate(R.layout.custom_alert_dialog_title, null);
        TextView tvTitle = (TextView) titleView.findViewById(R.id.tvAlertTitle);
        tvTitle.setText(R.string.result_mismatch_label);

        // For urine the title gets the analyte name in brackets, and the remark field is hidden
        // when showRemarkEntry is false.
        if (testName.equals(TestName.URINE)) {
            tvTitle.append(" (" + glucoseOrProtein + ")");
            tvFinalRdtResult.setText(getRdtResultValue(userRdtResult));
            tvRdtResult.setText(getRdtResultValue(hubRdtResult));
            if (!showRemarkEntry)
                tilUserRemark.setVisibility(View.GONE);
        } else {
            tvFinalRdtResult.setText(getRdtResultValue(userRdtResult));
            tvRdtResult.setText(getRdtResultValue(hubRdtResult));
        }

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        alertDialog.setCustomTitle(titleView);
        alertDialog.setView(layout);
        // Accepting the user's result marks the hub reading invalid for that analyte and shows the
        // user's value. For urine the visit is written only when showRemarkEntry is true, with
        // both validity flags as they stand; other tests are written at once with isResultInSync
        // false.
        alertDialog.setPositiveButton(R.string.accept_your_result, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The remark is read on the UI thread, before the AsyncTask starts, because
                // doInBackground must not touch the EditText.
                final String remark = String.valueOf(tilUserRemark.getEditText().getText());
                if (testName.equals(TestName.URINE)) {
                    if (glucoseOrProtein.equalsIgnoreCase(getString(R.string.glucose_label))) {
                        urtBasedTestCdc.isMachineGlucoseValid = false;
                        urtBasedTestPagerAdapter.setUrinGlucoseMismatchResult(urtBasedTestCdc.userRdtResultGlucose, false);
                    } else {
                        urtBasedTestPagerAdapter.setUrinProteinMismatchResult(urtBasedTestCdc.userRdtResultProtein, false);
                        urtBasedTestCdc.isMachineProteinValid = false;
                    }
                    if (showRemarkEntry)
                        new AsyncTask<Object, Object, Void>() {
                            @Override
                            protected Void doInBackground(Object... params) {
                                urtBasedTestCdc.createUrinTestVisit(remark, urtBasedTestCdc.isMachineGlucoseValid, urtBasedTestCdc.isMachineProteinValid, true);
                                return null;
                            }
                        }.execute();
                } else {
                    urtBasedTestPagerAdapter.populateMismatchResult(userRdtResult, false);
                    new AsyncTask<Object, Object, Void>() {
                        @Override
                        protected Void doInBackground(Object... params) {
                            switch (testName) {
                                case PREGNANCY:
                                    urtBasedTestCdc.createPregnancyTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, false, true);
                                    break;
                                case CHIKUNGUNYA:
                                    urtBasedTestCdc.createChikungunyaTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, false, true);
                                    break;
                                case MALARIA:
                                    urtBasedTestCdc.createMalariaTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, false, true);
                                    break;
                                case DENGUE:
                                    urtBasedTestCdc.createDengueTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, false, true);
                                    break;
                                case HIV:
                                    urtBasedTestCdc.createHivTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, false, true);
                                    break;
                                case HEP_C:
                                    urtBasedTestCdc.createHcvTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, false, true);
                                    break;
                                case SYPHILIS:
                                    urtBasedTestCdc.createSyphilisTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, false, true);
                                    break;
                                case TYPHOID:
                                    urtBasedTestCdc.createTyphoidTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, false, true);
                                    break;
                                case HEP_B:
                                    urtBasedTestCdc.createHepatitisBTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, false, true);
                                    break;
                                case TROPONIN_1:
                                    urtBasedTestCdc.createTroponinTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, false, true);
                                    break;
                            }
                            return null;
                        }
                    }.execute();
                }
            }
        });
        // Accepting the hub's result mirrors the other button: the validity flag is set true, the
        // hub's value is shown, and non-urine visits are written with isResultInSync true.
        alertDialog.setNegativeButton(R.string.accept_hub_s_result, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String remark = String.valueOf(tilUserRemark.getEditText().getText());
                if (testName.equals(TestName.URINE)) {
                    if (glucoseOrProtein.equalsIgnoreCase(getString(R.string.glucose_label))) {
                        urtBasedTestCdc.isMachineGlucoseValid = true;
                        urtBasedTestPagerAdapter.setUrinGlucoseMismatchResult(urtBasedTestCdc.urineTest.getRdtResultGlucose(), true);
                    } else {
                        urtBasedTestPagerAdapter.setUrinProteinMismatchResult(urtBasedTestCdc.urineTest.getRdtResultProtein(), true);
                        urtBasedTestCdc.isMachineProteinValid = true;
                    }
                    if (showRemarkEntry)
                        new AsyncTask<Object, Object, Void>() {
                            @Override
                            protected Void doInBackground(Object... params) {
                                urtBasedTestCdc.createUrinTestVisit(remark, urtBasedTestCdc.isMachineGlucoseValid, urtBasedTestCdc.isMachineProteinValid, true);
                                return null;
                            }
                        }.execute();
                } else {
                    urtBasedTestPagerAdapter.populateMismatchResult(hubRdtResult, true);
                    new AsyncTask<Object, Object, Void>() {
                        @Override
                        protected Void doInBackground(Object... params) {
                            switch (testName) {
                                case PREGNANCY:
                                    urtBasedTestCdc.createPregnancyTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, true, true);
                                    break;
                                case CHIKUNGUNYA:
                                    urtBasedTestCdc.createChikungunyaTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, true, true);
                                    break;
                                case MALARIA:
                                    urtBasedTestCdc.createMalariaTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, true, true);
                                    break;
                                case DENGUE:
                                    urtBasedTestCdc.createDengueTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, true, true);
                                    break;
                                case HIV:
                                    urtBasedTestCdc.createHivTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, true, true);
                                    break;
                                case HEP_C:
                                    urtBasedTestCdc.createHcvTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, true, true);
                                    break;
                                case SYPHILIS:
                                    urtBasedTestCdc.createSyphilisTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, true, true);
                                    break;
                                case TYPHOID:
                                    urtBasedTestCdc.createTyphoidTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, true, true);
                                    break;
                                case HEP_B:
                                    urtBasedTestCdc.createHepatitisBTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, true, true);
                                    break;
                                case TROPONIN_1:
                                    urtBasedTestCdc.createTroponinTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, true, true);
                                    break;
                            }
                            return null;
                        }
                    }.execute();
                }
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Turns a result into display text: the binary and graded results use localized labels, the
     * urine grades Plus1 to Plus4 become one to four plus signs, and Trace uses the enum's own
     * string. Any other value shows the Invalid label.
     */
    public String getRdtResultValue(RdtResult result) {
        switch (result) {
            case Invalid:
                return getString(R.string.invalid_label);
            case Negative:
                return getString(R.string.negative_label);
            case Positive:
                return getString(R.string.positive_label);
            case Positive1:
                return getString(R.string.positive1_label);
            case Positive2:
                return getString(R.string.positive2_label);
            case Positive12:
                return getString(R.string.positive12_label);
            case Plus1:
                return "+";
            case Plus2:
                return "++";
            case Plus3:
                return "+++";
            case Plus4:
                return "++++";
            case Trace:
                return String.valueOf(RdtResult.Trace);
            default:
                return getString(R.string.invalid_label);
        }
    }

    /**
     * Parses spinner text back into a result. The spinner arrays are built with String.valueOf on
     * these constants plus literal plus signs, so these labels must match those strings. For
     * example "+++" gives Plus3; text that matches no label gives Negative.
     */
    public RdtResult getRdtResultFromString(String value) {
        switch (value) {
            case "Positive":
                return RdtResult.Positive;
            case "Negative":
                return RdtResult.Negative;
            case "Invalid":
                return RdtResult.Invalid;
            case "Positive1":
                return RdtResult.Positive1;
            case "Positive2":
                return RdtResult.Positive2;
            case "Positive12":
                return RdtResult.Positive12;
            case "+":
                return RdtResult.Plus1;
            case "++":
                return RdtResult.Plus2;
            case "+++":
                return RdtResult.Plus3;
            case "++++":
                return RdtResult.Plus4;
            case "Trace":
                return RdtResult.Trace;
            default:
                return RdtResult.Negative;
        }
    }

    /**
     * Urine-only parser; unlike getRdtResultFromString, unknown text here becomes Invalid, and
     * Positive and its variants are not recognized.
     */
    @Deprecated
    public RdtResult getUrinModelFromString(String value) {
        switch (value) {
            case "+":
                return RdtResult.Plus1;
            case "++":
                return RdtResult.Plus2;
            case "+++":
                return RdtResult.Plus3;
            case "++++":
                return RdtResult.Plus4;
            case "Trace":
                return RdtResult.Trace;
            case "Negative":
                return RdtResult.Negative;
            default:
                return RdtResult.Invalid;
        }
    }

    /**
     * Pager adapter for the wizard pages. instantiateItem picks a page-model enum by test group,
     * indexes it by position and inflates that constant's layout; for the processing and result
     * constants it also stores the page's views in fields read by the outer activity. Those fields
     * point at the most recently inflated page, so populateResultSuccess, populateResultFail and
     * the save methods work only after the result page exists.
     */
    public class UrtBasedTestPagerAdapter extends PagerAdapter {
        private Activity mContext;
        /**
         * Assigned when the processing page is inflated; its text doubles as the stalled-test
         * marker read by the page-2 watchdog.
         */
        TextView tvProcessingTips;
        LottieAnimationView animationView;
        CardView card_how_to, card_result_info;
        TextView tvResultInfo, tvFailed, tvResultValue, tvTestResultHeading, tvProteinLabel, tvGlucoseLabel, tvResultValue2, tvResultHeading2, tvExclamation;
        ImageView ivTutor0, ivTutor1, ivTutor2, ivResult;
        TextInputLayout tilRemark;
        RadioGroup rgRdtResult;
        ScrollView scrollView;
        LinearLayout ll_animation_layout, llMissmatchLayout, llUrinLayout;
        RadioButton rbNo, rbYes;
        Spinner spRdtResult, spRdtResultGlucose;

        /**
         * Result-page answer state: Yes sets isResultInSync true and isMissmatch false, No the
         * reverse. With these defaults a result saved without touching either button counts as
         * agreeing with the hub.
         */
        boolean isResultInSync = true;
        boolean isMissmatch = false;
        String remark = "";
        /**
         * Set by populateResultFail; the result-page buttons read it to skip saving a failed test.
         */
        boolean failed = false;

        /**
         * Spinner choices: ra2 for tests read as Invalid, Negative or Positive, ra3 for the
         * five-grade tests and urin for the urine grades. Each entry must match a label in
         * getRdtResultFromString to parse back to the same result.
         */
        String[] ra2 = {String.valueOf(RdtResult.Invalid), String.valueOf(RdtResult.Negative), String.valueOf(RdtResult.Positive)};
        String[] ra3 = {String.valueOf(RdtResult.Invalid), String.valueOf(RdtResult.Negative), String.valueOf(RdtResult.Positive1), String.valueOf(RdtResult.Positive2), String.valueOf(RdtResult.Positive12)};
        String[] urin = {String.valueOf(RdtResult.Negative), String.valueOf(RdtResult.Trace), String.valueOf("+"), String.valueOf("++"), String.valueOf("+++"), String.valueOf("++++")};

        public UrtBasedTestPagerAdapter(Activity context) {
            this.mContext = context;
        }

        /**
         * Every branch follows one pattern: take the test group's view-model constant at this
         * position, inflate its layout into the container and return the view as the page key.
         * Only the PROCESSING and RESULT constants get extra wiring; other positions are plain
         * layout pages. A testName outside every group closes the activity and returns null.
         */
        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            if (testName.equals(TestName.URINE)) {
                // position indexes the enum directly, so UrinViewModel needs at least getCount()
                // constants.
                UrinViewModel model = UrinViewModel.values()[position];
                ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(model.getLayoutResId(), container, false);
                container.addView(layout);
                if (model.equals(UrinViewModel.PROCESSING)) {
                    ivTutor2 = (ImageView) layout.findViewById(R.id.iv_tutor_2);
                    tvProcessingTips = (TextView) layout.findViewById(R.id.tv_processing_tips);
                    tvExclamation = (TextView) layout.findViewById(R.id.tv_exclamation);

                    CommonFunc.startBlinkAnimation(tvExclamation);
                    ll_animation_layout = (LinearLayout) layout.findViewById(R.id.ll_animation_layout);
                    card_how_to = (CardView) layout.findViewById(R.id.card_how_to);
                    // The how-to card is faded almost fully, to alpha 0.03, while the animation
                    // layout is shown over it.
                    card_how_to.setAlpha(0.03f);
                    ll_animation_layout.setVisibility(View.VISIBLE);
                    animationView = (LottieAnimationView) layout.findViewById(R.id.animation_view);
                    // Starts the animation and sets the please-wait text as soon as the processing
                    // page exists.
                    processingStateText(getString(R.string.please_wait_label));
                } else if (model.equals(UrinViewModel.RESULT)) {
                    llMissmatchLayout = (LinearLayout) layout.findViewById(R.id.ll_mismatch_layout);
                    scrollView = (ScrollView) layout.findViewById(R.id.scroll_view);
                    tvGlucoseLabel = (TextView) layout.findViewById(R.id.tv_glucose_label);
                    tvProteinLabel = (TextView) layout.findViewById(R.id.tv_protein_label);


                    spRdtResult = (Spinner) layout.findViewById(R.id.sp_user_protein_rdtresult);
                    spRdtResultGlucose = (Spinner) layout.findViewById(R.id.sp_user_glucose_rdtresult);

                    tilRemark = (TextInputLayout) layout.findViewById(R.id.til_remark);
                    rbNo = (RadioButton) layout.findViewById(R.id.rb_no);
                    rbYes = (RadioButton) layout.findViewById(R.id.rb_yes);

                    card_result_info = (CardView) layout.findViewById(R.id.card_info);
                    tvResultInfo = (TextView) layout.findViewById(R.id.tv_test_info);
                    tvResultValue = (TextView) layout.findViewById(R.id.tv_result_value);
                    tvTestResultHeading = (TextView) layout.findViewById(R.id.tv_test_result_heading);
                    // On the urine result page the first value row is relabelled for protein and
                    // the second for glucose, matching how setUrinResult fills them.
                    tvTestResultHeading.setText(getString(R.string.protein_label));

                    tvResultHeading2 = (TextView) layout.findViewById(R.id.tv_test_result_heading_2);
                    tvResultHeading2.setText(getString(R.string.glucose_label));
                    tvResultValue2 = (TextView) layout.findViewById(R.id.tv_result_value_2);

                    llUrinLayout = (LinearLayout) layout.findViewById(R.id.ll_urin_layout);
                    llUrinLayout.setVisibility(View.VISIBLE);

                    tvFailed = (TextView) layout.findViewById(R.id.tv_failed);
                    ivResult = (ImageView) layout.findViewById(R.id.iv_result_image);

                    // One adapter over the urine grades feeds both spinners, so protein and
                    // glucose offer the same six choices.
                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(UrtWizardActivity.this, android.R.layout.simple_spinner_item, urin);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spRdtResult.setAdapter(spinnerArrayAdapter);
                    spRdtResultGlucose.setAdapter(spinnerArrayAdapter);

                    // Yes: the user agrees with the hub, so the spinners and their labels are
                    // hidden and the answer flags are set to agreement.
                    rbYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rbYes.setChecked(true);
                            rbYes.setAlpha(1.0f);
                            rbNo.setAlpha(0.5f);
                            spRdtResult.setVisibility(View.GONE);
                            spRdtResultGlucose.setVisibility(View.GONE);
                            tvProteinLabel.setVisibility(View.GONE);
                            tvGlucoseLabel.setVisibility(View.GONE);
                            isMissmatch = false;
                            isResultInSync = true;
                        }
                    });

                    // No: the spinners appear for the user's own reading, the answer flags are set
                    // to mismatch and the scroll view moves down to show them.
                    rbNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rbNo.setChecked(true);
                            rbNo.setAlpha(1.0f);
                            rbYes.setAlpha(0.5f);
                            spRdtResult.setVisibility(View.VISIBLE);
                            spRdtResultGlucose.setVisibility(View.VISIBLE);
                            tvProteinLabel.setVisibility(View.VISIBLE);
                            tvGlucoseLabel.setVisibility(View.VISIBLE);
                            isMissmatch = true;
                            isResultInSync = false;
                            scrollDown(scrollView);
                        }
                    });
                }
                return layout;
            } else if (testName.equals(TestName.CHIKUNGUNYA) || testName.equals(TestName.HEP_C) || testName.equals(TestName.SYPHILIS) || testName.equals(TestName.HEP_B) || testName.equals(TestName.HEP_A) || testName.equals(TestName.LEPTOSPIRA) || testName.equals(TestName.DENGUE_ANTIBODY)) {
                UrtViewModel model = UrtViewModel.values()[position];
                ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(model.getLayoutResId(), container, false);
                container.addView(layout);
                if (model.equals(UrtViewModel.PROCESSING)) {
                    ivTutor2 = (ImageView) layout.findViewById(R.id.iv_tutor_2);
                    tvProcessingTips = (TextView) layout.findViewById(R.id.tv_processing_tips);
                    tvExclamation = (TextView) layout.findViewById(R.id.tv_exclamation);

                    CommonFunc.startBlinkAnimation(tvExclamation);
                    ll_animation_layout = (LinearLayout) layout.findViewById(R.id.ll_animation_layout);
                    card_how_to = (CardView) layout.findViewById(R.id.card_how_to);
                    card_how_to.setAlpha(0.03f);
                    ll_animation_layout.setVisibility(View.VISIBLE);
                    animationView = (LottieAnimationView) layout.findViewById(R.id.animation_view);
                    processingStateText(getString(R.string.please_wait_label));
                } else if (model.equals(UrtViewModel.RESULT)) {
                    llMissmatchLayout = (LinearLayout) layout.findViewById(R.id.ll_mismatch_layout);
                    scrollView = (ScrollView) layout.findViewById(R.id.scroll_view);
                    tilRemark = (TextInputLayout) layout.findViewById(R.id.til_remark);

                    rgRdtResult = (RadioGroup) layout.findViewById(R.id.rg_rdt_result);

                    rbNo = (RadioButton) layout.findViewById(R.id.rb_no);
                    rbYes = (RadioButton) layout.findViewById(R.id.rb_yes);

                    spRdtResult = (Spinner) layout.findViewById(R.id.sp_user_rdtresult);

                    card_result_info = (CardView) layout.findViewById(R.id.card_info);
                    tvResultInfo = (TextView) layout.findViewById(R.id.tv_test_info);
                    tvResultValue = (TextView) layout.findViewById(R.id.tv_result_value);
                    tvTestResultHeading = (TextView) layout.findViewById(R.id.tv_test_result_heading);
                    if (testName.equals(TestName.LEPTOSPIRA)) {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(UrtWizardActivity.this, android.R.layout.simple_spinner_item, ra3);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spRdtResult.setAdapter(spinnerArrayAdapter);
                    } else {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(UrtWizardActivity.this, android.R.layout.simple_spinner_item, ra2);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spRdtResult.setAdapter(spinnerArrayAdapter);
                    }

                    rbYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rbYes.setChecked(true);
                            rbYes.setAlpha(1.0f);
                            rbNo.setAlpha(0.5f);
                            spRdtResult.setVisibility(View.GONE);
                            isMissmatch = false;
                            isResultInSync = true;
                        }
                    });

                    rbNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rbNo.setChecked(true);
                            rbNo.setAlpha(1.0f);
                            rbYes.setAlpha(0.5f);
                            spRdtResult.setVisibility(View.VISIBLE);
                            isMissmatch = true;
                            isResultInSync = false;
                            scrollDown(scrollView);
                        }
                    });
                    tvTestResultHeading.setText(getString(R.string.hubs_result_label));

                    tvFailed = (TextView) layout.findViewById(R.id.tv_failed);
                    ivResult = (ImageView) layout.findViewById(R.id.iv_result_image);
                }
                return layout;
            } else if (testName.equals(TestName.HIV) || testName.equals(TestName.MALARIA) || testName.equals(TestName.TYPHOID)) {
                UrtViewModel model = UrtViewModel.values()[position];
                ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(model.getLayoutResId(), container, false);
                container.addView(layout);
                if (model.equals(UrtViewModel.PROCESSING)) {
                    ivTutor2 = (ImageView) layout.findViewById(R.id.iv_tutor_2);
                    tvProcessingTips = (TextView) layout.findViewById(R.id.tv_processing_tips);
                    tvExclamation = (TextView) layout.findViewById(R.id.tv_exclamation);

                    CommonFunc.startBlinkAnimation(tvExclamation);
                    ll_animation_layout = (LinearLayout) layout.findViewById(R.id.ll_animation_layout);
                    card_how_to = (CardView) layout.findViewById(R.id.card_how_to);
                    card_how_to.setAlpha(0.03f);
                    ll_animation_layout.setVisibility(View.VISIBLE);
                    animationView = (LottieAnimationView) layout.findViewById(R.id.animation_view);
                    processingStateText(getString(R.string.please_wait_label));
                } else if (model.equals(UrtViewModel.RESULT)) {
                    llMissmatchLayout = (LinearLayout) layout.findViewById(R.id.ll_mismatch_layout);
                    scrollView = (ScrollView) layout.findViewById(R.id.scroll_view);
                    tilRemark = (TextInputLayout) layout.findViewById(R.id.til_remark);

                    rgRdtResult = (RadioGroup) layout.findViewById(R.id.rg_rdt_result);

                    rbNo = (RadioButton) layout.findViewById(R.id.rb_no);
                    rbYes = (RadioButton) layout.findViewById(R.id.rb_yes);

                    spRdtResult = (Spinner) layout.findViewById(R.id.sp_user_rdtresult);

                    card_result_info = (CardView) layout.findViewById(R.id.card_info);
                    tvResultInfo = (TextView) layout.findViewById(R.id.tv_test_info);
                    tvResultValue = (TextView) layout.findViewById(R.id.tv_result_value);
                    tvTestResultHeading = (TextView) layout.findViewById(R.id.tv_test_result_heading);
                    if (testName.equals(TestName.MALARIA)) {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(UrtWizardActivity.this, android.R.layout.simple_spinner_item, ra2);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spRdtResult.setAdapter(spinnerArrayAdapter);
                    } else {
                        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(UrtWizardActivity.this, android.R.layout.simple_spinner_item, ra3);
                        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spRdtResult.setAdapter(spinnerArrayAdapter);
                    }

                    rbYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rbYes.setChecked(true);
                            rbYes.setAlpha(1.0f);
                            rbNo.setAlpha(0.5f);
                            spRdtResult.setVisibility(View.GONE);
                            isMissmatch = false;
                            isResultInSync = true;
                        }
                    });

                    rbNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rbNo.setChecked(true);
                            rbNo.setAlpha(1.0f);
                            rbYes.setAlpha(0.5f);
                            spRdtResult.setVisibility(View.VISIBLE);
                            isMissmatch = true;
                            isResultInSync = false;
                            scrollDown(scrollView);
                        }
                    });
                    tvTestResultHeading.setText(getString(R.string.hubs_result_label));

                    tvFailed = (TextView) layout.findViewById(R.id.tv_failed);
                    ivResult = (ImageView) layout.findViewById(R.id.iv_result_image);
                }
                return layout;
            } else if (testName.equals(TestName.DENGUE) || testName.equals(TestName.TROPONIN_1)) {
                TroponinDengueViewModel model = TroponinDengueViewModel.values()[position];
                ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(model.getLayoutResId(), container, false);
                container.addView(layout);
                if (model.equals(TroponinDengueViewModel.PROCESSING)) {
                    ivTutor2 = (ImageView) layout.findViewById(R.id.iv_tutor_2);
                    tvProcessingTips = (TextView) layout.findViewById(R.id.tv_processing_tips);
                    tvExclamation = (TextView) layout.findViewById(R.id.tv_exclamation);

                    CommonFunc.startBlinkAnimation(tvExclamation);
                    ll_animation_layout = (LinearLayout) layout.findViewById(R.id.ll_animation_layout);
                    card_how_to = (CardView) layout.findViewById(R.id.card_how_to);
                    card_how_to.setAlpha(0.03f);
                    ll_animation_layout.setVisibility(View.VISIBLE);
                    animationView = (LottieAnimationView) layout.findViewById(R.id.animation_view);
                    processingStateText(getString(R.string.please_wait_label));
                } else if (model.equals(TroponinDengueViewModel.RESULT)) {
                    llMissmatchLayout = (LinearLayout) layout.findViewById(R.id.ll_mismatch_layout);
                    scrollView = (ScrollView) layout.findViewById(R.id.scroll_view);
                    tilRemark = (TextInputLayout) layout.findViewById(R.id.til_remark);

                    rgRdtResult = (RadioGroup) layout.findViewById(R.id.rg_rdt_result);

                    rbNo = (RadioButton) layout.findViewById(R.id.rb_no);
                    rbYes = (RadioButton) layout.findViewById(R.id.rb_yes);

                    spRdtResult = (Spinner) layout.findViewById(R.id.sp_user_rdtresult);

                    card_result_info = (CardView) layout.findViewById(R.id.card_info);
                    tvResultInfo = (TextView) layout.findViewById(R.id.tv_test_info);
                    tvResultValue = (TextView) layout.findViewById(R.id.tv_result_value);
                    tvTestResultHeading = (TextView) layout.findViewById(R.id.tv_test_result_heading);

                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(UrtWizardActivity.this, android.R.layout.simple_spinner_item, ra2);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spRdtResult.setAdapter(spinnerArrayAdapter);

                    rbYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rbYes.setChecked(true);
                            rbYes.setAlpha(1.0f);
                            rbNo.setAlpha(0.5f);
                            spRdtResult.setVisibility(View.GONE);
                            isMissmatch = false;
                            isResultInSync = true;
                        }
                    });

                    rbNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rbNo.setChecked(true);
                            rbNo.setAlpha(1.0f);
                            rbYes.setAlpha(0.5f);
                            spRdtResult.setVisibility(View.VISIBLE);
                            isMissmatch = true;
                            isResultInSync = false;
                            scrollDown(scrollView);
                        }
                    });
                    tvTestResultHeading.setText(getString(R.string.hubs_result_label));

                    tvFailed = (TextView) layout.findViewById(R.id.tv_failed);
                    ivResult = (ImageView) layout.findViewById(R.id.iv_result_image);
                }
                return layout;
            } else if (testName.equals(TestName.ROTAVIRUS)) {
                RotaVirusViewModel model = RotaVirusViewModel.values()[position];
                ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(model.getLayoutResId(), container, false);
                container.addView(layout);
                if (model.equals(RotaVirusViewModel.PROCESSING)) {
                    ivTutor2 = (ImageView) layout.findViewById(R.id.iv_tutor_2);
                    tvProcessingTips = (TextView) layout.findViewById(R.id.tv_processing_tips);
                    tvExclamation = (TextView) layout.findViewById(R.id.tv_exclamation);

                    CommonFunc.startBlinkAnimation(tvExclamation);
                    ll_animation_layout = (LinearLayout) layout.findViewById(R.id.ll_animation_layout);
                    card_how_to = (CardView) layout.findViewById(R.id.card_how_to);
                    card_how_to.setAlpha(0.03f);
                    ll_animation_layout.setVisibility(View.VISIBLE);
                    animationView = (LottieAnimationView) layout.findViewById(R.id.animation_view);
                    processingStateText(getString(R.string.please_wait_label));
                } else if (model.equals(RotaVirusViewModel.RESULT)) {
                    llMissmatchLayout = (LinearLayout) layout.findViewById(R.id.ll_mismatch_layout);
                    scrollView = (ScrollView) layout.findViewById(R.id.scroll_view);
                    tilRemark = (TextInputLayout) layout.findViewById(R.id.til_remark);

                    rgRdtResult = (RadioGroup) layout.findViewById(R.id.rg_rdt_result);

                    rbNo = (RadioButton) layout.findViewById(R.id.rb_no);
                    rbYes = (RadioButton) layout.findViewById(R.id.rb_yes);

                    spRdtResult = (Spinner) layout.findViewById(R.id.sp_user_rdtresult);

                    card_result_info = (CardView) layout.findViewById(R.id.card_info);
                    tvResultInfo = (TextView) layout.findViewById(R.id.tv_test_info);
                    tvResultValue = (TextView) layout.findViewById(R.id.tv_result_value);
                    tvTestResultHeading = (TextView) layout.findViewById(R.id.tv_test_result_heading);

                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(UrtWizardActivity.this, android.R.layout.simple_spinner_item, ra2);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spRdtResult.setAdapter(spinnerArrayAdapter);

                    rbYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rbYes.setChecked(true);
                            rbYes.setAlpha(1.0f);
                            rbNo.setAlpha(0.5f);
                            spRdtResult.setVisibility(View.GONE);
                            isMissmatch = false;
                            isResultInSync = true;
                        }
                    });

                    rbNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rbNo.setChecked(true);
                            rbNo.setAlpha(1.0f);
                            rbYes.setAlpha(0.5f);
                            spRdtResult.setVisibility(View.VISIBLE);
                            isMissmatch = true;
                            isResultInSync = false;
                            scrollDown(scrollView);
                        }
                    });
                    tvTestResultHeading.setText(getString(R.string.hubs_result_label));

                    tvFailed = (TextView) layout.findViewById(R.id.tv_failed);
                    ivResult = (ImageView) layout.findViewById(R.id.iv_result_image);
                }
                return layout;
            } else if (testName.equals(TestName.PREGNANCY)) {
                PregnancyViewModel model = PregnancyViewModel.values()[position];
                ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(model.getLayoutResId(), container, false);
                container.addView(layout);
                if (model.equals(PregnancyViewModel.PROCESSING)) {
                    ivTutor2 = (ImageView) layout.findViewById(R.id.iv_tutor_2);
                    tvProcessingTips = (TextView) layout.findViewById(R.id.tv_processing_tips);
                    tvExclamation = (TextView) layout.findViewById(R.id.tv_exclamation);

                    CommonFunc.startBlinkAnimation(tvExclamation);
                    ll_animation_layout = (LinearLayout) layout.findViewById(R.id.ll_animation_layout);
                    card_how_to = (CardView) layout.findViewById(R.id.card_how_to);
                    card_how_to.setAlpha(0.03f);
                    ll_animation_layout.setVisibility(View.VISIBLE);
                    animationView = (LottieAnimationView) layout.findViewById(R.id.animation_view);
                    processingStateText(getString(R.string.please_wait_label));
                } else if (model.equals(PregnancyViewModel.RESULT)) {
                    llMissmatchLayout = (LinearLayout) layout.findViewById(R.id.ll_mismatch_layout);
                    scrollView = (ScrollView) layout.findViewById(R.id.scroll_view);
                    tilRemark = (TextInputLayout) layout.findViewById(R.id.til_remark);

                    rgRdtResult = (RadioGroup) layout.findViewById(R.id.rg_rdt_result);

                    rbNo = (RadioButton) layout.findViewById(R.id.rb_no);
                    rbYes = (RadioButton) layout.findViewById(R.id.rb_yes);

                    spRdtResult = (Spinner) layout.findViewById(R.id.sp_user_rdtresult);

                    card_result_info = (CardView) layout.findViewById(R.id.card_info);
                    tvResultInfo = (TextView) layout.findViewById(R.id.tv_test_info);
                    tvResultValue = (TextView) layout.findViewById(R.id.tv_result_value);
                    tvTestResultHeading = (TextView) layout.findViewById(R.id.tv_test_result_heading);

                    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(UrtWizardActivity.this, android.R.layout.simple_spinner_item, ra2);
                    spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spRdtResult.setAdapter(spinnerArrayAdapter);

                    rbYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rbYes.setChecked(true);
                            rbYes.setAlpha(1.0f);
                            rbNo.setAlpha(0.5f);
                            spRdtResult.setVisibility(View.GONE);
                            isMissmatch = false;
                            isResultInSync = true;
                        }
                    });

                    rbNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rbNo.setChecked(true);
                            rbNo.setAlpha(1.0f);
                            rbYes.setAlpha(0.5f);
                            spRdtResult.setVisibility(View.VISIBLE);
                            isMissmatch = true;
                            isResultInSync = false;
                            scrollDown(scrollView);
                        }
                    });
                    tvTestResultHeading.setText(getString(R.string.hubs_result_label));
                    tvFailed = (TextView) layout.findViewById(R.id.tv_failed);
                    ivResult = (ImageView) layout.findViewById(R.id.iv_result_image);
                }
                return layout;
            } else {
                finish();
            }
            return null;
        }

        /**
         * The scroll is posted so it runs after the layout pass triggered by making the spinners
         * visible; scrolling at once would use the old content height.
         */
        public void scrollDown(final ScrollView scrollView) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }

        /**
         * Reads the remark on the UI thread, then writes the visit on a new thread through the
         * create method for testName, passing the helper's final image and the current
         * isResultInSync and isMissmatch flags. Urine is saved through saveUrinResult instead.
         */
        public void saveRdtResult(final RdtResult hubRdtResult, final RdtResult userRdtResult) {
            remark = String.valueOf(tilRemark.getEditText().getText());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    switch (testName) {
                        case PREGNANCY:
                            urtBasedTestCdc.createPregnancyTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, isResultInSync, isMissmatch);
                            break;
                        case CHIKUNGUNYA:
                            urtBasedTestCdc.createChikungunyaTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, isResultInSync, isMissmatch);
                            break;
                        case MALARIA:
                            urtBasedTestCdc.createMalariaTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, isResultInSync, isMissmatch);
                            break;
                        case DENGUE:
                            urtBasedTestCdc.createDengueTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, isResultInSync, isMissmatch);
                            break;
                        case HIV:
                            urtBasedTestCdc.createHivTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, isResultInSync, isMissmatch);
                            break;
                        case HEP_C:
                            urtBasedTestCdc.createHcvTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, isResultInSync, isMissmatch);
                            break;
                        case SYPHILIS:
                            urtBasedTestCdc.createSyphilisTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, isResultInSync, isMissmatch);
                            break;
                        case TYPHOID:
                            urtBasedTestCdc.createTyphoidTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, isResultInSync, isMissmatch);
                            break;
                        case HEP_B:
                            urtBasedTestCdc.createHepatitisBTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, isResultInSync, isMissmatch);
                            break;
                        case TROPONIN_1:
                            urtBasedTestCdc.createTroponinTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, isResultInSync, isMissmatch);
                            break;
                        case DENGUE_ANTIBODY:
                            urtBasedTestCdc.createDengueAntiBodyTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, isResultInSync, isMissmatch);
                            break;
                        case LEPTOSPIRA:
                            urtBasedTestCdc.createLeptospiraTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, isResultInSync, isMissmatch);
                            break;
                        case ROTAVIRUS:
                            urtBasedTestCdc.createRotaVirusTestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, isResultInSync, isMissmatch);
                            break;
                        case HEP_A:
                            urtBasedTestCdc.createHepATestVisit(hubRdtResult, urtBasedTestCdc.urtImageFinal, userRdtResult, remark, isResultInSync, isMissmatch);
                            break;
                    }
                }
            }).start();
        }

        /**
         * isResultInSync is passed for both analyte validity arguments, so a single Yes or No
         * answer applies to glucose and protein alike; isMissmatch goes last.
         */
        public void saveUrinResult() {
            remark = String.valueOf(tilRemark.getEditText().getText());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    urtBasedTestCdc.createUrinTestVisit(remark, isResultInSync, isResultInSync, isMissmatch);
                }
            }).start();
        }

        /**
         * Pages are removed from the container when the pager drops them; the adapter's shared
         * view fields still point at the last inflated page.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Shows the message in the failure label, hides the mismatch question and moves one page
         * right, which needs the result page to be inflated already. It also sets failed, so the
         * result buttons skip saving.
         */
        public void populateResultFail(String msg) {
            tvFailed.setVisibility(View.VISIBLE);
            tvFailed.setText(msg);

            llMissmatchLayout.setVisibility(View.GONE);

            viewpager.arrowScroll(View.FOCUS_RIGHT);
            failed = true;
        }

        /**
         * Underlines the value and shows the chosen non-urine result with its localized label;
         * urine values go through the two urine setters instead. A result outside the six listed
         * grades leaves the text unchanged.
         */
        public void populateMismatchResult(RdtResult result, boolean isHubResult) {
            if (!testName.equals(TestName.URINE)) {
                tvResultValue.setPaintFlags(tvResultValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                if (result.equals(RdtResult.Invalid)) {
                    tvResultValue.setText(R.string.invalid_label);
                } else if (result.equals(RdtResult.Negative)) {
                    tvResultValue.setText(R.string.negative_label);
                } else if (result.equals(RdtResult.Positive)) {
                    tvResultValue.setText(R.string.positive_label);
                } else if (result.equals(RdtResult.Positive1)) {
                    tvResultValue.setText(R.string.positive1_label);
                } else if (result.equals(RdtResult.Positive2)) {
                    tvResultValue.setText(R.string.positive2_label);
                } else if (result.equals(RdtResult.Positive12)) {
                    tvResultValue.setText(R.string.positive12_label);
                }
            }
        }

        /**
         * Urine shows both analytes through setUrinResult; other tests show the enum's own string
         * for the six listed grades and leave the text unchanged for any other. The first result
         * image is then loaded and the pager moves right to the result page.
         */
        public void populateResultSuccess(ResponseViewModel model) {
            if (testName.equals(TestName.URINE)) {
                setUrinResult(model);
            } else {
                if (model.getRdtResult().equals(RdtResult.Invalid)) {
                    tvResultValue.setText(RdtResult.Invalid.toString());
                } else if (model.getRdtResult().equals(RdtResult.Negative)) {
                    tvResultValue.setText(RdtResult.Negative.toString());
                } else if (model.getRdtResult().equals(RdtResult.Positive)) {
                    tvResultValue.setText(RdtResult.Positive.toString());
                } else if (model.getRdtResult().equals(RdtResult.Positive1)) {
                    tvResultValue.setText(RdtResult.Positive1.toString());
                } else if (model.getRdtResult().equals(RdtResult.Positive2)) {
                    tvResultValue.setText(RdtResult.Positive2.toString());
                } else if (model.getRdtResult().equals(RdtResult.Positive12)) {
                    tvResultValue.setText(RdtResult.Positive12.toString());
                }
            }
            // Raw result bytes are shown only in dev builds
            if ("demo".contains("dev")) {
                // This block shows the helper's raw result bytes in the failure label.
                tvFailed.setVisibility(View.VISIBLE);
                tvFailed.setText(urtBasedTestCdc.resultBytes);
            }
            Glide.with(getApplicationContext())
                    .load(model.getResultImage1())
                    .into(ivResult);
            viewpager.arrowScroll(View.FOCUS_RIGHT);
        }

        /**
         * Deprecated: writes the glucose value into the second value row, underlined. Plus1 to
         * Plus4 become one to four plus signs, Trace its enum string and any other value Negative.
         */
        @Deprecated
        public void setUrinGlucoseMismatchResult(RdtResult result, boolean isHubResult) {
            tvResultValue2.setPaintFlags(tvResultValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            switch (result) {
                case Plus1:
                    tvResultValue2.setText("+");
                    break;
                case Plus2:
                    tvResultValue2.setText("++");
                    break;
                case Plus3:
                    tvResultValue2.setText("+++");
                    break;
                case Plus4:
                    tvResultValue2.setText("++++");
                    break;
                case Trace:
                    tvResultValue2.setText(String.valueOf(RdtResult.Trace));
                    break;
                default:
                    tvResultValue2.setText(String.valueOf(RdtResult.Negative));
                    break;
            }
        }

        /**
         * Deprecated: the protein counterpart of the glucose setter, writing into the first value
         * row with the same mapping.
         */
        @Deprecated
        public void setUrinProteinMismatchResult(RdtResult result, boolean isHubResult) {
            tvResultValue.setPaintFlags(tvResultValue.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            switch (result) {
                case Plus1:
                    tvResultValue.setText("+");
                    break;
                case Plus2:
                    tvResultValue.setText("++");
                    break;
                case Plus3:
                    tvResultValue.setText("+++");
                    break;
                case Plus4:
                    tvResultValue.setText("++++");
                    break;
                case Trace:
                    tvResultValue.setText(String.valueOf(RdtResult.Trace));
                    break;
                default:
                    tvResultValue.setText(String.valueOf(RdtResult.Negative));
                    break;
            }
        }

        /**
         * Protein goes to the first value row and glucose to the second; a grade not listed, such
         * as Invalid, is displayed as Negative.
         */
        public void setUrinResult(ResponseViewModel model) {
            switch (model.getUrineTest().getRdtResultProtein()){
                case Negative:
                    tvResultValue.setText(String.valueOf(RdtResult.Negative));
                    break;
                case Trace:
                    tvResultValue.setText(String.valueOf(RdtResult.Trace));
                    break;
                case Plus1:
                    tvResultValue.setText("+");
                    break;
                case Plus2:
                    tvResultValue.setText("++");
                    break;
                case Plus3:
                    tvResultValue.setText("+++");
                    break;
                case Plus4:
                    tvResultValue.setText("++++");
                    break;
                default:
                    tvResultValue.setText(String.valueOf(RdtResult.Negative));
                    break;
            }
            switch (model.getUrineTest().getRdtResultGlucose()){
                case Negative:
                    tvResultValue2.setText(String.valueOf(RdtResult.Negative));
                    break;
                case Trace:
                    tvResultValue2.setText(String.valueOf(RdtResult.Trace));
                    break;
                case Plus1:
                    tvResultValue2.setText("+");
                    break;
                case Plus2:
                    tvResultValue2.setText("++");
                    break;
                case Plus3:
                    tvResultValue2.setText("+++");
                    break;
                case Plus4:
                    tvResultValue2.setText("++++");
                    break;
                default:
                    tvResultValue2.setText(String.valueOf(RdtResult.Negative));
                    break;
            }
        }

        /**
         * The label update is skipped until the processing page exists. The animation is
         * configured and started only when it is not already running, so repeated state updates do
         * not restart the loop; it plays hc_logo.json with images from the images/ asset folder.
         */
        public void processingStateText(String str) {
            if (tvProcessingTips != null)
                tvProcessingTips.setText(str);

            if (!animationView.isAnimating()) {
                animationView.setImageAssetsFolder("images/");
                animationView.setAnimation("hc_logo.json");
                animationView.loop(true);
                animationView.setSpeed(1f);
                animationView.playAnimation();
            }
        }

        /**
         * Puts the image on the tutor view of the current page; only pages 1 and 2 are handled,
         * and other positions are ignored.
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


        /**
         * The page count comes from HaemoglobinViewModel while instantiateItem indexes the
         * per-test enums, so each of those enums needs at least this many constants for every
         * position to resolve.
         */
        @Override
        public int getCount() {
            return HaemoglobinViewModel.values().length;
        }

        /**
         * instantiateItem returns the inflated view itself as the page key, so identity comparison
         * is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Mirrors onCreate: stops the continuous data stream and unregisters, so no more events reach
     * this activity's views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(BlueToothService.CONTINIOUS_DATA_STOP);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Back works on every page except the running test, where a toast asks the user to abort
     * first.
     */
    @Override
    public void onBackPressed() {
        if (pagerPos != 2)
            super.onBackPressed();
        else
            Toast.makeText(this, getString(R.string.please_about_the_test_label), Toast.LENGTH_SHORT).show();
    }

    /**
     * NEW_TASK with CLEAR_TASK empties the current task so Home starts as its only activity; the
     * lint suppression covers the combined flag value.
     */
    @SuppressLint("WrongConstant")
    public void gotoHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Yes picks its action by comparing msg with two warning strings: go-back only closes the
     * wizard, while go-home aborts the test first and then clears to Home. Any other message makes
     * Yes close the dialog without doing anything else.
     */
    public void showExitWizardDialog(String msg) {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.yes_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (msg.equalsIgnoreCase(getString(R.string.abort_test_n_go_back_warn))) {
                    UrtWizardActivity.this.finish();
                } else if (msg.equalsIgnoreCase(getString(R.string.abort_test_n_goto_home_warn))) {
                    urtBasedTestCdc.abort(testName);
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
        builder.create().show();
    }

    /**
     * The pagerPos parameter hides the field of the same name, so the handlers act on the page the
     * dialog was opened from. On pages 2 and 3 the two static texts are hidden, the negative
     * button stores the skip-tutorials preference and a neutral button that only dismisses is
     * added; on earlier pages the negative button just dismisses.
     */
    private void showSkipAlertDialog(final int pagerPos, String msgTitle, String msgSteps, String positiveBtnText, String negativeBtnText, String neutralBtnText) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.content_skip_tutorial_steps, null);
        View titleView = inflater.inflate(R.layout.custom_alert_title, null);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setView(layout);
        builder.setCustomTitle(titleView);
        TextView tvTitle = (TextView) titleView.findViewById(R.id.tvAlertTitle);
        tvTitle.setText(msgTitle);
        TextView tvSteps = (TextView) layout.findViewById(R.id.tvAlertSteps);
        tvSteps.setText(msgSteps);

        final TextView tvStaticMsg = (TextView) layout.findViewById(R.id.tvAlertStepsTit);
        final TextView tvStaticMsg2 = (TextView) layout.findViewById(R.id.tvAlertMsg);

        if (pagerPos == 2 || pagerPos == 3) {
            tvStaticMsg.setVisibility(View.GONE);
            tvStaticMsg2.setVisibility(View.GONE);
        }

        builder.setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (pagerPos == 2 || pagerPos == 3) {
                    sessionManager.setIsSkipTestTutorials(true);
                } else {
                    dialog.dismiss();
                }
            }
        });

        if (pagerPos == 2 || pagerPos == 3) {
            builder.setNeutralButton(neutralBtnText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }

    /**
     * Posts CdcUsbService.cdcAuthReq after 200 ms. new Handler() binds to the calling thread's
     * looper, so callers need a thread that has one, as the main thread running onPageSelected
     * does.
     */
    public static void startAuthProcess() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(CdcUsbService.cdcAuthReq);
            }
        }, 200);
    }

    /**
     * Wraps the base context through LocaleUtil.onAttach before the activity uses it, so every
     * getString call above resolves against the returned context.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtil.onAttach(base));
    }
}
