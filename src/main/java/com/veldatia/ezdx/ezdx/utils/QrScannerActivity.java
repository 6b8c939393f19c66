/*
 * Scans a QR code with the camera, reads a PrintLetterBarcodeData XML element from it into a
 * Patient, and goes to AddPatientActivity with that patient under EXTRA_QR_DATA. A patient passed
 * in as EXTRA_PATIENT is the starting point, and scanned values overwrite its fields. The same
 * hand-off also happens on back and after a 20-second timeout, carrying the patient as it stands.
 * mScannerView being null is the shared sign that the activity is done, which keeps the timeout
 * from launching the form a second time.
 */
package com.veldatia.ezdx.ezdx.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.zxing.Result;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.authorization.model.UserInfo;
import com.veldatia.ezdx.ezdx.patient.model.AddressInfo;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.view.AddPatientActivity;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class QrScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    /**
     * Extra key under which AddPatientActivity receives the Patient on every exit path.
     */
    public static final String EXTRA_QR_DATA = "EXTRA_QR_DATA";
    private ZXingScannerView mScannerView;

    /**
     * The parser fills this same object in place, so a patient passed in through the intent keeps
     * any fields the scan does not supply.
     */
    Patient patient = new Patient();

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        mScannerView = new ZXingScannerView(this);

        //set content view to layout
        setContentView(mScannerView);

        // A cast of a missing or differently typed extra would fail, so the key is checked first.
        if (getIntent() != null && getIntent().hasExtra("EXTRA_PATIENT")) {
            patient = (Patient) getIntent().getExtras().get("EXTRA_PATIENT");
        }

        // Return to the patient form with the current data if nothing is scanned in time
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A null view means a scan, back press or destroy already ended the activity, so
                // the timeout does nothing.
                if (mScannerView != null) {
                    Intent scanQRIntent = new Intent(getApplicationContext(), AddPatientActivity.class);
                    scanQRIntent.putExtra(EXTRA_QR_DATA, patient);
                    startActivity(scanQRIntent);
                    finish();
                }
            }
        }, 20000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result handler and camera are set up again on every resume because onPause stops the
        // camera.
        if (mScannerView != null) {
            mScannerView.setAutoFocus(true);
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mScannerView != null)
            mScannerView.stopCamera();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleUtil.onAttach(newBase));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the view here is what stops the pending timeout from starting
        // AddPatientActivity after the activity is gone.
        mScannerView = null;
    }

    @Override
    public void handleResult(Result rawResult) {
        Patient patient;
        // The result is the patient field itself, now filled with the scanned values, not a new
        // object.
        patient = getAadharDetailFromXML(rawResult.getText());

        // Only failures while starting the next activity are caught here; a failed parse still
        // sends whatever patient the parser returned.
        try {
            Intent scanQRIntent = new Intent(getApplicationContext(), AddPatientActivity.class);
            scanQRIntent.putExtra(EXTRA_QR_DATA, patient);
            startActivity(scanQRIntent);
            finish();
            mScannerView = null;
        } catch (Exception e) {
            Toast.makeText(this, R.string.unable_to_scan_warning, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    public String getAttributeValue(XmlPullParser xmlPullParser, String key) {
        // Returns an empty string instead of null when the attribute is absent, so address setters
        // never receive null.
        String result = xmlPullParser.getAttributeValue(null, key);
        if (result == null)
            result = "";
        return result;
    }

    public Patient getAadharDetailFromXML(String xmlPullString) {
        // The field is normally set from its initializer or the intent; this covers a null extra.
        if (patient == null) {
            patient = new Patient(this);
        }

        String name = "";
        AddressInfo addressInfo = new AddressInfo();

        if (xmlPullString.startsWith("&lt;?xml")) {
            xmlPullString = xmlPullString.substring(xmlPullString.indexOf("&gt;") + 1);
        }

        UserInfo userInfo = new UserInfo();
        try {
            //creating pull parser instance
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            // With namespaces off, attributes are read with a null namespace, as every
            // getAttributeValue call below does.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(xmlPullString));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for text and other non-tag events, hence the null check on the
                // tag name below.
                String tagname = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        // Only the PrintLetterBarcodeData element is read, when it opens. All
                        // other elements are skipped.
                        if (tagname != null && tagname.equals("PrintLetterBarcodeData")) {
                            name = parser.getAttributeValue(null, "name");
                            patient.setFirstName(name);

                            String yob = parser.getAttributeValue(null, "yob");
                            // A present dob attribute takes precedence over yob, even when it is
                            // empty, in which case no date is set.
                            if (parser.getAttributeValue(null, "dob") != null) {
                                String dob = parser.getAttributeValue(null, "dob");
                                if (!TypeWrapper.isStringNullorEmpty(dob)) {
                                    // Example: dob 15/08/1990 is parsed and reformatted as
                                    // 15-Aug-1990 (month names follow the default locale) before
                                    // conversion. A parse failure is logged and leaves the date of
                                    // birth unchanged.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                    Date d1 = null;
                                    try {
                                        d1 = sdf.parse(dob);
                                        SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yyyy");
                                        String formattedDate = sdf1.format(d1);
                                        patient.setDateOfBirth(CommonFunc.getISO8601StringForDate(formattedDate));
                                    } catch (ParseException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else if (!TypeWrapper.isStringNullorEmpty(yob)) {
                                // Only the year is known: use the first day of that year
                                Calendar calendar = Calendar.getInstance();
                                // Example: yob 1985 sets the calendar to the first day of 1985, so
                                // DATE is 1 and MONTH is 0, and month number 1 is passed to
                                // getMonthName. A non-numeric yob throws NumberFormatException,
                                // which this method does not catch.
                                calendar.set(Calendar.YEAR, Integer.parseInt(yob));
                                calendar.set(Calendar.DAY_OF_YEAR, 1);
                                String formattedDate = calendar.get(Calendar.DATE) + "-" + MonthYearPicker.getMonthName(calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.YEAR);
                                patient.setDateOfBirth(CommonFunc.getISO8601StringForDate(formattedDate));
                            }

                            // Age is derived from the stored date whichever way it was set, or
                            // from a date already on a patient passed in; Calendar.MONTH is
                            // zero-based, hence the +1.
                            if (patient.getDateOfBirth() != null) {
                                Date date = patient.getDateOfBirth();
                                Calendar patDOB = Calendar.getInstance();
                                patDOB.setTime(date);
                                String age = CommonFunc.getAgefromDOB(patDOB.get(Calendar.DATE), patDOB.get(Calendar.MONTH) + 1, patDOB.get(Calendar.YEAR));
                                if (age != null) {
                                    int intAge = Integer.parseInt(age);
                                    patient.setAge(intAge);
                                }
                            }


                            String gender = parser.getAttributeValue(null, "gender");
                            // Matching is exact and case-sensitive; any other value, or none,
                            // leaves the gender unchanged.
                            if (Objects.equals(gender, "M") || Objects.equals(gender, "MALE")) {
                                patient.setGender(Gender.MALE);
                            } else if (Objects.equals(gender, "F") || Objects.equals(gender, "FEMALE")) {
                                patient.setGender(Gender.FEMALE);
                            }

                            // Each address part falls back to an empty string when absent, and a
                            // new AddressInfo replaces the patient's address only when the element
                            // is found.
                            String place = getAttributeValue(parser, "po");
                            addressInfo.setCity(place);

                            String postCode = getAttributeValue(parser, "loc");
                            addressInfo.setAddress(postCode);

                            String district = getAttributeValue(parser, "dist");
                            addressInfo.setDistrict(district);

                            String pc = getAttributeValue(parser, "pc");
                            addressInfo.setPostcode(pc);

                            // The country is a fixed value, not read from the scan.
                            addressInfo.setCountry("India");
                            String state = getAttributeValue(parser, "state");
                            addressInfo.setState(state);

                            patient.setAddress(addressInfo);
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.unable_to_scan_warning, Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns the patient field, so a scan with no matching element hands back the starting
        // patient unchanged.
        return patient;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back stops the camera and clears the view before leaving, so the timeout cannot fire
        // afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mScannerView != null) {
                mScannerView.stopCamera();
                mScannerView = null;
            }
            Intent scanQRIntent = new Intent(this, AddPatientActivity.class);
            scanQRIntent.putExtra(EXTRA_QR_DATA, patient);
            startActivity(scanQRIntent);
            finish();
            return true;
        }
        // Other keys report not handled, without calling the superclass.
        return false;
    }
}
