/*
 * Collects a mid-arm circumference, typed in by hand for the visit in the session, checks it and
 * passes it to WirelessBasedTestCdImpl to record. onCreate binds the views and calls populateView,
 * which loads the patient and visit from SessionManager, fills the header, shows the unit from
 * MidArmCircumferenceTest and attaches a live range check to the input. A btn_right click checks
 * the text again and, if it passes, records it with the label's unit and finishes; home goes back
 * to HomeActivity. The layout's height ids (til_height, ed_height, tv_height_unit) are reused for
 * the circumference input and its unit.
 */
package com.veldatia.ezdx.ezdx.test.manualEntry.midArmCircumference;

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
import android.widget.TextView;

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
import com.veldatia.ezdx.ezdx.visit.model.MidArmCircumferenceTest;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import de.hdodenhof.circleimageview.CircleImageView;

public class MidArmCircumferenceActivity extends AppCompatActivity{

    @BindView(R.id.btn_right)
    Button btnRight;
    @BindView(R.id.home)
    ImageView home;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_patient_pic)
    CircleImageView ivPatientPic;
    @BindView(R.id.tv_patient_name)
    TextView tvPatientName;
    @BindView(R.id.tv_current_date)
    TextView tvCurrentDate;
    @BindView(R.id.til_height)
    TextInputLayout tilHeight;
    @BindView(R.id.tv_skip)
    TextView tvSkip;
    @BindView(R.id.tv_height_unit)
    TextView tv_unit;
    @BindView(R.id.ed_height)
    EditText ed_arm_circumference;
    /**
     * Read from SessionManager. If either one is null, populateView finishes before any view is
     * filled.
     */
    private Patient patient;
    private Visit visit;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mid_arm_circumference);
        ButterKnife.bind(this);
        // The skip link is hidden on this screen.
        tvSkip.setVisibility(View.GONE);
        populateView();
    }
    private void populateView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.mid_arm_circumference_test);
        patient = new SessionManager(MidArmCircumferenceActivity.this).getCurrentPatient();
        visit = new SessionManager(MidArmCircumferenceActivity.this).getCurrentVisit();

        // Returning right after finish() stops the code below from dereferencing a null patient.
        // No message is shown in this case.
        if (patient == null || visit == null) {
            finish();
            return;
        }
            RequestOptions options = new RequestOptions();
            options.error(R.mipmap.ic_person_grey);
            // The picture bytes are tried before the URL; a failed load falls back to the grey
            // person icon.
            if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
                Glide.with(MidArmCircumferenceActivity.this).load(patient.getProfilePicture()).apply(options).into(ivPatientPic);
            } else if (patient.getProfilePictureUrl() != null) {
                Glide.with(MidArmCircumferenceActivity.this).load(patient.getProfilePictureUrl()).apply(options).into(ivPatientPic);
            }
            // A null or empty first name leaves the name blank, and a last name is added only
            // after a first name.
            String pName = "";
            if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
                pName = patient.getFirstName();
                if (patient.getLastName() != null) {
                    pName = pName.concat(" " + patient.getLastName());
                }
            }
            tvPatientName.setText(pName + " (" + patient.getAge() + ")");
            tvCurrentDate.setText(getString(R.string.pid_colon_label) + " " + patient.getPatientId());
            btnRight.setText(R.string.finish_label);
            CommonFunc.setMarqueeEffectOnTextView(tvCurrentDate);

        tilHeight.getEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field counts as 5, which is inside the range, so clearing the field
                // removes the error. This check parses a double, as Finish does.
                double circumferenceInCms = 5;
                if (s.length() > 0) {
                    try {
                        circumferenceInCms = Double.parseDouble(String.valueOf(s));
                    } catch (NumberFormatException e) {
                        // Text that does not parse becomes 0, which is outside the range, so for
                        // example "abc" shows the error.
                        circumferenceInCms = 0;
                    }
                }

                // Values above 3 and up to 100 are accepted. For example, 3 and 100.5 are
                // rejected, while 3.1 and 100 pass.
                if (circumferenceInCms > 3 && circumferenceInCms <= 100) {
                    tilHeight.setErrorEnabled(false);
                } else {
                    tilHeight.setErrorEnabled(true);
                    tilHeight.setError(getString(R.string.enter_valid_circumference_label));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Finish reads this label's text back as the unit stored with the value, which keeps the
        // two in step.
        tv_unit.setText(new MidArmCircumferenceTest().getUnit());
        }

    @OnClick({R.id.btn_right, R.id.home})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                // A null or empty field shows the error without being parsed.
                if (ed_arm_circumference.getText() == null || TypeWrapper.isStringNullorEmpty(ed_arm_circumference.getText().toString())) {
                    tilHeight.setErrorEnabled(true);
                    tilHeight.setError(getString(R.string.enter_valid_circumference_label));
                } else {
                    double armCircumference;
                    try {
                        armCircumference = Double.parseDouble(ed_arm_circumference.getText().toString());
                    } catch (NumberFormatException e) {
                        armCircumference = 0;
                    }
                    // This is the same range as the live check, repeated because Finish can be
                    // pressed while the error is showing.
                    if (armCircumference <= 3 || armCircumference > 100) {
                        tilHeight.setErrorEnabled(true);
                        tilHeight.setError(getString(R.string.enter_valid_circumference_label));
                    } else {

                        WirelessBasedTestCdImpl wirelessBasedTestCd=new WirelessBasedTestCdImpl();
                        // The parsed value is passed to createMidArmCircumferenceTestVisit as it
                        // is, with no rounding step, together with the unit shown on screen.
                        wirelessBasedTestCd.createMidArmCircumferenceTestVisit(armCircumference,tv_unit.getText().toString());

                        // The screen closes as soon as the visit call returns.
                        finish();
                    }
                }
                break;

            case R.id.home:
                gotoHome();
                break;

        }
    }


    /**
     * Goes back to the home screen, clearing the activity stack.
     */
    @SuppressLint("WrongConstant")
    public void gotoHome() {
        Intent home = new Intent(this, HomeActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(home);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context is wrapped before super, so resources, including each getString here, are
        // read through the context that LocaleUtil.onAttach returns.
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }

    }
