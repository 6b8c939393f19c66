package com.veldatia.ezdx.ezdx.patient.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.zxing.Result;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.model.PatientModelImpl;
import com.veldatia.ezdx.ezdx.utils.LocaleUtil;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans the QR code of a patient health card. A patient of this center goes on to the visit
 * (CreateVisitActivity with EXTRA_HEALTH_CARD_DATA); any other MRN goes back to
 * PatientListActivity (EXTRA_MRN_VALUE), which opens its MRN lookup prefilled as not found. The
 * card's QR text is "MRN&lt;mrn&gt;\nName :…\nCenter Name:…" (see PatientHealthCardActivity). A
 * code that is no health card is refused and scanning goes on. The list finishes itself when it
 * opens this screen, so Back opens it again without an MRN.
 */
public class PatientHealthCardScanActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    ZXingScannerView scannerView;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleUtil.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scannerView = new ZXingScannerView(this);
        setContentView(scannerView);
        Toast.makeText(this, R.string.screens_scan_health_card, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        scannerView.setResultHandler(this);
        scannerView.setAutoFocus(true);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        String mrn = mrnFromCard(rawResult == null ? null : rawResult.getText(), getString(R.string.mrn));
        if (mrn == null) {
            Toast.makeText(this, R.string.screens_unknown_health_card, Toast.LENGTH_SHORT).show();
            // The scanner stops after each result; it must be asked for the next one.
            scannerView.resumeCameraPreview(this);
            return;
        }
        // A card of this center opens the patient's visit, as the list's MRN lookup does. The list
        // takes an MRN it is handed as one not found here.
        Patient patient = PatientModelImpl.getPatientByMrn(mrn);
        Intent intent;
        if (patient != null) {
            intent = new Intent(this, CreateVisitActivity.class);
            intent.putExtra(PatientListActivity.EXTRA_HEALTH_CARD_DATA, patient);
        } else {
            intent = new Intent(this, PatientListActivity.class);
            intent.putExtra(PatientListActivity.EXTRA_MRN_VALUE, mrn);
        }
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, PatientListActivity.class));
        finish();
    }

    /**
     * The MRN of a health card's QR text: the rest of the first line after the MRN label (the
     * localized label or "MRN"), without a separating colon or blanks. Null when the text is no
     * health card or carries no MRN.
     */
    static String mrnFromCard(String text, String label) {
        if (TypeWrapper.isStringNullorEmpty(text)) {
            return null;
        }
        String firstLine = text.split("\n", 2)[0].trim();
        String rest = null;
        if (!TypeWrapper.isStringNullorEmpty(label) && firstLine.startsWith(label)) {
            rest = firstLine.substring(label.length());
        } else if (firstLine.toUpperCase(java.util.Locale.ROOT).startsWith("MRN")) {
            rest = firstLine.substring(3);
        }
        if (rest == null) {
            return null;
        }
        rest = rest.trim();
        if (rest.startsWith(":")) {
            rest = rest.substring(1).trim();
        }
        if (rest.isEmpty() || "null".equals(rest) || rest.startsWith("----")) {
            return null;
        }
        return rest;
    }
}
