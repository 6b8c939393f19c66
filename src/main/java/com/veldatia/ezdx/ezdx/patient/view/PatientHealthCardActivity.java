/*
 * Shows a patient's health card. The Patient comes from the intent extra "PATIENT_DETAILS" and the
 * center from SessionManager, and these fill the text and picture views. A QR code is drawn from a
 * text summary of both. The download button, once the permission check passes, shows a
 * non-cancelable progress dialog and asks PatientPresenter to build a PDF for this patient. The
 * outcome comes back as an IdCardEvent on EventBus, which this activity receives only between
 * onResume and onPause, and that event ends the dialog with success or failure.
 */
package com.veldatia.ezdx.ezdx.patient.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.base.activity.BaseActivity;
import com.veldatia.ezdx.ezdx.patient.model.IdCardEvent;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.presenter.PatientPresenter;
import com.veldatia.ezdx.ezdx.utils.progressDialog.ProgressDialog;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PatientHealthCardActivity extends BaseActivity {

    @BindView(R.id.tv_card_title)
    TextView tv_card_title;
    @BindView(R.id.tv_card_mrn)
    TextView tv_card_mrn;
    @BindView(R.id.tv_dob)
    TextView tv_dob;
    @BindView(R.id.tv_address)
    TextView tv_address;
    @BindView(R.id.tv_name)
    TextView tv_name;
    @BindView(R.id.tv_enrolled_at)
    TextView tv_enrolled_at;
    @BindView(R.id.btn_download)
    Button btn_download;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.img_user_pic)
    ImageView img_user_pic;
    @BindView(R.id.img_qr_layout)
    ImageView img_qr_layout;

    /**
     * Holds the last QR image drawn; it is null when encoding failed.
     */
    Bitmap bitmap;
    /**
     * Stays null when the intent has no patient extra, in which case populateViewValues leaves
     * every view at its layout default.
     */
    private Patient patient;
    private Context context;
    private Center centerDetails;

    /**
     * A new dialog is created on each download click; onEvent acts on it only while it is showing.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_health_card);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Adds the back button and sets the card title on the toolbar.
        CommonFunc.setActionBarBackButton(getSupportActionBar(), toolbar, this, getString(R.string.health_card_title));
        Intent intent = getIntent();
        context = getApplicationContext();
        centerDetails = new SessionManager(getApplicationContext()).getCenterDetails();
        if (intent != null) {
            Patient patientReceived = (Patient) intent.getSerializableExtra("PATIENT_DETAILS");
            // A missing or null extra leaves patient unchanged rather than overwriting it.
            if (patientReceived != null) {
                patient = patientReceived;
            }
        }
        // ORing in the underline flag keeps whatever paint flags the title already has.
        tv_card_title.setPaintFlags(tv_card_title.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Must run after ButterKnife.bind, since it writes into the bound views.
        populateViewValues(patient);
    }

    private void populateViewValues(Patient patient) {
        if (patient != null) {

            RequestOptions requestOptions = new RequestOptions();
            // Shown if Glide fails to load either picture source.
            requestOptions.error(R.mipmap.ic_person_grey);
            // An in-memory picture takes priority over the URL, and an empty byte array counts as
            // missing; with neither, the view keeps its layout image.
            if(patient.getProfilePicture() != null && patient.getProfilePicture().length > 0){
                Glide.with(getApplicationContext()).load(patient.getProfilePicture()).apply(requestOptions).into(img_user_pic);
            } else if(patient.getProfilePictureUrl() != null) {
                Glide.with(getApplicationContext()).load(patient.getProfilePictureUrl()).apply(requestOptions).into(img_user_pic);
            }
            if(patient.getMrn() != null){
                tv_card_mrn.setText(getString(R.string.mrn) + patient.getMrn());
            } else {
                // A missing MRN shows as "----" on screen.
                tv_card_mrn.setText(getString(R.string.mrn) + "----");
            }
            tv_name.setText(patient.getFirstName() + " " + patient.getLastName());
            // getAddress() is dereferenced without a check, so the patient must carry an address
            // here.
            tv_address.setText(getString(R.string.address) +"\n"+ patient.getAddress().getAddress()+ " " + patient.getAddress().getCity()+ " "+patient.getAddress().getPostcode());
            String dobDate = CommonFunc.dateToStringConversion(patient.getDateOfBirth());
            // With age 34 this reads "DOB : <date> (34 yrs)", where the date text comes from
            // CommonFunc.dateToStringConversion.
            tv_dob.setText("DOB : "+dobDate+ " (" + patient.getAge() + " yrs)");

            // The enrolled-at text is set only when center details exist, and it also needs the
            // center's address to be non-null.
            if (centerDetails != null) {
                tv_enrolled_at.setText(getString(R.string.enrolled_at)+"\n"+centerDetails.getName()+"\n"+centerDetails.getAddress().getAddress()+","+centerDetails.getAddress().getCity());
            }

            // A null center passes null on, and string concatenation below writes it as the text
            // "null".
            String centerName = centerDetails != null ? centerDetails.getName() : null;
            String centerCity = centerDetails != null ? centerDetails.getAddress().getCity() : null;
            // The QR payload has one field per line: MRN, first name, center name, center city and
            // picture URL. A missing MRN appears here as "null", not as "----".
            String bufferedString = getString(R.string.mrn) + patient.getMrn()+"\nName :" + patient.getFirstName() + "\nCenter Name:"+ centerName+"\nCenter City:"+centerCity+"\nPicture:"+patient.getProfilePictureUrl();

            try {
                bitmap = encodeAsBitmap(bufferedString);
                // A null bitmap leaves the QR image view as it was.
                if (bitmap != null) {
                    img_qr_layout.setImageBitmap(bitmap);
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Encodes str as a QR code with ZXing at a requested 512 by 512. It paints each set module
     * black and each other pixel white into an RGB_565 bitmap, which has no alpha. It returns null
     * if encoding fails.
     */
    public static Bitmap encodeAsBitmap(String str) throws WriterException {
        BitMatrix result;
        Bitmap bitmap = null;
        try {
            result = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, 512, 512);
            // The size is read back from the matrix instead of assuming 512.
            int w = result.getWidth();
            int h = result.getHeight();
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    // One setPixel call per pixel, which is 262,144 calls at 512 by 512. Here they
                    // run on the UI thread during onCreate.
                    bitmap.setPixel(x, y, result.get(x, y)?Color.BLACK:Color.WHITE);
                }
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @OnClick(R.id.btn_download)
    public void onViewClicked(View view) {
        // Switching on the id leaves room for more buttons to share this handler.
        switch (view.getId()) {
            case R.id.btn_download:

                // Without the permission only a toast is shown, and no dialog or PDF work starts.
                if(CommonFunc.checkperm(this)){
                    // The dialog must already be showing when the event arrives, or onEvent
                    // ignores it.
                    displayDialog();
                    // The result is not returned here; it arrives later as an IdCardEvent.
                    new PatientPresenter().createPdf(Collections.singletonList(patient));
                } else {
                    Toast.makeText(this, R.string.please_allow_permission_to_continue_label, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    /**
     * Runs on the main thread. An event without a file means card creation failed, and any other
     * event means success. Both branches act only while the dialog is showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IdCardEvent idCardEvent){
        // A null event or a missing file name is treated as failure.
        if(idCardEvent == null || idCardEvent.fileName == null){
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.failure(getString(R.string.card_error_message), null, false);
            }
        } else {
            // On success, an intent that reopens this screen with the same patient is handed to
            // the dialog.
            Intent intent = new Intent(getApplicationContext() , PatientHealthCardActivity.class);
            intent.putExtra("PATIENT_DETAILS", patient);
            if(progressDialog != null && progressDialog.isShowing()){
                progressDialog.success(getString(R.string.health_card_creation_success_message), intent, true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so a non-sticky event posted while paused is never
        // delivered here and the dialog stays open.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the register in onResume; EventBus rejects a duplicate registration of
        // the same subscriber.
        EventBus.getDefault().unregister(this);
    }

    private void displayDialog() {
        progressDialog = new ProgressDialog(this, getString(R.string.generate_card));
        // Not cancelable, so the user cannot dismiss it before the event ends it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
