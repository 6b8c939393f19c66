/*
 * Runs a three-page wizard (start, processing, result) for a weight or temperature test taken from
 * a device linked over USB CDC or Bluetooth, for the patient and visit stored in SessionManager.
 * onCreate picks the test type from the launch intent. It loads the patient and visit on a worker
 * thread, then builds the pager and its adapter on the UI thread after a 50 ms delay. The start
 * button checks pairing and connection, starts authorization and moves to the processing page. Raw
 * device data arrives as TestResultModel events and goes to WirelessBasedTestCdImpl.
 * ResponseViewModel events then make the adapter show progress, a failure or a converted result
 * and move to the result page. The shared pagerPos field decides what every button, home and back
 * action does, and bus events reach the activity only between onResume and onPause.
 */
package com.veldatia.ezdx.ezdx.test.wirelessBasedTest.view;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.settings.BtWeightTemperatureActivity;
import com.veldatia.ezdx.ezdx.test.manualEntry.weight.view.ManualWeightActivity;
import com.veldatia.ezdx.ezdx.test.probeBasedTest.view.ProbeWizardActivity;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.ResponseViewModel;
import com.veldatia.ezdx.ezdx.test.temperature.view.TemperatureWizardActivity;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.view.UrtWizardActivity;
import com.veldatia.ezdx.ezdx.test.wirelessBasedTest.model.TemperatureViewModel;
import com.veldatia.ezdx.ezdx.test.wirelessBasedTest.model.WeightViewModel;
import com.veldatia.ezdx.ezdx.test.wirelessBasedTest.model.WirelessBasedTestCdImpl;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.Logger;
import com.veldatia.ezdx.ezdx.utils.TestRangeBar;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.analysingDialog.AnalysingDialog;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestRange;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WirelessWizardActivity extends AppCompatActivity {

    /**
     * Every field annotated with BindView is filled by ButterKnife.bind in onCreate, so these
     * references are null until setContentView and bind have both run.
     */
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.card_header)
    CardView cardHeader;
    @BindView(R.id.stepper)
    StepperIndicator stepper;
    @BindView(R.id.viewpager)
    public EzdxViewPager viewpager;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.btn_right)
    public Button btnRight;
    @BindView(R.id.btn_left)
    public Button btnLeft;
    @BindView(R.id.home)
    public ImageView home;
    @BindView(R.id.tv_skip)
    public TextView btnSkip;
    @BindView(R.id.progressBar_wait)
    ProgressBarCircularIndeterminate progressBarWait;
    /**
     * Set in populateView from the "EXTRA_WIRELESSBASEDTEST" extra: "Weight" gives WEIGHT and
     * "Temperature" gives TEMPERATURE. It stays null for any other value, and every handler below
     * calls equals on it.
     */
    public TestName testName;
    /**
     * Created on the worker thread started in populateView. It receives raw device data for
     * parsing and is told to abort the test from the left button and the exit dialog.
     */
    public WirelessBasedTestCdImpl wirelessBasedTestCdc;
    public AnalysingDialog analysingDialog;

    /**
     * Built only inside the delayed UI-thread runnable, so event handlers and buttons that reach
     * it before then find it null.
     */
    WirelessBasedTestPagerAdapter wirelessBasedTestPagerAdapter;
    public Patient patient;
    public Visit visit;
    public boolean auth=false;
    /**
     * Index of the page in view: 0 is start, 1 is processing, 2 is result. The page listener keeps
     * it current, and the click, home, back and skip-dialog logic all branch on it.
     */
    public int pagerPos = 0;
    /**
     * USB vendor id recorded by startWirelessWizardTest. It keeps its previous value, initially 0,
     * when the link is Bluetooth.
     */
    public int vendorId = 0;
    /**
     * Converted value of the last successful reading; populateResultFail resets it to 0.
     */
    double resultValue;
    SessionManager sessionManager;
    boolean isForeground = false;
    int tempHighLimit = 100;
    int tempLowLimit = 97;
    int chartMaxLimit = 102;
    int chartMinLimit = 95;

    /**
     * Called on the main thread, so the Toast and finish are allowed here. Either the localized
     * disconnect label or the literal "BT_DISCONNECTED" closes the wizard; every other string is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String msg) {
        if (msg.equals(getString(R.string.device_disconnected_label)) || msg.equalsIgnoreCase("BT_DISCONNECTED")) {
            Toast.makeText(this, getString(R.string.device_disconnected_label), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Parsed test progress posted on the bus, handled on the main thread because it touches
     * adapter views. Only TEMPERATURE and WEIGHT responses are acted on, and a null response only
     * shows a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseViewModel responseViewModel) {
        if (responseViewModel == null) {
            Toast.makeText(this, getString(R.string.unable_to_get_the_response), Toast.LENGTH_SHORT).show();
            return;
        }
        if (responseViewModel.getTestName().equals(TestName.TEMPERATURE) ||
                responseViewModel.getTestName().equals(TestName.WEIGHT)) {
            // Failure is checked before plain completion because a failed test also reports
            // completed; the failure branch shows the state text on the result page.
            if (responseViewModel.isTestCompleted() && responseViewModel.isTestFailed()) {
                wirelessBasedTestPagerAdapter.populateResultFail(responseViewModel.getState());
            }else if(responseViewModel.isTestCompleted() ){
                if (responseViewModel.getTestName().equals(TestName.TEMPERATURE)) {
                    // Result1 is passed through SessionManager.getConversionResultForTest for the
                    // matching test before display. Unit1 from the response goes along with it.
                    wirelessBasedTestPagerAdapter.populateResultSuccess(
                            new SessionManager(this).getConversionResultForTest(TestName.TEMPERATURE, responseViewModel.getResult1()),
                            responseViewModel.getUnit1());
                } else {
                    wirelessBasedTestPagerAdapter.populateResultSuccess(
                            new SessionManager(this).getConversionResultForTest(TestName.WEIGHT, responseViewModel.getResult1()),
                            responseViewModel.getUnit1());
                }
            }else {
                // While the test is still running, the state string replaces the tips text on the
                // processing page, which keeps the pager where it is.
                wirelessBasedTestPagerAdapter.processingStateText(responseViewModel.getState());
            }
        }
    }

    /**
     * ASYNC mode delivers this on a background thread, apart from the UI thread. Each raw chunk is
     * logged with the test name and handled only while CommonFunc reports a USB CDC or Bluetooth
     * link. It is routed by the activity's testName, not by anything in the model.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEvent(TestResultModel testResultModel) {
        if (testResultModel == null) {
            Toast.makeText(this, getString(R.string.unable_to_get_the_response), Toast.LENGTH_SHORT).show();
            return;
        }
        Logger.addRecordToLog(testName + " ---> " + testResultModel.getCharData());
        if(CommonFunc.isUsbCdcConnected() || CommonFunc.isBluetoothConnected()) {
            if (testName.equals(TestName.WEIGHT)) {
                wirelessBasedTestCdc.checkWeightResponse(testResultModel);
            } else if (testName.equals(TestName.TEMPERATURE)) {
                wirelessBasedTestCdc.checkTemperatureResponse(testResultModel);
            }
            // Any exception while appending to the run log is swallowed, so logging can never
            // interrupt handling of the device data.
            try {
                wirelessBasedTestCdc.testLogList.add(testResultModel.getCharData());
            } catch (Exception ignored) {
            }  //add received character to testLogList that stores the run test log.
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wireless_wizard);
        ButterKnife.bind(this);
        // Keeps the display awake for the whole test; onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sessionManager = new SessionManager(this);
        populateView();
    }

    /**
     * Both action buttons and the skip text stay hidden and the progress bar stays shown until the
     * delayed runnable below has built the adapter. This keeps clicks from reaching a null adapter
     * or testName.
     */
    private void populateView() {
        setSupportActionBar(toolbar);
        btnRight.setText(getString(R.string.start));
        btnRight.setVisibility(View.INVISIBLE);
        btnLeft.setVisibility(View.INVISIBLE);
        btnLeft.setText(R.string.manual_label);
        btnSkip.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // Without the extra the activity is asked to finish. finish does not return from this
        // method, so the loader thread below is still started.
        if (getIntent().hasExtra("EXTRA_WIRELESSBASEDTEST")) {
            switch (getIntent().getStringExtra("EXTRA_WIRELESSBASEDTEST")) {
                case "Weight":
                    testName = TestName.WEIGHT;
                    getSupportActionBar().setTitle(R.string.weight_test);
                    break;
                case "Temperature":
                    testName = TestName.TEMPERATURE;
                    getSupportActionBar().setTitle(getString(R.string.temperature_test));
                    break;
            }
        } else {
            finish();
        }

        // SessionManager reads run off the main thread. Every view change is sent back through
        // runOnUiThread and Handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                wirelessBasedTestCdc = new WirelessBasedTestCdImpl();
                patient = new SessionManager(WirelessWizardActivity.this).getCurrentPatient();
                visit = new SessionManager(WirelessWizardActivity.this).getCurrentVisit();

                // A missing patient or visit shows an error toast on the UI thread and requests
                // finish. The delayed runnable checks the same condition again and returns early,
                // so no views are filled with null data.
                if (patient == null || visit == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(WirelessWizardActivity.this, R.string.error_fetching_patient_details_try_again_later, Toast.LENGTH_SHORT).show();
                        }
                    });
                    finish();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Postpones building the pager by 50 ms after the load. The repeated null
                        // check is the point where the missing-data case actually stops.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (patient == null || visit == null) {
                                    finish();
                                    return;
                                }
                                RequestOptions requestOptions = new RequestOptions();
                                requestOptions.error(R.mipmap.ic_person_grey);
                                // A stored picture byte array is preferred over the URL; Glide
                                // shows the grey person icon if loading fails. With neither
                                // available, the image view keeps its layout default.
                                if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
                                    Glide.with(WirelessWizardActivity.this).load(patient.getProfilePicture()).apply(requestOptions).into(ivPatientPic);
                                } else if (patient.getProfilePictureUrl() != null) {
                                    Glide.with(WirelessWizardActivity.this).load(patient.getProfilePictureUrl()).apply(requestOptions).into(ivPatientPic);
                                }
                                // The name is the first name plus a space and the last name when
                                // one exists, and is empty when the first name is missing. The age
                                // is always appended, so "First Last" aged 34 shows as "First Last
                                // (34)", and a missing first name shows " (34)".
                                String patientName = "";
                                if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
                                    patientName = patient.getFirstName();
                                    if (patient.getLastName() != null) {
                                        patientName = patientName.concat(" " + patient.getLastName());
                                    }
                                }
                                tvPatientName.setText(patientName + " (" + patient.getAge() + ")");
                                tvCurrentDate.setText(getString(R.string.pid_colon_label) + " " + patient.getPatientId());
                                CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);
                                // The stepper is tied to the pager with three steps to match the
                                // three pages the adapter creates.
                                wirelessBasedTestPagerAdapter = new WirelessBasedTestPagerAdapter(WirelessWizardActivity.this);
                                viewpager.setAdapter(wirelessBasedTestPagerAdapter);
                                stepper.setViewPager(viewpager);
                                stepper.setStepCount(3);

                                // Keeps pagerPos and the button labels in step with the visible
                                // page. The click handlers read pagerPos, so its value here
                                // controls what each button does.
                                viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                        // Also updated while scrolling, so during a swipe pagerPos
                                        // follows the position the pager reports, not only settled
                                        // pages.
                                        pagerPos = position;
                                    }

                                    @Override
                                    public void onPageSelected(int position) {
                                        pagerPos = position;
                                        // Start page: the right button starts the test and the
                                        // left button switches to manual entry.
                                        if (pagerPos == 0) {
                                            btnSkip.setText(getString(R.string.str_tit_skip_tutorials));
                                            btnRight.setText(getString(R.string.start));
                                            btnRight.setVisibility(View.VISIBLE);
                                            btnLeft.setVisibility(View.VISIBLE);
                                            btnLeft.setText(R.string.manual_label);
                                        } else if (pagerPos == 1) {
                                            // Both branches hide the skip text; only its label
                                            // changes when tutorials are set to be skipped.
                                            if (sessionManager.getIsSkipTestTutorials()) {
                                                btnSkip.setVisibility(View.INVISIBLE);
                                                btnSkip.setText(getString(R.string.str_show_tutorials));
                                            } else {
                                                btnSkip.setVisibility(View.INVISIBLE);
                                            }
                                            // During processing there is no forward action. The
                                            // left button becomes abort, and
                                            // ProbeWizardActivity.abortVisiblity adjusts it and
                                            // the wait indicator.
                                            btnRight.setVisibility(View.GONE);
                                            btnLeft.setText(getString(R.string.abort_label));
                                            btnLeft.setVisibility(View.VISIBLE);
                                            ProbeWizardActivity.abortVisiblity(btnLeft, progressBarWait);
                                        } else if (pagerPos == 2) {
                                            if (sessionManager.getIsSkipTestTutorials()) {
                                                btnSkip.setVisibility(View.INVISIBLE);
                                                btnSkip.setText(getString(R.string.str_show_tutorials));
                                            } else {
                                                btnSkip.setVisibility(View.INVISIBLE);
                                            }
                                            // Result page: the right button closes the wizard and
                                            // the left button repeats the test.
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

                                // Reveals the action buttons only now that the adapter and
                                // listener exist.
                                progressBar.setVisibility(View.GONE);
                                btnRight.setVisibility(View.VISIBLE);
                                btnLeft.setVisibility(View.VISIBLE);
                            }
                        }, 50);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        // Registration in onResume and removal in onPause mean no event reaches this activity
        // while it is paused, including device results that arrive then.
        EventBus.getDefault().register(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * One handler for all four clickable views, dispatched on view id. Most branches depend on
     * pagerPos, so the same button acts differently on each page.
     */
    @OnClick({R.id.home, R.id.tv_skip,R.id.btn_right, R.id.btn_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                // Leaving for home is refused while the test is processing; the user must abort
                // first.
                if (pagerPos == 1) {
                    Toast.makeText(WirelessWizardActivity.this, getString(R.string.please_about_the_test_label), Toast.LENGTH_SHORT).show();
                } else {
                    gotoHome();
                }
                break;

            case R.id.tv_skip:
                // Each page opens the skip dialog with its own title, text and button labels. Page
                // 0 passes no neutral label.
                switch (pagerPos) {
                    case 0:
                        showSkipAlertDialog(pagerPos, getString(R.string.str_skip_tutorials), getString(R.string.str_step_temperature_test), getString(R.string.str_msg_start), getString(R.string.str_label_cancel), null);
                        break;
                    case 1:
                        showSkipAlertDialog(pagerPos, getString(R.string.alert_tit_test_analysing), getString(R.string.warn_show_tutorials_on_next_test_start), getString(R.string.str_label_show), getString(R.string.str_label_hide), getString(R.string.str_label_cancel));
                        break;
                    case 2:
                        showSkipAlertDialog(pagerPos, getString(R.string.alert_tit_test_done), getString(R.string.warn_show_tutorials_on_next_test_start), getString(R.string.str_label_show), getString(R.string.str_label_hide), getString(R.string.str_label_cancel));
                        break;
                }
                break;

            case R.id.btn_right:
                switch (pagerPos) {
                    case 0:
                        // Before starting, SessionManager must report a paired device of the
                        // matching kind: a thermometer for temperature, a weighing machine for
                        // weight. Otherwise a dialog offers to open the pairing screen.
                        if(testName.equals(TestName.TEMPERATURE)){
                            if (new SessionManager(this).getBtThermometerConnection()) {
                                startWirelessWizardTest();
                            } else {
                                showThrmometerDialog(getString(R.string.bluetooth_thermometer_connection_warn));
                                Toast.makeText(this, R.string.please_pair_thermometer_label, Toast.LENGTH_SHORT).show();
                            }
                        }else if(testName.equals(TestName.WEIGHT)){
                            if (new SessionManager(this).getBtWeightConnection()) {
                                startWirelessWizardTest();
                            } else {
                                showThrmometerDialog(getString(R.string.bt_weighing_machine_not_paired_warn));
                                Toast.makeText(this, R.string.please_pair_weighing_machine_label, Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    // Nothing happens on the processing page, where this button is hidden.
                    case 1:
                        break;
                    case 2:
                        finish();

                        break;
                }
                break;
            case R.id.btn_left:
                // Abort stops the device test, writes the failure text and moves from processing
                // to result. populateResultFail scrolls right itself, and the extra arrowScroll
                // follows it.
                if (pagerPos == 1) {
                    wirelessBasedTestCdc.abortTest(testName);
                    wirelessBasedTestPagerAdapter.populateResultFail(getString(R.string.test_failed_label));
                    viewpager.arrowScroll(View.FOCUS_RIGHT);
                } else if (pagerPos == 2) {
                    finish();
                    if (testName.equals(TestName.WEIGHT)) {
                        startActivity(new Intent(WirelessWizardActivity.this, WirelessWizardActivity.class).putExtra("EXTRA_WIRELESSBASEDTEST", "Weight"));
                    } else if (testName.equals(TestName.TEMPERATURE)) {
                            startActivity(new Intent(WirelessWizardActivity.this, WirelessWizardActivity.class).putExtra("EXTRA_WIRELESSBASEDTEST", "Temperature"));
                    }
                } else if (pagerPos == 0) {
                    // Manual entry opens the matching manual-entry screen and closes the wizard.
                    if(testName.equals(TestName.TEMPERATURE)){
                        startActivity(new Intent(WirelessWizardActivity.this, TemperatureWizardActivity.class));
                        finish();
                    }else if(testName.equals(TestName.WEIGHT)){
                        startActivity(new Intent(WirelessWizardActivity.this, ManualWeightActivity.class));
                        finish();

                    }

                }

                break;
        }
    }

    /**
     * Creates the three wizard pages from the WeightViewModel or TemperatureViewModel enum at each
     * position. It keeps references to views on the processing and result pages so that event
     * handlers can write into them later. Those fields are overwritten each time a page is
     * instantiated again, so they always point at the most recently created page.
     */
    public class WirelessBasedTestPagerAdapter extends PagerAdapter {
        private Activity mContext;

        CardView card_how_to;

        TextView tvProcessingTips;
        TextView tvFailed;
        TextView tvResultValue;
        TextView tvResultTestTitle;
        TextView tvTestResultHeading;
        TextView tvExclamation;
        CardView cvRangeBar;

        LinearLayout ll_animation_layout;
        LottieAnimationView animationView;
        ImageView ivTutor1;
        ImageView ivTutor2;

        public WirelessBasedTestPagerAdapter(Activity context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            // The page layout comes from the enum value at this position, so the enum's
            // declaration order sets the page order.
            if (testName.equals(TestName.WEIGHT)) {
                WeightViewModel weightViewModel = WeightViewModel.values()[position];
                LayoutInflater inflater = LayoutInflater.from(mContext);
                ViewGroup layout = (ViewGroup) inflater.inflate(weightViewModel.getLayoutResId(), collection, false);
                collection.addView(layout);
                // Processing page: the animation layout starts hidden, and the tips view is cached
                // for processingStateText.
                if (weightViewModel.equals(WeightViewModel.PROCESSING)) {
                    ivTutor2 = layout.findViewById(R.id.iv_tutor_2);
                    ivTutor2.setImageResource(R.drawable.weight_processing);
                    tvProcessingTips = layout.findViewById(R.id.tv_processing_tips);
                    ll_animation_layout = layout.findViewById(R.id.ll_animation_layout);
                    card_how_to = layout.findViewById(R.id.card_how_to);
                    ll_animation_layout.setVisibility(View.GONE);
                    animationView = layout.findViewById(R.id.animation_view);
                } else if (weightViewModel.equals(WeightViewModel.RESULT)) {
                    tvResultValue = layout.findViewById(R.id.tv_result_strip_value);
                    tvTestResultHeading = layout.findViewById(R.id.tv_test_result_heading);
                    tvResultTestTitle = layout.findViewById(R.id.tvTestNameHeading);
                    // The unit shown in the heading comes from SessionManager's setting for
                    // weight; "kgs" is used when that is null or empty.
                    String unit = "";
                    if (!TypeWrapper.isStringNullorEmpty(new SessionManager(mContext).getUnitForTest(TestName.WEIGHT))) {
                        unit = new SessionManager(mContext).getUnitForTest(TestName.WEIGHT);
                    } else {
                        unit = "kgs";
                    }
                    tvResultTestTitle.setText(getString(R.string.weight_test));
                    tvTestResultHeading.setText(getString(R.string.in_with_open_brace_label)+ " " + unit + getString(R.string.close_brace));
                    tvFailed = layout.findViewById(R.id.tv_failed);
                }else if (weightViewModel.equals(WeightViewModel.START)) {
                    ivTutor1 = layout.findViewById(R.id.iv_tutor_1);
                    ivTutor1.setImageResource(R.drawable.bluetooth_weight_tutorial);
                }
                return layout;
            }

            if (testName.equals(TestName.TEMPERATURE)) {
                // Same pattern as weight. The temperature result page also caches the range-bar
                // card used by populateResultSuccess.
                TemperatureViewModel temperatureViewModel = TemperatureViewModel.values()[position];
                LayoutInflater inflater = LayoutInflater.from(mContext);
                ViewGroup layout = (ViewGroup) inflater.inflate(temperatureViewModel.getLayoutResId(), collection, false);
                collection.addView(layout);
                if (temperatureViewModel.equals(TemperatureViewModel.PROCESSING)) {
                    ivTutor2 = layout.findViewById(R.id.iv_tutor_2);
                    ivTutor2.setImageResource(R.drawable.temperature_processing_tutorial);
                    tvProcessingTips = layout.findViewById(R.id.tv_processing_tips);
                    ll_animation_layout = layout.findViewById(R.id.ll_animation_layout);
                    card_how_to = layout.findViewById(R.id.card_how_to);
                    ll_animation_layout.setVisibility(View.GONE);
                    animationView = layout.findViewById(R.id.animation_view);
                } else if (temperatureViewModel.equals(TemperatureViewModel.RESULT)) {
                    tvResultValue = layout.findViewById(R.id.tv_result_strip_value);
                    tvTestResultHeading = layout.findViewById(R.id.tv_test_result_heading);
                    tvResultTestTitle = layout.findViewById(R.id.tvTestNameHeading);
                    tvResultTestTitle.setText(getString(R.string.body_temperature_label));
                    String unit = "";
                    if (!TypeWrapper.isStringNullorEmpty(new SessionManager(mContext).getUnitForTest(TestName.TEMPERATURE))) {
                        unit = new SessionManager(mContext).getUnitForTest(TestName.TEMPERATURE);
                    } else {
                        // Falls back to the Fahrenheit degree string when no temperature unit is
                        // set.
                        unit = getString(R.string.temperature_fearenheat_degree);
                    }
                    tvTestResultHeading.setText(getString(R.string.in_with_open_brace_label)+ " " + unit + getString(R.string.close_brace));
                    tvFailed = layout.findViewById(R.id.tv_failed);
                    cvRangeBar = layout.findViewById(R.id.cv_range_bar);
                } else if (temperatureViewModel.equals(TemperatureViewModel.START)) {
                    ivTutor1 = layout.findViewById(R.id.iv_tutor_1);
                    ivTutor1.setImageResource(R.drawable.temperature_start_tutorial);
                }
                return layout;
            }
            // With neither test type the activity finishes, and null is returned as the page
            // object.
            finish();
            return null;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            // The page count comes from TemperatureViewModel for both tests.
            // WeightViewModel.values() is indexed by the same positions, so it needs at least that
            // many values.
            return TemperatureViewModel.values().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated layout itself as the key, so identity
            // comparison matches a page to its view.
            return view == object;
        }

        /**
         * Clears the stored result, shows the given failure text on the result page and scrolls
         * one page right.
         */
        public void populateResultFail(String result) {
            resultValue = 0;
            tvFailed.setVisibility(View.VISIBLE);
            tvFailed.setText(result);
            viewpager.arrowScroll(View.FOCUS_RIGHT);
        }

        /**
         * Stores and shows the converted value, then moves right to the result page.
         */
        public void populateResultSuccess(Double result, String unit) {
            resultValue = result;
            tvResultValue.setText(String.valueOf(result));
            viewpager.arrowScroll(View.FOCUS_RIGHT);
            // The range bar appears only for temperature with custom ranges enabled. The range is
            // always read for Gender.MALE with an empty string argument, whatever the patient's
            // gender.
            if (testName.equals(TestName.TEMPERATURE) && sessionManager.isCustomRanges()) {
                cvRangeBar.setVisibility(View.VISIBLE);
                TestRange testRange = sessionManager.getResultRange(TestName.TEMPERATURE, Gender.MALE, "");
                TestRangeBar testBoundBar = new TestRangeBar(mContext);
                testBoundBar.initilizeTestRangeBar(
                        testRange.getLowRange(),
                        testRange.getHighRange(),
                        result,
                        sessionManager.getUnitForTest(TestName.TEMPERATURE), mContext, null);
                // Each successful call adds another TestRangeBar to the card; existing children
                // are not removed first.
                cvRangeBar.addView(testBoundBar);
            }
        }

        public void processingStateText(String state) {
            // The processing page may not have been created yet, and the null check then drops the
            // text quietly.
            if (tvProcessingTips != null) {
                tvProcessingTips.setText(state);
            }
        }

        public void setTutorImage(int resourceId) {
            // Sets the tutorial image on the start or processing page to match pagerPos; on any
            // other page the call does nothing.
            switch (pagerPos) {
                case 0:
                    ivTutor1.setImageResource(resourceId);
                    break;
                case 1:
                    ivTutor2.setImageResource(resourceId);
                    break;
            }
        }
    }

    /**
     * Yes opens BtWeightTemperatureActivity with the current TestName under "BT_EXTRAS" so the
     * matching device can be paired; No just closes the dialog.
     */
    public void showThrmometerDialog(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(R.string.yes_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (testName.equals(TestName.TEMPERATURE)) {
                    startActivity(new Intent(WirelessWizardActivity.this,
                            BtWeightTemperatureActivity.class).putExtra("BT_EXTRAS", TestName.TEMPERATURE));
                }else if(testName.equals(TestName.WEIGHT)){
                    startActivity(new Intent(WirelessWizardActivity.this,
                            BtWeightTemperatureActivity.class).putExtra("BT_EXTRAS", TestName.WEIGHT));
                }
            }
        });
        alertDialog.setNegativeButton(R.string.no_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
    }

    @Override
    protected void onDestroy() {
        // Clears the keep-screen-on flag set in onCreate.
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // Back is blocked during processing, the same as the home icon, so a running test cannot
        // be left without aborting.
        if (pagerPos == 1) {
            Toast.makeText(this, getString(R.string.please_about_the_test_label), Toast.LENGTH_SHORT).show();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("WrongConstant")
    public void gotoHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * The Yes action is chosen by comparing the message text with two localized warnings: go back
     * just finishes, and go home aborts the test first. Any other message leaves Yes with no
     * effect.
     */
    public void showExitWizardDialog(String msg) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(R.string.yes_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (msg.equalsIgnoreCase(getString(R.string.abort_test_n_go_back_warn))) {
                    finish();
                } else if (msg.equalsIgnoreCase(getString(R.string.abort_test_n_goto_home_warn))) {
                    wirelessBasedTestCdc.abortTest(testName);
                    gotoHome();
                }
            }
        });
        alertDialog.setNegativeButton(R.string.no_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
    }

    /**
     * The parameter shadows the field and is final so that the listeners see the page the dialog
     * was opened from. The steps heading and message views are hidden for pages 1 and 2, so only
     * the title and steps text remain.
     */
    private void showSkipAlertDialog(final int pagerPos, String title, String steps, String positiveBtnLabel,
                                     String negativeBtnLabel, String neutralBtnLabel) {
        LayoutInflater layoutInflater   = LayoutInflater.from(this);
        View contentView                = layoutInflater.inflate(R.layout.content_skip_tutorial_steps, null);
        View customTitle                = layoutInflater.inflate(R.layout.custom_alert_title, null);
        AlertDialog.Builder builder     = new AlertDialog.Builder(this);
        builder.setView(contentView);
        builder.setCustomTitle(customTitle);

        TextView tvTitle        = customTitle.findViewById(R.id.tvAlertTitle);
        tvTitle.setText(title);
        TextView tvSteps        = contentView.findViewById(R.id.tvAlertSteps);
        tvSteps.setText(steps);
        TextView tvStepsTiltle  = contentView.findViewById(R.id.tvAlertStepsTit);
        TextView tvMessage      = contentView.findViewById(R.id.tvAlertMsg);
        if(pagerPos == 1 || pagerPos== 2) {
            tvStepsTiltle.setVisibility(View.GONE);
            tvMessage.setVisibility(View.GONE);
        }

        builder.setPositiveButton(positiveBtnLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On the start page, confirming marks tutorials as skipped, jumps straight to
                // processing and starts the test. On processing or result it turns tutorials back
                // on and shows a toast saying so.
                switch (pagerPos) {
                    case 0:
                        sessionManager.setIsSkipTestTutorials(true);
                        viewpager.setCurrentItem(1);
                        startWirelessWizardTest();
                        break;
                    case 1:
                    case 2:
                        Toast.makeText(WirelessWizardActivity.this, R.string.srt_msg_tutorials_shown_on_next_test, Toast.LENGTH_SHORT).show();
                        sessionManager.setIsSkipTestTutorials(false);
                        break;
                }
            }
        });
        builder.setNegativeButton(negativeBtnLabel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing the negative button on the result page marks tutorials as skipped; on
                // other pages it only closes the dialog.
                if (pagerPos == 2 || pagerPos == 3) {
                    sessionManager.setIsSkipTestTutorials(true);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // The neutral cancel button is added only when the page value is 2 or 3, so the processing
        // page's dialog has no neutral button even though it passes a label.
        if (pagerPos == 2 || pagerPos == 3) {
            builder.setNeutralButton(neutralBtnLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }

    private void startWirelessWizardTest() {
        // Nothing starts unless AppApplication reports a connected device. An FTDI USB device
        // records its vendor id and only shows an under-construction toast.
        if (AppApplication.getInstance().isDeviceConnected()) {
            if (CommonFunc.isUsbFdtiConnected()) {
                vendorId = AppApplication.getInstance().getUsbDevice().getVendorId();
                Toast.makeText(this, R.string.under_construction, Toast.LENGTH_SHORT).show();
            } else if (CommonFunc.isUsbCdcConnected() || CommonFunc.isBluetoothConnected() ) {
                if (CommonFunc.isUsbCdcConnected()) {
                    vendorId = AppApplication.getInstance().getUsbDevice().getVendorId();
                }
                UrtWizardActivity.startAuthProcess();
                wirelessBasedTestPagerAdapter.processingStateText(getString(R.string.please_wait_label));
                viewpager.arrowScroll(View.FOCUS_RIGHT);
            }
        } else {
            Toast.makeText(this, R.string.please_connect_device_warning, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with LocaleUtil so the strings in this screen follow the app's
        // locale setting.
        super.attachBaseContext(LocaleUtil.onAttach(base));
    }
}
