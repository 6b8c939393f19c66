/*
 * Collects a patient's drawn signature and saves the patient passed in through the intent. A
 * checkbox, checked by default, decides whether a signature is required: Save then either stores a
 * resized, compressed copy of the drawing on the patient or saves without one, and both paths
 * stamp a UTC end time. Saving opens a non-cancelable progress dialog. The outcome comes back as
 * EventBus events, which reach the screen only while it is resumed; on success the patient is
 * recorded in the session and the next screen opens. A standalone helper formats the span between
 * two dates.
 */
package com.veldatia.ezdx.ezdx.patient.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.base.activity.BaseActivity;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.presenter.PatientPresenter;
import com.veldatia.ezdx.ezdx.utils.ImageHelper;
import com.veldatia.ezdx.ezdx.utils.Signature.SignatureView;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialog;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import nucleus.factory.RequiresPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

@RequiresPresenter(PatientPresenter.class)
public class SignatureActivity extends BaseActivity<PatientPresenter> {

    @BindView(R.id.signature_view)
    SignatureView signatureView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.chckBox)
    CheckBox chckBox;
    private ProgressDialog progressDialog;
    private Patient patient;
    /**
     * Target size for the stored signature, passed to getResizedBitmap as (74, 320) in that
     * argument order.
     */
    private final static int signatureWidth = 320;
    private final static int signatureHeight = 74;
    /**
     * Mirrors the checkbox: true means Save insists on a drawn signature, false means Save skips
     * the signature entirely.
     */
    private boolean result = false;

    SessionManager sessionManager;
    Date regEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The patient comes only from the "PATIENT_DETAILS" extra; without it this.patient
            // stays null, and saveDetails writes into it.
            Patient patient = (Patient) intent.getSerializableExtra("PATIENT_DETAILS");
            if (patient != null)
                this.patient = patient;
        }

        //Make checkbox checked by default
        chckBox.setChecked(true);
        // The listener is attached only after setChecked, so the initial check never reaches it
        // and result must be synced here by hand.
        result = chckBox.isChecked();

        //Set toolbar
        setSupportActionBar(toolbar);
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.signature_label));
        chckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Keeps result equal to the box's state on every toggle.
                result = isChecked == true;

            }
        });

        sessionManager = new SessionManager(this);

    }

    @OnClick({R.id.btn_clear, R.id.btn_save})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_clear:
                clearSignature();
                break;
            case R.id.btn_save:
                saveDetails();
                break;
        }
    }

    private void clearSignature() {
        signatureView.clearCanvas();
    }

    /**
     * There are three outcomes: checked and signed saves with the signature, checked and unsigned
     * only warns, and unchecked saves without touching the signature.
     */
    private void saveDetails() {

        if (result && signatureView.isSigned()) {
            showProgress();
            Bitmap bitmap = signatureView.getSignatureBitmap();
            // Scales the drawing to the fixed size, then compresses it to bytes so the stored
            // signature is independent of the canvas size.
            bitmap = ImageHelper.getResizedBitmap(bitmap, signatureHeight, signatureWidth);
            ByteArrayOutputStream byteArrayOutputStream = CommonFunc.getBitmapAsByteArray(bitmap);
            patient.setSignature(byteArrayOutputStream.toByteArray());


            regEndTime = new DateTime(DateTimeZone.UTC).toDate();
            patient.setEndTime(regEndTime);
            // onEvent(Patient) finishes the flow, acting only while the dialog opened just above
            // is still showing.
            new PatientPresenter().savePatientToDB(patient, false);

        } else if(result && !signatureView.isSigned()){
            // No dialog is shown and nothing is saved, so the user can sign and press Save again.
            Toast.makeText(this, R.string.error_message_signature_empty, Toast.LENGTH_SHORT).show();

        }else{
            // The patient's existing signature field is left as it was.
            showProgress();
            regEndTime = new DateTime(DateTimeZone.UTC).toDate();
            patient.setEndTime(regEndTime);
            new PatientPresenter().savePatientToDB(patient, false);

        }
    }

    /**
     * A new dialog is created on each save. It cannot be cancelled, which keeps it showing until
     * onEvent reports success or failure.
     */
    public void showProgress() {
        progressDialog = new ProgressDialog(this, getString(R.string.saving_patient_label));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed; events posted while the screen is paused are not
        // delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Ignores Patient events unless this screen's progress dialog is showing. A null patient (see
     * onEvent(String)) means the save failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final Patient patient) {

        if (patient != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                Intent intent;
                // Both the current and the new patient in the session are set to the saved patient
                // before navigating.
                new SessionManager(getApplicationContext()).setCurrentPatient(patient);

                new SessionManager(getApplicationContext()).setNewPatient(patient);

                // A patient with neither a signature URL nor signature bytes goes on to visit
                // creation; any other patient goes home with the patient attached.
                if (patient.getSignatureUrl() == null && patient.getSignature() == null) {
                    intent = new Intent(getApplicationContext(), CreateVisitActivity.class);
                } else {
                    intent = new Intent(getApplicationContext(), HomeActivity.class);
                    intent.putExtra("PATIENT_DETAILS", patient);
                }
                progressDialog.success(getString(R.string.patient_saved_successfully_label), intent, true);

            }

        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                // Failure passes no next screen, so the user stays here.
                progressDialog.failure(getString(R.string.unable_to_save_patient_try_again_later_label), null, false);
            }
        }

    }

    /** A failed save is posted as this localized string (EventBus cannot post a null Patient). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String message) {
        // Only this exact localized failure text counts; any other string is ignored.
        if (getString(R.string.unable_to_save_patient_try_again_later_label).equals(message)) {
            onEvent((Patient) null);
        }
    }


    /**
     * Splits the span into days, hours, minutes and seconds by repeated division and remainder.
     * For example, 125,000 ms gives "2 mins 5 secs" and 3,725,000 ms gives "1 hrs", because once
     * any hours or days exist only that largest unit is printed.
     */
    public String printDifference(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        String stringFormat = "";
        // Minutes and seconds appear together only when there are no hours or days; under a
        // minute, only seconds are shown.
        if (elapsedDays == 0) {
            if (elapsedHours == 0) {
                if (elapsedMinutes == 0) {
                    stringFormat = elapsedSeconds + " secs";
                } else {
                    stringFormat = elapsedMinutes + " mins " + elapsedSeconds + " secs";
                }
            } else {
                stringFormat = elapsedHours + " hrs";
            }
        } else {
            stringFormat = elapsedDays + " days";
        }


        return stringFormat;
    }
}
