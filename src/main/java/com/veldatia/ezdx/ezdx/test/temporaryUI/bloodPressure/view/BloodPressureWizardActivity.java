/*
 * Runs a four-page blood pressure test for the patient and visit held in the session. On resume it
 * registers with EventBus and starts and binds FdtiUsbService. Pressing Start writes an opening
 * command, and each "A" reply then moves a fixed command sequence forward through three flags.
 * Three-character replies update the live value in an AnalysingDialog. A 13-character reply is
 * parsed into systolic, diastolic and pulse, shown on the result page through the pager adapter,
 * and saved to the visit as a BloodPressureTest. Error replies mark the result page as failed.
 */
package com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.view;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.badoualy.stepperindicator.StepperIndicator;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.deviceConnection.service.FdtiUsbService;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.BloodPressureModelImpl;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.BloodPressureViewModel;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.utils.analysingDialog.AnalysingDialog;
import com.veldatia.ezdx.ezdx.visit.model.BloodPressureTest;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Also acts as the AnalysingDialog listener, so the dialog's abort action reaches onAbortClick.
 */
public class BloodPressureWizardActivity extends AppCompatActivity implements AnalysingDialog.DialogClickListener {

    @BindView(R.id.home)
    ImageView home;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_patient_age)
    TextView tvPatientAge;
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    @BindView(R.id.tv_patient_history)
    TextView tvPatientHistory;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.card_header)
    CardView cardHeader;
    @BindView(R.id.stepper)
    StepperIndicator stepper;
    @BindView(R.id.viewpager)
    EzdxViewPager viewpager;
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.app_bar_layout)
    AppBarLayout appBarLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    Patient patient;
    Visit visit;
    /**
     * Current page index. The page listener keeps it updated, and onViewClicked uses it to pick
     * what each button does.
     */
    int pagerPos = 0;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. Every device write goes
     * through this reference.
     */
    private FdtiUsbService fdtiUsbService;
    /**
     * Created only when Start is pressed with a device connected. The reply handlers update it as
     * the test runs.
     */
    AnalysingDialog analysingDialog;
    BloodPressurePagerAdapter bloodPressurePagerAdapter;
    /**
     * Handshake flags: each "A" reply sets the first one still false and sends its command.
     * Nothing here resets them, so a new sequence needs a new activity instance, which is what the
     * Redo button starts.
     */
    boolean auth=false,initiateBP=false,initiateMaxPressure=false;
    /**
     * Parsed readings. populateResult reads these fields, so they must be set before it is called.
     */
    Double systolic,diastolic,pulse;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Intent usbServiceHandler) {
        if (usbServiceHandler==null){

            Toast.makeText(this,  getString(R.string.unable_to_save_visit_due_to_internal_error_warning), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Branches are checked in order, so the first match wins. For example, a 13-character reply
     * containing "ERROR" takes the error branch, not the parsing branch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TestResultModel serviceResponse) {
        if (serviceResponse==null){

            Toast.makeText(this,  getString(R.string.unable_to_save_visit_due_to_internal_error_warning), Toast.LENGTH_SHORT).show();
        }
        // The first "A" sends "P", the second sends "*210", and the third sends "S". A fourth or
        // later "A" sends nothing.
        if (serviceResponse.getCharData().equalsIgnoreCase("A")){
            if (!auth){
                auth=true;
                fdtiUsbService.write("P".getBytes());
            }else if (!initiateBP){
                initiateBP=true;
                fdtiUsbService.write("*210".getBytes());
            } else if (!initiateMaxPressure) {
                initiateMaxPressure=true;
                fdtiUsbService.write("S".getBytes());
            }
        } else if (serviceResponse.getCharData().length() == 3) {
            viewpager.arrowScroll(View.FOCUS_RIGHT);
            analysingDialog.setAnalysingValue(serviceResponse.getCharData());
        }else if(serviceResponse.getCharData().contains("ERROR")){
            Toast.makeText(fdtiUsbService, "failed", Toast.LENGTH_SHORT).show();
            analysingDialog.failure(getString(R.string.test_failed_label),null,false);
            bloodPressurePagerAdapter.populateResult(false);
        }else if (serviceResponse.getCharData().length() == 13){
            // systolic, diastolic and pulse as consecutive three-digit fields
            String data=serviceResponse.getCharData();
            // For example, "1200800720000" gives systolic 120, diastolic 80 and pulse 72.
            // Characters 9 to 12 are never read.
            systolic=Double.valueOf(data.substring(0,3));
            diastolic=Double.valueOf(data.substring(3,6));
            pulse=Double.valueOf(data.substring(6,9));
            // All three readings must be positive. A field such as "000" sends the whole result
            // down the failure path instead.
            if (!(systolic<=0) && !(diastolic<=0) && !(pulse<=0)) {
                // The result page is filled before the test is saved and the dialog reports
                // success.
                bloodPressurePagerAdapter.populateResult(true);
                createBloodPressureTest(systolic,diastolic,pulse);
                analysingDialog.success(getString(R.string.analysis_completed_label),null,false);

            }else{
                analysingDialog.failure(getString(R.string.test_failed_label),null,false);
                bloodPressurePagerAdapter.populateResult(false);
            }
        }else if(serviceResponse.getCharData().equalsIgnoreCase("N") || serviceResponse.getCharData().contains("\uff81")){
            Toast.makeText(fdtiUsbService, "failed", Toast.LENGTH_SHORT).show();
            bloodPressurePagerAdapter.populateResult(false);
            analysingDialog.failure(getString(R.string.test_failed_label),null,false);
        }

    }

    /**
     * Receives the bound service. The cast requires the binder to be FdtiUsbService.UsbBinder.
     */
    private final ServiceConnection usbConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName arg0, IBinder arg1) {
            fdtiUsbService = ((FdtiUsbService.UsbBinder) arg1).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            fdtiUsbService = null;
        }
    };
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure_wizard);
        ButterKnife.bind(this);

        populateView();
    }

    /**
     * If the session lacks a patient or a visit, this shows a toast and finishes before the header
     * or pager are set up.
     */
    private void populateView() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.blood_pressure_test));
        patient = new SessionManager(this).getCurrentPatient();
        visit = new SessionManager(this).getCurrentVisit();
        if (patient == null || visit == null) {
            Toast.makeText(this, getString(R.string.unable_to_create_visit_try_again_later_label), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.ic_person_grey);

        // Stored picture bytes take priority over the URL. An empty byte array falls through to
        // the URL.
        if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
            Glide.with(getApplicationContext()).load(patient.getProfilePicture()).apply(options).into(ivPatientPic);
        } else if (patient.getProfilePictureUrl() != null) {
            Glide.with(this).load(patient.getProfilePictureUrl()).apply(options).into(ivPatientPic);
        }


        // The last name is added only after a non-empty first name. A patient with only a last
        // name shows an empty name.
        String patientName = "";
        if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
            patientName = patient.getFirstName();
            if (patient.getLastName() != null) {
                patientName = patientName.concat(" " + patient.getLastName());
            }
        }
        tvPatientName.setText(patientName);
        tvPatientAge.setText(getString(R.string.age_colon_label) + " " + patient.getAge());
        // The date view is used to show the patient id label and the id, with a marquee effect.
        tvCurrentDate.setText(getString(R.string.pid_colon_label) + " " + patient.getId());
        CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);

        bloodPressurePagerAdapter = new BloodPressurePagerAdapter(this);
        viewpager.setAdapter(bloodPressurePagerAdapter);
        // The offscreen limit equals the page count (4), so every page, including the result page,
        // stays instantiated. This keeps the result views that populateResult writes to alive.
        viewpager.setOffscreenPageLimit(bloodPressurePagerAdapter.getCount());
        stepper.setViewPager(viewpager);
        btnRight.setText(getString(R.string.next));
        btnRight.setVisibility(View.VISIBLE);
        btnLeft.setVisibility(View.GONE);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
                // While dragging, this sets pagerPos to the left page's index, before
                // onPageSelected fires.
                pagerPos = i;
            }

            @Override
            public void onPageSelected(int i) {
                pagerPos = i;
                // The position indexes the enum. PROCESSING has no branch, so the buttons keep
                // whatever state the previous page set.
                BloodPressureViewModel postSurgeryAdviceViewModel = BloodPressureViewModel.values()[i];
                if (postSurgeryAdviceViewModel.equals(BloodPressureViewModel.STEP1)) {
                    btnRight.setText(getString(R.string.next));
                    btnRight.setVisibility(View.VISIBLE);
                    btnLeft.setVisibility(View.GONE);
                } else if (postSurgeryAdviceViewModel.equals(BloodPressureViewModel.START)) {
                    btnRight.setText(getString(R.string.start));
                    btnRight.setVisibility(View.VISIBLE);
                    btnLeft.setText(getString(R.string.previous_label));
                    btnLeft.setVisibility(View.VISIBLE);
                } else if (postSurgeryAdviceViewModel.equals(BloodPressureViewModel.RESULT)) {
                    btnRight.setText(getString(R.string.finish_label));
                    btnRight.setVisibility(View.VISIBLE);
                    btnLeft.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Registration and bind happen on every resume, paired with the unregister and unbind in
     * onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
        // FdtiUsbService.vendorId is passed as vid_pid, so its value decides which startService
        // branch checks the connected flag.
        BloodPressureModelImpl.startService(FdtiUsbService.class, usbConnection, null, this, FdtiUsbService.vendorId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);

        // Unbinds on every pause, matching the bind made in each onResume.
        unbindService(usbConnection);

    }


    @OnClick({R.id.btn_left, R.id.btn_right, R.id.home})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                // Previous acts only on the Start page (index 1).
                if (pagerPos==1) {
                    viewpager.arrowScroll(View.FOCUS_LEFT);
                }

                break;
            case R.id.btn_right:
                // Next scrolls from page 0, starts the measurement on page 1, and finishes on page
                // 3. Page 2 has no action.
                switch (pagerPos){
                    case 0:
                        viewpager.arrowScroll(View.FOCUS_RIGHT);
                        break;
                    case 1:
                        // The application instance tracks device connection. Without a device, no
                        // dialog is created and nothing is written.
                        boolean isDeviceConnected =AppApplication.getInstance().isDeviceConnected();
                        if (isDeviceConnected) {
                            analysingDialog = new AnalysingDialog(this, getString(R.string.analysing_label));
                            analysingDialog.setCancelable(false);
                            analysingDialog.show();
                            analysingDialog.setSubTitle(getString(R.string.pressure_label));
                            analysingDialog.setAnalysingValue("-");
                            analysingDialog.setDialogClickListener(this);
                            // Writes the opening command. The device's "A" replies then drive the
                            // handshake in onEvent.
                            fdtiUsbService.write("@*1234".getBytes());
                        }else{
                            Toast.makeText(this, R.string.please_connect_device_warning, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        finish();
                }
                break;
            case R.id.home:
                Intent intent = new Intent(this, HomeActivity.class);
                // These flags clear the task, so the home screen opens as its root.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    public void onAbortClick() {
        // Sends "X" to the device when the dialog's abort is clicked.
        fdtiUsbService.write("X".getBytes());
        Toast.makeText(fdtiUsbService, "Abort", Toast.LENGTH_SHORT).show();
    }

    /**
     * Inner class, so populateResult reads the activity's systolic, diastolic and pulse fields
     * directly.
     */
    public class BloodPressurePagerAdapter extends PagerAdapter {
        private Activity mContext;
        TextView tvResultBpmValue,tvResultSysValue,tvResultDiaValue,tvFailed;
        Button btnRedo;


        public BloodPressurePagerAdapter(Activity context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page position indexes BloodPressureViewModel to choose the layout to inflate.
            BloodPressureViewModel oxyScreenViewModel = BloodPressureViewModel.values()[position];
            ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext)
                    .inflate(oxyScreenViewModel.getLayoutResId(), container, false);
            container.addView(layout);
            // Only the result page's views are cached. populateResult depends on that page having
            // been instantiated first.
            if (oxyScreenViewModel.equals(BloodPressureViewModel.RESULT)) {
                tvResultBpmValue=layout.findViewById(R.id.tv_result_bpm_value);
                tvResultSysValue=layout.findViewById(R.id.tv_result_sys_value);
                tvResultDiaValue=layout.findViewById(R.id.tv_result_dia_value);
                tvFailed=layout.findViewById(R.id.tv_failed);
                btnRedo=layout.findViewById(R.id.btn_redo);
                // Redo finishes this activity and starts a fresh instance, which resets the
                // handshake flags and readings.
                btnRedo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mContext.finish();
                        mContext.startActivity(new Intent(mContext,BloodPressureWizardActivity.class));

                    }
                });
            }
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }

        /**
         * On success the three readings are shown rounded with Math.round, so 119.6 shows as 120.
         * On failure only the failure text is made visible.
         */
        public void populateResult(boolean success) {
            if (success) {
                tvResultDiaValue.setText(String.valueOf(Math.round(diastolic)));
                tvResultSysValue.setText(String.valueOf(Math.round(systolic)));
                tvResultBpmValue.setText(String.valueOf(Math.round(pulse)));
            } else {
                tvFailed.setVisibility(View.VISIBLE);

            }
        }
        @Override
        public int getCount() {
            // The page count follows the enum size, which is 4.
            return BloodPressureViewModel.values().length;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            BloodPressureViewModel oxyScreenViewModel = BloodPressureViewModel.values()[position];
            return mContext.getString(oxyScreenViewModel.getTitleResId());
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated layout itself, so the page view and its key
            // object are the same.
            return view == object;
        }
    }

    /**
     * Start and end time are both set to the current UTC moment, and cost fields are zero. The
     * readings go through the session's conversion for BLOOD_PRESSURE. The current visit is then
     * re-read from the session, the test is added to its list, and the visit is saved to the
     * database and stored back in the session.
     */
    public BloodPressureTest createBloodPressureTest(double systolic,double diastolic,double pulse) {
        BloodPressureTest bloodPressureTest = new BloodPressureTest();

        bloodPressureTest.setVisitId(visit.getId());
        bloodPressureTest.setPatientId(patient.getId());
        bloodPressureTest.setStartTime(new DateTime(DateTimeZone.UTC).toDate());
        bloodPressureTest.setEndTime(new DateTime(DateTimeZone.UTC).toDate());

        bloodPressureTest.setHcDeviceId(null);
        // The tablet id comes from TelephonyManager.getDeviceId.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        bloodPressureTest.setTabletId(telephonyManager.getDeviceId());

        bloodPressureTest.setName(TestName.BLOOD_PRESSURE);
        bloodPressureTest.setUserInput(null);
        bloodPressureTest.setConsumableInventoryId(null);
        bloodPressureTest.setConsumableQuantity(0);
        bloodPressureTest.setTestCost(0d);
        bloodPressureTest.setTestExpenseConsumable(0d);

        // Currency.getInstance throws for a locale with no country. The exception is swallowed, so
        // the currency stays unset.
        try {

            Currency currency = Currency.getInstance(Locale.getDefault());
            String currencyCode = currency.getCurrencyCode();
            bloodPressureTest.setCurrency(currencyCode);
        } catch (Exception e) {

        }

        bloodPressureTest.setSys(new SessionManager(this).getConversionResultForTest(TestName.BLOOD_PRESSURE, systolic));
        bloodPressureTest.setDia(new SessionManager(this).getConversionResultForTest(TestName.BLOOD_PRESSURE, diastolic));
        bloodPressureTest.setHeartRate(new SessionManager(this).getConversionResultForTest(TestName.BLOOD_PRESSURE, pulse));
        bloodPressureTest.setCenterId(new SessionManager(this).getCurrentUser().getCenterId());
        bloodPressureTest.setOrganizationId(new SessionManager(this).getCurrentUser().getOrganizationId());

        bloodPressureTest.setUnit(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.BLOOD_PRESSURE));
        String mothercareId = new SessionManager(getApplicationContext()).getCurrentVisit().getMothercareVisitId();
        bloodPressureTest.setMothercareVisitId(mothercareId);
        // A new list is built from the visit's existing tests plus the new one. The local visit
        // here shadows the field and is the one saved.
        List<Test> oldTestlist = new ArrayList<>();
        Visit visit = new SessionManager(this).getCurrentVisit();
        List<Test> tests = visit.getTests();
        oldTestlist.addAll(tests);
        oldTestlist.add(bloodPressureTest);
        visit.setTests(oldTestlist);
        new VisitPresenter().saveVisitToDB(visit, false);
        // Writing the visit back to the session lets later session reads include the new test.
        new SessionManager(this).setCurrentVisit(visit);
        return bloodPressureTest;

    }

    /**
     * Wraps the base context with LocaleUtil.onAttach, so this activity's resources come from the
     * locale it returns.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }
}
