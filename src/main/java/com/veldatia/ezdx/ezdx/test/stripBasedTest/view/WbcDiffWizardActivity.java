/*
 * Runs a wizard for a white-cell differential strip test on a connected device, showing connect,
 * fetch, processing and result pages in a pager with a five-step stepper. The activity reads the
 * test type from the launching intent and loads the current patient and visit on a background
 * thread. It then builds the pager, stepper and buttons on the UI thread. Button clicks move
 * between pages and send start, fetch and end commands through the Bluetooth service. EventBus
 * subscriptions pass device replies to the strip test object. The shared pagerPos field decides
 * what each button, the back key and the home icon do.
 */
package com.veldatia.ezdx.ezdx.test.stripBasedTest.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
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
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.deviceConnection.service.CdcUsbService;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.settings.AddHemocueModuleActivity;
import com.veldatia.ezdx.ezdx.test.probeBasedTest.view.ProbeWizardActivity;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.StripBasedTestCdcImpl;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.WBCDiffTestViewModel;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.view.UrtWizardActivity;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.Logger;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.analysingDialog.AnalysingDialog;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressBarCircularIndeterminate;
import com.veldatia.ezdx.ezdx.visit.model.BloodGlucoseDietType;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.WBCDiffTest;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the analysing dialog's click listener so that onAbortClick below receives the
 * dialog's abort press.
 */
public class WbcDiffWizardActivity extends AppCompatActivity implements AnalysingDialog.DialogClickListener {

    /**
     * Tag passed to the remove-strip dialog when Finish on the result page opens it, so the dialog
     * can tell it apart from a redo.
     */
    private static final String KEY_FROM_FINISH = "KEY_FROM_FINISH";
    /**
     * Tag passed to the remove-strip dialog when Redo Test on the result page opens it.
     */
    private static final String KEY_FROM_REDO = "KEY_FROM_REDO";
    /**
     * Null until the background thread in populateView creates it, so any code that reads it must
     * run after that thread has finished.
     */
    public StripBasedTestCdcImpl stripBasedTestCdc;
    public StripBasedTestPagerAdapter stripBasedTestPagerAdapter;
    public boolean auth = false;
    /**
     * Index of the pager page in view. Both scroll and selection callbacks write it, and clicks,
     * the back key, the home icon, processingStateText and the ten-second timeout all read it.
     */
    public int pagerPos = 0;
    /**
     * Set from the USB device only in startStripWizardTest. It stays 0 over Bluetooth, and 0
     * matches neither branch in onAbortClick.
     */
    public int vendorId = 0;
    public AnalysingDialog analysingDialog;
    public Patient patient;
    public Visit visit;
    public TestName testName;

    public BloodGlucoseDietType dietType = BloodGlucoseDietType.RANDOM;

    int cholesHighLimit = 240;
    int cholesLowLimit = 160;
    int cholesChartMaxLimit = 250;
    int cholesChartMinLimit = 150;

    int hemoHighLimit = 18;
    int hemoLowLimit = 11;
    int hemoChartMaxLimit = 20;
    int hemoChartMinLimit = 8;

    float uricAcidHighLimit = 6.0f;
    float uricAcidLowLimit = 2.5f;
    int uricAcidChartMaxLimit = 8;
    int uricAcidChartMinLimit = 0;

    float glucoseHighLimit = 140.0f;
    float glucoseLowLimit = 70.0f;
    float glucosePreDiabeticLimit = 110.0f;
    int glucoseChartMaxLimt = 210;
    int glucoseChartMinLimit = 60;

    /**
     * Created in onCreate before populateView, because the delayed UI callbacks and the page
     * listener read the skip-tutorial flag from it.
     */
    SessionManager sessionManager;

    /**
     * bind views by ButterKnife
     */

    //Screen Bind Views
    @BindView(R.id.parent_layout)
    RelativeLayout parentLayout;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.card_header)
    CardView cardHeader;
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    @BindView(R.id.viewpager)
    public EzdxViewPager viewpager;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.stepper)
    StepperIndicator stepper;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.progressBar_wait)
    ProgressBarCircularIndeterminate progressBarWait;
    @BindView(R.id.btn_left)
    public Button btnLeft;
    @BindView(R.id.btn_right)
    public Button btnRight;
    @BindView(R.id.tv_skip)
    public TextView btnSkip;
    @BindView(R.id.home)
    public ImageView home;


    /**
     * EventBus delivers this on the main thread. The wizard closes when the payload equals the
     * localized disconnect label, or equals BT_DISCONNECTED in any letter case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String data) {
        if (data.equals(getString(R.string.device_disconnected_label)) || data.equalsIgnoreCase("BT_DISCONNECTED")) {
            Toast.makeText(this, getString(R.string.device_disconnected_label), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Logs the raw character data tagged with the test name. The reading goes to the strip test
     * object only while a USB CDC or Bluetooth link is up, and is dropped otherwise.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TestResultModel reading) {
        if (reading == null) {
            Toast.makeText(this, getString(R.string.unable_to_get_the_response), Toast.LENGTH_SHORT).show();
        }
        Logger.addRecordToLog(testName + " ---> " + reading.getCharData());
        if (CommonFunc.isUsbCdcConnected() || CommonFunc.isBluetoothConnected()) {
            stripBasedTestCdc.wbcDiffResponse(reading);
        }
    }

    /**
     * The steps run in a set order: views are bound first, then the auth command is sent, then the
     * bus is registered so device replies reach onEvent, and finally the session manager is
     * created before populateView starts.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_strip_wbc_wizard);

        ButterKnife.bind(this);
        //Sending Auth Command Strip Based Test
        BlueToothService.sendBytes(CdcUsbService.cdcAuthReq);
        // Registration happens again in onResume. EventBus throws on a second registration of the
        // same subscriber, and registerEventBus swallows that exception.
        registerEventBus();
        sessionManager = new SessionManager(this);

        populateView();
    }

    /**
     * Sends the test-end command to the device before leaving the bus, so each wizard exit,
     * including finish() calls, ends the device-side test.
     */
    @Override
    protected void onDestroy() {
        BlueToothService.sendBytes(StripBasedTestCdcImpl.wbcdiffTestEnd);
        unregisterEventBus();
        super.onDestroy();
    }

    /**
     * Hides both buttons and shows the progress bar until the patient data and pager are ready.
     * The only extra value recognized is "WBC_DIFF", which sets testName and the toolbar title.
     */
    public void populateView() {
        btnRight.setVisibility(View.GONE);
        btnLeft.setVisibility(View.GONE);

        progressBar.setVisibility(View.VISIBLE);

        setSupportActionBar(toolbar);
        if (getIntent().hasExtra("EXTRA_STRIPBASEDTEST")) {
            String testNameStr = getIntent().getStringExtra("EXTRA_STRIPBASEDTEST");
            switch (testNameStr) {
                case "WBC_DIFF":
                    this.testName = TestName.WBC_DIFF;
                    getSupportActionBar().setTitle(getString(R.string.wbc_diff_test));
                    break;
            }
        } else {
            this.finish();
        }

        // Creates the strip test object and reads the patient and visit from session storage off
        // the UI thread, then hands the view work back through runOnUiThread.
        new Thread(new Runnable() {
            public void run() {
                stripBasedTestCdc = new StripBasedTestCdcImpl(WbcDiffWizardActivity.this);
                patient = new SessionManager(WbcDiffWizardActivity.this).getCurrentPatient();
                visit = new SessionManager(WbcDiffWizardActivity.this).getCurrentVisit();
                runOnUiThread(new Runnable() {
                    public void run() {

                        // Delays the view setup by 50 ms on the UI thread. The wizard closes
                        // before touching any view if either the patient or the visit is missing.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (patient == null || visit == null) {
                                    finish();
                                    return;
                                }

                                // Loading profile image
                                RequestOptions options = new RequestOptions();
                                options.error(R.mipmap.ic_person_grey);
                                // Picture bytes stored on the patient take priority over the URL.
                                // If neither exists, nothing is loaded, and a failed load shows
                                // the grey person icon.
                                if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
                                    Glide.with(getApplicationContext()).load(patient.getProfilePicture()).apply(options).into(ivPatientPic);
                                } else if (patient.getProfilePictureUrl() != null)
                                    Glide.with(WbcDiffWizardActivity.this).load(patient.getProfilePictureUrl()).apply(options).into(ivPatientPic);


                                // First name, then last name if present, then age. For example,
                                // first "X", last "Y" and age 30 give "X Y (30)". An empty first
                                // name skips the last name as well, giving " (30)".
                                String patientName = "";
                                if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
                                    patientName = patient.getFirstName();
                                    if (patient.getLastName() != null)
                                        patientName = patientName.concat(" " + patient.getLastName());
                                }
                                tvPatientName.setText(patientName + " (" + patient.getAge() + ")");
                                tvCurrentDate.setText(getString(R.string.pid_colon_label) + " " + patient.getPatientId());
                                CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);

                                // Attaches the adapter and ties the stepper to the pager with five
                                // steps. The buttons are then set for page 0: Connect on the right
                                // and no left button.
                                stripBasedTestPagerAdapter = new StripBasedTestPagerAdapter(WbcDiffWizardActivity.this);
                                viewpager.setAdapter(stripBasedTestPagerAdapter);
                                stepper.setViewPager(viewpager);
                                stepper.setStepCount(5);
                                btnRight.setText(getString(R.string.connect_label));
                                btnRight.setVisibility(View.VISIBLE);
                                btnLeft.setVisibility(View.GONE);

                                // Both callbacks write pagerPos. During a swipe, onPageScrolled
                                // reports the leftmost visible page, so pagerPos can briefly lag
                                // the selected page.
                                viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                        pagerPos = position;
                                    }

                                    @Override
                                    public void onPageSelected(int pos) {
                                        pagerPos = pos;
                                        if (pagerPos == 0) {
                                            btnRight.setText(getString(R.string.connect_label));
                                            btnRight.setVisibility(View.VISIBLE);
                                            btnLeft.setVisibility(View.GONE);
                                        } else if (pagerPos == 1) {
                                            btnRight.setText(getString(R.string.next));
                                            btnRight.setVisibility(View.VISIBLE);
                                            btnLeft.setText(getString(R.string.previous_label));
                                            btnLeft.setVisibility(View.INVISIBLE);
                                        } else if (pagerPos == 2) {
                                            btnRight.setText(getString(R.string.fetch_label));
                                            btnRight.setVisibility(View.VISIBLE);
                                            btnLeft.setText(getString(R.string.previous_label));
                                            btnLeft.setVisibility(View.VISIBLE);
                                        } else if (pagerPos == 3) {
                                            // Calls the URT wizard's static auth routine each time
                                            // page 3 is selected, in addition to the call made
                                            // when the wizard starts.
                                            UrtWizardActivity.startAuthProcess();
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This runs 10 seconds after page 3 opens and acts
                                                    // only if the pager then sits at position 3 and the
                                                    // processing text still equals the please-wait
                                                    // label. When both hold, it aborts the device test,
                                                    // shows a failed result and moves the pager on.
                                                    if (pagerPos == 3 && stripBasedTestPagerAdapter.tvProcessingTips.getText().equals(getString(R.string.please_wait_label))) {
                                                        stripBasedTestCdc.abortTest();
                                                        stripBasedTestPagerAdapter.populateResult(false, getString(R.string.test_failed_label), null);
                                                        viewpager.arrowScroll(View.FOCUS_RIGHT);
                                                        Toast.makeText(WbcDiffWizardActivity.this, R.string.somthing_went_wrong_please_try_again_label, Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            }, 10000);

                                            // In both branches the skip button stays hidden. GONE
                                            // removes its space, while INVISIBLE keeps it in the
                                            // layout.
                                            if (sessionManager.getIsSkipTestTutorials()) {
                                                btnSkip.setVisibility(View.GONE);
                                                btnSkip.setText(getString(R.string.str_show_tutorials));
                                            } else {
                                                btnSkip.setVisibility(View.INVISIBLE);
                                            }

                                            btnRight.setVisibility(View.GONE);
                                            btnLeft.setText(getString(R.string.abort_label));
                                            btnLeft.setVisibility(View.VISIBLE);
                                            // Hands the Abort button and the wait spinner to the
                                            // probe wizard's shared helper, which decides how they
                                            // are shown.
                                            ProbeWizardActivity.abortVisiblity(btnLeft, progressBarWait);
                                        } else if (pagerPos == 4) {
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

                                // Hidden only after the adapter, stepper and listener are in
                                // place, so the user cannot act on a half-built wizard.
                                progressBar.setVisibility(View.GONE);

                                // With tutorials skipped, the wizard jumps straight to page 2, the
                                // fetch page. setCurrentItem fires onPageSelected first, so
                                // pagerPos is already 2 when startStripWizardTest runs.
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
     * One handler serves all four bound views. The home icon is refused on page 3 so the
     * processing step cannot be left without aborting first.
     */
    @OnClick({R.id.btn_right, R.id.btn_left, R.id.tv_skip, R.id.home})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                if (pagerPos != 3)
                    gotoHome();
                else {
                    Toast.makeText(this, getString(R.string.please_about_the_test_label), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_right:
                switch (pagerPos) {
                    case 0:
                        // Sends the test-start command, then moves to page 1.
                        BlueToothService.sendBytes(StripBasedTestCdcImpl.wbcdiffTestStart);
                        viewpager.arrowScroll(View.FOCUS_RIGHT);
                        break;
                    case 1:
                        viewpager.arrowScroll(View.FOCUS_RIGHT);
                        break;
                    case 2:
                        // Fetching is allowed only once the strip test object has set canWBCFetch.
                        // The pager moves to page 3 at once, which arms the ten-second timeout,
                        // and the fetch command is sent one second later. The please-wait text is
                        // set after the scroll, so it lands in the processing page and not in a
                        // snackbar, and it is the text the timeout compares.
                        if (stripBasedTestCdc.canWBCFetch) {

                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    BlueToothService.sendBytes(StripBasedTestCdcImpl.wbcdiffFetch);
                                }
                            }, 1000);
                            viewpager.arrowScroll(View.FOCUS_RIGHT);
                            stripBasedTestPagerAdapter.processingStateText(getString(R.string.please_wait_label));
                        } else {
                            Toast.makeText(this, R.string.connection_not_established_to_wbc_diff_module_label, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 4:
                        // Finish opens the remove-strip dialog tagged KEY_FROM_FINISH. Its title
                        // and message are built from the display name looked up for this test's
                        // type.
                        CommonFunc.showRemoveStripDialog(this, getString(R.string.str_remove) + " " + TestTypeList.getTestNameFromType(TestTypeList.getTestType(testName.toString())) + getString(R.string.strip_from_hub), String.format(getString(R.string.remove_strip), TestTypeList.getTestNameFromType(TestTypeList.getTestType(testName.toString())) + " " + getString(R.string.str_strip)), testName, KEY_FROM_FINISH);
                        break;
                }
                break;
            case R.id.btn_left:
                if (pagerPos == 0) {
                    if (testName.equals(TestName.HEMOCUE)) {
                        unregisterEventBus();
                        startActivity(new Intent(this, AddHemocueModuleActivity.class));
                    }
                } else if (pagerPos == 2) {
                    viewpager.arrowScroll(View.FOCUS_LEFT);
                } else if (pagerPos == 3) {
                    stripBasedTestCdc.abortTest();
                    stripBasedTestPagerAdapter.populateResult(false, getString(R.string.test_failed_label), null);
                    viewpager.arrowScroll(View.FOCUS_RIGHT);
                } else if (pagerPos == 4) {
                    CommonFunc.showRemoveStripDialog(this, getString(R.string.str_remove) + " " + TestTypeList.getTestNameFromType(TestTypeList.getTestType(testName.toString())) + getString(R.string.strip_from_hub), String.format(getString(R.string.remove_strip), TestTypeList.getTestNameFromType(TestTypeList.getTestType(testName.toString())) + " " + getString(R.string.str_strip)), testName, KEY_FROM_REDO);
                }
                break;
        }
    }

    /**
     * Handles three cases. With no device connected it shows a warning. With isUsbFdtiConnected it
     * records the vendor ID and reports the feature as under construction. With USB CDC or
     * Bluetooth it records the vendor ID (USB only), starts auth and posts the please-wait text.
     * Its only caller runs with tutorials skipped, so the pager is not advanced. At page 2 the
     * text therefore appears as an indefinite snackbar.
     */
    private void startStripWizardTest() {
        if (AppApplication.getInstance().isDeviceConnected()) {
            if (CommonFunc.isUsbFdtiConnected()) {

                // Get vendor ID
                vendorId = AppApplication.getInstance().getUsbDevice().getVendorId();
                Toast.makeText(this, R.string.under_construction, Toast.LENGTH_SHORT).show();

            } else if (CommonFunc.isUsbCdcConnected() || CommonFunc.isBluetoothConnected()) {

                if (CommonFunc.isUsbCdcConnected()) {
                    // Get vendor ID
                    vendorId = AppApplication.getInstance().getUsbDevice().getVendorId();
                }
                UrtWizardActivity.startAuthProcess();
                if (!sessionManager.getIsSkipTestTutorials()) {
                    viewpager.arrowScroll(View.FOCUS_RIGHT);
                }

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
     * The three flags clear the task, so the home screen starts with nothing behind it, and
     * finish() closes the wizard as well.
     */
    @SuppressLint("WrongConstant")
    public void gotoHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Chooses the abort path by the stored USB vendor ID. 0x403 posts a raw command as bytes on
     * EventBus and shows a "--" failure. 0x525 aborts through the strip test object and updates
     * the dialog text before dismissing it. Any other value, including 0 over Bluetooth, does
     * nothing.
     */
    @Override
    public void onAbortClick() {

        if (vendorId == 0x403) {
            EventBus.getDefault().post("$NHBEND$".getBytes());
            analysingDialog.dismiss();
            stripBasedTestPagerAdapter.populateResult(false, "--", null);
        } else if (vendorId == 0x525) {
            stripBasedTestCdc.abortTest();
            analysingDialog.setTitle(getString(R.string.aborting_test_label));
            analysingDialog.setSubTitle(getString(R.string.please_wait_label));
            analysingDialog.setAnalysingValue("");
            analysingDialog.dismiss();
        }
    }

    /**
     * Back is refused on page 3, the same rule as the home icon, so processing must be aborted
     * first.
     */
    @Override
    public void onBackPressed() {
        if (pagerPos != 3) {
            super.onBackPressed();
        } else {
            Toast.makeText(this, getString(R.string.please_about_the_test_label), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The Yes action is chosen by comparing the shown message, ignoring case, with two localized
     * warnings. Going back just finishes the activity, while going home also aborts the test. Any
     * other message makes Yes do nothing except close the dialog.
     */
    public void showExitWizardDialog(final String msg) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.yes_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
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
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(LocaleUtil.onAttach(context));
    }

    /**
     * Exceptions are swallowed because onCreate and onResume both register, and the second call
     * would otherwise throw.
     */
    private void registerEventBus() {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    /**
     * Exceptions are swallowed so an unregister call never crashes the activity.
     */
    private void unregisterEventBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the wizard pages from the WBCDiffTestViewModel constants in order. It keeps
     * references to views on the processing and result pages so populateResult and
     * processingStateText can update them later from outside the pager.
     */
    public class StripBasedTestPagerAdapter extends PagerAdapter {

        private Activity mContext;
        TextView tvProcessingTips;
        LottieAnimationView animationView;
        TextView tvResultInfo;
        TextView tvExclamation;
        TextView tvNLR;
        TextView tvBa;
        TextView tvLe;
        TextView tvLy;
        TextView tvMo;
        TextView tvNe;
        TextView tvEo;
        TextView tvBaP;
        TextView tvLyP;
        TextView tvMoP;
        TextView tvNeP;
        TextView tvEoP;
        TextView tvFailed;
        TextView tvTestResultHeading;
        TextView tvResultTestTitle;

        /**
         * Holds at most one snackbar. Each new message dismisses the previous one first.
         */
        Snackbar snackbar = null;

        /**
         * The last message passed to processingStateText, used to ignore repeats of the same text.
         */
        String lastMessage = "";
        int rangeThreshold=50;

        public StripBasedTestPagerAdapter(Activity context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            ViewGroup layout;
            if (testName.equals(TestName.WBC_DIFF)) {
                WBCDiffTestViewModel viewModel = WBCDiffTestViewModel.values()[position];
                LayoutInflater inflater = LayoutInflater.from(mContext);
                layout = (ViewGroup) inflater.inflate(viewModel.getLayoutResId(), collection, false);
                collection.addView(layout);

                if (viewModel.equals(WBCDiffTestViewModel.PROCESSING)) {

                    tvProcessingTips = (TextView) layout.findViewById(R.id.tv_processing_tips);
                    animationView = (LottieAnimationView) layout.findViewById(R.id.animation_view);

                    // Starts the looping logo animation only when it is not already running, so
                    // rebuilding the page does not restart it.
                    if (!animationView.isAnimating()) {
                        animationView.setImageAssetsFolder("images/");
                        animationView.setAnimation("hc_logo.json");
                        animationView.loop(true);
                        animationView.setSpeed(1f);
                        animationView.playAnimation();
                    }

                } else if (viewModel.equals(WBCDiffTestViewModel.RESULT)) {

                    tvResultInfo = (TextView) layout.findViewById(R.id.tv_result_info);
                    tvBa = (TextView) layout.findViewById(R.id.tvBasophills);
                    tvLe = (TextView) layout.findViewById(R.id.tvLeukocytes);
                    tvLy = (TextView) layout.findViewById(R.id.tvLymphocytes);
                    tvMo = (TextView) layout.findViewById(R.id.tvMonocytes);
                    tvNe = (TextView) layout.findViewById(R.id.tvNeutrophils);
                    tvEo = (TextView) layout.findViewById(R.id.tvEosinophills);

                    tvBaP = (TextView) layout.findViewById(R.id.tvBasophillsPercent);
                    tvLyP = (TextView) layout.findViewById(R.id.tvLymphocytesPercent);
                    tvMoP = (TextView) layout.findViewById(R.id.tvMonocytesPercent);
                    tvNeP = (TextView) layout.findViewById(R.id.tvNeutrophilsPercent);
                    tvEoP = (TextView) layout.findViewById(R.id.tvEosinophillsPercent);

                    tvNLR = (TextView) layout.findViewById(R.id.tvNLR);

                    tvTestResultHeading = (TextView) layout.findViewById(R.id.tv_test_result_heading);

                    tvResultTestTitle = (TextView) layout.findViewById(R.id.tvTestNameHeading);
                    tvResultTestTitle.setText(getString(R.string.total_wbc_count_label));
                    // The unit heading combines localized brace strings around 10⁹/L.
                    tvTestResultHeading.setText(getString(R.string.in_with_open_brace_label) + " 10⁹/L" + getString(R.string.close_brace));

                    tvFailed = (TextView) layout.findViewById(R.id.tv_failed);

                } else if (viewModel.equals(WBCDiffTestViewModel.START)) {

                }

            } else {
                // Any other test type closes the wizard and returns no page.
                finish();
                return null;
            }
            return layout;
        }


        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return WBCDiffTestViewModel.values().length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity comparison works because instantiateItem returns the inflated view itself
            // as the key.
            return view == object;
        }

        /**
         * Jumps to the result page first. On success it fills the absolute counts as text and the
         * percentages via String.valueOf, appends the ratio after the label's existing text, and
         * counts one used consumable. On failure it opens the consumable-usage dialog and shows
         * the error. Any snackbar is dismissed in both cases.
         */
        public void populateResult(boolean isSuccess, String errorMessage, final WBCDiffTest reading) {
            WbcDiffWizardActivity.this.viewpager.setCurrentItem(4, true);
            if (isSuccess) {
                tvEo.setText(reading.getEosinophills());
                tvNe.setText(reading.getNeutrophils());
                tvBa.setText(reading.getBasophills());
                tvLe.setText(reading.getLeukocytes());
                tvLy.setText(reading.getLymphocytes());
                tvMo.setText(reading.getMonocytes());
                tvMoP.setText(String.valueOf(reading.getMonocytesPercent()));
                tvEoP.setText(String.valueOf(reading.getEosinophillsPercent()));
                tvNeP.setText(String.valueOf(reading.getNeutrophilsPercent()));
                tvBaP.setText(String.valueOf(reading.getBasophillsPercent()));
                tvLyP.setText(String.valueOf(reading.getLymphocytesPercent()));
                tvNLR.append(" " + reading.getnLR());
                updateRemainingConsumableCount(testName);
            } else {
                showConsumableDialog();
                tvFailed.setVisibility(View.VISIBLE);
                tvFailed.setText(errorMessage);
            }
            if (snackbar != null) {
                snackbar.dismiss();
            }
        }

        private void showConsumableDialog() {
            CommonFunc.showConsumableUsageDialog(testName, WbcDiffWizardActivity.this);
        }

        /**
         * Only WBC_DIFF updates a lot, and nothing happens when no lot details are saved. For
         * example, total 50 and used 9 become used 10 and remaining 40, which are saved back under
         * the same key.
         */
        private void updateRemainingConsumableCount(TestName testName) {
            String testNameKey;
            LotDetails lotDetails;
            switch (testName) {
                case WBC_DIFF:
                    testNameKey = String.valueOf(TestName.WBC_DIFF);
                    lotDetails = sessionManager.getLotDetails(testNameKey);
                    if (lotDetails != null) {
                        lotDetails.setUsedConsumables(lotDetails.getUsedConsumables() + 1);
                        lotDetails.setRemainingConsumables(lotDetails.getTotalConsumables() - lotDetails.getUsedConsumables());
                        sessionManager.saveLotDetails(testNameKey, lotDetails);
                    }
                    break;
            }
        }

        /**
         * Repeats of the last message are ignored. On page 3, once the processing view exists, the
         * message replaces the processing text. On pages 0 to 2 it replaces any snackbar with an
         * indefinite one. Otherwise nothing is shown, but lastMessage is still updated, so the
         * same text sent later is dropped.
         */
        public void processingStateText(String message) {

            if (!lastMessage.equals(message)) {
                if (tvProcessingTips != null && pagerPos == 3) {
                    tvProcessingTips.setText(message);
                } else if (pagerPos == 1 || pagerPos == 2 || pagerPos == 0) {
                    if (snackbar != null)
                        snackbar.dismiss();
                    snackbar = Snackbar.make(parentLayout, message, Snackbar.LENGTH_INDEFINITE);
                    snackbar.show();
                }
                lastMessage = message;
            }
        }

    }

}
