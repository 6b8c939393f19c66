/*
 * Interprets space-separated hex text frames from a connected probe for the pulse oximeter and
 * blood pressure tests, and turns them into UI updates and saved test records. Each check call
 * either posts a start command back on the EventBus, passes over certain fixed frames, or reads a
 * status field and posts a ResponseViewModel carrying a progress, error or final message. On the
 * first final-result frame it posts the matching end command, builds a test record, appends it to
 * the session's current visit and stores it. The isTestDone flag and the constructor-time
 * startTime tie one instance to one test run.
 */
package com.veldatia.ezdx.ezdx.test.probeBasedTest.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.test.probeBasedTest.view.ProbeWizardActivity;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.ResponseViewModel;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.StripBasedTestCdcImpl;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.visit.model.BloodPressureTest;
import com.veldatia.ezdx.ezdx.visit.model.ProbeTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.PulseOximeterTest;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

public class ProbeBasedTestCdcImpl {

    /**
     * Command frames posted on the default EventBus, the start pair by the check methods and the
     * end pair by abortTest; bytes are sent exactly as listed.
     */
    public static final byte[] pulseOxStart = new byte[]{-86, 4, 20, 1, 0, -35};
    public static final byte[] pulseOxEnd = new byte[]{-86, 3, 21, 1, -35};
    public static final byte[] bloodPressureStart = new byte[]{-86, 4, 20, 7, 0, -35};
    public static final byte[] bloodPressureEnd = new byte[]{-86, 3, 21, 7, -35};

    public static final String BLOOD_PRESSURE = "BLOOD_PRESSURE";
    public static final String PULSE_OXYMETRY = "PULSE_OXYMETRY";
    public static final String EXTRA_PROBEBASEDTEST = "EXTRA_PROBEBASEDTEST";
    /**
     * Supplies testName, visit and patient as well as string resources and system services.
     */
    ProbeWizardActivity context;
    /**
     * Taken once in UTC at construction and reused as the start time of whichever test record this
     * instance saves.
     */
    Date startTime;
    SessionManager sessionManager;

    /**
     * Starts empty and is passed unchanged to StripBasedTestCdcImpl.getTestLogsModel after a
     * record is saved.
     */
    public List<String> testLogList;

    /**
     * Set after the first final result so later result frames neither post nor save a second
     * record; this class only clears it in the constructor.
     */
    public boolean isTestDone = false;

    public ProbeBasedTestCdcImpl(ProbeWizardActivity context) {
        this.context = context;
        startTime = new DateTime(DateTimeZone.UTC).toDate();
        sessionManager = new SessionManager(context);
        testLogList = new ArrayList<>();
        isTestDone = false;
    }

    /**
     * Posts the end command for the test named by the activity; any other test name posts nothing.
     */
    public void abortTest() {
        if (context.testName.equals(TestName.PULSE_OXIMETER)) {
            EventBus.getDefault().post(pulseOxEnd);
        } else if (context.testName.equals(TestName.BLOOD_PRESSURE)) {
            EventBus.getDefault().post(bloodPressureEnd);
        }
    }

    // Pulse Oximetry

    public void checkPulseOxymetryResponse(TestResultModel result) {
        // Split before the switch so the default branch can hand the fields to checkPulseOxModule.
        String[] resultSplit = result.getCharData().split(" ");

        switch (result.getCharData()) {
            // Either of these two frames is answered with the pulse oximeter start command.
            case "bb 00 04 10 ff 00 32":
            case "bb 00 03 10 00 32":
                EventBus.getDefault().post(pulseOxStart);
                break;
            // These fixed frames produce no event and are not parsed further.
            case "bb 00 03 15 00 2d":
                break;
            case "bb 00 03 33 01 0e":
                break;
            case "bb 00 09 00 00 00 04 aa bb cc dd 2a":
                break;
            default:
                checkPulseOxModule(resultSplit);
                break;

        }
    }

    /**
     * Only 13-field frames with field 3 equal to "30" and field 5 equal to "01" are handled; field
     * 6 is a status code and unmatched values are dropped without any event. Example: "02" posts
     * the analysing message, "03" delivers the result.
     */
    public void checkPulseOxModule(String[] resultSplit) {
        if (resultSplit.length == 13) {
            if (resultSplit[3].equals("30")) {
                if (resultSplit[5].equals("01")) {

                    if (Objects.equals(resultSplit[6], "00")) {
                        sendResponseViewModel(new ResponseViewModel(TestName.PULSE_OXIMETER, context.getString(R.string.place_finger_in_the_probe_label)));

                    } else if (Objects.equals(resultSplit[6], "01")) {
                        sendResponseViewModel(new ResponseViewModel(TestName.PULSE_OXIMETER, context.getString(R.string.place_finger_in_the_probe_label)));
                    } else if (Objects.equals(resultSplit[6], "02")) {
                        sendResponseViewModel(new ResponseViewModel(TestName.PULSE_OXIMETER, context.getString(R.string.analysing_label)));
                    } else if (Objects.equals(resultSplit[6], "03")) {
                        // The guard makes the first "03" frame the only one that ends the test and
                        // saves a record.
                        if (!isTestDone) {
                            abortTest();

                            // Fields 7, 8 and 9 hold the readings as hex text; Double.parseDouble
                            // below throws NumberFormatException if a converted string is not
                            // numeric.
                            String heartRate = CommonFunc.convertHexToDecimal(resultSplit[7]);
                            String spo = CommonFunc.convertHexToDecimal(resultSplit[8]);
                            String pi = CommonFunc.convertHexToDecimal(resultSplit[9]);

                            // Posted before saving so the UI receives the values while the record
                            // is built and stored.
                            sendResponseViewModel(new ResponseViewModel(TestName.PULSE_OXIMETER, true, false, Double.parseDouble(heartRate), Double.parseDouble(spo), Double.parseDouble(pi), "", "%", "", context.getString(R.string.please_wait_label)));
                            createPulseOxTestVisit(Double.parseDouble(pi), Double.parseDouble(spo));
                            // Set only after the save returns; an exception thrown while saving
                            // leaves it false, so a later "03" frame tries again.
                            isTestDone = true;
                        }
                    } else if (Objects.equals(resultSplit[6], "10")) {
                        // Statuses "10" and "13" post the end command and an error result; "00",
                        // "01", "11" and "12" only post guidance without ending the test.
                        abortTest();
                        sendResponseViewModel(new ResponseViewModel(TestName.PULSE_OXIMETER, true, true, context.getString(R.string.invalid_data_from_module_label)));
                    } else if (Objects.equals(resultSplit[6], "11")) {
                        sendResponseViewModel(new ResponseViewModel(TestName.PULSE_OXIMETER, context.getString(R.string.place_finger_in_the_probe_label)));
                    } else if (Objects.equals(resultSplit[6], "12")) {
                        sendResponseViewModel(new ResponseViewModel(TestName.PULSE_OXIMETER, context.getString(R.string.sensor_probe_is_not_connected_to_device_please_connect_label)));
                    } else if (Objects.equals(resultSplit[6], "13")) {
                        abortTest();
                        sendResponseViewModel(new ResponseViewModel(TestName.PULSE_OXIMETER, true, true, context.getString(R.string.communication_with_device_failed_label)));
                    }
                }
            }
        }
    }

    /**
     * Every pulse oximeter status update goes through here onto the default EventBus.
     */
    public void sendResponseViewModel(ResponseViewModel model) {
        EventBus.getDefault().post(model);
    }

    /**
     * Builds a PulseOximeterTest from activity and session data, appends it to the current visit,
     * saves the visit and refreshes the session copy. The lint warning is suppressed for
     * getDeviceId, which needs the phone-state permission at runtime or throws a
     * SecurityException.
     */
    @SuppressLint("MissingPermission")
    public PulseOximeterTest createPulseOxTestVisit(double heartRate, double spo) {
        PulseOximeterTest test = new PulseOximeterTest();
        test.setVisitId(context.visit.getId());
        test.setPatientId(context.patient.getId());
        test.setOperatorId(new SessionManager(context).getUserId());
        test.setStartTime(startTime);
        // End time is taken now, so the record spans from this instance's construction to the
        // final result.
        test.setEndTime(new DateTime(DateTimeZone.UTC).toDate());

        test.setSpoUnit(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.PULSE_OXIMETER));

        // Without a connected device or a serial number the record gets a null device id instead
        // of failing.
        if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null) {
            test.setHcDeviceId(BlueToothService.device.getSerialNumber());
        } else {
            test.setHcDeviceId(null);
        }
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String uid = tManager.getDeviceId();
        test.setTabletId(uid);
        test.setName(TestName.PULSE_OXIMETER);
        test.setUserInput(null);
        test.setConsumableInventoryId(null);
        // Consumable and cost fields are fixed at null or zero for this test.
        test.setConsumableQuantity(0);
        test.setTestCost(0d);
        test.setTestExpenseConsumable(0d);
        test.setMothercareVisitId(new SessionManager(context).getCurrentVisit().getMothercareVisitId());
        // Currency.getInstance throws for a locale whose country has no supported currency; the
        // currency is then left unset.
        try {
            test.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
        } catch (Exception e) {

        }
        // Readings pass through the session's conversion for this test before being stored.
        test.setPulseRate(new SessionManager(context).getConversionResultForTest(TestName.PULSE_OXIMETER, heartRate));
        test.setSpoValue(new SessionManager(context).getConversionResultForTest(TestName.PULSE_OXIMETER, spo));
        test.setCenterId(new SessionManager(context).getCurrentUser().getCenterId());
        // A failure reading the organization id leaves it unset instead of stopping the save.
        try {
            test.setOrganizationId(new SessionManager(context).getCurrentUser().getOrganizationId());
        } catch (Exception e) {

        }
        test.setGeopoint(StripBasedTestCdcImpl.getGeopoint());

        // save to current visit
        List<Test> tests = new ArrayList<>();
        // Existing tests are copied into a new list with the new test appended last; a null list
        // starts empty.
        Visit visit = new SessionManager(context).getCurrentVisit();
        if (visit.getTests() != null) {
            tests.addAll(visit.getTests());
        }
        tests.add(test);
        visit.setTests(tests);
        // Saved to the database before the session copy is replaced, so both hold the same visit
        // with the new test.
        new VisitPresenter().saveVisitToDB(visit, false);
        new SessionManager(context).setCurrentVisit(visit);
        try {
            // Log saving is best effort: any exception is only logged and the test is still
            // returned.
            StripBasedTestCdcImpl.getTestLogsModel(new SessionManager(context), testLogList, BlueToothService.device, test.getId(), visit.getId());
        } catch (Exception e) {
            Timber.e(e);
        }
        return test;
    }


    // Blood Pressure
    public void checkBloodPressureResponse(TestResultModel result) {
        String resultString = result.getCharData();
        String[] resultSplit = result.getCharData().split(" ");

        // Unlike the pulse oximeter path, no case here stops parsing; every frame also reaches the
        // length check below.
        switch (resultString) {
            case "bb 00 04 10 ff 00 32":
            case "bb 00 03 10 00 32":
                EventBus.getDefault().post(bloodPressureStart);
                break;
            case "bb 00 03 15 00 2d":
                break;
            case "bb 00 03 14 00 2e":
                break;
            case "bb 00 03 33 07 08":
                break;
            case "bb 00 09 00 00 00 04 aa bb cc dd 2a":
                break;
            default:
                break;

        }

        // Only 14-field frames with field 3 equal to "30" and field 5 equal to "07" are parsed;
        // field 6 is the status code and unmatched values are dropped.
        if (resultSplit.length == 14) {
            if (resultSplit[3].equals("30")) {
                if (resultSplit[5].equals("07")) {

                    if (resultSplit[6].equals("00")) {
                        EventBus.getDefault().post(new ResponseViewModel(TestName.BLOOD_PRESSURE, context.getString(R.string.please_wait_label)));
                    } else if (resultSplit[6].equals("01")) {
                        EventBus.getDefault().post(new ResponseViewModel(TestName.BLOOD_PRESSURE, context.getString(R.string.analysing_label)));
                    } else if (resultSplit[6].equals("02")) {
                        EventBus.getDefault().post(new ResponseViewModel(TestName.BLOOD_PRESSURE, context.getString(R.string.analysing_label)));
                    } else if (resultSplit[6].equals("03")) {
                        // Same guard as the pulse oximeter path: only the first "03" frame ends
                        // the test and saves.
                        if (!isTestDone) {
                            abortTest();
                            // Each reading is two hex fields with the low byte first, so fields 7
                            // = "78" and 8 = "00" give parseInt("0078", 16) = 120; a non-hex field
                            // throws NumberFormatException.
                            Double sys = new Double(Integer.parseInt(resultSplit[8] + resultSplit[7], 16));
                            Double dia = new Double(Integer.parseInt(resultSplit[10] + resultSplit[9], 16));
                            Double heartRate = new Double(Integer.parseInt(resultSplit[12] + resultSplit[11], 16));
                            // When the session's probe list also includes the pulse oximeter, this
                            // frame's heart rate is replaced by 0 in both the posted result and
                            // the saved record.
                            if (sessionManager.getCurrentProbeList() != null && sessionManager.getCurrentProbeList().contains(ProbeTestTypeList.PULSE_OXIMETER)) {
                                heartRate = 0d;
                            }
                            EventBus.getDefault().post(new ResponseViewModel(TestName.BLOOD_PRESSURE, true, false, sys, dia, heartRate, context.getString(R.string.please_wait_label)));
                            createBpTestVisit(sys, dia, heartRate);
                            isTestDone = true;
                        }
                    } else if (resultSplit[6].equals("04")) {
                        // Statuses "04", "11" and "12" post the end command and an error result;
                        // "10" only shows a busy message and the test continues.
                        abortTest();
                        EventBus.getDefault().post(new ResponseViewModel(TestName.BLOOD_PRESSURE, true, true, context.getString(R.string.test_aborted_label)));
                    } else if (resultSplit[6].equals("10")) {
                        EventBus.getDefault().post(new ResponseViewModel(TestName.BLOOD_PRESSURE, context.getString(R.string.module_busy_please_wait_label)));
                    } else if (resultSplit[6].equals("11")) {
                        abortTest();
                        EventBus.getDefault().post(new ResponseViewModel(TestName.BLOOD_PRESSURE, true, true, context.getString(R.string.error_while_processing_label)));
                    } else if (resultSplit[6].equals("12")) {
                        abortTest();
                        EventBus.getDefault().post(new ResponseViewModel(TestName.BLOOD_PRESSURE, true, true, context.getString(R.string.error_while_processing_label)));
                    }


                }
            }
        }

    }

    /**
     * Builds a BloodPressureTest the same way as the pulse oximeter record and saves it into the
     * current visit; getDeviceId again needs the phone-state permission at runtime.
     */
    @SuppressLint("MissingPermission")
    public BloodPressureTest createBpTestVisit(double sys, double dia, double heartRate) {
        BloodPressureTest test = new BloodPressureTest();
        test.setVisitId(context.visit.getId());
        test.setPatientId(context.patient.getId());
        test.setOperatorId(new SessionManager(context).getUserId());
        test.setStartTime(startTime);
        test.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
        if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null) {
            test.setHcDeviceId(BlueToothService.device.getSerialNumber());
        } else {
            test.setHcDeviceId(null);
        }
        TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String uid = tManager.getDeviceId();
        test.setTabletId(uid);
        test.setName(TestName.BLOOD_PRESSURE);
        test.setUserInput(null);
        test.setConsumableInventoryId(null);
        test.setConsumableQuantity(0);
        test.setTestCost(0d);
        test.setTestExpenseConsumable(0d);
        try {
            test.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
        } catch (Exception e) {

        }
        test.setCenterId(new SessionManager(context).getCurrentUser().getCenterId());
        // Unlike the pulse oximeter record, a failure reading the organization id is not caught
        // here and stops the save.
        test.setOrganizationId(new SessionManager(context).getCurrentUser().getOrganizationId());
        test.setGeopoint(StripBasedTestCdcImpl.getGeopoint());
        test.setUnit(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.BLOOD_PRESSURE));

        // All three readings, including a heart rate already set to 0, go through the blood
        // pressure conversion of the application-wide session.
        test.setSys(new SessionManager(AppApplication.getInstance()).getConversionResultForTest(TestName.BLOOD_PRESSURE, sys));
        test.setDia(new SessionManager(AppApplication.getInstance()).getConversionResultForTest(TestName.BLOOD_PRESSURE, dia));
        test.setHeartRate(new SessionManager(AppApplication.getInstance()).getConversionResultForTest(TestName.BLOOD_PRESSURE, heartRate));
        test.setMothercareVisitId(new SessionManager(context).getCurrentVisit().getMothercareVisitId());


        // save to current visit
        List<Test> tests = new ArrayList<>();
        // Same copy, append, save-to-database, then session-update order as the pulse oximeter
        // record.
        Visit visit = new SessionManager(context).getCurrentVisit();
        if (visit.getTests() != null) {
            tests.addAll(visit.getTests());
        }
        tests.add(test);
        visit.setTests(tests);
        new VisitPresenter().saveVisitToDB(visit, false);
        new SessionManager(context).setCurrentVisit(visit);
        try {
            // Log saving is best effort here too; any exception is only logged.
            StripBasedTestCdcImpl.getTestLogsModel(new SessionManager(context), testLogList, BlueToothService.device, test.getId(), visit.getId());
        } catch (Exception e) {
            Timber.e(e);
        }
        return test;
    }
}
