/*
 * Scans a barcode with the camera and returns its text to the caller as an activity result, or
 * cancels after 15 seconds. onCreate builds the scanner view, and its camera runs only between
 * onResume and onPause. handleResult sends the decoded text back together with the
 * EXTERNAL_TEST_NAME extra the caller passed in.
 */
package com.veldatia.ezdx.ezdx.test.symptomVisitList.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.zxing.Result;
import com.veldatia.ezdx.ezdx.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class BarcodeScanActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);

        // Give up scanning after 15 seconds
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // After onDestroy has cleared the view, for example once a successful scan has
                // finished the activity, this check makes the timeout do nothing, so no cancel
                // result is reported on top of it.
                if(mScannerView!=null) {
                    Toast.makeText(getApplicationContext(), R.string.unable_to_scan_barcode_warning, Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_CANCELED, intent);
                    finish();
                }
            }
        }, 15000L);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if(mScannerView!=null){
            mScannerView.setAutoFocus(true);
            // The handler is attached again on every resume, before the camera starts, so the
            // first decode after a resume reaches handleResult.
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }

    }
    @Override
    public void onPause() {
        super.onPause();
    if(mScannerView!=null) {
        mScannerView.stopCamera();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mScannerView = null;
    }
    @Override
    public void handleResult(Result rawResult) {

        Intent intent = new Intent();
        intent.putExtra("BARCODE", rawResult.getText());
        // Echoes the caller's EXTERNAL_TEST_NAME back unchanged; when the caller set none,
        // getStringExtra gives null and that null is what gets stored.
        intent.putExtra("EXTERNAL_TEST_NAME",getIntent().getStringExtra("EXTERNAL_TEST_NAME"));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
