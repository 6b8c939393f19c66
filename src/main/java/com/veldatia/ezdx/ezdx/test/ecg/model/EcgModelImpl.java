/*
 * Reads the output files of an ECG analysis from a fixed folder on external storage and turns them
 * into results, chart data and a saved visit record. getInterpretation reads the interpretation
 * text into the shared static ecgResult, then hands that object to getOtherMeasurements, which
 * adds intervals, heart rate and wave durations from the report file. getLead1DataSet and
 * getFullLeadforSci both read the twelve-column lead file, one sample row every 2 ms, for two
 * chart libraries: one series per lead, or three stacked rows plus a rhythm strip. Static helpers
 * build a lead-off warning image and dialog. createEcgTestVisit and createEcgReportPdf store a
 * finished test in the current visit on a background thread and render its PDF report.
 */
package com.veldatia.ezdx.ezdx.test.ecg.model;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatImageView;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.base.BaseModel;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.StripBasedTestCdcImpl;
import com.veldatia.ezdx.ezdx.visit.model.EcgData;
import com.veldatia.ezdx.ezdx.visit.model.EcgTest;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;
import com.veldatia.ezdx.ezdx.visit.view.PdfFileCreationEvent;
import com.ixvevio.charting.model.dataSeries.XyDataSeries;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import rx.Observable;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class EcgModelImpl extends BaseModel implements EcgModel {

    /**
     * Shared by every instance and replaced with a fresh object on each getInterpretation call, so
     * readers holding the old reference keep the previous result.
     */
    public static EcgResult ecgResult=new EcgResult();
    /**
     * All three file names are resolved against /sdcard/EZDX/Ecg/EcgDiag/ by the readers below.
     */
    private static final String interpretationFileName="EcgInterp.txt";
    private static final String reportFileName="EcgReport.txt";
    private static final String leadFileName="EcgLeadData.dat";

    /**
     * Substrings matched against lines of the report file; a line is parsed only when it contains
     * one of these labels.
     */
    public static final String PR_INTERVAL="PR Interval";
    public static final String QT_INTERVAL="QT Interval";
    public static final String DISPLAY_HEART_RATE="Display Heart Rate";
    public static final String ONSETS="Onset";
    public static final String TERMINATIONS="Terminations";
    public static final String DURATIONS="Durations";
    /**
     * Rebuilt from scratch on each getLead1DataSet call, so lists from earlier calls are not added
     * to.
     */
    List<LineData> lineDataList=new ArrayList<>();
    public static final String ECG_RECORD_GENERATED_SUCCESSFULLY="ECG_RECORD_GENERATED_SUCCESSFULLY";
    public static final String ECG_RECORD_GENERATION_FAILED="ECG_RECORD_GENERATION_FAILED";
    /**
     * Marks when the test began; createEcgTestVisit stores it as the test's start, paired with an
     * end time taken at save.
     */
    Date startTime;
    Context context;

    public EcgModelImpl() {

        // Captures the current instant, so constructing the model is what starts the test clock.
        startTime=new DateTime(DateTimeZone.UTC).toDate();
        context= AppApplication.getInstance();
    }

    public EcgModelImpl(long stime) {

        // stime is taken as epoch milliseconds, as Joda's DateTime(long, zone) expects.
        startTime=new DateTime(stime,DateTimeZone.UTC).toDate();
        context= AppApplication.getInstance();
    }

    public Date getStartTime() {
        return startTime;
    }

    public EcgResult getInterpretation() {

        try {
            // The static result is replaced before reading, so a failed read leaves a new, empty
            // object in ecgResult while this method returns null.
            ecgResult=new EcgResult();
            StringBuilder stringBuilder = new StringBuilder();
            File file = new File("/sdcard/EZDX/Ecg/EcgDiag/"+interpretationFileName);

            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            String line;
            try {
            while ((line = bufferedReader.readLine()) != null) {

                // header lines are skipped
                if(line.contains("Interpretation"))
                {

                }
                else {

                    // The greedy pattern removes everything from the first '[' to the last ']' on
                    // the line, e.g. "Sinus rhythm [a] normal [b]" becomes "Sinus rhythm ".
                    line=line.replaceAll("\\[.*\\]","");
                    stringBuilder.append(line + "\n");
                }
            }
            } finally {
                bufferedReader.close();
            }
            ecgResult.setInterpretation(stringBuilder.toString());
            // The interpretation is returned only through the report parse, so a missing or
            // unreadable report file makes this method return null even when the interpretation
            // was read.
            return getOtherMeasurements(ecgResult);
        } catch (Exception e) {
            Timber.e(e, "Ecg interpretation read failed");
        }
        return null;
    }

    /**
     * Accepts null and then starts a new result. Any read or number-format error returns null
     * rather than a partly filled result.
     */
    public EcgResult getOtherMeasurements(EcgResult ecgResult) {

        try {

            if(ecgResult==null)
                ecgResult=new EcgResult();
            StringBuilder stringBuilder = new StringBuilder();
            File file = new File("/sdcard/EZDX/Ecg/EcgDiag/"+reportFileName);

            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            String line;
            try {
            while ((line = bufferedReader.readLine()) != null) {
                // The else-if order matters: a line is checked for PR, then QT, then heart rate,
                // then the duration header, and only the first match is parsed.
                if (line.contains(PR_INTERVAL)) {
                    // Splitting on single spaces means the value must be the last token, e.g. "PR
                    // Interval 160" gives three tokens and 160.0; repeated spaces add empty tokens
                    // that still count towards the length check.
                    String[] pr = line.split(" ");
                    if (pr.length >= 3) {
                        ecgResult.setPrInterval(Double.valueOf(pr[pr.length-1]));
                    }
                }
                else if (line.contains(QT_INTERVAL)) {
                    String[] qt = line.split(" ");
                    if (qt.length >= 3) {
                        ecgResult.setQtInterval(Double.valueOf(qt[qt.length-1]));
                    }
                }
                else if (line.contains(DISPLAY_HEART_RATE)) {
                    String[] hr = line.split(" ");
                    // The heart-rate label has three words, so at least four tokens are needed,
                    // e.g. "Display Heart Rate 72" sets 72.0.
                    if (hr.length >= 4) {
                        ecgResult.setHeartRate(Double.valueOf(hr[hr.length-1]));
                    }
                } else if (line.contains(ONSETS) && line.contains(TERMINATIONS) && line.contains(DURATIONS)) {
                    // duration table follows the header row; stop once the T duration is read
                    while ((line = bufferedReader.readLine()) != null) {
                        // The "P " test runs first, so a row that contains both "P " and another
                        // label is read as the P row.
                        if (line.contains("P ")) {
                            String[] pDurationArr = line.split(" ");
                            if (pDurationArr.length >= 4) {
                                ecgResult.setpDuration(Double.valueOf(pDurationArr[pDurationArr.length - 1]));
                            }
                        }
                        else if (line.contains("QRS ")) {
                            String[] qrsDurationArr = line.split(" ");
                            if (qrsDurationArr.length >= 4) {
                                ecgResult.setQrsDuration(Double.valueOf(qrsDurationArr[qrsDurationArr.length - 1]));
                            }
                        }
                        else if (line.contains("T ")) {
                            String[] tDurationArr = line.split(" ");
                            if (tDurationArr.length >= 4) {
                                ecgResult.settDuration(Double.valueOf(tDurationArr[tDurationArr.length - 1]));
                                // Leaving here as soon as T is read means later table rows are
                                // never looked at.
                                break;
                            }
                        }
                    }
                    // Ends the outer loop too, so report lines after the duration table are never
                    // parsed; PR, QT and heart rate must appear before it.
                    break;
                }
            }
            } finally {
                bufferedReader.close();
            }
        } catch (Exception e) {
            return null;
        }
        return ecgResult;
    }

    /**
     * Builds twelve chart series, one per column of the lead file, in standard lead order: I, II,
     * III, aVR, aVL, aVF, V1 to V6. Returns null when the file cannot be opened.
     */
    public List<LineData> getLead1DataSet() {

        lineDataList=new ArrayList<>();
        try {

            List<Entry> ecg1Data=new ArrayList<>();
            List<Entry> ecg2Data=new ArrayList<>();
            List<Entry> ecg3Data=new ArrayList<>();
            List<Entry> ecg4Data=new ArrayList<>();
            List<Entry> ecg5Data=new ArrayList<>();
            List<Entry> ecg6Data=new ArrayList<>();
            List<Entry> ecg7Data=new ArrayList<>();
            List<Entry> ecg8Data=new ArrayList<>();
            List<Entry> ecg9Data=new ArrayList<>();
            List<Entry> ecg10Data=new ArrayList<>();
            List<Entry> ecg11Data=new ArrayList<>();
            List<Entry> ecg12Data=new ArrayList<>();
            // The x value in seconds, shared by all twelve leads so they line up in time.
            float count=0;

            File file = new File("/sdcard/EZDX/Ecg/EcgDiag/"+leadFileName);

            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            String line;
            try {
            while ((line = bufferedReader.readLine()) != null) {

                String [] arr=line.split(" ");
                    try {

                        // A row with fewer than twelve fields or a non-integer stops at the
                        // failing column; entries for the columns before it stay, so the lists can
                        // end up with different lengths.
                        ecg1Data.add(new Entry(count, Integer.parseInt(arr[0])));
                        ecg2Data.add(new Entry(count, Integer.parseInt(arr[1])));
                        ecg3Data.add(new Entry(count, Integer.parseInt(arr[2])));
                        ecg4Data.add(new Entry(count, Integer.parseInt(arr[3])));
                        ecg5Data.add(new Entry(count, Integer.parseInt(arr[4])));
                        ecg6Data.add(new Entry(count, Integer.parseInt(arr[5])));

                        ecg7Data.add(new Entry(count, Integer.parseInt(arr[6])));
                        ecg8Data.add(new Entry(count, Integer.parseInt(arr[7])));
                        ecg9Data.add(new Entry(count, Integer.parseInt(arr[8])));
                        ecg10Data.add(new Entry(count, Integer.parseInt(arr[9])));
                        ecg11Data.add(new Entry(count, Integer.parseInt(arr[10])));
                        ecg12Data.add(new Entry(count, Integer.parseInt(arr[11])));
                    } catch (Exception e) {

                    }
                    // samples are 2 ms apart
                    count = (float) (count + 0.002);
            }
            } finally {
                bufferedReader.close();
            }

            // The list index matches the column index, so callers can pick lead n with get(n).
            lineDataList.add(setLead(new LineDataSet(ecg1Data,"ECG LEAD 1")));
            lineDataList.add(setLead(new LineDataSet(ecg2Data,"ECG LEAD 2")));
            lineDataList.add(setLead(new LineDataSet(ecg3Data,"ECG LEAD 3")));
            lineDataList.add(setLead(new LineDataSet(ecg4Data,"ECG AVR")));
            lineDataList.add(setLead(new LineDataSet(ecg5Data,"ECG AVL")));
            lineDataList.add(setLead(new LineDataSet(ecg6Data,"ECG AVF")));
            lineDataList.add(setLead(new LineDataSet(ecg7Data,"ECG V 1")));
            lineDataList.add(setLead(new LineDataSet(ecg8Data,"ECG V 2")));
            lineDataList.add(setLead(new LineDataSet(ecg9Data,"ECG V 3")));
            lineDataList.add(setLead(new LineDataSet(ecg10Data,"ECG V 4")));
            lineDataList.add(setLead(new LineDataSet(ecg11Data,"ECG V 5")));
            lineDataList.add(setLead(new LineDataSet(ecg12Data,"ECG V 6")));
            return lineDataList;
        } catch (Exception e) {
            Timber.e(e, "LINE DATA");
        }
        return null;
    }

    /**
     * Hides point markers and thickens the line, then wraps the set in its own LineData so each
     * lead can be drawn as a separate chart.
     */
    public LineData setLead(LineDataSet lineDataSet) {

        lineDataSet.setDrawCircles(false);
        lineDataSet.setLineWidth(3f);

        return new LineData(lineDataSet);
    }


    /**
     * Fills the caller's series in place and returns the same list; it needs at least four series,
     * three for the stacked rows and one for the rhythm strip. Unlike getLead1DataSet, one bad row
     * aborts the whole read and returns null, with points already appended left in the series.
     */
    public List<XyDataSeries> getFullLeadforSci(List<XyDataSeries> xyDataSeries) {

        try {
            File file = new File("/sdcard/EZDX/Ecg/EcgDiag/"+leadFileName);

            FileInputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            String line;
            float count=0;

            try {
            while ((line = bufferedReader.readLine()) != null) {

                String [] arr=line.split(" ");

                // each 2.5 s window shows a different group of three leads, stacked by offset
                if(count>=0 && count<=2.5) {

                    xyDataSeries.get(0).append(count, Integer.parseInt(arr[0])+1300);
                    xyDataSeries.get(1).append(count, Integer.parseInt(arr[1])+700);
                    xyDataSeries.get(2).append(count, Integer.parseInt(arr[2])+100);
                }
                else if(count>2.5 && count<=5)  {

                    xyDataSeries.get(0).append(count, Integer.parseInt(arr[3])+1300);
                    xyDataSeries.get(1).append(count, Integer.parseInt(arr[4])+700);
                    xyDataSeries.get(2).append(count, Integer.parseInt(arr[5])+100);
                }
                else if(count>5 && count<=7.5) {

                    xyDataSeries.get(0).append(count, Integer.parseInt(arr[6])+1300);
                    xyDataSeries.get(1).append(count, Integer.parseInt(arr[7])+700);
                    xyDataSeries.get(2).append(count, Integer.parseInt(arr[8])+100);

                }
                else if(count>7.5 && count<=10) {

                    xyDataSeries.get(0).append(count, Integer.parseInt(arr[9])+1300);
                    xyDataSeries.get(1).append(count, Integer.parseInt(arr[10])+700);
                    xyDataSeries.get(2).append(count, Integer.parseInt(arr[11])+100);
                }

                // full-length rhythm strip of lead 2
                xyDataSeries.get(3).append(count, Integer.parseInt(arr[1])-500);
                // Each step is 2 ms, so a window of 2.5 s holds about 1250 rows.
                count = (float) (count + 0.002);
            }
            } finally {
                bufferedReader.close();
            }
            return xyDataSeries;
        } catch (Exception e) {

            Timber.e(e, "LINE DATA");
        }
            return null;
    }
    /**
     * Inflates the image dialog layout, fills title, text and picture, and shows it at once; it
     * must run on the UI thread with a live activity.
     */
    public static void showEcgLeadDialog(Activity activity, String titleText, String contentText,Drawable drawable) {

        View v = LayoutInflater.from(activity).inflate(R.layout.ecg_image_dialog, null);

        TextView tvTitle = (TextView) v.findViewById(R.id.tvLargeDialogTitle);
        TextView tvContent = (TextView) v.findViewById(R.id.tvLargeDialogContent);
        AppCompatImageView imgDec = (AppCompatImageView) v.findViewById(R.id.imgLargeDialogIcon);

        tvTitle.setText(titleText);
        tvContent.setText(contentText);

        imgDec.setImageDrawable(drawable);

        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        // The OK handler is empty because AlertDialog buttons already dismiss the dialog; being
        // cancelable also lets back or an outside tap close it.
        dialog.setView(v).setCancelable(true)
                .setPositiveButton(R.string.ok_label, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();
    }

    /**
     * Builds a new theme from the app resources, so the activity's own theme is left unchanged.
     */
    public static Drawable getLeadDrawable(Activity activity,LeadStatus leadStatus) {

        Resources.Theme theme = activity.getResources().newTheme();

        // highlight every lead that is not connected
        if (!leadStatus.isLa())
            theme.applyStyle(R.style.ecg_lead_la, true);
        if (!leadStatus.isLl())
            theme.applyStyle(R.style.ecg_lead_ll, true);
        if (!leadStatus.isLeadRa())
            theme.applyStyle(R.style.ecg_lead_ra, true);
        if (!leadStatus.isV1())
            theme.applyStyle(R.style.ecg_lead_v1, true);
        if (!leadStatus.isV2())
            theme.applyStyle(R.style.ecg_lead_v2, true);
        if (!leadStatus.isV3())
            theme.applyStyle(R.style.ecg_lead_v3, true);
        if (!leadStatus.isV4())
            theme.applyStyle(R.style.ecg_lead_v4, true);
        if (!leadStatus.isV5())
            theme.applyStyle(R.style.ecg_lead_v5, true);
        if (!leadStatus.isV6())
            theme.applyStyle(R.style.ecg_lead_v6, true);

        // The drawable is resolved against the modified theme, which is how the overridden
        // attributes reach it.
        return ResourcesCompat.getDrawable(activity.getResources(), R.drawable.vd_ecg_lead_error, theme);
    }

    /**
     * Returns at once and does the work on a new thread. A null ecgData, or any error before the
     * visit save, leaves the visit untouched and only logs the error.
     */
    @SuppressLint("MissingPermission")
    public void createEcgTestVisit(final EcgData ecgData, final byte [] reportByteArray, final List<String> testLogsFileList) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    if (ecgData == null) {
                        return;
                    }

                    EcgTest ecgTest = new EcgTest();
                    // The whole archive is read into memory and stored as the test's raw data.
                    File file = new File("/sdcard/EZDX/Ecg.tar.gz");
                    byte[] b = CommonFunc.convertFileToByteArray(file);
                    ecgData.setRawData(b);

                    ecgTest.setEcgData(ecgData);
                    ecgTest.setEcgReport("");
                    Visit visit;
                    ecgTest.setVisitId(new SessionManager(context).getCurrentVisit().getId());
                    ecgTest.setPatientId(new SessionManager(context).getCurrentPatient().getId());
                    ecgTest.setOperatorId(new SessionManager(context).getUserId());
                    ecgTest.setStartTime(startTime);
                    // The end time is taken when the thread runs, so the test spans from
                    // construction of this model to the save.
                    ecgTest.setEndTime(new DateTime(DateTimeZone.UTC).toDate());

                    // With no connected device or no serial number, the test is saved without a
                    // device id.
                    if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null) {
                        ecgTest.setHcDeviceId(BlueToothService.device.getSerialNumber());
                    } else {
                        ecgTest.setHcDeviceId(null);
                    }
                    // Reading the device id needs the phone-state permission, which the annotation
                    // above tells lint not to check.
                    TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
                    ecgTest.setTabletId(telephonyManager.getDeviceId());
                    ecgTest.setUserInput(null);
                    ecgTest.setConsumableInventoryId(null);
                    ecgTest.setConsumableQuantity(0);
                    ecgTest.setTestCost(0.0);
                    ecgTest.setTestExpenseConsumable(0.0);
                    try {
                        // Currency.getInstance throws when the default locale has no country or no
                        // currency; the test is then saved with no currency set.
                        Currency currency = Currency.getInstance(Locale.getDefault());
                        ecgTest.setCurrency(currency.getCurrencyCode());
                    } catch (Exception e) {

                    }
                    ecgTest.setCenterId(new SessionManager(context).getCurrentUser().getCenterId());
                    ecgTest.setOrganizationId(new SessionManager(context).getCurrentUser().getOrganizationId());
                    // fall back to the center's location when no valid test location is known
                    if (StripBasedTestCdcImpl.getGeopoint() != null && StripBasedTestCdcImpl.getGeopoint().getLat() != 0
                            && StripBasedTestCdcImpl.getGeopoint().getLon() != 0) {
                        ecgTest.setGeopoint(StripBasedTestCdcImpl.getGeopoint());
                    } else {

                        ecgTest.setGeopoint(new SessionManager(context).getCenterDetails().getGeopoint());
                    }
                    visit = new SessionManager(context).getCurrentVisit();
                    // Copies the visit's existing tests into a new list before appending, then
                    // sets that list back on the visit.
                    List<Test> tests = new ArrayList<>();
                    tests.addAll(visit.getTests());
                    tests.add(ecgTest);
                    visit.setTests(tests);

                    // The visit is saved before the session is updated, so the session only points
                    // at the new test once the save call has returned.
                    new VisitPresenter().saveVisitToDB(visit, false);

                    new SessionManager(context).setCurrentVisit(visit);

                    // Asset and log saving happens after the visit is saved. A failure here is
                    // logged, and the saved visit stays in place.
                    try {

                        // Runs after the visit save and uses the test's id at that point to link
                        // the PDF report bytes and device logs.
                        new VisitPresenter().saveAssetsToDB(ecgTest.getId(), reportByteArray);

                        // Logs are saved only when a non-empty file list is given.
                        if (testLogsFileList != null && testLogsFileList.size() > 0) {
                            StripBasedTestCdcImpl.getTestLogsModel(new SessionManager(context), testLogsFileList, BlueToothService.device, ecgTest.getId(), visit.getId());
                        }
                    } catch (Exception e) {
                        Timber.e(e, "Ecg report or test logs save failed");
                    }
                } catch (Exception e) {
                    Timber.e("Ecg create visit " + e);
                }

            }
        }).start();
    }

    /**
     * Renders the report PDF from the chart bitmap and ECG data on the computation scheduler; the
     * file name is both posted on the event bus and emitted by the Observable.
     */
    @Override
    public Observable<String> createEcgReportPdf(final Bitmap bm, final EcgData ecgData) {

        return makeObservable(new Callable<String>() {
            @Override
            public String call() throws Exception {

                EcgPdf ecgPdf=new EcgPdf(bm,ecgData);
                ecgPdf.createPdf();
                // The event lets subscribers that do not hold this Observable learn the file name
                // once the PDF has been written.
                EventBus.getDefault().post(new PdfFileCreationEvent(ecgPdf.getPdfFileName()));
               return ecgPdf.getPdfFileName();
            }
        }).subscribeOn(Schedulers.computation());
    }

}
