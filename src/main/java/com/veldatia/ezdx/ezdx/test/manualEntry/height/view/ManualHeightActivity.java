/*
 * Collects a patient's height, typed in by hand, for the visit held in the session, checks it and
 * hands it to WirelessBasedTestCdImpl to record. onCreate binds the views and calls populateView,
 * which loads the current patient and visit from SessionManager, fills the header, picks the
 * height unit and attaches a live check to the input field. A btn_right click repeats that check
 * on the whole text and, if it passes, records the value and closes the screen; the home button
 * goes back to HomeActivity. The unit in htUnit is shared by the live check, the Finish check and
 * the label whose text is stored with the result.
 */
package com.veldatia.ezdx.ezdx.test.manualEntry.height.view;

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

public class ManualHeightActivity extends AppCompatActivity{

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
    TextView tv_height_unit;
    @BindView(R.id.ed_height)
    EditText ed_height;
    /**
     * Loaded from SessionManager in populateView; if either is null the screen finishes instead of
     * showing the form.
     */
    private Patient patient;
    private Visit visit;

    public double height = 0;
    /**
     * Set once in populateView before the text listener is attached. "cms" turns on the lower
     * bound in both range checks; any other unit is only capped at 300.
     */
    String htUnit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_height_manual);
        // Views must be bound before populateView runs, because it dereferences them.
        ButterKnife.bind(this);
        // The skip link is hidden on this screen.
        tvSkip.setVisibility(View.GONE);
        populateView();
    }
    private void populateView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.height_test);
        patient = new SessionManager(ManualHeightActivity.this).getCurrentPatient();
        visit = new SessionManager(ManualHeightActivity.this).getCurrentVisit();

        // Without both a patient and a visit there is nothing to record the height against, so the
        // user is told and the activity finishes.
        if (patient == null || visit == null) {
            Toast.makeText(ManualHeightActivity.this, R.string.error_fetching_patient_details_try_again_later, Toast.LENGTH_SHORT).show();
            finish();
        }
        if (patient != null && visit != null) {

            // The picture bytes are tried first and the URL only when no bytes are present; a
            // failed load shows the grey person icon.
            RequestOptions options = new RequestOptions();
            options.error(R.mipmap.ic_person_grey);
            if (patient.getProfilePicture() != null && patient.getProfilePicture().length > 0) {
                Glide.with(ManualHeightActivity.this).load(patient.getProfilePicture()).apply(options).into(ivPatientPic);
            } else if (patient.getProfilePictureUrl() != null) {
                Glide.with(ManualHeightActivity.this).load(patient.getProfilePictureUrl()).apply(options).into(ivPatientPic);
            }
            // The name stays empty when the first name is null or empty, so the header then reads
            // just " (age)". A last name is appended only after a first name.
            String pName = "";
            if (!TypeWrapper.isStringNullorEmpty(patient.getFirstName())) {
                pName = patient.getFirstName();
                if (patient.getLastName() != null) {
                    pName = pName.concat(" " + patient.getLastName());
                }
            }


                // A unit stored in the session for the HEIGHT test wins; a null or empty value
                // falls back to "cms".
                if (!TypeWrapper.isStringNullorEmpty(new SessionManager(ManualHeightActivity.this).getUnitForTest(TestName.HEIGHT))) {
                    htUnit=new SessionManager(this).getUnitForTest(TestName.HEIGHT);
                } else {
                    htUnit="cms";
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
                    // An empty field is treated as 5, so with "cms" clearing the field shows the
                    // error (5 is at most 10), while with any other unit clearing it removes the
                    // error.
                    double heightTempInCms = 5;
                    if (s.length() > 0) {
                        try {
                            heightTempInCms = Double.parseDouble(String.valueOf(s));
                        } catch (NumberFormatException e) {
                            // Text that does not parse becomes infinity, so it fails the 300 cap
                            // in every unit; for example "1.2.3" shows the error.
                            heightTempInCms = Double.POSITIVE_INFINITY;
                        }
                    }

                    // With "cms" the value must be above 10 and at most 300; with other units it
                    // only has to be at most 300. For example, 9.5 cms is rejected, 170 cms passes
                    // and 301 fails in any unit.
                    if ((htUnit.equalsIgnoreCase("cms") && heightTempInCms <= 10) || heightTempInCms > 300) {
                        tilHeight.setErrorEnabled(true);
                        tilHeight.setError(getString(R.string.enter_valid_height_label));
                    } else {
                        tilHeight.setErrorEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Finish sends this label's text along with the value, so the label must keep matching
            // htUnit.
            tv_height_unit.setText(htUnit);


        } else {
            Toast.makeText(ManualHeightActivity.this, getString(R.string.unable_to_create_visit_try_again_later_label), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Both bound buttons share this handler, which branches on the view id.
     */
    @OnClick({R.id.btn_right, R.id.home})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_right:
                // A null or empty field shows the error straight away, without being parsed.
                if (ed_height.getText() == null || TypeWrapper.isStringNullorEmpty(ed_height.getText().toString())) {
                    tilHeight.setErrorEnabled(true);
                    tilHeight.setError(getString(R.string.enter_valid_height_label));
                } else {
                double heightTempInCms;
                try {
                    heightTempInCms = Double.parseDouble(ed_height.getText().toString());
                } catch (NumberFormatException e) {
                    heightTempInCms = Double.POSITIVE_INFINITY;
                }
                // The live check runs again here because the button can still be pressed while the
                // error is showing.
                if ((htUnit.equalsIgnoreCase("cms") && heightTempInCms <= 10) || heightTempInCms > 300) {
                    tilHeight.setErrorEnabled(true);
                    tilHeight.setError(getString(R.string.enter_valid_height_label));
                } else {
                    // The checked value passes through CommonFunc.roundDouble with 2 and is then
                    // recorded with the unit read back from the label.
                    double height = CommonFunc.roundDouble(heightTempInCms, 2);



                    WirelessBasedTestCdImpl wirelessBasedTestCd=new WirelessBasedTestCdImpl();
                    wirelessBasedTestCd.createHeightTestVisit(height,tv_height_unit.getText().toString());

                        // The screen closes right after the test is handed over. Nothing here
                        // checks the result of createHeightTestVisit.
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
        // The base context is wrapped before super, so resources, including every getString here,
        // are read through the context that LocaleUtil.onAttach returns.
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }
}
