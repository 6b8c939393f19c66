/*
 * Shows a manual temperature screen for the current patient and visit held by SessionManager.
 * onCreate inflates the layout and binds the views, then calls populateView. populateView either
 * closes the screen when there is no current patient or visit, or fills in the toolbar title, unit
 * label, photo, name and ID. Clicks on the home icon and on the finish button reach onViewClicked
 * through the binding. Home clears the task and opens HomeActivity, and finish only closes this
 * screen.
 */
package com.veldatia.ezdx.ezdx.test.manualEntry.temperature.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import de.hdodenhof.circleimageview.CircleImageView;

public class ManualTemperatureActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.home)
    ImageView home;
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_temp_unit)
    TextView tvTempUnit;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.btn_right)
    Button btnRight;


    private Patient patient;
    private Visit visit;
    @BindView(R.id.til_temperature_value)
    TextInputLayout tilTemperature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_manual);
        // Binding must happen before populateView runs, because it reads tvSkip, toolbar and the
        // other bound fields, which are null until then.
        ButterKnife.bind(this);
        tvSkip.setVisibility(View.GONE);
        populateView();
    }

    private void populateView() {

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.temperature_test);

        patient = new SessionManager(ManualTemperatureActivity.this).getCurrentPatient();
        visit = new SessionManager(ManualTemperatureActivity.this).getCurrentVisit();

        tvSkip.setVisibility(View.GONE);
        // Patient and visit come from two separate SessionManager instances. If either is null, a
        // toast is shown and the screen closes, and the return stops the rest of the setup from
        // dereferencing patient.
        if (patient == null || visit == null) {
            Toast.makeText(ManualTemperatureActivity.this, getString(R.string.unable_to_create_visit_try_again_later_label), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Uses the unit stored for TestName.TEMPERATURE when it is non-null and non-empty, and
        // otherwise falls back to "° C". The lookup runs twice, once to test the value and once to
        // use it.
        String tempUnit = !TypeWrapper.isStringNullorEmpty(new SessionManager(ManualTemperatureActivity.this).getUnitForTest(TestName.TEMPERATURE))?new SessionManager(ManualTemperatureActivity.this).getUnitForTest(TestName.TEMPERATURE):"\u00b0 C";
        tvTempUnit.setText(tempUnit);

        RequestOptions requestOptions = new RequestOptions();
        // error() sets ic_person_grey as the image shown when the load fails.
        requestOptions.error(R.mipmap.ic_person_grey);

        // A picture byte array with at least one byte is preferred over the URL. When the array is
        // empty and the URL is null, no load is started at all.
        if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
            Glide.with(getApplicationContext()).load(patient.getProfilePicture()).apply(requestOptions).into(ivPatientPic);
        } else if (patient.getProfilePictureUrl() != null) {
            Glide.with(getApplicationContext()).load(patient.getProfilePictureUrl()).apply(requestOptions).into(ivPatientPic);
        }

        // Worked example: first name "A", last name "B" and age 30 give "A B (30)". A null last
        // name gives "A (30)". An empty first name skips both names and gives " (30)".
        String name = "";
        if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
            name = patient.getFirstName();
            if (patient.getLastName() != null) {
                name = name.concat(" " + patient.getLastName());
            }
        }
        name = name + " (" + patient.getAge() + ")";
        tvPatientName.setText(name);
        // The view bound as tvCurrentDate shows the pid_colon_label text, a space and the patient
        // ID, and it is scrolled as a marquee below.
        tvCurrentDate.setText(getString(R.string.pid_colon_label)+" "+ patient.getPatientId());

        btnRight.setText(R.string.finish_label);

        CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);

    }

    @OnClick({R.id.home, R.id.btn_right})
    public void onViewClicked(View view) {
        // Only the two ids wired by the binding arrive here. btn_right, relabelled with
        // finish_label above, just calls finish().
        switch (view.getId()) {
            case R.id.home:
                gotoHome();
                break;
            case R.id.btn_right:
                finish();
                break;
        }
    }

    /**
     * Method to go home.
     */
    @SuppressLint("WrongConstant")
    public void gotoHome() {
        Intent intent = new Intent(ManualTemperatureActivity.this, HomeActivity.class);
        // NEW_TASK combined with CLEAR_TASK empties the current task, so HomeActivity becomes its
        // root and Back cannot return here. finish() also ends this instance directly.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before super, so every resource lookup in this activity goes
        // through the context that LocaleUtil.onAttach returns. This includes the getString calls
        // in populateView.
        super.attachBaseContext(LocaleUtil.onAttach(base));
    }
}
