/*
 * Turns raw status packets from a connected test device into wizard screen updates and saved visit
 * records for the cholesterol, uric acid, hemoglobin, blood glucose, HEMOCUE and WBC differential
 * tests. Each check or response method takes the character data of a TestResultModel, appends it
 * to testLogList, splits it into space-separated tokens and branches on fixed token positions;
 * state codes set the status text on the wizard's pager adapter, while completion and error codes
 * send the test's end command, fill the result page and scroll to it. On success a create method
 * fills a test record from the activity, SessionManager, telephony and location, appends it to the
 * session's current visit, saves the visit through VisitPresenter and then saves the packet log.
 * An instance is built for either a StripWizardActivity or a WbcDiffWizardActivity, and only the
 * handlers that use that activity can run on it. The shared isTestDone flag stops a repeated
 * completion packet from saving a second record.
 */
package com.veldatia.ezdx.ezdx.test.stripBasedTest.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.CommonFunc;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.patient.model.Geopoint;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.view.StripWizardActivity;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.view.WbcDiffWizardActivity;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.model.TestResultModel;
import com.veldatia.ezdx.ezdx.utils.TypeWrapper;
import com.veldatia.ezdx.ezdx.visit.model.BloodGlucoseTest;
import com.veldatia.ezdx.ezdx.visit.model.CholesterolTest;
import com.veldatia.ezdx.ezdx.visit.model.HemocueTest;
import com.veldatia.ezdx.ezdx.visit.model.HemoglobinTest;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.UricAcidTest;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.WBCDiffTest;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import timber.log.Timber;

/**
 * Implementaion class for all Strip based Test
 *
 */
public class StripBasedTestCdcImpl {
    /**
     * Every raw packet is appended here by the response handlers before any parsing, and the whole
     * list goes to getTestLogsModel when a record is saved; nothing in this class clears it, so it
     * holds every packet received since construction.
     */
    public List<String> testLogList;
    /**
     * Set only by the StripWizardActivity constructor and null otherwise; every strip handler,
     * every strip create method and abortTest read it.
     */
    StripWizardActivity context;
    /**
     * Set only by the WbcDiffWizardActivity constructor and null otherwise; wbcDiffResponse and
     * createWBC_DiffTestVisit read it.
     */
    WbcDiffWizardActivity wbcContext;
    /**
     * Taken in UTC when the instance is built and used as the start time of whichever record is
     * created later, while each end time is taken when the record is built.
     */
    Date startTime;

    public static final String CHOLESTROL = "Cholestrol";
    public static final String URIC_ACID = "Uric Acid";
    public static final String HAEMOGLOBIN = "Haemoglobin";
    public static final String BLOOD_GLUCOSE = "Blood Glucose";
    public static final String WBC_DIFF = "WBC_DIFF";
    public static final double cholHigh = 400;
    public static final double cholLow = 100;
    public static final double uaHigh = 20;
    public static final double uaLow = 3;
    public static final double bgLowLimit = 10;
    public static final double bgHighLimit = 600;
    public static final double hbLowerLimit = 11.5;
    public static final double hbHigherLimit = 26.0;
    public static final double hbVeryLowLimit = 7.0;
    public static final String EXTRA_STRIPBASEDTEST="EXTRA_STRIPBASEDTEST";
    /**
     * Becomes true once a guarded completion branch, or the uric acid device error branch, has
     * run; those branches skip later copies of the same packet so only one result is saved per
     * instance. Both constructors set it to false and nothing in this class resets it afterwards.
     */
    public boolean isTestDone = false;
    /**
     * True only after WBC status 0a in wbcDiffResponse; every other handled WBC status, completion
     * and errors included, sets it back to false.
     */
    public boolean canWBCFetch = false;

    /**
     * Each strip test has a start array and an end array: the response handlers post the start
     * array on the EventBus when a header packet arrives, and abortTest posts the end array. The
     * fourth byte of each pair is the value the handlers expect at token index 5 of that test's
     * status packets.
     */
    public static final byte cholestrolStart[] = {(byte) 0xAA, (byte) 0x04, (byte) 0x14, (byte) 0x02, (byte) 0x00, (byte) 0xDD}; // Codes for starting cholestrol test
    public static final byte cholestrolEnd[] = {(byte) 0xAA, (byte) 0x03, (byte) 0x15, (byte) 0x02, (byte) 0xDD}; // Codes for killing cholestrol test

    public static final byte uricAcidStart[] = {(byte) 0xAA, (byte) 0x04, (byte) 0x14, (byte) 0x03, (byte) 0x00, (byte) 0xDD};
    public static final byte uricAcidEnd[] = {(byte) 0xAA, (byte) 0x03, (byte) 0x15, (byte) 0x03, (byte) 0xDD};

    public static final byte hemoglobinStart[] = {(byte) 0xAA, (byte) 0x04, (byte) 0x14, (byte) 0x04, (byte) 0x00, (byte) 0xDD};
    public static final byte hemoglobinEnd[] = {(byte) 0xAA, (byte) 0x03, (byte) 0x15, (byte) 0x04, (byte) 0xDD};

    public static final byte bloodGlucoseStart[] = {(byte) 0xAA, (byte) 0x04, (byte) 0x14, (byte) 0x00, (byte) 0x00, (byte) 0xDD};
    public static final byte bloodGlucoseEnd[] = {(byte) 0xAA, (byte) 0x03, (byte) 0x15, (byte) 0x00, (byte) 0xDD};

    /**
     * hemocueTestStart is the array posted by checkHemocueResponse, and hemocueEnd is posted by
     * abortTest when the activity's test name is HEMOCUE.
     */
    public static final byte hemocueTestStart[] = {(byte) 0xAA, (byte) 0x04, (byte) 0x14, (byte) 0x0a, (byte) 0x00, (byte) 0xDD};
    public static final byte hemocuePairStart[] = {(byte) 0xAA, (byte) 0x04, (byte) 0x14, (byte) 0x0a, (byte) 0x01, (byte) 0xDD};
    public static final byte hemocueEnd[] = {(byte) 0xAA, (byte) 0x03, (byte) 0x15, (byte) 0x0a, (byte) 0xDD};

    /**
     * The WBC arrays do not go through the EventBus; wbcDiffResponse writes wbcdiffTestEnd
     * directly with BlueToothService.sendBytes.
     */
    public static final byte wbcdiffTestStart[] = {(byte) 0xAA, (byte) 0x04, (byte) 0x14, (byte) 0x0f, (byte) 0x00, (byte) 0xDD};
    public static final byte wbcdiffTestEnd[] = {(byte) 0xAA, (byte) 0x03, (byte) 0x15, (byte) 0x0f, (byte) 0xDD};
    public static final byte wbcdiffFetch[] = {(byte) 0xAA, (byte) 0x02, (byte) 0x34, (byte) 0xDD};


    /**
     * Used only for the lot number lookups in the create methods; every other session read in this
     * class builds a new SessionManager from the activity or from AppApplication.
     */
    SessionManager sessionManager;
    String deviceSerialNo = "";

    /**
     * Builds the handler for the strip wizard. wbcContext stays null, so wbcDiffResponse and
     * createWBC_DiffTestVisit cannot be used on this instance.
     */
    public StripBasedTestCdcImpl(StripWizardActivity context) {
        this.context = context;
        this.startTime = new DateTime(DateTimeZone.UTC).toDate();
        sessionManager = new SessionManager(context);
        testLogList = new ArrayList<>();
        isTestDone = false;
    }

    /**
     * Builds the handler for the WBC wizard. context stays null, so the strip handlers and strip
     * create methods cannot run on this instance, and the testName lookup in abortTest fails
     * inside its catch.
     */
    public StripBasedTestCdcImpl(WbcDiffWizardActivity context) {
        canWBCFetch = false;
        this.wbcContext = context;
        this.startTime = new DateTime(DateTimeZone.UTC).toDate();
        sessionManager = new SessionManager(context);
        testLogList = new ArrayList<>();
        isTestDone = false;
    }

    /**
     * Hands the packet log, the device and the IDs of the saved test and visit to
     * VisitPresenter.saveTestLogsToDB, and turns any exception into a false return instead of
     * throwing. The create methods call it only after the visit has been saved.
     */
    public static boolean getTestLogsModel(SessionManager sessionManager, List<String> testLogList, Device device, String testId,String visitId) {
        try {

            new VisitPresenter().saveTestLogsToDB(false,sessionManager,testLogList,device,testId,visitId);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Builds a new Geopoint from the application's last known Location on every call. When there
     * is no location, or reading it throws, the Geopoint comes back with no coordinates set, but
     * it is never null.
     */
    public static Geopoint getGeopoint()
    {
        Geopoint geopoint =new Geopoint();
        try {
            Location location=AppApplication.getInstance().getLocation();
            if (location!=null){
                geopoint.setLon(location.getLongitude());
                geopoint.setLat(location.getLatitude());
                geopoint.setAlt(location.getAltitude());
            }

        }
        catch (Exception e){
        }

        return geopoint;
    }

    /**
     * Calculations for Cholestrol Response
     */
    public void checkCholestrolResponse(TestResultModel testResultModel) {

        // The packet arrives as hex byte tokens separated by single spaces, for example bb 00 03
        // 10 00 32. It is logged before parsing, so the saved log also holds packets that match no
        // branch.
        String data = testResultModel.getCharData();
        testLogList.add(data);
        String[] checkString = data.split(" ");
        String checkCondition = "00";
        if (checkString.length > 10 && checkString[3].equalsIgnoreCase(checkCondition) && checkString[4].equalsIgnoreCase(checkCondition) && checkString[5].equalsIgnoreCase(checkCondition)) {
            //1st headerbyte 2nd headerbyte heaer 2 rowlen c1 c2 crc
            String[] chols = Arrays.copyOfRange(checkString, 7, Integer.parseInt(checkString[6]) + 7);

        } else if (data.equalsIgnoreCase("bb 00 03 10 00 32") || (data.equalsIgnoreCase("bb 00 04 10 ff 00 32"))) {
            // Either of these two exact packets posts cholestrolStart on the EventBus, so every
            // such packet sends the start command again.
            EventBus.getDefault().post(cholestrolStart);
        }

        /**
         * Live Data Response
         */
        else if (checkString.length == 11 && checkString[3].equals("30") && checkString[5].equals("02") && (checkString[6].equals("02") || checkString[6].equals("00") )) {
            // Live status packets have exactly 11 tokens, with 30 at index 3 and the cholesterol
            // value 02 at index 5. Index 6 must be 02, 00, f0 or f1, and the three branches all
            // pass the tokens to checkCholestrolModule unchanged; any other packet falls through
            // and is only kept in the log.
            checkCholestrolModule(checkString);

        }
        else if (checkString.length == 11 && checkString[3].equals("30") && checkString[5].equals("02") && checkString[6].equals("f0")) {
            checkCholestrolModule(checkString);

        }
        else if (checkString.length == 11 && checkString[3].equals("30") && checkString[5].equals("02") && checkString[6].equals("f1")) {
            checkCholestrolModule(checkString);

        }
    }

    /**
     * Reads the state code at index 7 and either updates the status text or, on completion and
     * device error, ends the test and moves to the result page; indexes 8 and 9 carry the value
     * for states 03 and 04. Unknown state codes leave the screen unchanged. The method reads
     * context, so the instance must come from the StripWizardActivity constructor.
     */
    public void checkCholestrolModule(String checkString[])
    {
        if (Objects.equals(checkString[7], "00")) {
            //STAND BY , INSERT STRIP AND APPLY BLOOD
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_strip_label));

        } else if (Objects.equals(checkString[7], "01")) {
            //WAIT INSERT STRIP

            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.apply_blood_label));

        }
        else if (Objects.equals(checkString[7], "02")) {
            //WAIT APPLY BLOOD
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.analysing_blood_sample_label));

        }
        else if (Objects.equals(checkString[7], "03")) {
            //END COMPLETED RESULT
            if (!isTestDone) {
             // The end command is posted before the value is read, so the device is told to stop
             // even if parsing or saving below throws.
             abortTest();

                // The value is the token at index 9 followed by the token at index 8, so index 9
                // is the high part: tokens 8 = 2c and 9 = 01 give the string 012c, which
                // convertHexToDecimal turns into the decimal text parsed below. Cholesterol is not
                // scaled.
                String cholValue = CommonFunc.convertHexToDecimal(checkString[9] + checkString[8]);
                // The displayed text is the converted value, while createCholesterolTestVisit gets
                // the raw value and applies the same conversion itself before storing it.
                String resultToBeDisplayed = ""+ new SessionManager(AppApplication.getInstance()).getConversionResultForTest(TestName.CHOLESTEROL,Double.parseDouble(cholValue));
             context.stripBasedTestPagerAdapter.populateResult(true,resultToBeDisplayed);
                // Scrolling one page right shows the result page that populateResult has just
                // filled.
                context.viewpager.arrowScroll(View.FOCUS_RIGHT);
                createCholesterolTestVisit(Double.parseDouble(cholValue));
                // The flag is set only after the record is saved; if anything above throws, it
                // stays false and a repeated 03 packet runs this branch again.
                isTestDone = true;
        }
        } else if (Objects.equals(checkString[7], "04")) {
            //CODE OF THE STRIP

            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.device_calibrated_label) + ", " + context.getString(R.string.code_colon_label) + " " + checkString[9] + checkString[8]);

        }
        else if (Objects.equals(checkString[7], "05")) {
            //RE INSERT STRIP.

            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_strip_label));

        }
        else if (Objects.equals(checkString[7], "06")) {
            //ERROR WITH DEVICE.

            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.device_error_label));

            // This branch has no isTestDone guard, so each 06 packet posts the end command, shows
            // the failure page and scrolls again.
            abortTest();

            context.stripBasedTestPagerAdapter.populateResult(false,context.getString(R.string.test_failed_label));

            context.viewpager.arrowScroll(View.FOCUS_RIGHT);

        }

        else  if (Objects.equals(checkString[7], "10")) {
            //NOT A NEW STRIP.

            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_new_strip_label));

        }

        else  if (Objects.equals(checkString[7], "13")) {
            //ERROR WITH CALIBRATION STRIP
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.calibration_strip_not_recognised_please_insert_correct_strip_label));

        }
        else  if (Objects.equals(checkString[7], "15")) {
            //RE INSERT PROBABLY READ ERROR.
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.strip_not_recognized_please_insert_new_strip_label));

        }
        else if (Objects.equals(checkString[7], "17")) {
            //CALIB ERROR/BAD SENSOR DATA - invalid code
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.strip_not_recognized_please_insert_new_strip_label));

        }
    }

    /**
     * Builds and saves the cholesterol record. cholValue must be the raw device value, because it
     * is converted here. The lint annotation covers getDeviceId below; it only silences the lint
     * check and does not grant the phone-state permission, and without that permission the call
     * throws a SecurityException.
     */
    @SuppressLint("MissingPermission")
    public CholesterolTest createCholesterolTestVisit(double cholValue) {

        CholesterolTest cholesterolTest = new CholesterolTest();
        // Visit and patient IDs come from the activity's fields. The visit that the record is
        // appended to is the session's current visit, which is read further down.
        cholesterolTest.setVisitId(context.visit.getId());
        cholesterolTest.setPatientId(context.patient.getId());
        cholesterolTest.setOperatorId(new SessionManager(context).getUserId());
        cholesterolTest.setStartTime(startTime);
        cholesterolTest.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
        // The device serial comes from the static BlueToothService.device. With no device, or no
        // serial on it, the field is set to null.
        if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null)
            cholesterolTest.setHcDeviceId(BlueToothService.device.getSerialNumber());
        else
            cholesterolTest.setHcDeviceId(null);

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        cholesterolTest.setTabletId(telephonyManager.getDeviceId());
        cholesterolTest.setName(TestName.CHOLESTEROL);
        cholesterolTest.setUserInput(null);

        cholesterolTest.setConsumableInventoryId(null);
        // Cholesterol records one consumable, while the other create methods in this class record
        // zero; all cost fields start at zero.
        cholesterolTest.setConsumableQuantity(1);
        cholesterolTest.setTestCost(0.00);
        cholesterolTest.setTestExpenseConsumable(0.00);
        try {
            // Currency.getInstance throws when the default locale has no country, or the country
            // has no currency. The empty catch then leaves the currency unset and the record is
            // still saved.
            cholesterolTest.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
        }
        catch (Exception e)
        {

        }

        // The parameter is overwritten with the output of getConversionResultForTest, the same
        // call used for the displayed text, so the stored result and the shown result come from
        // the same conversion.
        cholValue = new SessionManager(context).getConversionResultForTest(TestName.CHOLESTEROL,cholValue);
        cholesterolTest.setResult(cholValue);
        cholesterolTest.setCenterId(new SessionManager(context).getCurrentUser().getCenterId());
        cholesterolTest.setOrganizationId(new SessionManager(context).getOrganizationId());
        cholesterolTest.setGeopoint(getGeopoint());
        cholesterolTest.setLotNumber(sessionManager.getLotDetails(String.valueOf(TestName.CHOLESTEROL)).getLotNumber());
        cholesterolTest.setMothercareVisitId(new SessionManager(context).getCurrentVisit().getMothercareVisitId());
        // A new list is built from the visit's existing tests, so a visit whose test list is null
        // still ends up with a list of one; the new record is appended last.
        List<Test> testList = new ArrayList<>();
        Visit visit = new SessionManager(context).getCurrentVisit();
        if (visit.getTests() != null) {
            testList.addAll(visit.getTests());
        }
        testList.add(cholesterolTest);
        visit.setTests(testList);


        // The visit is saved to the database first and then written back as the session's current
        // visit, so the next test in this session starts from a list that already holds this
        // record.
        new VisitPresenter().saveVisitToDB(visit, false);
        new SessionManager(context).setCurrentVisit(visit);
        try {
            // getTestLogsModel reports its own failure through a return value that is ignored
            // here. This catch only logs what escapes it, so a failure to save the log does not
            // stop the record from being returned.
            getTestLogsModel(new SessionManager(context), testLogList, BlueToothService.device, cholesterolTest.getId(),visit.getId());
        } catch (Exception e) {
            Timber.e(e);
        }
        return cholesterolTest;
    }

    /**
     * Works like checkCholestrolResponse but expects the uric acid value 03 at index 5, matching
     * uricAcidStart; the header comparisons here ignore case.
     */
    public void checkUricAcidResponse(TestResultModel testResultModel) {
        String data = testResultModel.getCharData();
        testLogList.add(data);
        String headerByte = "bb 00 03 10 00 32";
        // This exact packet is matched before the header check and produces no screen change.
        String dataNotAvail = "bb 00 09 00 00 00 04 aa bb cc dd 2a";
        String[] checkString = data.split(" ");

        if(data.equalsIgnoreCase(dataNotAvail)){
            /*Data Not Available*/

        }
        else  if (data.equalsIgnoreCase(headerByte) || (data.equalsIgnoreCase("bb 00 04 10 ff 00 32"))) {
            EventBus.getDefault().post(uricAcidStart);
        }
        else if (checkString.length == 11 && checkString[3].equals("30") && checkString[5].equals("03") && (checkString[6].equals("01") || checkString[6].equals("00") )) {
            // For uric acid, index 6 must be 01 or 00 here (cholesterol accepts 02 or 00), or f0
            // or f1 in the two branches below; any other value is only logged.
            checkUricAcidModule(checkString);

        }
        else if (checkString.length == 11 && checkString[3].equals("30") && checkString[5].equals("03") && checkString[6].equals("f0")) {
            checkUricAcidModule(checkString);

        }
        else if (checkString.length == 11 && checkString[3].equals("30") && checkString[5].equals("03") && checkString[6].equals("f1")) {
            checkUricAcidModule(checkString);

        }
    }

    /**
     * Uses the same state table as checkCholestrolModule, except that the result is divided by ten
     * and the 06 device error branch is guarded by isTestDone.
     */
    public void checkUricAcidModule(String checkString[])
    {
        if (Objects.equals(checkString[7], "00")) {
            //STAND BY , INSERT STRIP AND APPLY BLOOD
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_strip_label));

        } else if (Objects.equals(checkString[7], "01")) {
            //WAIT INSERT STRIP

            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.apply_blood_label));

        }
        else if (Objects.equals(checkString[7], "02")) {
            //WAIT APPLY BLOOD
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.analysing_blood_sample_label));

        }
        else if (Objects.equals(checkString[7], "03")) {
            //END COMPLETED RESULT
            if (!isTestDone) {
            abortTest();

            // The two value tokens are joined with the high part first, as for cholesterol, and
            // then divided by ten: a decimal string of 412 becomes 41.2.
            String ua = CommonFunc.convertHexToDecimal(checkString[9] + checkString[8]);
            double value = Double.parseDouble(ua);
            // Appending to an empty string turns the double back into text such as 41.2, which the
            // display and the save below each parse again.
            ua = "" + value / 10;
            String resultToBeDisplayed = ""+ new SessionManager(AppApplication.getInstance()).getConversionResultForTest(TestName.URIC_ACID,Double.parseDouble(ua));
            context.stripBasedTestPagerAdapter.populateResult(true,resultToBeDisplayed);
            context.viewpager.arrowScroll(View.FOCUS_RIGHT);
            // The scaled value is passed before conversion; createUricAcidTestVisit converts it
            // before storing.
            createUricAcidTestVisit(Double.parseDouble(ua));
            isTestDone = true;
            }

        }
        else if (Objects.equals(checkString[7], "04")) {
            //CODE OF THE STRIP
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.device_calibrated_label) + ", " + context.getString(R.string.code_colon_label) + " " + checkString[9] + checkString[8]);

        }
        else if (Objects.equals(checkString[7], "05")) {

            //RE INSERT STRIP.
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_strip_label));

        }
        else if (Objects.equals(checkString[7], "06")) {
            // Unlike the cholesterol and hemoglobin tables, a device error is reported only once
            // here. Because it sets isTestDone, it also stops a later 03 packet from saving a
            // result.
            if (!isTestDone) {
                //ERROR WITH DEVICE.

                context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.device_error_label));
                abortTest();

                context.stripBasedTestPagerAdapter.populateResult(false,context.getString(R.string.test_failed_label));

                context.viewpager.arrowScroll(View.FOCUS_RIGHT);
                isTestDone = true;
            }

        }

        else  if (Objects.equals(checkString[7], "10")) {
            //NOT A NEW STRIP.

            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_new_strip_label));

        }

        else  if (Objects.equals(checkString[7], "13")) {
            //ERROR WITH CALIBRATION STRIP
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.calibration_strip_not_recognised_please_insert_correct_strip_label));

        }
        else  if (Objects.equals(checkString[7], "15")) {
            //RE INSERT PROBABLY READ ERROR.
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.strip_not_recognized_please_insert_new_strip_label));

        }
        else if (Objects.equals(checkString[7], "17")) {
            //CALIB ERROR/BAD SENSOR DATA - invalid code
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.strip_not_recognized_please_insert_new_strip_label));

        }
    }

    /**
     * Builds and saves the uric acid record from a value that is scaled but not yet converted. It
     * differs from the cholesterol version in its geopoint fallback, its optional unit and its
     * guarded lot lookup.
     */
    @SuppressLint("MissingPermission")
    public UricAcidTest createUricAcidTestVisit(double uaValue) {

        UricAcidTest uricAcidTest = new UricAcidTest();
        uricAcidTest.setVisitId(context.visit.getId());
        uricAcidTest.setPatientId(context.patient.getId());
        uricAcidTest.setOperatorId(new SessionManager(context).getUserId());
        uricAcidTest.setStartTime(startTime);
        uricAcidTest.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
        if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null)
            uricAcidTest.setHcDeviceId(BlueToothService.device.getSerialNumber());
        else
            uricAcidTest.setHcDeviceId(null);

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        uricAcidTest.setTabletId(telephonyManager.getDeviceId());
        uricAcidTest.setName(TestName.URIC_ACID);
        uricAcidTest.setUserInput(null);

        uricAcidTest.setConsumableInventoryId(null);
        uricAcidTest.setConsumableQuantity(0);
        uricAcidTest.setTestCost(0.00);
        uricAcidTest.setTestExpenseConsumable(0.00);
        try {
            uricAcidTest.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
        }
        catch (Exception e)
        {

        }

        // The stored result is the converted value, matching the text shown by
        // checkUricAcidModule.
        double urivVal=new SessionManager(context).getConversionResultForTest(TestName.URIC_ACID,uaValue);
        uricAcidTest.setResult(urivVal);
        uricAcidTest.setCenterId(new SessionManager(context).getCurrentUser().getCenterId());
        uricAcidTest.setOrganizationId(new SessionManager(context).getOrganizationId());

        // getGeopoint builds a new object on each of the up to three calls here. If the latitude
        // or the longitude reads as 0, the record uses the center's stored geopoint instead of the
        // device location.
        if(getGeopoint()==null || (getGeopoint().getLat()==0 ||getGeopoint().getLon()==0)){
            uricAcidTest.setGeopoint(new SessionManager(context).getCenterDetails().getGeopoint());
        }
        else{
        uricAcidTest.setGeopoint(getGeopoint());
        }
        // The unit is set only when the session holds a non-empty unit for uric acid; otherwise
        // the record keeps the unit it was created with.
        if(!TypeWrapper.isStringNullorEmpty(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.URIC_ACID))) {
            uricAcidTest.setUnit(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.URIC_ACID));
        }
        try {
            // If the lot details are missing or the lookup throws, the empty catch leaves the lot
            // number unset and the save goes on.
            uricAcidTest.setLotNumber(sessionManager.getLotDetails(String.valueOf(TestName.URIC_ACID)).getLotNumber());
        }
        catch (Exception e){
        }

        uricAcidTest.setMothercareVisitId(new SessionManager(context).getCurrentVisit().getMothercareVisitId());
        List<Test> testList = new ArrayList<>();
        Visit visit = new SessionManager(context).getCurrentVisit();
        if (visit.getTests() != null) {
            testList.addAll(visit.getTests());
        }
        testList.add(uricAcidTest);
        visit.setTests(testList);


        // The save order is the same as for cholesterol: the database first, then the session's
        // current visit, then the packet log.
        new VisitPresenter().saveVisitToDB(visit, false);
        new SessionManager(context).setCurrentVisit(visit);

        try {
            getTestLogsModel(new SessionManager(context), testLogList, BlueToothService.device, uricAcidTest.getId(),visit.getId());
        } catch (Exception e) {
            Timber.e(e);
        }
        return uricAcidTest;
    }

    /**
     * Posts the end command that matches the activity's testName. Only the five strip test names
     * have a command here, so any other name posts nothing. Any exception, including one from
     * reading testName, is swallowed, so callers always go on to show their result.
     */
    public void abortTest() {
        try {
            if (context.testName.equals(TestName.CHOLESTEROL))
                EventBus.getDefault().post(cholestrolEnd);
            else if (context.testName.equals(TestName.URIC_ACID))
                EventBus.getDefault().post(uricAcidEnd);
            else if (context.testName.equals(TestName.HEMOGLOBIN))
                EventBus.getDefault().post(hemoglobinEnd);
            else if (context.testName.equals(TestName.BLOOD_GLUCOSE))
                EventBus.getDefault().post(bloodGlucoseEnd);
            else if (context.testName.equals(TestName.HEMOCUE))
                EventBus.getDefault().post(hemocueEnd);
        } catch (Exception e) {
        }

    }


    /**
     * Hemoglobin handling: the two header packets post hemoglobinStart again, three fixed packets
     * are matched and ignored, and status packets with 04 at index 5 go to checkHemoglobinModule.
     * The comparisons here use equals, so a packet must be in lowercase to match.
     */
    public void checkHemoglobinResponse(TestResultModel testResultModel) {
        String data = testResultModel.getCharData();
        testLogList.add(data);
        String headerByte = "bb 00 03 10 00 32";
        String stripNTFound = "bb 00 03 15 00 2d";
        String bluetoothFailed = "bb 00 03 33 04 0b";
        String dataNotAvail = "bb 00 09 00 00 00 04 aa bb cc dd 2a";
        String[] checkString = data.split(" ");

        if (data.equals(headerByte) || (data.equals("bb 00 04 10 ff 00 32"))) {
            EventBus.getDefault().post(hemoglobinStart);
        } else if (data.equals(stripNTFound)) {


        } else if (data.equals(dataNotAvail)) {


        } else if (data.equals(bluetoothFailed)) {


        } else if (checkString.length == 11 && checkString[3].equals("30") && checkString[5].equals("04") && (checkString[6].equals("0e") || checkString[6].equals("00") || checkString[6].equals("01") || checkString[6].equals("f0")
                ||  checkString[6].equals("f1"))) {
                // For hemoglobin, index 6 may be 0e, 00, 01, f0 or f1. The full data string is
                // passed along, but the module reads only the tokens.
                checkHemoglobinModule(checkString,data);
        } else if (data.equals("bb 00 08 30 32 04 00 00 00 00 d7")) {
            //PASSKEY REJECTED. RE INSERT .
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_strip_label));

        }

    }

    /**
     * Hemoglobin state table. Besides the shared states, it handles 18 for an improper strip code
     * and 19 for too little sample, and it shows the strip-not-recognised text for state 10.
     */
    public void checkHemoglobinModule(String checkString[],String data )
    {
        if (Objects.equals(checkString[7], "00")) {
            //STAND BY , INSERT STRIP AND APPLY BLOOD
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_strip_label));

        } else if (Objects.equals(checkString[7], "01")) {
            //WAIT INSERT STRIP

            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.apply_blood_label));

        }
        else if (Objects.equals(checkString[7], "02")) {
            //WAIT APPLY BLOOD
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.analysing_blood_sample_label));

        }
        else if (Objects.equals(checkString[7], "03")) {
            //END COMPLETED RESULT
            if (!isTestDone) {
                // Unlike the cholesterol and uric acid tables, the status text is also set to the
                // analysis-completed label before the result page is filled.
                abortTest();

                context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.analysis_completed_label));

                String haemoglobin = CommonFunc.convertHexToDecimal(checkString[9] + checkString[8]);


                // Scaling and conversion both happen here: a decimal string of 128 becomes 12.8,
                // which is then converted, and that converted value is both displayed and passed
                // on to be stored as it is.
                double hgbValue = new SessionManager(AppApplication.getInstance()).getConversionResultForTest(TestName.HEMOGLOBIN,Double.parseDouble(haemoglobin) / 10);
                String resultToBeDisplayed = "" + hgbValue;
                context.stripBasedTestPagerAdapter.populateResult(true,resultToBeDisplayed);
                context.viewpager.arrowScroll(View.FOCUS_RIGHT);
                // createHemoglobinTestVisit applies no conversion of its own, so it has to receive
                // the converted hgbValue rather than the raw reading.
                createHemoglobinTestVisit(hgbValue);
                isTestDone = true;
            }
        } else if (Objects.equals(checkString[7], "04")) {
            //CODE OF THE STRIP
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.device_calibrated_label) + ", " + context.getString(R.string.code_colon_label) + " " + checkString[9] + checkString[8]);

        }

        else if (Objects.equals(checkString[7], "05")) {
            //RE INSERT STRIP.

            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_strip_label));

        }
        else if (Objects.equals(checkString[7], "06")) {
            //ERROR WITH DEVICE.

            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.device_error_label));

            // This branch is not guarded by isTestDone, so every 06 packet ends the test and shows
            // the failure page again.
            abortTest();
            context.stripBasedTestPagerAdapter.populateResult(false,context.getString(R.string.test_failed_label));
            context.viewpager.arrowScroll(View.FOCUS_RIGHT);

        }


        else  if (Objects.equals(checkString[7], "10")) {
            //NOT A NEW STRIP.

            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.strip_not_recognized_please_insert_new_strip_label));

        }

        else  if (Objects.equals(checkString[7], "13")) {
            //ERROR WITH CALIBRATION STRIP
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.calibration_strip_not_recognised_please_insert_correct_strip_label));

        }
        else if (Objects.equals(checkString[7], "15")) {
            //RE INSERT PROBABLY READ ERROR.
             context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.strip_not_recognized_please_insert_new_strip_label));

        }

        else if (Objects.equals(checkString[7], "17")) {
            //CALIB ERROR/BAD SENSOR DATA - invalid code
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.strip_not_recognized_please_insert_new_strip_label));

        }
        else   if (Objects.equals(checkString[7], "18")) {
            //Improper Strip Code. Strip code value is invalid
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.improper_strip_code_label));

        }
        else   if (Objects.equals(checkString[7], "19")) {
            //Low Blood sample volume
             context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_add_more_sample_label));

        }
    }


    /**
     * Stores haemoglobin exactly as passed, so callers must pass the converted value; this method
     * sets no unit on the record.
     */
    @SuppressLint("MissingPermission")
    public HemoglobinTest createHemoglobinTestVisit(double haemoglobin) {

        HemoglobinTest hemoglobinTest = new HemoglobinTest();
        hemoglobinTest.setVisitId(context.visit.getId());
        hemoglobinTest.setPatientId(context.patient.getId());
        hemoglobinTest.setStartTime(startTime);
        hemoglobinTest.setOperatorId(new SessionManager(context).getUserId());
        hemoglobinTest.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
        if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null)
            hemoglobinTest.setHcDeviceId(BlueToothService.device.getSerialNumber());
        else
            hemoglobinTest.setHcDeviceId(null);

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        hemoglobinTest.setTabletId(telephonyManager.getDeviceId());
        hemoglobinTest.setName(TestName.HEMOGLOBIN);

        hemoglobinTest.setUserInput(null);

        hemoglobinTest.setConsumableInventoryId(null);
        hemoglobinTest.setConsumableQuantity(0);
        hemoglobinTest.setTestCost(0.00);
        hemoglobinTest.setTestExpenseConsumable(0.00);
        try {
            hemoglobinTest.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
        }
        catch (Exception e)
        {

        }
        hemoglobinTest.setResult(haemoglobin);
        hemoglobinTest.setCenterId(new SessionManager(context).getCurrentUser().getCenterId());

        hemoglobinTest.setOrganizationId(new SessionManager(context).getOrganizationId());
        hemoglobinTest.setGeopoint(getGeopoint());
        try {
            hemoglobinTest.setLotNumber(sessionManager.getLotDetails(String.valueOf(TestName.HEMOGLOBIN)).getLotNumber());
        }
        catch (Exception e){
        }
        hemoglobinTest.setMothercareVisitId(new SessionManager(context).getCurrentVisit().getMothercareVisitId());

        List<Test> testList = new ArrayList<>();
        Visit visit = new SessionManager(context).getCurrentVisit();
        if (visit.getTests() != null) {
            testList.addAll(visit.getTests());
        }
        testList.add(hemoglobinTest);
        visit.setTests(testList);


        new VisitPresenter().saveVisitToDB(visit, false);
        new SessionManager(context).setCurrentVisit(visit);

        try {
            getTestLogsModel(new SessionManager(context), testLogList, BlueToothService.device, hemoglobinTest.getId(),visit.getId());
        } catch (Exception e) {
            Timber.e(e);
        }
        return hemoglobinTest;
    }

    /**
     * Builds and saves the HEMOCUE record from a value that checkHemocueResponse has already
     * converted with the hemoglobin conversion, which is why the unit below is read with
     * TestName.HEMOGLOBIN. This method sets no mothercare visit ID.
     */
    @SuppressLint("MissingPermission")
    public HemocueTest createHemocueTestVisit(double hemocueResultDouble) {

        HemocueTest hemocueTest = new HemocueTest();
        hemocueTest.setVisitId(context.visit.getId());
        hemocueTest.setPatientId(context.patient.getId());
        hemocueTest.setStartTime(startTime);
        hemocueTest.setOperatorId(new SessionManager(context).getUserId());
        hemocueTest.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
        if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null)
            hemocueTest.setHcDeviceId(BlueToothService.device.getSerialNumber());
        else
            hemocueTest.setHcDeviceId(null);

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        hemocueTest.setTabletId(telephonyManager.getDeviceId());
        hemocueTest.setName(TestName.HEMOCUE);

        hemocueTest.setUserInput(null);

        hemocueTest.setConsumableInventoryId(null);
        hemocueTest.setConsumableQuantity(0);
        hemocueTest.setTestCost(0.00);
        hemocueTest.setTestExpenseConsumable(0.00);
        try {
            hemocueTest.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
        }
        catch (Exception e)
        {

        }
        // The result is stored without further conversion.
        hemocueTest.setResult(hemocueResultDouble);
        hemocueTest.setUnit(new SessionManager(context).getUnitForTest(TestName.HEMOGLOBIN));
        hemocueTest.setCenterId(new SessionManager(context).getCurrentUser().getCenterId());
        hemocueTest.setOrganizationId(new SessionManager(context).getOrganizationId());
        hemocueTest.setGeopoint(getGeopoint());
        try {
            hemocueTest.setLotNumber(sessionManager.getLotDetails(String.valueOf(TestName.HEMOCUE)).getLotNumber());
        }
        catch (Exception e){
        }


        List<Test> testList = new ArrayList<>();
        Visit visit = new SessionManager(context).getCurrentVisit();
        if (visit.getTests() != null) {
            testList.addAll(visit.getTests());
        }
        testList.add(hemocueTest);
        visit.setTests(testList);


        new VisitPresenter().saveVisitToDB(visit, false);
        new SessionManager(context).setCurrentVisit(visit);

        try {
            getTestLogsModel(new SessionManager(context), testLogList, BlueToothService.device, hemocueTest.getId(),visit.getId());
        } catch (Exception e) {
            Timber.e(e);
        }
        return hemocueTest;
    }

    /**
     * Blood glucose handling: the two header packets post bloodGlucoseStart again, four fixed
     * packets are matched and ignored, and every other packet goes to checkBloodGlucoseStatus,
     * which checks the packet's shape itself.
     */
    public void checkBloodGlucoseResponse(TestResultModel testResultModel) {
        String data = testResultModel.getCharData();
        testLogList.add(data);
        String headerByte = "bb 00 03 10 00 32";
        String wifiNotFound = "bb 00 03 14 00 2e";
        String stripNotFound = "bb 00 03 15 00 2d";
        String bluetoothFailed = "bb 00 03 33 00 0d";
        String dataNotAvail = "bb 00 09 00 00 00 04 aa bb cc dd 2a";
        String[] checkString = data.split(" ");

        if (data.equals(headerByte) || (data.equals("bb 00 04 10 ff 00 32"))) {
            EventBus.getDefault().post(bloodGlucoseStart);
        } else if (data.equals(wifiNotFound)) {


        } else if (data.equals(stripNotFound)) {


        } else if (data.equals(bluetoothFailed)) {


        } else if (data.equals(dataNotAvail)) {

        } else {
            checkBloodGlucoseStatus(checkString,data);

        }
    }

    /**
     * Decodes in two levels: index 6 is the main state and sets a first status text, then
     * checkBloodGlucoseModule reads index 7 and may replace that text or end the test. For
     * example, index 6 = 04 with index 7 = 0b first shows strip detected and then apply blood.
     */
    public void checkBloodGlucoseStatus(String checkString[], String data)
    {
        // Only packets of 11 tokens with 30 at index 3 and the blood glucose value 00 at index 5
        // are decoded. Those, and values at index 6 outside the listed cases, are otherwise only
        // kept in the log.
        if(checkString.length==11 && checkString[3].equals("30") && checkString[5].equals("00"))
        {
            switch (checkString[6]) {

                case "00":
                {
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_strip_label));

                    checkBloodGlucoseModule(checkString,data);
                    break;
                }
                case "01":
                {
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_wait_label));

                    checkBloodGlucoseModule(checkString,data);
                    break;

                }
                case "02":
                {
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_wait_label));

                    checkBloodGlucoseModule(checkString,data);
                    break;

                }
                case "03":
                {
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_strip_label));

                    checkBloodGlucoseModule(checkString,data);
                    break;
                }
                case "04":
                {
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.strip_detected_label) + ". " + context.getString(R.string.please_wait_label));

                    checkBloodGlucoseModule(checkString,data);
                    break;
                }
                case "05":
                {
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_wait_label));

                    checkBloodGlucoseModule(checkString,data);
                    break;
                }
                case "11":
                {
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_strip_label));

                    checkBloodGlucoseModule(checkString,data);
                    break;
                }
                case "12":
                {

                    // States 12 and 10 end the test and show the failure page before the module
                    // check. When index 7 is also an error code, the module posts the end command
                    // and a failure text a second time.
                    abortTest();
                    context.stripBasedTestPagerAdapter.populateResult(false,context.getString(R.string.test_failed_label));
                    context.viewpager.arrowScroll(View.FOCUS_RIGHT);


                    checkBloodGlucoseModule(checkString,data);
                    break;
                }
                case "10":{
                    abortTest();
                    context.stripBasedTestPagerAdapter.populateResult(false,context.getString(R.string.test_failed_label));
                    context.viewpager.arrowScroll(View.FOCUS_RIGHT);
                    checkBloodGlucoseModule(checkString,data);
                    break;
                }
            }
        }

    }

    /**
     * Index 7 sub-states: error codes 00, 05, 06, 08 and 09 end the test with a matching failure
     * text, 0e carries the result in indexes 8 and 9, and the rest only change the status text. 0a
     * is matched and ignored, and 0b counts only when index 6 is 04.
     */
    public void checkBloodGlucoseModule(String checkString[], String data)
    {
        if (Objects.equals(checkString[7], "00")) {
            //STATE BAD STRIP ERROR
            abortTest();
            context.stripBasedTestPagerAdapter.populateResult(false,context.getString(R.string.test_failed_label));
            context.viewpager.arrowScroll(View.FOCUS_RIGHT);

        } else if (Objects.equals(checkString[7], "01")) {
            //WRONG STRIP RE INSERT STRIP
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.calibration_strip_not_recognised_please_insert_correct_strip_label));
        }
        else if (Objects.equals(checkString[7], "02")) {
            //ALREADY USED NEED NEW STRIP
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_new_strip_label));
        }
        else if (Objects.equals(checkString[7], "03")) {
            //RECALIB NEEDED.
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_new_strip_label));

        }
        else if (Objects.equals(checkString[7], "04")) {
            //READ NOT SUCCESFUL ETC RE INSERT
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_new_strip_label));

        }
        else if (Objects.equals(checkString[7], "05")) {
            //LESS BLOD

            abortTest();
            context.stripBasedTestPagerAdapter.populateResult(false,context.getString(R.string.test_failed_due_to_less_sample_label));
            context.viewpager.arrowScroll(View.FOCUS_RIGHT);

        }
        else  if (Objects.equals(checkString[7], "06")) {
            //LOW BATTERY
            abortTest();

            context.stripBasedTestPagerAdapter.populateResult(false,context.getString(R.string.failed_due_to_low_battery_label));
            context.viewpager.arrowScroll(View.FOCUS_RIGHT);

        }
        else  if (Objects.equals(checkString[7], "08")) {
            //TEMP VERY HIGH

            abortTest();
            context.stripBasedTestPagerAdapter.populateResult(false,context.getString(R.string.failed_due_to_high_temperature_label));
            context.viewpager.arrowScroll(View.FOCUS_RIGHT);

        }
        else if (Objects.equals(checkString[7], "09")) {
            //TEMP VERY LOW
            abortTest();

            context.stripBasedTestPagerAdapter.populateResult(false,context.getString(R.string.failed_due_to_low_temperature_label));
            context.viewpager.arrowScroll(View.FOCUS_RIGHT);

        }
        else if (Objects.equals(checkString[7], "07")) {
            //UNIT DELIVERY
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_new_strip_label));

        }

        else if (Objects.equals(checkString[7], "0a")) {
            //TESTS EMBED-imp


        }
        else if (checkString[7].equalsIgnoreCase("0b") && checkString[6].equalsIgnoreCase("04")) {
            //APPLY BLOOD
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.apply_blood_label));


        }
        else if (Objects.equals(checkString[7], "0c")) {
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.analysing_blood_sample_label));

        }

        else if (Objects.equals(checkString[7], "0e")) {
            //TEST COMPLETED
            if (!isTestDone) {
                abortTest();
                // Blood glucose is read without scaling, high part at index 9 first. The raw value
                // goes to createBloodGLucoseTestVisit, which converts it again for storing.
                String bloodGlucosevalue = CommonFunc.convertHexToDecimal(checkString[9] + checkString[8]);
                String resultToBeDisplayed =""+new SessionManager(AppApplication.getInstance()).getConversionResultForTest(TestName.BLOOD_GLUCOSE,Double.parseDouble(bloodGlucosevalue));
                context.stripBasedTestPagerAdapter.populateResult(true,resultToBeDisplayed);
                context.viewpager.arrowScroll(View.FOCUS_RIGHT);
                createBloodGLucoseTestVisit(Double.parseDouble(bloodGlucosevalue));
                isTestDone = true;
            }
        }

        else  if (Objects.equals(checkString[7], "0f")) {
            //STRIP DETECTED
            context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.please_insert_strip_label));

        }
    }

    /**
     * Builds and saves the blood glucose record. It also copies the activity's diet type and, when
     * the session holds one, the glucose unit.
     */
    @SuppressLint("MissingPermission")
    public BloodGlucoseTest createBloodGLucoseTestVisit(double bloodGlucoseValue) {

        BloodGlucoseTest bloodGlucoseTest = new BloodGlucoseTest();
        bloodGlucoseTest.setVisitId(context.visit.getId());
        bloodGlucoseTest.setPatientId(context.patient.getId());
        bloodGlucoseTest.setStartTime(startTime);
        bloodGlucoseTest.setOperatorId(new SessionManager(context).getUserId());
        bloodGlucoseTest.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
        if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null)
            bloodGlucoseTest.setHcDeviceId(BlueToothService.device.getSerialNumber());
        else
            bloodGlucoseTest.setHcDeviceId(null);

        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        bloodGlucoseTest.setTabletId(telephonyManager.getDeviceId());
        bloodGlucoseTest.setName(TestName.BLOOD_GLUCOSE);

        bloodGlucoseTest.setUserInput(null);

        bloodGlucoseTest.setConsumableInventoryId(null);
        bloodGlucoseTest.setConsumableQuantity(0);
        bloodGlucoseTest.setTestCost(0.00);
        bloodGlucoseTest.setTestExpenseConsumable(0.00);
        if(!TypeWrapper.isStringNullorEmpty(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.BLOOD_GLUCOSE)))
        {
            bloodGlucoseTest.setUnit(new SessionManager(AppApplication.getInstance()).getUnitForTest(TestName.BLOOD_GLUCOSE));
        }
        try {
            bloodGlucoseTest.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
        }
        catch (Exception e)
        {

        }


        // The value converted here matches the one shown by checkBloodGlucoseModule, because both
        // make the same conversion call on the raw reading.
        bloodGlucoseTest.setResult(new SessionManager(AppApplication.getInstance()).getConversionResultForTest(TestName.BLOOD_GLUCOSE,bloodGlucoseValue));
        // The diet type is copied from the activity as it stands when the result arrives.
        bloodGlucoseTest.setDietType(context.dietType);
        bloodGlucoseTest.setCenterId(new SessionManager(context).getCurrentUser().getCenterId());
        bloodGlucoseTest.setOrganizationId(new SessionManager(context).getOrganizationId());
        bloodGlucoseTest.setGeopoint(getGeopoint());
        bloodGlucoseTest.setMothercareVisitId(new SessionManager(context).getCurrentVisit().getMothercareVisitId());

        try {
            bloodGlucoseTest.setLotNumber(sessionManager.getLotDetails(String.valueOf(TestName.BLOOD_GLUCOSE)).getLotNumber());
        }
        catch (Exception e){
        }

        List<Test> testList = new ArrayList<>();
        Visit visit = new SessionManager(context).getCurrentVisit();
        if (visit.getTests() != null) {
            testList.addAll(visit.getTests());
        }
        testList.add(bloodGlucoseTest);
        visit.setTests(testList);


        new VisitPresenter().saveVisitToDB(visit, false);
        new SessionManager(context).setCurrentVisit(visit);

        try {
            getTestLogsModel(new SessionManager(context), testLogList, BlueToothService.device, bloodGlucoseTest.getId(),visit.getId());
        } catch (Exception e) {
            Timber.e(e);
        }
        return bloodGlucoseTest;
    }


    /**
     * HEMOCUE handling reads fixed indexes without a length check, so each packet needs at least
     * four tokens, and more depending on index 3. A packet with 10 at index 3 and 00 or ff at
     * index 4 posts hemocueTestStart again; status packets with 0a at index 5 switch on index 6.
     */
    public void checkHemocueResponse(TestResultModel testResultModel) {
        String data = testResultModel.getCharData();
        testLogList.add(data);
        String[] checkString = data.split(" ");
        if (checkString[3].equalsIgnoreCase("10") && (checkString[4].equalsIgnoreCase("00") || checkString[4].equalsIgnoreCase("ff"))) {
            EventBus.getDefault().post(hemocueTestStart);
        } else if (checkString[3].equalsIgnoreCase("30") && checkString[5].equalsIgnoreCase("0a")) {
            switch (checkString[6]) {
                case "00":
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.press_button_in_hemocue_dongle_to_pair_label));
                    // Each state sets both layouts, so only one is visible: tutorLayout1 during
                    // the pairing and connection states, and tutorLayout2 once a cuvette is to be
                    // inserted.
                    context.stripBasedTestPagerAdapter.tutorLayout1.setVisibility(View.VISIBLE);
                    context.stripBasedTestPagerAdapter.tutorLayout2.setVisibility(View.INVISIBLE);
                    break;
                case "01":
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.press_button_in_hemocue_dongle_to_pair_label));
                    context.stripBasedTestPagerAdapter.tutorLayout1.setVisibility(View.VISIBLE);
                    context.stripBasedTestPagerAdapter.tutorLayout2.setVisibility(View.INVISIBLE);
                    break;
                case "02":
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.press_button_in_hemocue_dongle_to_pair_label));
                    context.stripBasedTestPagerAdapter.tutorLayout1.setVisibility(View.VISIBLE);
                    context.stripBasedTestPagerAdapter.tutorLayout2.setVisibility(View.INVISIBLE);
                    break;
                case "03":
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.press_button_in_hemocue_dongle_to_pair_label));
                    context.stripBasedTestPagerAdapter.tutorLayout1.setVisibility(View.VISIBLE);
                    context.stripBasedTestPagerAdapter.tutorLayout2.setVisibility(View.INVISIBLE);
                    break;
                case "04":  //state connected.
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.hemocue_device_connected_please_wait_label));
                    context.stripBasedTestPagerAdapter.tutorLayout1.setVisibility(View.VISIBLE);
                    context.stripBasedTestPagerAdapter.tutorLayout2.setVisibility(View.INVISIBLE);
                    break;
                case "05": //disconnected from device.
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.hemocue_device_disconnected_from_hub_label));
                    // A disconnection ends the test and shows the failure page with the same
                    // message as the status text.
                    abortTest();
                    context.stripBasedTestPagerAdapter.populateResult(false,context.getString(R.string.hemocue_device_disconnected_from_hub_label));
                    context.viewpager.arrowScroll(View.FOCUS_RIGHT);
                    break;
                case "06": //insert cuvette
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.insert_the_cuvette_into_the_tray_and_close_it_label));
                    context.stripBasedTestPagerAdapter.tutorLayout1.setVisibility(View.INVISIBLE);
                    context.stripBasedTestPagerAdapter.tutorLayout2.setVisibility(View.VISIBLE);
                    break;
                case "07":  //parsing result

                    // The result state runs once per instance, because isTestDone is set after the
                    // try whether parsing worked or not.
                    if (!isTestDone) {
                        try {
                            // This is a literal string, not a string resource, so it is not
                            // translated.
                            context.stripBasedTestPagerAdapter.processingStateText("completed");
                            abortTest();

                            // The payload is every token from index 7 up to, but not including,
                            // the last one, turned into text by BlueToothService.stringToAscii.
                            String hemocueTestResult = BlueToothService.stringToAscii(Arrays.copyOfRange(checkString, 7, checkString.length - 1));
                            // Carriage returns are removed before splitting on newlines, so CRLF
                            // and LF line endings give the same lines.
                            hemocueTestResult = hemocueTestResult.replaceAll("\r", "");
                            String[] testResult = hemocueTestResult.split("\n");
                            for (int i = 0; i < testResult.length; i++) {
                                String hgbValue = testResult[i];
                                // The first line containing g/dL is taken as the result: for a
                                // line reading 14.2 g/dL, removing the unit and all spaces leaves
                                // 14.2, which is then parsed.
                                if (hgbValue.contains("g/dL")) {
                                    hgbValue = hgbValue.replaceAll("g/dL", "");
                                    hgbValue = hgbValue.replaceAll(" ", "");
                                    // The value is converted with the hemoglobin conversion, and
                                    // the converted value is both displayed and stored.
                                    double convertedResult = new SessionManager(AppApplication.getInstance()).getConversionResultForTest(TestName.HEMOGLOBIN,Double.parseDouble(hgbValue));
                                    context.stripBasedTestPagerAdapter.populateResult(true,""+convertedResult);
                                    context.viewpager.arrowScroll(View.FOCUS_RIGHT);
                                    createHemocueTestVisit(convertedResult);
                                    // Stopping here means later lines are not checked, so only one
                                    // record is saved.
                                    break;
                                } else if (i == testResult.length - 1) {
                                    //AN ERROR OCCURED
                                    context.stripBasedTestPagerAdapter.populateResult(false,context.getString(R.string.unable_to_fetch_result_label));

                                    context.viewpager.arrowScroll(View.FOCUS_RIGHT);
                                }

                            }
                        } catch (Exception e) {
                            // A line that cannot be parsed as a number, or an exception while
                            // saving, ends the test, shows a toast and closes the activity instead
                            // of showing a result page.
                            abortTest();
                            Toast.makeText(context, context.getString(R.string.somthing_went_wrong_please_try_again_label), Toast.LENGTH_SHORT).show();
                            context.finish();
                        }
                        isTestDone = true;
                    }
                    break;
                case "08": //device disconnected.
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.press_button_in_hemocue_dongle_to_pair_label));
                    context.stripBasedTestPagerAdapter.tutorLayout1.setVisibility(View.VISIBLE);
                    context.stripBasedTestPagerAdapter.tutorLayout2.setVisibility(View.INVISIBLE);
                    break;
                case "09": //Invalid Cuvette.
                    // An invalid cuvette ends the test with the validation warning as both the
                    // status text and the result text.
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.hemocue_validation_failed_warn));
                    abortTest();
                    context.stripBasedTestPagerAdapter.populateResult(false,context.getString(R.string.hemocue_validation_failed_warn));
                    context.viewpager.arrowScroll(View.FOCUS_RIGHT);
                    break;
                case "0a": //Error.
                    context.stripBasedTestPagerAdapter.processingStateText(context.getString(R.string.error_occured_while_performing_test_label));
                    abortTest();
                    context.stripBasedTestPagerAdapter.populateResult(false,context.getString(R.string.error_occured_while_performing_test_label));

                    context.viewpager.arrowScroll(View.FOCUS_RIGHT);
                    break;
            }

        }
    }

    /**
     * WBC differential handling, for an instance built with WbcDiffWizardActivity. Only packets
     * with more than six tokens, 30 at index 3 and 0f at index 5 are decoded, and index 6 selects
     * the state. End commands are sent directly with BlueToothService.sendBytes rather than
     * through abortTest, and isTestDone is not consulted.
     */
    public void wbcDiffResponse(TestResultModel testResultModel) {
        String data = testResultModel.getCharData();
        testLogList.add(data);
        String[] checkString = data.split(" ");
        if (checkString.length > 6 && checkString[3].equalsIgnoreCase("30") && checkString[5].equalsIgnoreCase("0f")) {
            switch (checkString[6]) {
                case "00":
                   // initializing

                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.initializing_label));


                    canWBCFetch = false;
                    break;
                case "01":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.initializing_label));

                    canWBCFetch = false;
                    break;
                case "02":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.please_connect_lan_cable_label));

                    canWBCFetch = false;
                    break;
                case "03":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.lan_cable_detected_label));

                    canWBCFetch = false;
                    break;
                case "04":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.please_wait_connecting_label));

                    canWBCFetch = false;
                    break;
                case "05":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.please_wait_connecting_label));

                    canWBCFetch = false;
                    break;
                case "06":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.please_wait_connecting_label));

                    canWBCFetch = false;
                    break;
                case "07":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.please_wait_connecting_label));

                    canWBCFetch = false;
                    break;
                case "08":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.please_wait_connecting_label));

                    canWBCFetch = false;
                    break;
                case "09":


                    //abort the test
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.test_completed_label));

                    // On completion, the end command goes out before the payload is parsed;
                    // fetchWBCDiffResult reads the same token array.
                    BlueToothService.sendBytes(wbcdiffTestEnd);
                    canWBCFetch = false;
                    WBCDiffTest wbcDiffTest = fetchWBCDiffResult(checkString);
                    // A null result means a count was missing or the percentages could not be
                    // computed; only the error text is shown and no record is saved.
                    if (wbcDiffTest == null) {
                        wbcContext.stripBasedTestPagerAdapter.populateResult(false,wbcContext.getString(R.string.error_fetching_result_label),null);
                    } else {
                        // On success, the raw packet string and the parsed test both go to the
                        // adapter, and then the record is saved. Unlike the strip tests, the pager
                        // is not scrolled here.
                        wbcContext.stripBasedTestPagerAdapter.populateResult(true,data,wbcDiffTest);
                        createWBC_DiffTestVisit(wbcDiffTest);
                    }

                    break;
                case "0a":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.connected_label));

                    // Connected is the only state that sets canWBCFetch to true.
                    canWBCFetch = true;
                    break;
                case "11":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.initialization_error_label));

                    // An initialization error sends the end command but, unlike the connection
                    // errors below, fills no result.
                    BlueToothService.sendBytes(wbcdiffTestEnd);
                    canWBCFetch = false;
                    break;
                case "12":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.connection_error_label));

                    BlueToothService.sendBytes(wbcdiffTestEnd);
                    canWBCFetch = false;
                    // Connection errors 12 to 1a each send the end command and show the same
                    // connection error as both the status text and the result.
                    wbcContext.stripBasedTestPagerAdapter.populateResult(false,wbcContext.getString(R.string.connection_error_label),null);
                    break;
                case "13":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.connection_error_label));

                    BlueToothService.sendBytes(wbcdiffTestEnd);
                    canWBCFetch = false;
                    wbcContext.stripBasedTestPagerAdapter.populateResult(false,wbcContext.getString(R.string.connection_error_label),null);
                    break;
                case "14":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.connection_error_label));

                    BlueToothService.sendBytes(wbcdiffTestEnd);
                    canWBCFetch = false;
                    wbcContext.stripBasedTestPagerAdapter.populateResult(false,wbcContext.getString(R.string.connection_error_label),null);
                    break;
                case "15":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.connection_error_label));

                    BlueToothService.sendBytes(wbcdiffTestEnd);
                    canWBCFetch = false;
                    wbcContext.stripBasedTestPagerAdapter.populateResult(false,wbcContext.getString(R.string.connection_error_label),null);
                    break;
                case "16":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.connection_time_out_label));

                    //Time out error
                    BlueToothService.sendBytes(wbcdiffTestEnd);
                    canWBCFetch = false;
                    // A timeout is handled like the connection errors but with its own timeout
                    // message.
                    wbcContext.stripBasedTestPagerAdapter.populateResult(false,wbcContext.getString(R.string.connection_time_out_label),null);
                    break;
                case "17":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.connection_error_label));

                    BlueToothService.sendBytes(wbcdiffTestEnd);
                    canWBCFetch = false;
                    wbcContext.stripBasedTestPagerAdapter.populateResult(false,wbcContext.getString(R.string.connection_error_label),null);
                    break;
                case "18":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.connection_error_label));

                    BlueToothService.sendBytes(wbcdiffTestEnd);
                    canWBCFetch = false;
                    wbcContext.stripBasedTestPagerAdapter.populateResult(false,wbcContext.getString(R.string.connection_error_label),null);
                    break;
                case "19":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.connection_error_label));

                    BlueToothService.sendBytes(wbcdiffTestEnd);
                    canWBCFetch = false;
                    wbcContext.stripBasedTestPagerAdapter.populateResult(false,wbcContext.getString(R.string.connection_error_label),null);
                    break;
                case "1a":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.connection_error_label));

                    BlueToothService.sendBytes(wbcdiffTestEnd);
                    canWBCFetch = false;
                    wbcContext.stripBasedTestPagerAdapter.populateResult(false,wbcContext.getString(R.string.connection_error_label),null);
                    break;
                case "1b":
                    wbcContext.stripBasedTestPagerAdapter.processingStateText(wbcContext.getString(R.string.unable_to_fetch_result_label));

                    BlueToothService.sendBytes(wbcdiffTestEnd);
                    canWBCFetch = false;
                    wbcContext.stripBasedTestPagerAdapter.populateResult(false,wbcContext.getString(R.string.unable_to_fetch_result_label),null);
                    break;
            }
        }
    }

    /**
     * Parses the completion packet into a WBCDiffTest. The payload is read as tag-length-value
     * records, and the test is returned only when all six cell counts were found and their
     * percentages could be computed; otherwise the result is null.
     */
    public WBCDiffTest fetchWBCDiffResult(String checkString[]) {
        // The leading seven tokens and the final token are dropped: for a packet of 20 tokens,
        // indexes 7 to 18 remain, which is 12 tokens.
        checkString = Arrays.copyOfRange(checkString, 7, checkString.length - 1);
        WBCDiffTest wbcDiffTest = new WBCDiffTest();
        try {
            // Walks tag-length-value records: token 0 is the tag, token 1 the value length in hex,
            // and the value is the tokens after them. A record with length above 1 cuts itself off
            // the front, a shorter one is skipped, and the walk ends once one token or none is left.
            while (checkString.length > 1) {
                // For example, a record 05 01 x has length 1, so the next slice starts at index 3
                // and all three tokens are dropped. Math.min keeps the start inside the array when
                // a short record is cut off at the end.
                if (Integer.parseInt(checkString[1], 16) <= 1) {
                    checkString = Arrays.copyOfRange(checkString, Math.min(checkString.length, 2 + Integer.parseInt(checkString[1], 16)), checkString.length);
                    continue;
                }
                // The tag selects the field. Since the length is above 1 at this point, each known
                // case uses up its record and the loop moves on to the next tag.
                switch (checkString[0]) {
                    case "00":
                        int length = Integer.parseInt(checkString[1], 16);
                        if (length > 1) {
                            length = length + 2;
                            // Device and serial IDs take the whole value: tag 00 with length 04
                            // turns tokens 2 to 5 into text, and the next record starts at index
                            // 6.
                            wbcDiffTest.setDeviceId(BlueToothService.stringToAscii(Arrays.copyOfRange(checkString, 2, length)));
                            checkString = Arrays.copyOfRange(checkString, length, checkString.length);
                        }
                        break;
                    case "01":
                        length = Integer.parseInt(checkString[1], 16);
                        if (length > 1) {
                            length = length + 2;
                            wbcDiffTest.setSerialId(BlueToothService.stringToAscii(Arrays.copyOfRange(checkString, 2, length)));
                            checkString = Arrays.copyOfRange(checkString, length, checkString.length);
                        }
                        break;
                    case "10":
                        length = Integer.parseInt(checkString[1], 16);
                        if (length > 1) {
                            length = length + 2;
                            // Cell counts skip the first value token and start at index 3: for 10
                            // 05 a b c d e, the length becomes 7, tokens b to e are converted, and
                            // the next record starts at index 7.
                            wbcDiffTest.setNeutrophils(BlueToothService.stringToAscii(Arrays.copyOfRange(checkString, 3, length)));
                            // Only the text before the first space is kept, so anything after the
                            // number on the same field is dropped.
                            wbcDiffTest.setNeutrophils(wbcDiffTest.getNeutrophils().split(" ")[0]);
                            checkString = Arrays.copyOfRange(checkString, length, checkString.length);
                        }
                        break;
                    case "11":
                        length = Integer.parseInt(checkString[1], 16);
                        if (length > 1) {
                            length = length + 2;
                            wbcDiffTest.setLymphocytes(BlueToothService.stringToAscii(Arrays.copyOfRange(checkString, 3, length)));
                            wbcDiffTest.setLymphocytes(wbcDiffTest.getLymphocytes().split(" ")[0]);
                            checkString = Arrays.copyOfRange(checkString, length, checkString.length);
                        }
                        break;
                    case "12":
                        length = Integer.parseInt(checkString[1], 16);
                        if (length > 1) {
                            length = length + 2;
                            wbcDiffTest.setMonocytes(BlueToothService.stringToAscii(Arrays.copyOfRange(checkString, 3, length)));
                            wbcDiffTest.setMonocytes(wbcDiffTest.getMonocytes().split(" ")[0]);
                            checkString = Arrays.copyOfRange(checkString, length, checkString.length);
                        }
                        break;
                    case "13":
                        length = Integer.parseInt(checkString[1], 16);
                        if (length > 1) {
                            length = length + 2;
                            wbcDiffTest.setEosinophills(BlueToothService.stringToAscii(Arrays.copyOfRange(checkString, 3, length)));
                            wbcDiffTest.setEosinophills(wbcDiffTest.getEosinophills().split(" ")[0]);
                            checkString = Arrays.copyOfRange(checkString, length, checkString.length);
                        }
                        break;
                    case "14":
                        length = Integer.parseInt(checkString[1], 16);
                        if (length > 1) {
                            length = length + 2;
                            wbcDiffTest.setBasophills(BlueToothService.stringToAscii(Arrays.copyOfRange(checkString, 3, length)));
                            wbcDiffTest.setBasophills(wbcDiffTest.getBasophills().split(" ")[0]);
                            checkString = Arrays.copyOfRange(checkString, length, checkString.length);
                        }
                        break;
                    case "15":
                        length = Integer.parseInt(checkString[1], 16);
                        if (length > 1) {
                            length = length + 2;
                            wbcDiffTest.setLeukocytes(BlueToothService.stringToAscii(Arrays.copyOfRange(checkString, 3, length)));
                            wbcDiffTest.setLeukocytes(wbcDiffTest.getLeukocytes().split(" ")[0]);
                            checkString = Arrays.copyOfRange(checkString, length, checkString.length);
                        }
                        break;

                    default:
                        // An unknown tag ends the walk. The exception is logged below, and the
                        // fields found so far decide the result.
                        throw new Exception();
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            // Index errors from reading past the tokens are only logged; as with any other
            // failure, the checks after the loop decide the return value.
            Timber.e(ex);
        } catch (Exception e) {
            Timber.e(e);
        }
        // If any of the six cell counts is missing, the result is null, even when the device and
        // serial IDs were read.
        if (wbcDiffTest.getNeutrophils() == null || wbcDiffTest.getMonocytes() == null || wbcDiffTest.getLymphocytes() == null || wbcDiffTest.getLeukocytes() == null || wbcDiffTest.getEosinophills() == null || wbcDiffTest.getBasophills() == null) {
            return null;
        }
        try {
            // Each percentage is the count times 100 divided by the leukocyte count, rounded by
            // CommonFunc.roundDouble: 6 neutrophils with 10 leukocytes gives 60.
            double leukcytes = Double.parseDouble(wbcDiffTest.getLeukocytes());
            wbcDiffTest.setBasophillsPercent(CommonFunc.roundDouble((Double.parseDouble(wbcDiffTest.getBasophills()) * 100) / leukcytes));
            wbcDiffTest.setBasophillsPercent(CommonFunc.roundDouble((Double.parseDouble(wbcDiffTest.getBasophills()) * 100) / leukcytes));
            wbcDiffTest.setLymphocytesPercent(CommonFunc.roundDouble((Double.parseDouble(wbcDiffTest.getLymphocytes()) * 100) / leukcytes));
            wbcDiffTest.setEosinophillsPercent(CommonFunc.roundDouble((Double.parseDouble(wbcDiffTest.getEosinophills()) * 100) / leukcytes));
            wbcDiffTest.setMonocytesPercent(CommonFunc.roundDouble((Double.parseDouble(wbcDiffTest.getMonocytes()) * 100) / leukcytes));
            wbcDiffTest.setNeutrophilsPercent(CommonFunc.roundDouble((Double.parseDouble(wbcDiffTest.getNeutrophils()) * 100) / leukcytes));
            // nLR is set to the neutrophil count divided by the lymphocyte count: 6 and 3 give 2.
            wbcDiffTest.setnLR(CommonFunc.roundDouble((Double.parseDouble(wbcDiffTest.getNeutrophils())) / (Double.parseDouble(wbcDiffTest.getLymphocytes()))));
            return wbcDiffTest;
        } catch (Exception e) {
            // A count that is not a number makes parseDouble throw, and the whole result is then
            // returned as null.
            return null;
        }
    }

    /**
     * Completes the parsed WBCDiffTest with visit, operator, device and location data and saves it
     * the same way as the strip records. It reads wbcContext, so the instance must come from the
     * WbcDiffWizardActivity constructor. The result fields set by fetchWBCDiffResult are kept as
     * they are, with no conversion or unit applied.
     */
    @SuppressLint("MissingPermission")
    public WBCDiffTest createWBC_DiffTestVisit(WBCDiffTest wbcDiffTest) {
        wbcDiffTest.setVisitId(wbcContext.visit.getId());
        wbcDiffTest.setPatientId(wbcContext.patient.getId());
        wbcDiffTest.setStartTime(startTime);
        wbcDiffTest.setOperatorId(new SessionManager(wbcContext).getUserId());
        wbcDiffTest.setEndTime(new DateTime(DateTimeZone.UTC).toDate());
        if (BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null)
            wbcDiffTest.setHcDeviceId(BlueToothService.device.getSerialNumber());
        else
            wbcDiffTest.setHcDeviceId(null);

        TelephonyManager telephonyManager = (TelephonyManager) wbcContext.getSystemService(Context.TELEPHONY_SERVICE);
        wbcDiffTest.setTabletId(telephonyManager.getDeviceId());
        wbcDiffTest.setName(TestName.WBC_DIFF);
        wbcDiffTest.setUserInput(null);
        wbcDiffTest.setConsumableInventoryId(null);
        wbcDiffTest.setConsumableQuantity(0);
        wbcDiffTest.setTestCost(0.00);
        wbcDiffTest.setTestExpenseConsumable(0.00);
        try {
            wbcDiffTest.setCurrency(Currency.getInstance(Locale.getDefault()).getCurrencyCode());
        }
        catch (Exception e)
        {

        }

        // The center and organization come from the current session user and session, not from the
        // visit.
        wbcDiffTest.setCenterId(new SessionManager(wbcContext).getCurrentUser().getCenterId());
        wbcDiffTest.setOrganizationId(new SessionManager(wbcContext).getOrganizationId());
        wbcDiffTest.setGeopoint(getGeopoint());
        wbcDiffTest.setMothercareVisitId(new SessionManager(wbcContext).getCurrentVisit().getMothercareVisitId());
        try {
            wbcDiffTest.setLotNumber(sessionManager.getLotDetails(String.valueOf(TestName.WBC_DIFF)).getLotNumber());
        }
        catch (Exception e){
        }

        List<Test> testList = new ArrayList<>();
        Visit visit = new SessionManager(wbcContext).getCurrentVisit();
        if (visit.getTests() != null) {
            testList.addAll(visit.getTests());
        }
        testList.add(wbcDiffTest);
        visit.setTests(testList);


        // The save order is the same as for the strip tests: the database first, then the
        // session's current visit, then the packet log.
        new VisitPresenter().saveVisitToDB(visit, false);
        new SessionManager(wbcContext).setCurrentVisit(visit);

        try {
            // The log holds every packet received since the WBC wizard built this instance,
            // including the connection states before the result.
            getTestLogsModel(new SessionManager(wbcContext), testLogList, BlueToothService.device, wbcDiffTest.getId(),visit.getId());
        } catch (Exception e) {
            Timber.e(e);
        }
        return wbcDiffTest;
    }
}
