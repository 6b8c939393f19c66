/*
 * Shows the BMI result for the patient and visit held in the session and, on Finish, stores a BMI
 * test in that visit. onCreate binds the views and calls populateView. populateView reads the
 * height and weight tests from the visit, passes them to calculateBmi and fills the patient
 * header. calculateBmi converts values that are not already in centimetres and kilograms through
 * the session, computes weight over height squared, shows the result and asks populateRangeBar for
 * an optional range bar. The weight, height and bmi fields are shared state that
 * createBmiTestVisit later reads on a background thread to build the saved test.
 */
package com.veldatia.ezdx.ezdx.test.bmiCalculater.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.StripBasedTestCdcImpl;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.TestRangeBar;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.BmiTest;
import com.veldatia.ezdx.ezdx.visit.model.HeightTest;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestRange;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.WeightTest;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

public class BmiCalculatorActivity extends AppCompatActivity {

    @BindView(R.id.tv_failed)
    TextView tvFailed;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.tv_result_strip_value)
    TextView tvTestResultValue;

    @BindView(R.id.btn_right)
    Button  btnRight;
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.ll_result_card)
    RelativeLayout llResultCard;
    @BindView(R.id.cv_range_bar)
    CardView cvRangeBar;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_test_result_heading)
    TextView tv_test_result_heading;
    @BindView(R.id.home)
    ImageView home;
    @BindView(R.id.iv_refresh)
    ImageView ivRefresh;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    private Patient patient;
    private Visit visit;
    private List<Test> currentVisitTests;
    /**
     * Weight as recorded in the visit's weight test, in that test's unit. It stays 0 when the
     * visit has no weight test, which makes calculateBmi show the dialog.
     */
    public double weight = 0.0d;

    /**
     * Height as recorded in the visit's height test, in that test's unit. It stays 0 when there is
     * no height test.
     */
    public double height = 0.0d;
    /**
     * Rounded BMI in kg/m², set only when calculateBmi succeeds. It is converted to the session's
     * BMI unit when saved.
     */
    public double bmi;
    WeightTest weightTest;
    HeightTest heightTest;
    int bmiObeseC1 = 30;
    int bmiObeseC2 = 36;
    int bmiSevereObese = 40;
    int bmiHighLimit = 25;
    int bmiLowLimit = 19;
    int chartMaxLimit = 45;
    int chartMinLimit = 15;

    /**
     * Unit labels for the heading text. Each is replaced by its test's own unit when that unit is
     * non-null.
     */
    String weightUnit = "kgs";
    String heightUnit = "cms";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bmi_calculator2);
        ButterKnife.bind(this);
        populateView();
    }

    private void populateView() {
        try {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.bmi_test_all_caps);
            this.patient = new SessionManager(this).getCurrentPatient();
            this.visit = new SessionManager(this).getCurrentVisit();
            // finish() only asks for the screen to close, so the setup returns here.
            if (this.patient == null || this.visit == null) {
                Toast.makeText(this, getString(R.string.unable_to_create_visit_try_again_later_label), Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            currentVisitTests = visit.getTests();
            // Scans every test in the visit. If several tests share a name, the last height or
            // weight test wins, along with its unit.
            for (int i = 0; i < currentVisitTests.size(); i++) {
                if (currentVisitTests.get(i).getName().equals(TestName.HEIGHT)) {
                    heightTest = (HeightTest) currentVisitTests.get(i);
                    height = heightTest.getResult();
                    if (heightTest.getUnit() != null) {
                        heightUnit = heightTest.getUnit();
                    }
                }
                if (currentVisitTests.get(i).getName().equals(TestName.WEIGHT)) {
                    weightTest = (WeightTest) currentVisitTests.get(i);
                    weight = weightTest.getResult();
                    if (weightTest.getUnit() != null) {
                        weightUnit = weightTest.getUnit();
                    }
                }
            }

            // Runs after the patient and visit check above. A missing or non-positive height or
            // weight opens the dialog, which closes the screen on OK.
            calculateBmi(height,weight);
            // The skip link is hidden whether or not a result was computed.
            tvSkip.setVisibility(View.GONE);

            RequestOptions options = new RequestOptions();
            options.error(R.mipmap.ic_person_grey);
            // A non-empty stored picture byte array takes precedence over the URL, and Glide shows
            // the grey person icon if loading fails.
            if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
                Glide.with(getApplicationContext()).load(patient.getProfilePicture()).apply(options).into(ivPatientPic);
            } else if (patient.getProfilePictureUrl() != null) {
                Glide.with(this).load(patient.getProfilePictureUrl()).apply(options).into(ivPatientPic);
            }
            // The header reads first name, a space and last name, then the age in brackets. With
            // an empty first name only the bracket part remains; for example, age 34 gives "
            // (34)".
            String patientName = "";
            if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
                patientName = patient.getFirstName();
                if (patient.getLastName() != null) {
                    patientName = patientName.concat(" "+patient.getLastName());
                }
            }
            tvPatientName.setText(patientName + " (" + patient.getAge() + ")");

            tvCurrentDate.setText(getString(R.string.pid_colon_label) + " " + this.patient.getPatientId());
            CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);
            // Shows the values as recorded with their unit labels, not the converted ones, e.g.
            // 65.0kgs and 170.0cms.
            tv_test_result_heading.setText("\n"+getString(R.string.weight_test) + " : " + weight + weightUnit + "      " + getString(R.string.height_test) + ":" + height + heightUnit);
        }catch (Exception e){
            // Any failure during setup is only logged, which can leave the screen partly filled.
            Timber.e(e);
        }

    }

    @OnClick({R.id.btn_left, R.id.btn_right, R.id.home})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                // Redo closes this screen and starts a new instance, which reads the tests from
                // the session again.
                finish();
                startActivity(new Intent(BmiCalculatorActivity.this,BmiCalculatorActivity.class));
                break;
            case R.id.btn_right:
                // The save runs on its own thread, so finish() does not wait for it. The thread
                // keeps reading this activity's fields after the screen closes.
                createBmiTestVisit();
                finish();
                break;
            case R.id.home:
                gotoHome();
                break;
        }
    }
    @SuppressLint("WrongConstant")
    public void gotoHome() {
        Intent dashboard = new Intent(this, HomeActivity.class);
        // These flags start the dashboard as the root of a fresh task, removing this screen and
        // every other activity in the old task.
        dashboard.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(dashboard);
        finish();
    }



    /**
     * Returns true only when a BMI is shown. Non-positive input opens the dialog and returns
     * false, and a caught exception is logged and also returns false. The parameters shadow the
     * fields, so the conversions below change only local copies; the height and weight fields keep
     * their recorded units for saving.
     */
    public boolean calculateBmi(double height,double weight) {
        try {
            if (height <= 0 || weight <= 0) {
                ShowDialogue();
                return false;
            }
            else {
                // The buttons become Finish and Redo only for a valid input.
                btnRight.setText(R.string.finish_label);
                btnLeft.setText(R.string.redo_test_label);

                //Convert to height in cms and weight in kgs, bmi unit kgs/m2
                Timber.d("val height" + height);
                // Values in any other unit go through the session's conversion for that test name,
                // while cms and kgs skip it.
                if (heightTest != null && heightTest.getUnit() != null && !"cms".equals(heightTest.getUnit())) {
                    height = new SessionManager(this).divConversionResultForTest(TestName.HEIGHT, height);
                    Timber.d("val height" + height);
                }
                Timber.d("val Weight " + weight);
                if (weightTest.getUnit() != null && !"kgs".equals(weightTest.getUnit())) {
                    weight = new SessionManager(this).divConversionResultForTest(TestName.WEIGHT, weight);
                    Timber.d("val Weight " + weight);
                }
                // Worked example: 170 cm and 65 kg give 1.70 m, 1.70 × 1.70 = 2.89, and 65 / 2.89
                // ≈ 22.49 before rounding.
                height *= 0.01; //convert to metres
                bmi = weight / (height*height);
                //Round off
                bmi = CommonFunc.roundDouble(bmi);
                llResultCard.setVisibility(View.VISIBLE);
                tvTestResultValue.setText(String.valueOf(bmi));
                populateRangeBar(bmi);
                return true;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        return false;
    }
    /**
     * Shows a range bar only when the session has custom ranges enabled and the bar accepts the
     * value. Otherwise, or on any exception, the card is hidden. The range is looked up by the BMI
     * test name and the patient's gender.
     */
    public void populateRangeBar(Double value) {
        try {
            SessionManager sm = new SessionManager(getApplicationContext());
            if (sm.isCustomRanges()) {
                TestRange testRange = sm.getResultRange(TestName.BMI, patient.getGender(), null);

                TestRangeBar testRangeBar = new TestRangeBar(getApplicationContext());
                if (testRangeBar.initilizeTestRangeBar(testRange.getLowRange(), testRange.getHighRange(), value, "", getApplicationContext(), null)) {
                    // Each successful call adds one more bar view to the card.
                    cvRangeBar.addView(testRangeBar);
                    cvRangeBar.setVisibility(View.VISIBLE);
                } else {
                    cvRangeBar.setVisibility(View.GONE);
                }

            } else {
                cvRangeBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            cvRangeBar.setVisibility(View.GONE);
        }
    }


    @SuppressLint("MissingPermission")
    public void createBmiTestVisit() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                BmiTest bmiTest = new BmiTest();
                bmiTest.setVisitId(visit.getId());
                bmiTest.setPatientId(patient.getId());
                // Start and end times are both taken as the current UTC moment.
                bmiTest.setStartTime(new DateTime(DateTimeZone.UTC).toDate());
                bmiTest.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
                bmiTest.setHcDeviceId(null);
                bmiTest.setTabletId(((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId());
                bmiTest.setName(TestName.BMI);
                bmiTest.setUserInput(null);
                bmiTest.setConsumableInventoryId(null);
                bmiTest.setConsumableQuantity(0);
                bmiTest.setTestCost(0D);
                bmiTest.setTestExpenseConsumable(0D);
                try {
                    // The device id comes from the serial number of the Bluetooth service's
                    // current device and stays null when there is none.
                    if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null) {
                        bmiTest.setHcDeviceId(BlueToothService.device.getSerialNumber());
                    } else {
                        bmiTest.setHcDeviceId(null);
                    }
                    // Currency.getInstance throws for a locale without a supported country, and
                    // the catch then leaves the currency unset.
                    bmiTest.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());

                } catch (Exception e) {
                    //ignore unable to set
                }
                // Height and weight are saved in their recorded units, while bmi passes through
                // the session's BMI conversion.
                bmiTest.setWeightValue(weight);
                bmiTest.setHeightValue(height);
                bmiTest.setBmiValue(new SessionManager(BmiCalculatorActivity.this).getConversionResultForTest(TestName.BMI, bmi));
                bmiTest.setCenterId(new SessionManager(BmiCalculatorActivity.this).getCurrentUser().getCenterId());
                bmiTest.setOrganizationId(new SessionManager(BmiCalculatorActivity.this).getCurrentUser().getOrganizationId());
                // The shared geopoint is used only when it exists and both latitude and longitude
                // are non-zero. Otherwise the centre's geopoint is used.
                if (StripBasedTestCdcImpl.getGeopoint() != null) {
                    if (StripBasedTestCdcImpl.getGeopoint().getLat() != 0 && StripBasedTestCdcImpl.getGeopoint().getLon() != 0) {
                        bmiTest.setGeopoint(StripBasedTestCdcImpl.getGeopoint());
                    } else {
                        bmiTest.setGeopoint(new SessionManager(getApplicationContext()).getCenterDetails().getGeopoint());
                    }
                } else {
                    bmiTest.setGeopoint(new SessionManager(getApplicationContext()).getCenterDetails().getGeopoint());
                }

                // Each unit is set only when the session holds a non-empty unit for that test.
                if (!TypeWrapper.isStringNullorEmpty(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.BMI))) {
                    bmiTest.setBmiUnit(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.BMI));
                }
                if (!TypeWrapper.isStringNullorEmpty(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.WEIGHT))) {
                    bmiTest.setWeightUnit(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.WEIGHT));
                }
                if (!TypeWrapper.isStringNullorEmpty(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.HEIGHT))) {
                    bmiTest.setHeightUnit(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.HEIGHT));
                }
                try {
                    bmiTest.setOrganizationId(new SessionManager(AppApplication.getInstance()).getCurrentUser().getOrganizationId());
                } catch (Exception e) {
                    //Ignore may be user or org is null
                }
                bmiTest.setMothercareVisitId(new SessionManager(getApplicationContext()).getCurrentVisit().getMothercareVisitId());

                List<Test> tests = new ArrayList<>();
                // The visit is read again from the session rather than taken from the visit field.
                // The new test is appended to a copy of its test list before saving.
                Visit updateVisit = new SessionManager(BmiCalculatorActivity.this).getCurrentVisit();
                tests.addAll(updateVisit.getTests());
                tests.add(bmiTest);
                updateVisit.setTests(tests);
                VisitPresenter visitPresenter = new VisitPresenter();
                visitPresenter.saveVisitToDB(updateVisit, false);
                //Keep the updated visit in session
                new SessionManager(BmiCalculatorActivity.this).setCurrentVisit(updateVisit);
            }
        }).start();


    }
    /**
     * The dialog cannot be cancelled by back or outside taps, so OK is the only way out, and it
     * also closes the activity.
     */
    public void ShowDialogue() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.enter_height_weight_msg)
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            BmiCalculatorActivity.this.finish();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
            Timber.e(e);
        }
    }
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the incoming context with LocaleUtil before the activity attaches it, so resources
        // loaded here come from the context it returns.
        Context context = LocaleUtil.onAttach(newBase);
        super.attachBaseContext(context);
    }
}
