/*
 * Collects a manual weight reading for the current patient and visit held by SessionManager.
 * onCreate binds the views and runs populateView. populateView closes the screen if either record
 * is missing; otherwise it fills in the header, attaches a TextWatcher that flags values outside 1
 * to 500 as the user types, and sets the unit label. The finish button checks the text again. When
 * the text passes, the finish button passes the number and the shown unit to
 * WirelessBasedTestCdImpl.createWeightTestVisit and closes the screen. The home icon clears the
 * task and opens HomeActivity.
 */
package com.veldatia.ezdx.ezdx.test.manualEntry.weight.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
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
import com.veldatia.ezdx.ezdx.test.wirelessBasedTest.model.WirelessBasedTestCdImpl;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import de.hdodenhof.circleimageview.CircleImageView;

public class ManualWeightActivity extends AppCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.home)
    ImageView home;
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.seek_bar_weight)
    SeekBar seekBarWeight;
    @BindView(R.id.til_weight)
    TextInputLayout tilWeight;
    @BindView(R.id.ed_weight)
    EditText ed_weight;
    @BindView(R.id.tv_weight_unit)
    TextView tv_weight_unit;

    public double weight = 0.0;


    private Patient patient;
    private Visit visit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_manual);
        // Views must be bound before populateView, which reads tvSkip, tilWeight and the other
        // bound fields.
        ButterKnife.bind(this);
        tvSkip.setVisibility(View.GONE);
        populateView();
    }

    private void populateView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.weight_test);
        patient = new SessionManager(ManualWeightActivity.this).getCurrentPatient();
        visit = new SessionManager(ManualWeightActivity.this).getCurrentVisit();

        // A missing patient or visit shows error_fetching_patient_details_try_again_later and
        // closes the screen. The return keeps the later lines from using a null patient.
        if (patient == null || visit == null) {
            Toast.makeText(this, R.string.error_fetching_patient_details_try_again_later, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        tvSkip.setVisibility(View.GONE);
        if (patient == null || visit == null) {
            Toast.makeText(ManualWeightActivity.this, getString(R.string.unable_to_create_visit_try_again_later_label), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }


        RequestOptions requestOptions = new RequestOptions();
        requestOptions.error(R.mipmap.ic_person_grey);

        // A non-empty picture byte array is preferred over the URL. If neither is present, no load
        // starts. ic_person_grey is shown only when a started load fails.
        if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
            Glide.with(getApplicationContext()).load(patient.getProfilePicture()).apply(requestOptions).into(ivPatientPic);
        } else if (patient.getProfilePictureUrl() != null) {
            Glide.with(getApplicationContext()).load(patient.getProfilePictureUrl()).apply(requestOptions).into(ivPatientPic);
        }

        String name = "";
        if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
            name = patient.getFirstName();
            if (patient.getLastName() != null) {
                name = name.concat(" " + patient.getLastName());
            }
        }
        // Worked example: first name "A", last name "B" and age 30 give "A B (30)". An empty first
        // name gives " (30)".
        name = name + " (" + patient.getAge() + ")";
        tvPatientName.setText(name);
        tvCurrentDate.setText(getString(R.string.pid_colon_label)+" "+patient.getPatientId());
        btnRight.setText(R.string.finish_label);
        CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);

        // The watcher checks the text on every edit and only toggles the error on tilWeight. It
        // does not store the value anywhere.
        tilWeight.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // A lone "." cannot be parsed as a number, so it is marked invalid before any
                // parse is tried.
                if (!charSequence.toString().equals(".")) {
                    // Empty text is treated as 5.0, which lies inside the range, so clearing the
                    // field removes the error instead of showing one.
                    Double weight = 5.0;
                    if (charSequence.length() > 0) {
                        weight = Double.parseDouble(String.valueOf(charSequence));
                    }
                    // Both bounds are inclusive. "1" and "500" clear the error, while "0.5" and
                    // "600" show enter_valid_weight_label.
                    if (weight < 1 || weight > 500) {
                        tilWeight.setErrorEnabled(true);
                        tilWeight.setError(getString(R.string.enter_valid_weight_label));
                    } else {
                        tilWeight.setErrorEnabled(false);
                    }

                } else {
                    tilWeight.setErrorEnabled(true);
                    tilWeight.setError(getString(R.string.enter_valid_weight_label));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Uses the unit stored for TestName.WEIGHT when it is non-empty, and otherwise "kgs". The
        // text shown here is also the unit sent when the reading is saved.
        String weightunit = !TypeWrapper.isStringNullorEmpty(new SessionManager(ManualWeightActivity.this).getUnitForTest(TestName.WEIGHT))?new SessionManager(ManualWeightActivity.this).getUnitForTest(TestName.WEIGHT):"kgs";
        tv_weight_unit.setText(weightunit);
       }


    @OnClick({R.id.home, R.id.btn_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.home:
                gotoHome();
                break;
            case R.id.btn_right:
                // Applies the same inclusive 1 to 500 rule as the watcher, but here empty text is
                // rejected instead of defaulted. For example, "72.5" passes and is saved as 72.5
                // with the label's unit. Empty text or "." leaves the screen open with the error
                // shown.
                if ((ed_weight.getText() != null && !TypeWrapper.isStringNullorEmpty(ed_weight.getText().toString()) && !ed_weight.getText().toString().equals(".")) && (Double.parseDouble(ed_weight.getText().toString()) >= 1 && Double.parseDouble(ed_weight.getText().toString()) <= 500)) {
                    WirelessBasedTestCdImpl wirelessBasedTestCdimpl = new WirelessBasedTestCdImpl();
                    wirelessBasedTestCdimpl.createWeightTestVisit(Double.parseDouble(ed_weight.getText().toString()), tv_weight_unit.getText().toString());
                    // The screen closes right after the save call, so a valid reading can be
                    // submitted only once per visit to this screen.
                    finish();
                } else {
                    tilWeight.setErrorEnabled(true);
                    tilWeight.setError(getString(R.string.enter_valid_weight_label));
                }

                break;
        }
    }

    /**
     * Method to go home.
     */
    @SuppressLint("WrongConstant")
    public void gotoHome() {
        Intent intent = new Intent(ManualWeightActivity.this, HomeActivity.class);
        // NEW_TASK combined with CLEAR_TASK empties the task so that HomeActivity becomes its
        // root. finish() ends this instance as well.
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }


    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context before super makes every getString call here resolve through
        // the context returned by LocaleUtil.onAttach.
        super.attachBaseContext(LocaleUtil.onAttach(base));
    }

}
