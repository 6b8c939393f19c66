package com.veldatia.ezdx.ezdx.test;

import static com.veldatia.ezdx.ezdx.MainLooper.idle;
import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.settings.AddHemocueModuleActivity;
import com.veldatia.ezdx.ezdx.test.calibration.CalibrationActivity;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.view.StripWizardActivity;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.view.WbcDiffWizardActivity;
import com.veldatia.ezdx.ezdx.visit.model.BloodGlucoseDietType;
import com.veldatia.ezdx.ezdx.visit.model.BloodGlucoseTest;
import com.veldatia.ezdx.ezdx.visit.model.CholesterolTest;
import com.veldatia.ezdx.ezdx.visit.model.HemocueTest;
import com.veldatia.ezdx.ezdx.visit.model.HemoglobinTest;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.UricAcidTest;
import com.veldatia.ezdx.ezdx.visit.model.WBCDiffTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Strip jobs (J1 cholesterol, J2 uric acid, J3 haemoglobin, J4 glucose, J5 HemoCue with its
 * dongle pairing, J6 WBC differential, J14 calibration and its gate) end to end: a calibrated
 * lot as the lot dialog and the calibration screen leave it, StripWizardActivity started with the
 * extra the lot dialog passes, tutorial → Start, and the value the app decoded from the hub's
 * result frame saved in the visit, one strip taken from the lot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class StripJobsTest extends HubJobTestSupport {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * Saves a calibrated lot of 25 strips, none used, and makes it the session's active lot. The
     * wizard draws its strip from this lot, so the cholesterol test can expect used consumables to
     * go from 0 to 1.
     */
    private void calibratedLot(TestName testName, String lotNumber) {
        LotDetails lot = new LotDetails();
        lot.setTestType(testName);
        lot.setLotNumber(lotNumber);
        lot.setLotCode("1234");
        lot.setExpiryMonth(12);
        // An expiry year far ahead keeps the lot in date whenever the tests run.
        lot.setExpiryYear(2099);
        lot.setTotalConsumables(25);
        lot.setUsedConsumables(0);
        lot.setRemainingConsumables(25);
        lot.setCalibrated(true);
        // The hub's address, the same value the calibration screen records when it calibrates a
        // lot (see the calibration test below).
        lot.setBluetoothDeviceAddress(hub.getAddress());
        session.saveLotDetails(String.valueOf(testName), lot);
        session.setCurrentActiveLot(lotNumber);
    }

    /**
     * connectHub fills BlueToothService.device before the wizard starts, and startStripWizard
     * waits for the pager adapter. pressStart is left to the caller, because some jobs need a step
     * first, such as the diet dialog or pairing.
     */
    private StripWizardActivity runWizard(String extra) {
        connectHub();
        return startStripWizard(new Intent(app, StripWizardActivity.class).putExtra("EXTRA_STRIPBASEDTEST", extra));
    }

    /**
     * Page 3 is StripWizardActivity's result page. The page index in the message is read once,
     * when the wait begins, not at timeout.
     */
    private void resultPageShown(StripWizardActivity wizard) {
        waitFor("the result page (now " + wizard.viewpager.getCurrentItem() + ")", () -> wizard.viewpager.getCurrentItem() == 3);
    }

    @Test
    public void cholesterolReadingIsSavedInTheVisit() throws Exception {
        calibratedLot(TestName.CHOLESTEROL, "CH-7");
        hub.setCholesterol(212);
        StripWizardActivity wizard = runWizard("Cholestrol");
        pressStart(wizard);

        waitFor("the test is in the current visit", () -> inCurrentVisit(CholesterolTest.class) != null);
        CholesterolTest test = inCurrentVisit(CholesterolTest.class);
        assertEquals(TestName.CHOLESTEROL, test.getName());
        assertEquals(212.0, test.getResult(), 0.001);
        assertEquals("CH-7", test.getLotNumber());
        assertEquals(1, test.getConsumableQuantity());
        assertEquals("HC0001", test.getHcDeviceId());
        assertEquals(212.0, inStoredVisit(CholesterolTest.class).getResult(), 0.001);
        // The lot in the session counts the strip: 0 used before the test, 1 after.
        assertEquals(1, session.getLotDetails(String.valueOf(TestName.CHOLESTEROL)).getUsedConsumables());
        // Polled rather than asserted, as the command can reach the hub after the save checked
        // above.
        waitFor("END reaches the hub", () -> hub.getCommands().contains("aa 03 15 02 dd"));
        resultPageShown(wizard);
    }

    /** J14 then J1: the lot dialog's calibration screen, then the strip wizard it opens. */
    @Test
    public void calibrationStripCalibratesTheLotThenCholesterolIsMeasured() throws Exception {
        // Built by hand instead of with calibratedLot: uncalibrated and without a Bluetooth
        // address, so the calibration screen must set both.
        LotDetails lot = new LotDetails();
        lot.setTestType(TestName.CHOLESTEROL);
        lot.setLotNumber("CH-8");
        lot.setLotCode("1234");
        lot.setExpiryMonth(12);
        lot.setExpiryYear(2099);
        lot.setTotalConsumables(25);
        lot.setRemainingConsumables(25);
        lot.setCalibrated(false);
        session.saveLotDetails(String.valueOf(TestName.CHOLESTEROL), lot);
        session.setCurrentActiveLot("CH-8");
        // The calibration code 1234 equals the lot code, which lets the lot pass. The mismatch
        // test below uses 4321 against the same lot code. The setters chain, so the cholesterol
        // reading is preset in the same call.
        hub.setCalibrationCode(1234).setCholesterol(187);
        connectHub();

        // The lot itself travels as the calibration data extra, so LotDetails has to be
        // Serializable or Parcelable for putExtra to accept it.
        CalibrationActivity calibration = start(CalibrationActivity.class,
                new Intent(app, CalibrationActivity.class)
                        .putExtra(CalibrationActivity.EXTRAS_CALIBRATION_TYPE, "Cholestrol")
                        .putExtra(CalibrationActivity.EXTRAS_CALIBRATION_DATA, lot));
        waitFor("the lot is calibrated", () ->
                session.getLotDetails(String.valueOf(TestName.CHOLESTEROL)).isCalibrated());
        // Calibration writes the address of the hub it ran on into the lot.
        assertEquals(hub.getAddress(),
                session.getLotDetails(String.valueOf(TestName.CHOLESTEROL)).getBluetoothDeviceAddress());

        // Three seconds later the calibration screen opens the cholesterol wizard.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the lambda keeps it in next[0].
        // Calling it again after the wait would give null.
        waitFor("the strip wizard is opened", () -> (next[0] = shadowOf(calibration).getNextStartedActivity()) != null);
        assertEquals(StripWizardActivity.class.getName(), next[0].getComponent().getClassName());
        // The same extra the lot dialog passes, so the wizard runs the cholesterol job.
        assertEquals("Cholestrol", next[0].getStringExtra("EXTRA_STRIPBASEDTEST"));

        // Started from the recorded intent, since Robolectric does not launch it by itself.
        StripWizardActivity wizard = start(StripWizardActivity.class, next[0]);
        waitFor("the wizard shows its pages", () -> wizard.stripBasedTestPagerAdapter != null);
        pressStart(wizard);
        waitFor("the test is in the current visit", () -> inCurrentVisit(CholesterolTest.class) != null);
        assertEquals(187.0, inCurrentVisit(CholesterolTest.class).getResult(), 0.001);
        // The freshly calibrated lot CH-8 is the one the wizard drew from.
        assertEquals("CH-8", inCurrentVisit(CholesterolTest.class).getLotNumber());
        resultPageShown(wizard);
    }

    @Test
    public void uricAcidReadingIsSavedInTheVisit() throws Exception {
        calibratedLot(TestName.URIC_ACID, "UA-3");
        hub.setUricAcid(6.4);
        StripWizardActivity wizard = runWizard("Uric Acid");
        pressStart(wizard);

        waitFor("the test is in the current visit", () -> inCurrentVisit(UricAcidTest.class) != null);
        assertEquals(6.4, inCurrentVisit(UricAcidTest.class).getResult(), 0.001);
        assertEquals(6.4, inStoredVisit(UricAcidTest.class).getResult(), 0.001);
        resultPageShown(wizard);
    }

    /** The first reading of a visit that holds no test list yet is saved as well. */
    @Test
    public void uricAcidIsSavedInAVisitWithNoTestListYet() throws Exception {
        // A null test list, not an empty one, is the case under test. It is set on the session
        // again so the session's visit has it too.
        visit.setTests(null);
        session.setCurrentVisit(visit);
        calibratedLot(TestName.URIC_ACID, "UA-3");
        hub.setUricAcid(6.4);
        pressStart(runWizard("Uric Acid"));

        waitFor("the test is in the current visit", () -> inCurrentVisit(UricAcidTest.class) != null);
        // inCurrentVisit returns null for a null list, so getting past the wait shows the save
        // created the list.
        assertEquals(6.4, inStoredVisit(UricAcidTest.class).getResult(), 0.001);
    }

    @Test
    public void haemoglobinReadingIsSavedInTheVisit() throws Exception {
        calibratedLot(TestName.HEMOGLOBIN, "HB-9");
        hub.setHaemoglobin(13.2);
        StripWizardActivity wizard = runWizard("Haemoglobin");
        pressStart(wizard);

        waitFor("the test is in the current visit", () -> inCurrentVisit(HemoglobinTest.class) != null);
        assertEquals(13.2, inCurrentVisit(HemoglobinTest.class).getResult(), 0.001);
        assertEquals(13.2, inStoredVisit(HemoglobinTest.class).getResult(), 0.001);
        resultPageShown(wizard);
    }

    /** J5: the HemoCue dongle paired in settings; the hub passes on the photometer's printout. */
    @Test
    public void hemoCueReadingIsSavedInTheVisit() throws Exception {
        // Marks the dongle as already paired. The next test leaves this out and gets the Pair
        // button instead.
        calibratedLot(TestName.HEMOCUE, "HC-2");
        session.setBtHemocueConnection(true);
        hub.setHemoCue(12.8);
        StripWizardActivity wizard = runWizard("HEMOCUE");
        pressStart(wizard);

        waitFor("the test is in the current visit", () -> inCurrentVisit(HemocueTest.class) != null);
        HemocueTest test = inCurrentVisit(HemocueTest.class);
        assertEquals(TestName.HEMOCUE, test.getName());
        assertEquals(12.8, test.getResult(), 0.001);
        assertEquals(12.8, inStoredVisit(HemocueTest.class).getResult(), 0.001);
        resultPageShown(wizard);
    }

    /** J5 from the start: the wizard's Pair button pairs the dongle on the hub, then the cuvette is read. */
    @Test
    public void hemoCueDonglePairedFromTheWizardThenReadingIsSaved() throws Exception {
        // No pairing flag is set, so the wizard's left button reads Pair.
        calibratedLot(TestName.HEMOCUE, "HC-3");
        hub.setHemoCue(11.4);
        StripWizardActivity wizard = runWizard("HEMOCUE");
        assertEquals(app.getString(R.string.pair_label), wizard.btnLeft.getText().toString());
        click(wizard.btnLeft);
        // The click only records the pairing intent, and the test starts that screen itself.
        Intent pairing = shadowOf(wizard).getNextStartedActivity();
        assertEquals(AddHemocueModuleActivity.class.getName(), pairing.getComponent().getClassName());
        AddHemocueModuleActivity pair = start(AddHemocueModuleActivity.class, pairing);
        // The pairing flag and the screen's finishing both come after hub replies, so each is
        // polled.
        waitFor("the dongle is paired", () -> session.getBtHemocueConnection());
        waitFor("the pairing screen closes", pair::isFinishing);
        // The pairing command is in the list of commands the hub received.
        assertTrue(hub.getCommands().contains("aa 04 14 0a 01 dd"));
        // onResume is called again, as on coming back from the pairing screen, before the wizard
        // is driven to Start.
        ShadowInstrumentation.getInstrumentation().callActivityOnResume(wizard);

        pressStart(wizard);
        waitFor("the test is in the current visit", () -> inCurrentVisit(HemocueTest.class) != null);
        assertEquals(11.4, inCurrentVisit(HemocueTest.class).getResult(), 0.001);
        resultPageShown(wizard);
    }

    /** J14's gate: a calibration strip whose code is not the lot's leaves the lot uncalibrated. */
    @Test
    public void calibrationStripOfAnotherLotLeavesTheLotUncalibrated() throws Exception {
        // Saved as calibrated with lot code 1234, while the hub reports 4321.
        calibratedLot(TestName.HEMOGLOBIN, "HB-4");
        LotDetails lot = session.getLotDetails(String.valueOf(TestName.HEMOGLOBIN));
        hub.setCalibrationCode(4321);
        connectHub();
        CalibrationActivity calibration = start(CalibrationActivity.class,
                new Intent(app, CalibrationActivity.class)
                        .putExtra(CalibrationActivity.EXTRAS_CALIBRATION_TYPE, "Haemoglobin")
                        .putExtra(CalibrationActivity.EXTRAS_CALIBRATION_DATA, lot));
        TextView tips = calibration.findViewById(R.id.tv_processing_tips);
        // contentEquals because getText returns a CharSequence, which need not be a String.
        waitFor("the mismatch is shown", () -> app.getString(R.string.calibration_code_mismatch).contentEquals(tips.getText()));
        // The mismatch turns the flag off, although calibratedLot saved it as true.
        assertFalse(session.getLotDetails(String.valueOf(TestName.HEMOGLOBIN)).isCalibrated());
        // Only the prefix is matched. The full command list goes in the message, so a failure
        // shows what the hub got.
        assertTrue(hub.getCommands().toString(), hub.getCommands().stream().anyMatch(c -> c.startsWith("aa 03 15 04")));
        // Four seconds passes the three seconds after which a successful calibration opens the
        // wizard. No started activity then means none was opened.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertNull(shadowOf(calibration).getNextStartedActivity());
    }

    /** J6: the WBC differential, fetched by the hub from the analyser on its LAN port. */
    @Test
    public void wbcDifferentialIsFetchedAndSavedInTheVisit() throws Exception {
        calibratedLot(TestName.WBC_DIFF, "WB-1");
        // The expected values follow from these six: 4.2 / 7.0 = 60 % neutrophils, 2.1 / 7.0 = 30
        // % lymphocytes and NLR 4.2 / 2.1 = 2.0. The first five also sum to the 7.0 total.
        hub.setWbcDiff(4.2, 2.1, 0.4, 0.2, 0.1, 7.0);
        connectHub();
        WbcDiffWizardActivity wizard = start(WbcDiffWizardActivity.class,
                new Intent(app, WbcDiffWizardActivity.class).putExtra("EXTRA_STRIPBASEDTEST", "WBC_DIFF"));
        waitFor("the wizard shows its pages", () -> wizard.stripBasedTestPagerAdapter != null);
        click(wizard.btnRight);                 // Connect: the hub reaches the analyser
        click(wizard.btnRight);
        // The analyser link comes up in the background, so canWBCFetch is polled before the Fetch
        // click.
        waitFor("the analyser is connected", () -> wizard.stripBasedTestCdc.canWBCFetch);
        click(wizard.btnRight);                 // Fetch

        waitFor("the test is in the current visit", () -> inCurrentVisit(WBCDiffTest.class) != null);
        WBCDiffTest test = inCurrentVisit(WBCDiffTest.class);
        assertEquals(60.0, test.getNeutrophilsPercent(), 0.001);
        assertEquals(30.0, test.getLymphocytesPercent(), 0.001);
        assertEquals(2.0, test.getnLR(), 0.001);
        assertEquals("HC0001", test.getSerialId());
        assertEquals(60.0, inStoredVisit(WBCDiffTest.class).getNeutrophilsPercent(), 0.001);
        // This wizard's result page is index 4, not StripWizardActivity's 3.
        waitFor("the result page", () -> wizard.viewpager.getCurrentItem() == 4);
    }

    @Test
    public void fastingGlucoseReadingIsSavedInTheVisit() throws Exception {
        calibratedLot(TestName.BLOOD_GLUCOSE, "BG-1");
        hub.setGlucose(104);
        StripWizardActivity wizard = runWizard("Blood Glucose");
        // The diet dialog opens with the wizard.
        Dialog diet = ShadowDialog.getLatestDialog();
        // Picking fasting before Start is what lets the test expect the FASTING diet type with the
        // reading.
        diet.findViewById(R.id.ll_fasting).performClick();
        // Runs what the dialog click posted to the main looper before the wizard is driven on.
        idle();
        pressStart(wizard);

        waitFor("the test is in the current visit", () -> inCurrentVisit(BloodGlucoseTest.class) != null);
        BloodGlucoseTest test = inCurrentVisit(BloodGlucoseTest.class);
        assertEquals(104.0, test.getResult(), 0.001);
        assertEquals(BloodGlucoseDietType.FASTING, test.getDietType());
        assertEquals(104.0, inStoredVisit(BloodGlucoseTest.class).getResult(), 0.001);
        resultPageShown(wizard);
    }
}
