/*
 * Turns the text frames that wireless thermometer and weighing-machine modules send back into
 * screen updates and saved visit tests. Each frame arrives as a space-separated lowercase hex
 * string. checkTemperatureResponse and checkWeightResponse compare it against fixed
 * acknowledgement and start strings, then read a status code from fixed positions in the frame.
 * Start and end request frames, and ResponseViewModel updates, are all posted on the default
 * EventBus. A final reading first posts the end request through abortTest and then calls one of
 * the create…TestVisit builders. Each builder adds a test to the session's current visit, saves
 * the visit to the database and writes it back to SessionManager.
 */
package com.veldatia.ezdx.ezdx.test.wirelessBasedTest.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.ResponseViewModel;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.StripBasedTestCdcImpl;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.BloodGroupTest;
import com.veldatia.ezdx.ezdx.visit.model.HeightTest;
import com.veldatia.ezdx.ezdx.visit.model.MidArmCircumferenceTest;
import com.veldatia.ezdx.ezdx.visit.model.TemperatureTest;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.WeightTest;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

/**
 * One instance carries per-run state that its methods share: the start time stamped on every test
 * it builds, and the log lines written next to the weight and temperature tests.
 */
public class WirelessBasedTestCdImpl {


    public static final String WEIGHT = "Weight";
    public static final String TEMPERATURE = "Temperature";
    public static final String EXTRA_WIRELESSBASEDTEST = "EXTRA_WIRELESSBASEDTEST";
    /**
     * Raw request frames posted as byte arrays on the default EventBus. The start frames go out
     * when the module answers with a start response, and the end frames go out from abortTest.
     */
    byte[] temperatureStartReq = new byte[]{(byte) 0xAA, 4, 0x14, 0x05, 0x00, (byte) 0xDD};
    byte[] temperatureEndReq = new byte[]{(byte) 0xAA, 3, 0x15, 0x05, (byte) 0xDD};
    byte[] weightStartReq = new byte[]{(byte) 0xAA, 4, 0x14, 0x06, 0x00, (byte) 0xDD};
    byte[] weightEndReq = new byte[]{(byte) 0xAA, 3, 0x15, 0x06, (byte) 0xDD};
    /**
     * Taken from the application singleton, so string lookups and SessionManager calls do not
     * depend on any activity being alive.
     */
    Context context = AppApplication.getInstance();
    /**
     * Captured once, in UTC, when the instance is constructed, and reused as the start time of
     * every test this instance builds. A reused instance therefore stamps later tests with this
     * earlier moment.
     */
    Date startTime = new DateTime(DateTimeZone.UTC).toDate();
    /**
     * Only stored and returned through the accessors below; nothing else in this class reads it.
     */
    boolean isNewDevice = false;
    /**
     * Public and filled from outside this class. It is read, never cleared, when a weight or
     * temperature test is saved, and log rows are written only when it holds at least one entry.
     */
    public List<String> testLogList = new ArrayList<>();

    public boolean isNewDevice() {
        return isNewDevice;
    }

    public void setNewDevice(boolean newDevice) {
        isNewDevice = newDevice;

    }

    /**
     * Entry point for each thermometer frame. Frames matched here never reach
     * checkTemperatureModule, because the module parser runs only from the default branch.
     */
    public void checkTemperatureResponse(TestResultModel testResultModel) {
        String check = testResultModel.getCharData();
        String[] road = check.split(" ");

        // acknowledgements are ignored, a start response requests the measurement, anything else is a module response
        switch (check) {
            // Comparison is on the whole string, so spacing and letter case must match exactly. A
            // frame with extra spaces or uppercase hex falls to the default branch instead.
            case "bb 00 09 00 00 00 04 aa bb cc dd 2a":
            case "bb 00 03 14 00 2e":
            case "bb 00 03 15 00 2d":
            case "bb 00 03 33 05 0d":
                break;

            // Either form of start response triggers the temperature start request. The module is
            // then expected to reply with status frames handled in checkTemperatureModule.
            case "bb 00 03 10 00 32":
            case "bb 00 04 10 ff 00 32":
                EventBus.getDefault().post(temperatureStartReq);
                break;

            default:
                checkTemperatureModule(testResultModel);
                break;
        }

    }


    /**
     * Parses a temperature status frame and, depending on its status code, posts a progress
     * message, posts an error after ending the session, or computes and saves a reading.
     */
    private void checkTemperatureModule(TestResultModel testResultModel) {
        String check = testResultModel.getCharData();
        String[] road = check.split(" ");
        // Only frames of exactly ten tokens with "30" at index 3 and "05" at index 5 are parsed;
        // any other frame is dropped without a message. The ten-token check also keeps the later
        // reads of indexes 7 and 8 inside the array.
        if (road.length == 10 && road[3].equals("30") && road[5].equals("05")) {
            // Status codes without a case here, such as "18", fall through without any update or
            // abort.
            switch (road[6]) {
                case "00":
                    EventBus.getDefault().post(new ResponseViewModel(TestName.TEMPERATURE,
                            context.getString(R.string.please_use_bluetooth_thermometer_label)));
                    break;

                case "01":
                    EventBus.getDefault().post(new ResponseViewModel(TestName.TEMPERATURE,
                            context.getString(R.string.initiated_scanning_label)));
                    break;

                case "02":
                    EventBus.getDefault().post(new ResponseViewModel(TestName.TEMPERATURE,
                            context.getString(R.string.please_use_bluetooth_thermometer_label)));
                    break;

                case "03":
                    EventBus.getDefault().post(new ResponseViewModel(TestName.TEMPERATURE,
                            context.getString(R.string.please_use_bluetooth_thermometer_label)));
                    break;

                // End the session before reporting, so the thermometer is told to stop whatever
                // happens later. The reading comes from tokens 7 then 8, read as one big-endian
                // hex number. Example: "0e" and "74" give "0e74" = 3700, so 37.00 × 1.8 + 32 =
                // 98.6.
                case "04":
                    abortTest(TestName.TEMPERATURE);
                    String temp = road[7] + road[8];
                    // A token that is not valid hex makes Integer.valueOf throw
                    // NumberFormatException to the caller, after the end request has already been
                    // posted.
                    Integer tempValue = Integer.valueOf(temp, 16);
                    Double result = ((tempValue / 100.0) * 1.8) + 32;
                    result = CommonFunc.roundDouble(result);
                    // The screen gets the Fahrenheit value as computed here. The saved record
                    // passes the same value through the session's conversion in
                    // createTemperatureTestVisit, so the two can differ when a conversion is
                    // configured.
                    EventBus.getDefault().post(new ResponseViewModel(TestName.TEMPERATURE, true, false, result, context.getString(R.string.temperature_fearenheat_degree), context.getString(R.string.please_wait_label)));
                    // Unlike the other builders, this one runs on the thread that delivered the
                    // frame, so the database save blocks it until done.
                    createTemperatureTestVisit( result, context.getString(R.string.temperature_fearenheat_degree));
                    break;

                case "10":
                    EventBus.getDefault().post(new ResponseViewModel(TestName.TEMPERATURE,
                            context.getString(R.string.please_use_bluetooth_thermometer_label)));
                    break;

                // Codes "11" to "17" all end the session and post an error with both flags set.
                // Only the message differs between this group and the "19"/"20" group below.
                case "11":
                    abortTest(TestName.TEMPERATURE);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.TEMPERATURE,
                            true, true,
                            context.getString(R.string.invalid_data_from_module_label)));
                    break;

                case "12":
                    abortTest(TestName.TEMPERATURE);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.TEMPERATURE,
                            true, true,
                            context.getString(R.string.invalid_data_from_module_label)));
                    break;

                case "13":
                    abortTest(TestName.TEMPERATURE);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.TEMPERATURE,
                            true, true,
                            context.getString(R.string.invalid_data_from_module_label)));
                    break;

                case "14":
                    abortTest(TestName.TEMPERATURE);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.TEMPERATURE,
                            true, true,
                            context.getString(R.string.invalid_data_from_module_label)));
                    break;

                case "15":
                    abortTest(TestName.TEMPERATURE);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.TEMPERATURE, true, true,
                            context.getString(R.string.invalid_data_from_module_label)));
                    break;

                case "16":
                    abortTest(TestName.TEMPERATURE);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.TEMPERATURE, true, true,
                            context.getString(R.string.invalid_data_from_module_label)));
                    break;

                case "17":
                    abortTest(TestName.TEMPERATURE);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.TEMPERATURE, true, true,
                            context.getString(R.string.invalid_data_from_module_label)));
                    break;

                // "19" and "20" report that a new thermometer could not be added, again after
                // ending the session.
                case "19":
                    abortTest(TestName.TEMPERATURE);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.TEMPERATURE,
                            true, true,
                            context.getString(R.string.failed_to_add_new_thermometer_label)));
                    break;

                case "20":
                    abortTest(TestName.TEMPERATURE);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.TEMPERATURE,
                            true, true,
                            context.getString(R.string.failed_to_add_new_thermometer_label)));
                    break;
            }
        }

    }


    /**
     * Handles each weighing-machine frame. Unlike the temperature path, the status-frame check
     * below runs even after an acknowledgement or start response has matched. Those fixed strings
     * cannot also satisfy the ten-token check, so no frame is handled twice.
     */
    public void checkWeightResponse(TestResultModel testResultModel) {

        String check = testResultModel.getCharData();
        String[] road = check.split(" ");

        // acknowledgements are ignored, a start response requests the measurement
        switch (check) {
            // Acknowledgements, matched as whole strings, produce no update. The switch has no
            // default, so unmatched frames simply continue to the status check.
            case "bb 00 09 00 00 00 04 aa bb cc dd 2a":
            case "bb 00 03 14 00 2e":
            case "bb 00 03 15 00 2d":
            case "bb 00 03 33 02 0d":
                break;
            // A start response triggers the weight start request.
            case "bb 00 03 10 00 32":
            case "bb 00 04 10 ff 00 32":
                EventBus.getDefault().post(weightStartReq);
                break;
        }

        // Same frame shape as the temperature rule, except that index 5 must be "06".
        if (road.length == 10 && road[3].equals("30") && road[5].equals("06")) {
            switch (road[6]) {

                case "00":
                    EventBus.getDefault().post(new ResponseViewModel(TestName.WEIGHT,
                            context.getString(R.string.please_use_bluetooth_weighing_machine_label)));
                    break;

                case "01":
                    EventBus.getDefault().post(new ResponseViewModel(TestName.WEIGHT,
                            context.getString(R.string.initiated_scanning_label)));
                    break;

                case "02":
                    EventBus.getDefault().post(new ResponseViewModel(TestName.WEIGHT,
                            context.getString(R.string.please_use_bluetooth_weighing_machine_label)));
                    break;

                // Weight is read little-endian: token 8 comes before token 7. Example: tokens 7 =
                // "bc" and 8 = "02" give "02bc" = 700, then 700 / 10.0 = 70.0. The value is
                // rounded, converted by the session, and then both shown and saved, so screen and
                // record match.
                case "03":
                    abortTest(TestName.WEIGHT);
                    String temp = road[8] + road[7];
                    // Non-hex tokens make parseInt throw NumberFormatException to the caller,
                    // after the end request is posted.
                    Integer tempValue = Integer.parseInt(temp, 16);
                    Double result = (tempValue / 10.0);
                    Double convertedResult = new SessionManager(AppApplication.getInstance()).getConversionResultForTest(TestName.WEIGHT, CommonFunc.roundDouble(result));
                    EventBus.getDefault().post(new ResponseViewModel(TestName.WEIGHT, true, false, convertedResult, context.getString(R.string.kg_label), context.getString(R.string.please_wait_label)));

                    // Saving runs on a new thread, so this method returns before the visit is
                    // stored.
                    createWeightTestVisit(convertedResult, context.getString(R.string.kg_label));
                    break;

                case "10":
                    EventBus.getDefault().post(new ResponseViewModel(TestName.WEIGHT,
                            context.getString(R.string.please_use_bluetooth_weighing_machine_label)));
                    break;

                // Codes "11" to "15" report invalid module data; "16" to "18" below report that
                // the weighing machine could not be added. Every one of them ends the session
                // first.
                case "11":
                    abortTest(TestName.WEIGHT);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.WEIGHT, true, true,
                            context.getString(R.string.invalid_data_from_module_label)));
                    break;

                case "12":
                    abortTest(TestName.WEIGHT);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.WEIGHT, true, true,
                            context.getString(R.string.invalid_data_from_module_label)));
                    break;

                case "13":
                    abortTest(TestName.WEIGHT);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.WEIGHT, true, true,
                            context.getString(R.string.invalid_data_from_module_label)));
                    break;

                case "14":
                    abortTest(TestName.WEIGHT);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.WEIGHT, true, true,
                            context.getString(R.string.invalid_data_from_module_label)));
                    break;

                case "15":
                    abortTest(TestName.WEIGHT);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.WEIGHT, true, true,
                            context.getString(R.string.invalid_data_from_module_label)));
                    break;

                case "16":
                    abortTest(TestName.WEIGHT);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.WEIGHT, true, true,
                            context.getString(R.string.failed_to_add_new_weighing_machine_label)));
                    break;

                case "17":
                    abortTest(TestName.WEIGHT);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.WEIGHT, true, true,
                            context.getString(R.string.failed_to_add_new_weighing_machine_label)));
                    break;

                case "18":
                    abortTest(TestName.WEIGHT);
                    EventBus.getDefault().post(new ResponseViewModel(TestName.WEIGHT, true, true,
                            context.getString(R.string.failed_to_add_new_weighing_machine_label)));
                    break;
            }
        }

    }


    /**
     * Suppresses the lint warning for the phone-state permission that getDeviceId needs; the
     * permission itself is not checked here. A result that is already converted is saved under the
     * session's configured unit, or under the given unit when none is set.
     */
    @SuppressLint("MissingPermission")
    public void createWeightTestVisit(final Double result, final String data) {

        // Building and saving happen off the calling thread. The current visit is read inside run,
        // so any test saved in between by another thread is already part of the list being
        // extended.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WeightTest test = new WeightTest();
                // Each SessionManager call builds a fresh instance over the same stored session,
                // so every value is read at the moment it is needed.
                test.setVisitId(new SessionManager(context).getCurrentVisit().getId());
                test.setPatientId(new SessionManager(context).getCurrentPatient().getId());
                test.setOperatorId(new SessionManager(context).getUserId());
                test.setStartTime(startTime);
                test.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
                // With no connected device, or no serial number, the test is saved without a
                // device id rather than failing.
                if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null) {
                    test.setHcDeviceId(BlueToothService.device.getSerialNumber());
                } else {
                    test.setHcDeviceId(null);
                }
                // Needs READ_PHONE_STATE at run time. A missing permission throws
                // SecurityException inside the thread, and the test is not saved.
                test.setTabletId(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
                test.setName(TestName.WEIGHT);
                test.setUserInput(null);
                test.setConsumableInventoryId(null);
                test.setConsumableQuantity(0);
                test.setTestCost(0.0);
                test.setTestExpenseConsumable(0.0);
                // Currency.getInstance throws IllegalArgumentException when the default locale has
                // no supported country. The empty catch then leaves the currency unset instead of
                // losing the test.
                try {
                    test.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
                } catch (Exception e) {
                }

                test.setResult(result);
                // The session's configured unit wins when it is non-empty; otherwise the unit
                // label passed by the caller is stored.
                if (!TypeWrapper.isStringNullorEmpty(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.WEIGHT))) {
                    test.setUnit(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.WEIGHT));
                } else {
                    test.setUnit(data);
                }
                test.setCenterId(new SessionManager(context).getCurrentUser().getCenterId());
                test.setOrganizationId(new SessionManager(context).getOrganizationId());
                // The live location is used only when present and both coordinates are non-zero. A
                // 0.0 latitude or longitude counts as missing, and the centre's stored location is
                // used instead.
                if (StripBasedTestCdcImpl.getGeopoint() != null && StripBasedTestCdcImpl.getGeopoint().getLat() != 0.0
                        && StripBasedTestCdcImpl.getGeopoint().getLon() != 0.0) {
                    test.setGeopoint(StripBasedTestCdcImpl.getGeopoint());
                } else {
                    test.setGeopoint(new SessionManager(context).getCenterDetails().getGeopoint());
                }
                test.setMothercareVisitId(new SessionManager(context).getCurrentVisit().getMothercareVisitId());

                // The tests go into a new list rather than being appended in place, and a null
                // test list on the visit is treated as empty.
                List<Test> tests = new ArrayList<>();
                Visit currentVisit = new SessionManager(context).getCurrentVisit();
                if (currentVisit.getTests() != null) {
                    tests.addAll(currentVisit.getTests());
                }
                tests.add(test);
                currentVisit.setTests(tests);
                // Saved to the database first and then stored back in the session, so the next
                // builder reads a visit that includes this test.
                new VisitPresenter().saveVisitToDB(currentVisit, false);
                new SessionManager(context).setCurrentVisit(currentVisit);


                // Log rows are linked to the new test and visit ids. A failure here is logged and
                // does not undo the visit that has already been saved.
                try {
                    if (testLogList != null && testLogList.size() > 0) {
                        StripBasedTestCdcImpl.getTestLogsModel(new SessionManager(context), testLogList, BlueToothService.device,
                                test.getId(), currentVisit.getId());
                    }
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        }).start();
    }


    /**
     * Builds a blood-group test from a result string and an image byte array on a new thread. It
     * keeps no numeric result or unit and writes no log rows.
     */
    @SuppressLint("MissingPermission")
    public void createBloodGroupTestVisit(final byte[] image, final String data) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                BloodGroupTest test = new BloodGroupTest();
                test.setVisitId(new SessionManager(context).getCurrentVisit().getId());
                test.setPatientId(new SessionManager(context).getCurrentPatient().getId());
                test.setOperatorId(new SessionManager(context).getUserId());
                test.setStartTime(startTime);
                test.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
                if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null) {
                    test.setHcDeviceId(BlueToothService.device.getSerialNumber());
                } else {
                    test.setHcDeviceId(null);
                }
                test.setTabletId(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
                test.setName(TestName.BLOOD_GROUPING);
                test.setUserInput(null);
                test.setConsumableInventoryId(null);
                test.setConsumableQuantity(0);
                test.setTestCost(0.0);
                test.setTestExpenseConsumable(0.0);
                try {
                    test.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
                } catch (Exception e) {
                }

                // The result stays the caller's string as given, and the image bytes are stored
                // with the test.
                test.setBloodGroupResult(data);
                test.setResultImage(image);
                test.setCenterId(new SessionManager(context).getCurrentUser().getCenterId());
                test.setOrganizationId(new SessionManager(context).getOrganizationId());
                if (StripBasedTestCdcImpl.getGeopoint() != null && StripBasedTestCdcImpl.getGeopoint().getLat() != 0.0
                        && StripBasedTestCdcImpl.getGeopoint().getLon() != 0.0) {
                    test.setGeopoint(StripBasedTestCdcImpl.getGeopoint());
                } else {
                    test.setGeopoint(new SessionManager(context).getCenterDetails().getGeopoint());
                }
                test.setMothercareVisitId(new SessionManager(context).getCurrentVisit().getMothercareVisitId());

                List<Test> tests = new ArrayList<>();
                Visit currentVisit = new SessionManager(context).getCurrentVisit();
                if (currentVisit.getTests() != null) {
                    tests.addAll(currentVisit.getTests());
                }
                tests.add(test);
                currentVisit.setTests(tests);
                new VisitPresenter().saveVisitToDB(currentVisit, false);
                new SessionManager(context).setCurrentVisit(currentVisit);

            }
        }).start();
    }

    /**
     * Same flow as the weight builder, for a height result. No log rows are written.
     */
    @SuppressLint("MissingPermission")
    public void createHeightTestVisit(final Double heightResult, final String data) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                HeightTest test = new HeightTest();
                test.setVisitId(new SessionManager(context).getCurrentVisit().getId());
                test.setPatientId(new SessionManager(context).getCurrentPatient().getId());
                test.setOperatorId(new SessionManager(context).getUserId());
                test.setStartTime(startTime);
                test.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
                if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null) {
                    test.setHcDeviceId(BlueToothService.device.getSerialNumber());
                } else {
                    test.setHcDeviceId(null);
                }
                test.setTabletId(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
                test.setName(TestName.HEIGHT);
                test.setUserInput(null);
                test.setConsumableInventoryId(null);
                test.setConsumableQuantity(0);
                test.setTestCost(0.0);
                test.setTestExpenseConsumable(0.0);
                try {
                    test.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
                } catch (Exception e) {
                }

                // The height value is stored exactly as passed in; no conversion is applied here.
                test.setResult(heightResult);
                if (!TypeWrapper.isStringNullorEmpty(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.HEIGHT))) {
                    test.setUnit(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.HEIGHT));
                } else {
                    test.setUnit(data);
                }
                test.setCenterId(new SessionManager(context).getCurrentUser().getCenterId());
                test.setOrganizationId(new SessionManager(context).getOrganizationId());
                if (StripBasedTestCdcImpl.getGeopoint() != null && StripBasedTestCdcImpl.getGeopoint().getLat() != 0.0
                        && StripBasedTestCdcImpl.getGeopoint().getLon() != 0.0) {
                    test.setGeopoint(StripBasedTestCdcImpl.getGeopoint());
                } else {
                    test.setGeopoint(new SessionManager(context).getCenterDetails().getGeopoint());
                }
                test.setMothercareVisitId(new SessionManager(context).getCurrentVisit().getMothercareVisitId());

                List<Test> tests = new ArrayList<>();
                Visit currentVisit = new SessionManager(context).getCurrentVisit();
                if (currentVisit.getTests() != null) {
                    tests.addAll(currentVisit.getTests());
                }
                tests.add(test);
                currentVisit.setTests(tests);
                new VisitPresenter().saveVisitToDB(currentVisit, false);
                new SessionManager(context).setCurrentVisit(currentVisit);

            }
        }).start();
    }

    /**
     * Synchronous temperature builder, called only from the thermometer parser. It returns the
     * saved test.
     */
    @SuppressLint("MissingPermission")
    private TemperatureTest createTemperatureTestVisit( final double temp, final String data) {

        TemperatureTest test = new TemperatureTest();
        test.setVisitId(new SessionManager(context).getCurrentVisit().getId());
        test.setPatientId(new SessionManager(context).getCurrentPatient().getId());
        test.setOperatorId(new SessionManager(context).getUserId());
        test.setStartTime(startTime);
        test.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
        if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null) {
            test.setHcDeviceId(BlueToothService.device.getSerialNumber());
        } else {
            test.setHcDeviceId(null);
        }
        test.setTabletId(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        test.setName(TestName.TEMPERATURE);
        test.setUserInput(null);
        test.setConsumableInventoryId(null);
        test.setConsumableQuantity(0);
        test.setTestCost(0.0);
        test.setTestExpenseConsumable(0.0);
        // Set before the currency, unlike in the other builders. The order of these setters has no
        // effect on the saved test.
        test.setMothercareVisitId(new SessionManager(context).getCurrentVisit().getMothercareVisitId());
        try {
            test.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
        } catch (Exception e) {
        }

        // The reading is passed through the session's temperature conversion before it is stored,
        // and the stored unit follows the same session-first rule as the other builders.
        test.setResult(new SessionManager(context).getConversionResultForTest(TestName.TEMPERATURE, temp));
        if (!TypeWrapper.isStringNullorEmpty(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.TEMPERATURE))) {
            test.setUnit(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.TEMPERATURE));
        } else {
            test.setUnit(data);
        }
        test.setCenterId(new SessionManager(context).getCurrentUser().getCenterId());
        test.setOrganizationId(new SessionManager(context).getOrganizationId());
        // Always the live location, even when it is null or zero; there is no fallback to the
        // centre location on this path.
        test.setGeopoint(StripBasedTestCdcImpl.getGeopoint());


        List<Test> tests = new ArrayList<>();
        Visit currentVisit = new SessionManager(context).getCurrentVisit();
        if (currentVisit.getTests() != null) {
            tests.addAll(currentVisit.getTests());
        }
        tests.add(test);
        currentVisit.setTests(tests);
        new VisitPresenter().saveVisitToDB(currentVisit, false);
        new SessionManager(context).setCurrentVisit(currentVisit);

        // Log rows are written only when the list is non-empty. Failures are logged so that the
        // saved visit stands.
        try {
            //save testModel to testLog table
            if(testLogList!=null && testLogList.size()>0){
                StripBasedTestCdcImpl.getTestLogsModel(new SessionManager(context), testLogList,
                        BlueToothService.device, test.getId(), currentVisit.getId());
            }
        } catch (Exception e) {
            Timber.e(e);
        }

        // The same instance is also stored inside the visit's test list.
        return test;

    }

    /**
     * Posts the end frame for temperature or weight; any other test name posts nothing.
     */
    public void abortTest(TestName testName) {
        if (testName.equals(TestName.TEMPERATURE)) {
            EventBus.getDefault().post(temperatureEndReq);
        } else if (testName.equals(TestName.WEIGHT)) {
            EventBus.getDefault().post(weightEndReq);
        }
    }

    /**
     * Same thread-and-save flow as the height builder, for mid-arm circumference.
     */
    public void createMidArmCircumferenceTestVisit(final double result, final String data) {

        new Thread(new Runnable() {
            // Here the lint suppression sits on run itself, where the getDeviceId call is made.
            @SuppressLint("MissingPermission")
            @Override
            public void run() {
                MidArmCircumferenceTest test = new MidArmCircumferenceTest();
                test.setVisitId(new SessionManager(context).getCurrentVisit().getId());
                test.setPatientId(new SessionManager(context).getCurrentPatient().getId());
                test.setOperatorId(new SessionManager(context).getUserId());
                test.setStartTime(startTime);
                test.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
                if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null) {
                    test.setHcDeviceId(BlueToothService.device.getSerialNumber());
                } else {
                    test.setHcDeviceId(null);
                }
                test.setTabletId(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
                test.setName(TestName.MID_ARM_CIRCUMFERENCE);
                test.setUserInput(null);
                test.setConsumableInventoryId(null);
                test.setConsumableQuantity(0);
                test.setTestCost(0.0);
                test.setTestExpenseConsumable(0.0);
                try {
                    test.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
                } catch (Exception e) {
                }

                // Stored without conversion; the unit follows the session-first rule.
                test.setResult(result);
                if (!TypeWrapper.isStringNullorEmpty(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.MID_ARM_CIRCUMFERENCE))) {
                    test.setUnit(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.MID_ARM_CIRCUMFERENCE));
                } else {
                    test.setUnit(data);
                }
                test.setCenterId(new SessionManager(context).getCurrentUser().getCenterId());
                test.setOrganizationId(new SessionManager(context).getOrganizationId());
                if (StripBasedTestCdcImpl.getGeopoint() != null && StripBasedTestCdcImpl.getGeopoint().getLat() != 0.0
                        && StripBasedTestCdcImpl.getGeopoint().getLon() != 0.0) {
                    test.setGeopoint(StripBasedTestCdcImpl.getGeopoint());
                } else {
                    test.setGeopoint(new SessionManager(context).getCenterDetails().getGeopoint());
                }
                test.setMothercareVisitId(new SessionManager(context).getCurrentVisit().getMothercareVisitId());

                List<Test> tests = new ArrayList<>();
                Visit currentVisit = new SessionManager(context).getCurrentVisit();
                if (currentVisit.getTests() != null) {
                    tests.addAll(currentVisit.getTests());
                }
                tests.add(test);
                currentVisit.setTests(tests);

                new VisitPresenter().saveVisitToDB(currentVisit, false);
                new SessionManager(context).setCurrentVisit(currentVisit);

            }
        }).start();
    }
}
