/*
 * Runs the temperature-recording wizard for the patient and visit held in the session. onCreate
 * binds the views and calls populateView, which loads both objects, fills the header and attaches
 * a two-page pager whose page changes swap the bottom buttons. If either session object is missing
 * or setup throws, the activity closes at once. createTemperatureTest builds a test record from
 * the same patient and visit, so it must run only after populateView has succeeded. Between
 * onResume and onPause the activity is registered on the default EventBus, where a null Visit
 * event shows a save-error toast.
 */
package com.veldatia.ezdx.ezdx.test.temperature.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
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
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.StripBasedTestCdcImpl;
import com.veldatia.ezdx.ezdx.test.temperature.adapter.TemperaturePagerAdapter;
import com.veldatia.ezdx.ezdx.test.temperature.model.TemperatureViewModel;
import com.veldatia.ezdx.ezdx.utils.EzdxViewPager;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.TemperatureTest;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Currency;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TemperatureWizardActivity extends AppCompatActivity {

    //region BINDINGS
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.viewpager)
    EzdxViewPager viewpager;
    @BindView(R.id.stepper)
    StepperIndicator stepper;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.btn_left)
    Button btnLeft;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.home)
    ImageView home;

    //endregion
    //region MEMBER VARIABLES
    TemperaturePagerAdapter temperaturePagerAdapter;
    Patient patient;
    Visit visit;
    /**
     * Index of the pager page last reported by the page-change listener. It starts at 0, the first
     * step.
     */
    int pagerPos = 0;

    int tempHighLimit = 100;
    int tempLowLimit = 97;
    int chartMaxLimit = 102;
    int chartMinLimit = 95;

    TemperatureTest temperatureTest;
    //endregion

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Visit visit) {
        // A null Visit event is shown to the user as a save failure; a non-null one is ignored.
        if (visit == null) {
            Toast.makeText(this, getString(R.string.unable_to_save_visit_due_to_internal_error_warning), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_wizard);
        // Must run after setContentView so the bound fields find their views in the inflated
        // layout; populateView relies on those fields.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.record_temperature_label));

        populateView();
    }


    private void populateView() {
        try {
            // Reads the patient and visit stored in the session. Without both, the wizard has
            // nothing to record against, so it closes.
            patient = new SessionManager(TemperatureWizardActivity.this).getCurrentPatient();
            visit = new SessionManager(TemperatureWizardActivity.this).getCurrentVisit();
            if (patient == null || visit == null) {
                finish();
                return;
            }

            // Image loading errors are swallowed here so a bad picture does not reach the outer
            // catch and close the wizard.
            try {
                RequestOptions options = new RequestOptions();
                options.error(R.mipmap.ic_person_grey);

                // Stored picture bytes take precedence over the URL, and an empty array counts as
                // absent. With neither one, nothing is loaded.
                if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
                    Glide.with(getApplicationContext()).load(patient.getProfilePicture()).apply(options).into(ivPatientPic);
                } else if (patient.getProfilePictureUrl() != null) {
                    Glide.with(getApplicationContext()).load(patient.getProfilePictureUrl()).apply(options).into(ivPatientPic);
                }
            } catch (Exception e) {
            }
            // The name stays empty when the first name is null or empty, even if a last name
            // exists. Otherwise a non-null last name is appended after a space, so first name A,
            // last name B and age 30 give "A B (30)".
            String patientName = "";

            if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
                patientName = patient.getFirstName();
                if (patient.getLastName() != null) {
                    patientName = patientName.concat(" " + patient.getLastName());
                }
            }

            tvPatientName.setText(patientName + " (" + patient.getAge() + ")");
            // This view shows the PID label followed by the patient ID.
            tvCurrentDate.setText(getString(R.string.pid_colon_label) + " " + patient.getPatientId());
            CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);

            tvSkip.setVisibility(View.GONE);

            temperaturePagerAdapter = new TemperaturePagerAdapter(this);
            viewpager.setAdapter(temperaturePagerAdapter);
            stepper.setViewPager(viewpager);
            // The STEP1 button state is set here because onPageSelected fires only on later page
            // changes.
            btnRight.setText(getString(R.string.next));
            btnRight.setVisibility(View.VISIBLE);
            btnLeft.setVisibility(View.GONE);
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float v, int i1) {
                    // While scrolling, position is the left-most visible page, so pagerPos can
                    // briefly differ from the selected page during a swipe.
                    pagerPos = position;
                }

                @Override
                public void onPageSelected(int position) {
                    pagerPos = position;
                    // Relies on enum declaration order matching page order, so the pager must
                    // report no more positions than the two constants.
                    TemperatureViewModel temperatureViewModel = TemperatureViewModel.values()[position];
                    if (temperatureViewModel.equals(TemperatureViewModel.STEP1)) {
                        btnRight.setText(getString(R.string.next));
                        btnRight.setVisibility(View.VISIBLE);
                        btnLeft.setVisibility(View.GONE);
                    } else if (temperatureViewModel.equals(TemperatureViewModel.RESULT)) {
                        btnRight.setText(getString(R.string.finish_label));
                        btnRight.setVisibility(View.VISIBLE);
                        // Replaces any earlier right-button listener, so on the result page this
                        // button only closes the wizard.
                        btnRight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                            }
                        });
                        btnLeft.setText(R.string.redo_test_label);
                        btnLeft.setVisibility(View.VISIBLE);
                        btnLeft.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Restart the wizard from the first step
                                finish();
                                // Launching a fresh instance, rather than paging back, rebuilds
                                // the adapter and rereads the session from scratch.
                                startActivity(new Intent(TemperatureWizardActivity.this, TemperatureWizardActivity.class));
                            }
                        });
                    }

                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

        } catch (Exception ex) {
            // Any failure while loading data or wiring views closes the wizard instead of leaving
            // it half-built.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the unregister call in onPause so events arrive only while the activity is
        // in the foreground and the bus drops its reference when it leaves.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @SuppressLint("WrongConstant")
    @OnClick(R.id.home)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                Intent backIntent = new Intent(TemperatureWizardActivity.this, HomeActivity.class);
                // NEW_TASK combined with CLEAR_TASK discards the current task's activities, so
                // Home becomes the only screen and back does not return to the wizard.
                backIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(backIntent);
                finish();
                break;
        }
    }

    /**
     * Exposes the right button so code holding this activity, such as the pager adapter built with
     * it, can change its label or listener.
     */
    public Button getBtnRight() {
        return btnRight;
    }

    public EzdxViewPager getViewpager() {
        return viewpager;
    }

    /**
     * Yes closes the wizard; No only dismisses the dialog and stays on the current page.
     */
    public void showExitWizardDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TemperatureWizardActivity.this);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.yes_label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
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

    @SuppressLint("MissingPermission")
    public TemperatureTest createTemperatureTest(double result, String unit) {
        TemperatureTest temperatureTest = new TemperatureTest();
        temperatureTest.setVisitId(visit.getId());
        temperatureTest.setPatientId(patient.getId());
        temperatureTest.setOperatorId(new SessionManager(getApplicationContext()).getUserId());
        // Start and end get separate current UTC timestamps, so they may differ by a few
        // milliseconds. No duration is measured.
        temperatureTest.setStartTime(new DateTime(DateTimeZone.UTC).toDate());
        temperatureTest.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
        temperatureTest.setHcDeviceId(null);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);


        temperatureTest.setTabletId(telephonyManager.getDeviceId());
        temperatureTest.setName(TestName.TEMPERATURE);
        temperatureTest.setUserInput(null);
        temperatureTest.setConsumableInventoryId(null);
        temperatureTest.setConsumableQuantity(0);
        temperatureTest.setTestCost(0.0);
        temperatureTest.setTestExpenseConsumable(0.0);

        try {
            // Currency.getInstance throws when the default locale has no supported country, for
            // example a language-only locale. The error is swallowed and the currency stays unset.
            temperatureTest.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
        } catch (Exception e) {
        }

        // Reads the visit from the session again instead of using the visit field.
        temperatureTest.setMothercareVisitId(new SessionManager(getApplicationContext()).getCurrentVisit().getMothercareVisitId());

        try {
            temperatureTest.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
        } catch (Exception e) {
        }

        temperatureTest.setResult(result);

        // A unit saved in the session for temperature overrides the caller's unit. The caller's
        // value applies only when the saved one is null or empty.
        if (!TypeWrapper.isStringNullorEmpty(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.TEMPERATURE)))
            temperatureTest.setUnit(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.TEMPERATURE));
        else
            temperatureTest.setUnit(unit);


        temperatureTest.setGeopoint(StripBasedTestCdcImpl.getGeopoint());
        // The device serial number is recorded only when a Bluetooth device is held and reports a
        // serial. Otherwise the device ID stays null.
        if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null) {
            temperatureTest.setHcDeviceId(BlueToothService.device.getSerialNumber());
        } else temperatureTest.setHcDeviceId(null);

        return temperatureTest;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleUtil before the activity uses it, so resource
        // lookups such as getString follow the locale it applies.
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {

    }
}
