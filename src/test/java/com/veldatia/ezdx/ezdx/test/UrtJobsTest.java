package com.veldatia.ezdx.ezdx.test;

import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.BackendCalls;
import com.veldatia.ezdx.ezdx.ScheduledJobs;
import com.veldatia.ezdx.ezdx.authorization.view.DemoBackend;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.support.view.RdtLookupActivity;
import com.veldatia.ezdx.ezdx.support.view.SupportActivity;
import com.veldatia.ezdx.ezdx.support.view.UrineLookupActivity;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.RdtLookup;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.UrineLookup;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.UrineTestName;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.view.UrtWizardActivity;
import com.veldatia.ezdx.ezdx.visit.model.ChikungunyaTest;
import com.veldatia.ezdx.ezdx.visit.model.DengueAntibodyTest;
import com.veldatia.ezdx.ezdx.visit.model.DengueTest;
import com.veldatia.ezdx.ezdx.visit.model.HepATest;
import com.veldatia.ezdx.ezdx.visit.model.HepBTest;
import com.veldatia.ezdx.ezdx.visit.model.HepCTest;
import com.veldatia.ezdx.ezdx.visit.model.HivTest;
import com.veldatia.ezdx.ezdx.visit.model.LeptospiraTest;
import com.veldatia.ezdx.ezdx.visit.model.MalariaTest;
import com.veldatia.ezdx.ezdx.visit.model.PregnancyTest;
import com.veldatia.ezdx.ezdx.visit.model.RdtResult;
import com.veldatia.ezdx.ezdx.visit.model.RotaVirusTest;
import com.veldatia.ezdx.ezdx.visit.model.SyphilisTest;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TroponinTest;
import com.veldatia.ezdx.ezdx.visit.model.TyphoidTest;
import com.veldatia.ezdx.ezdx.visit.model.UrineTest;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import backend.EzdxBackend;

import static com.veldatia.ezdx.ezdx.test.urtBasedTest.model.UrtBasedTestCdImpl.rdtResult;
import static com.veldatia.ezdx.ezdx.test.urtBasedTest.model.UrtBasedTestCdImpl.urineResult;

/**
 * Cartridge jobs (J13) end to end: each test started by the visit screen's own launcher
 * (CreateVisitActivity.start…Test), tutorial → Start, the hub stand-in's camera reports the lines
 * it sees on the strip (or the urine pads' readings) and hands over its picture in packets, the
 * app reads them against the session's lookup tables, the user agrees or gives their own result
 * with a remark and finishes, and the visit holds the result and the picture. Also the support
 * screens that edit those tables, and the lookup rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class UrtJobsTest extends HubJobTestSupport {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /** A picture larger than two image packets. */
    private static byte[] cartridgePicture() {
        byte[] picture = new byte[600];
        for (int i = 0; i < picture.length; i++) {
            // Bytes follow i*7+3 and wrap, so neighbouring bytes differ (index 0 is 3, index 1 is
            // 10); a packet dropped, doubled or joined out of order makes the assertArrayEquals
            // checks fail.
            picture[i] = (byte) (i * 7 + 3);
        }
        // A new array comes back on each call, so the expected copy is never the one the app was
        // handed.
        return picture;
    }

    /** The visit screen's launcher opens the wizard; tutorial → Start; the result page. */
    private ActivityController<UrtWizardActivity> runFromVisitScreen(Consumer<Activity> launcher) {
        // A bare Activity stands in for the visit screen, because the start…Test launchers take
        // any Activity; Robolectric records the intent they start instead of opening it.
        Activity visitScreen = Robolectric.buildActivity(Activity.class).setup().get();
        launcher.accept(visitScreen);
        // getNextStartedActivity takes the recorded intent off the list, so each run sees only the
        // wizard its own launcher started.
        Intent intent = shadowOf(visitScreen).getNextStartedActivity();
        assertNotNull("the visit screen opened no wizard", intent);
        assertEquals(UrtWizardActivity.class.getName(), intent.getComponent().getClassName());
        // The launcher's own intent, extras included, is replayed into the wizard, so the test
        // type comes from the visit screen's code and not from an intent built here.
        ActivityController<UrtWizardActivity> controller = Robolectric.buildActivity(UrtWizardActivity.class, intent).setup();
        UrtWizardActivity wizard = controller.get();
        // The clicks wait until the pager has an adapter, the sign that its pages exist.
        waitFor("the wizard shows its pages", () -> wizard.viewpager.getAdapter() != null);
        click(wizard.btnRight);                 // tutorial → start page
        click(wizard.btnRight);                 // Start → processing page, auth after 200 ms
        // Index 3 is the result page, counting tutorial, start and processing as 0 to 2; the wait
        // spans the hub's authorisation and the picture's transfer in packets.
        waitFor("the result page", () -> wizard.viewpager.getCurrentItem() == 3);
        // The controller is returned rather than the activity, so callers can take the wizard
        // through pause, stop and destroy once they are done.
        return controller;
    }

    /** Yes or No (then the user's own result in each spinner and a remark), Finish, OK. */
    private void answerAndFinish(ActivityController<UrtWizardActivity> controller, String remark, String... userResults) {
        UrtWizardActivity wizard = controller.get();
        // A null remark means the user agrees with the machine; any remark means No, and
        // userResults then lists the user's own readings.
        if (remark == null) {
            click(wizard.findViewById(R.id.rb_yes));
        } else {
            click(wizard.findViewById(R.id.rb_no));
            // One result fills the single RDT spinner; two fill the protein and then the glucose
            // spinner, so urine callers pass protein first: "++", "Negative" gives protein Plus2
            // and glucose Negative.
            int[] spinners = userResults.length == 1 ? new int[]{R.id.sp_user_rdtresult}
                    : new int[]{R.id.sp_user_protein_rdtresult, R.id.sp_user_glucose_rdtresult};
            for (int i = 0; i < spinners.length; i++) {
                Spinner spinner = wizard.findViewById(spinners[i]);
                // Entries are matched with equals against the label asked for; if none matches,
                // the selection stays as it was and the assert below fails, naming that label.
                for (int item = 0; item < spinner.getCount(); item++) {
                    if (userResults[i].equals(spinner.getItemAtPosition(item))) {
                        spinner.setSelection(item);
                    }
                }
                assertEquals(userResults[i], spinner.getSelectedItem());
            }
            ((TextInputLayout) wizard.findViewById(R.id.til_remark)).getEditText().setText(remark);
        }
        // On the result page btnRight is Finish, and it raises a dialog rather than closing the
        // wizard at once.
        click(wizard.btnRight);
        // "Remove the cartridge" → OK → back to the visit screen.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // Both checks come after the dialog's OK: the wizard must close itself and start
        // CreateVisitActivity, so a run that stays open or goes elsewhere fails here.
        assertTrue(wizard.isFinishing());
        assertEquals(CreateVisitActivity.class.getName(),
                shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
    }

    private static String shown(ActivityController<UrtWizardActivity> controller, int id) {
        // Returns a TextView's current text, used for the machine result labels such as "Trace" or
        // "Positive12".
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    private static Object get(Object test, String getter) throws Exception {
        // Calls a public no-argument getter by name on the runtime class, so rdt can check any
        // Test subclass it is given; a misspelt or absent getter throws and fails the test.
        return test.getClass().getMethod(getter).invoke(test);
    }

    /** An RDT run: the lines the camera sees, the result shown and saved with the picture. */
    private void rdt(Consumer<Activity> launcher, Class<? extends Test> type, RdtResult expected, int... lines) throws Exception {
        hub.setCartridgeLines(lines);
        ActivityController<UrtWizardActivity> wizard = runFromVisitScreen(launcher);
        // The label shown must equal the enum's toString, for example "Positive12" for
        // RdtResult.Positive12; the class name heads any failure message.
        assertEquals(type.getSimpleName(), expected.toString(), shown(wizard, R.id.tv_result_value));
        // The user agrees, so the saved user result must equal the machine result and the test
        // must not be marked mismatched.
        answerAndFinish(wizard, null);
        // The test is saved after the wizard finishes, so the visit is read only once the test
        // appears in it.
        waitFor(type.getSimpleName() + " is in the current visit", () -> inCurrentVisit(type) != null);
        Test test = inCurrentVisit(type);
        assertEquals(expected, get(test, "getRdtResult"));
        assertEquals(expected, get(test, "getUserRdtResult"));
        assertEquals(false, get(test, "isMismatched"));
        assertArrayEquals(cartridgePicture(), (byte[]) ((Map<?, ?>) get(test, "getResultImage")).get("image1"));
        // Each wizard is torn down, so the next run builds a fresh one from its own launcher's
        // intent.
        wizard.pause().stop().destroy();
    }

    @org.junit.Test
    public void everyCartridgeTestReachesItsResultFromTheVisitScreen() throws Exception {
        // This one picture serves all fifteen runs below.
        hub.setUrtImage(cartridgePicture());
        connectHub();
        // Positions along the strip, read against the built-in RDT table (control line l1,
        // test lines l2 and l3 at position ± range).
        rdt(CreateVisitActivity::startMalariaTest, MalariaTest.class, RdtResult.Positive12, 170, 111, 100);
        // Dengue's control at 204 and line at 136 are the same positions traced as Positive in
        // lookupRules.
        rdt(CreateVisitActivity::startDengueTest, DengueTest.class, RdtResult.Positive, 204, 136);
        // Only a control line is seen and the test window stays empty, giving Negative.
        rdt(CreateVisitActivity::startPregnancyTest, PregnancyTest.class, RdtResult.Negative, 265);
        // A single line at 111 gives Invalid, yet the run is still saved to the visit like the
        // others.
        rdt(CreateVisitActivity::startChikungunyaTest, ChikungunyaTest.class, RdtResult.Invalid, 111);
        rdt(CreateVisitActivity::startHivTest, HivTest.class, RdtResult.Positive2, 190, 60);
        rdt(CreateVisitActivity::startHepatitis_C_Test, HepCTest.class, RdtResult.Positive, 240, 111);
        rdt(CreateVisitActivity::startSyphilisTest, SyphilisTest.class, RdtResult.Negative, 256, 140);
        rdt(CreateVisitActivity::startHepatitis_B_Test, HepBTest.class, RdtResult.Positive, 243, 120);
        rdt(CreateVisitActivity::startTropinin_I_Test, TroponinTest.class, RdtResult.Positive, 220, 100);
        // These are the lines of sameWindows in lookupRules, where one line fills only one of two
        // equal windows, hence Positive1.
        rdt(CreateVisitActivity::startTyphoidTest, TyphoidTest.class, RdtResult.Positive1, 188, 100);
        rdt(CreateVisitActivity::startHepatitis_A_Test, HepATest.class, RdtResult.Positive, 265, 114);
        rdt(CreateVisitActivity::startRotaVirusTest, RotaVirusTest.class, RdtResult.Negative, 220);
        rdt(CreateVisitActivity::startLeptospiraTest, LeptospiraTest.class, RdtResult.Positive1, 150, 70);
        rdt(CreateVisitActivity::startDengueAntibodyTest, DengueAntibodyTest.class, RdtResult.Positive, 256, 111);

        // Urine: glucose pad 100 lies in the "+" band, protein pad 190 in the Trace band.
        hub.setUrinePads(100, 190);
        // The urine run uses the same launcher and wizard flow; only the pad readings differ from
        // the RDT runs.
        ActivityController<UrtWizardActivity> urine = runFromVisitScreen(CreateVisitActivity::startUrinTest);
        // Protein's band is shown in the first result field and glucose's in the second.
        assertEquals("Trace", shown(urine, R.id.tv_result_value));
        assertEquals("+", shown(urine, R.id.tv_result_value_2));
        answerAndFinish(urine, null);
        waitFor("the urine test is in the current visit", () -> inCurrentVisit(UrineTest.class) != null);
        UrineTest test = inCurrentVisit(UrineTest.class);
        assertEquals(RdtResult.Plus1, test.getRdtResultGlucose());
        assertEquals(RdtResult.Trace, test.getRdtResultProtein());
        // After Yes, the user's glucose result copies the machine's Plus1.
        assertEquals(RdtResult.Plus1, test.getUserRdtResultGlucose());
        assertArrayEquals(cartridgePicture(), test.getResultImage().get("image1"));

        // Fifteen tests means fourteen RDT runs plus the urine run; a run that saved twice or
        // dropped another test would change the count.
        assertEquals(15, session.getCurrentVisit().getTests().size());
        // A sample of the runs is checked again through inStoredVisit as well as the current
        // visit.
        assertEquals(RdtResult.Positive12, inStoredVisit(MalariaTest.class).getRdtResult());
        assertEquals(RdtResult.Trace, inStoredVisit(UrineTest.class).getRdtResultProtein());
        assertArrayEquals(cartridgePicture(), inStoredVisit(HivTest.class).getResultImage().get("image1"));
        assertTrue(hub.getCommands().contains("aa 05 14 08 00 04 dd"));   // START with the malaria code
    }

    /**
     * With the start command's backend: a first start leaves no lookup tables (SplashActivity.upgradeChanges), the
     * hub's connection queues FileDownloadJob, and the run reads against the tables the backend published.
     */
    @org.junit.Test
    public void cartridgeRunReadsAgainstTheTablesDownloadedWhenTheHubConnects() throws Exception {
        // The backend runs for this test only and is stopped in finally, even when an assertion
        // fails.
        EzdxBackend backend = DemoBackend.start();
        try {
            // The token comes from a real login against that backend, so the download job calls it
            // as the technician.
            session.setAccessToken(BackendCalls.token(backend.getBaseUrl(), DemoBackend.TECH_EMAIL, DemoBackend.TECH_PASSWORD));
            // Both tables are cleared, so any result the run produces must come from what the
            // download stores.
            session.setRdtTemporary(null);
            session.setUrineLookup(null);
            hub.setUrtImage(cartridgePicture());
            connectHub();
            // Runs the queued jobs, the download among them, before the tables are checked.
            ScheduledJobs.run();
            // Twelve urine bands are what the backend publishes; checking the count shows the
            // table was filled by the download and is not merely non-null.
            assertEquals(12, session.getUrineLookup().size());
            // The same lines and result as the built-in malaria case, now read against the
            // downloaded tables.
            rdt(CreateVisitActivity::startMalariaTest, MalariaTest.class, RdtResult.Positive12, 170, 111, 100);
        } finally {
            DemoBackend.stop(backend);
        }
    }

    @org.junit.Test
    public void theUsersOwnResultIsSavedWithTheRemark() throws Exception {
        connectHub();
        hub.setCartridgeLines(190, 60);                                  // HIV: Positive2
        ActivityController<UrtWizardActivity> hiv = runFromVisitScreen(CreateVisitActivity::startHivTest);
        answerAndFinish(hiv, "second line faint", "Positive12");
        waitFor("the HIV test is in the current visit", () -> inCurrentVisit(HivTest.class) != null);
        HivTest rdt = inCurrentVisit(HivTest.class);
        // The machine's reading is kept beside the user's own, not overwritten by it.
        assertEquals(RdtResult.Positive2, rdt.getRdtResult());
        assertEquals(RdtResult.Positive12, rdt.getUserRdtResult());
        assertEquals("second line faint", rdt.getRemark());
        // A differing user result marks the test mismatched and the machine result not valid.
        assertTrue(rdt.isMismatched());
        assertFalse(rdt.isMachineResultValid());
        hiv.pause().stop().destroy();

        hub.setUrinePads(100, 190);                                      // glucose +, protein Trace
        ActivityController<UrtWizardActivity> urine = runFromVisitScreen(CreateVisitActivity::startUrinTest);
        // Protein goes from the machine's Trace to the user's ++, and glucose from + to Negative.
        answerAndFinish(urine, "read by eye", "++", "Negative");
        waitFor("the urine test is in the current visit", () -> inCurrentVisit(UrineTest.class) != null);
        UrineTest test = inStoredVisit(UrineTest.class);
        assertEquals(RdtResult.Plus1, test.getRdtResultGlucose());
        assertEquals(RdtResult.Plus2, test.getUserRdtResultProtein());
        assertEquals(RdtResult.Negative, test.getUserRdtResultGlucose());
        assertEquals("read by eye", test.getRemark());
        assertTrue(test.isMismatched());
        // The glucose disagreement marks the machine's glucose result not valid.
        assertFalse(test.isMachineGlucoseResultValid());
    }

    @org.junit.Test
    public void lookupTablesEditedOnTheSupportScreenDecideTheNextResults() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        connectHub();
        // Each table editor below is built from the intent that its card on this screen started.
        SupportActivity support = start(SupportActivity.class, new Intent(app, SupportActivity.class));

        // The pregnancy test line is moved from 114 ± 25 to 150 ± 25.
        click(support.findViewById(R.id.card_rdt_lookup));
        RdtLookupActivity rdt = start(RdtLookupActivity.class, shadowOf(support).getNextStartedActivity());
        // Only et_line2 changes; the range of 25 stays, so the window becomes 125..175.
        edit(rdt.findViewById(R.id.rv_rdtlookup), "PREGNANCY", R.id.et_line2, "150");
        click(rdt.findViewById(R.id.btn_save));
        // Save closes the editor, and the edited table decides the runs below.
        assertTrue(rdt.isFinishing());

        // Glucose: "+" now starts at 101 and "++" ends there.
        click(support.findViewById(R.id.card_urine_lookup));
        UrineLookupActivity urine = start(UrineLookupActivity.class, shadowOf(support).getNextStartedActivity());
        View rows = urine.findViewById(R.id.rv_rdtlookup);
        // Urine rows are found by name and result label together, because each test name repeats
        // once per band.
        edit(rows, "GLUCOSE", "+", R.id.et_min, "101");
        // "+"'s min and "++"'s max both become 101, so the bands still touch; with min <= reading
        // < max, 101 is "+" and 100 is "++".
        edit(rows, "GLUCOSE", "++", R.id.et_max, "101");
        click(urine.findViewById(R.id.btn_save));
        assertTrue(urine.isFinishing());

        // 150 lay outside the old window 89..139 (114 ± 25) but falls in the moved 125..175, so
        // the result turns Positive.
        hub.setCartridgeLines(265, 150);
        ActivityController<UrtWizardActivity> pregnancy = runFromVisitScreen(CreateVisitActivity::startPregnancyTest);
        assertEquals("Positive", shown(pregnancy, R.id.tv_result_value));
        pregnancy.pause().stop().destroy();

        hub.setUrinePads(100, 190);
        ActivityController<UrtWizardActivity> pads = runFromVisitScreen(CreateVisitActivity::startUrinTest);
        // The glucose reading of 100, shown as "+" in the first test, now reads "++".
        assertEquals("++", shown(pads, R.id.tv_result_value_2));
        pads.pause().stop().destroy();
    }

    /** Types a value into the field of the row whose name (and, for urine, result) match. */
    private static void edit(View list, String name, int field, String value) {
        edit(list, name, null, field, value);
    }

    private static void edit(View list, String name, String result, int field, String value) {
        // Lays the list out at 1080 by 8000 px so the RecyclerView binds its rows as children;
        // before layout it has none to search.
        RecyclerView rows = (RecyclerView) list;
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 8000);
        // Only bound children are searched, so a row lying beyond 8000 px would not be found.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // A null result matches on the name alone, which suits the RDT table with its one row
            // per test.
            if (name.equals(((TextView) row.findViewById(R.id.tv_name)).getText().toString())
                    && (result == null || result.equals(((TextView) row.findViewById(R.id.tv_result)).getText().toString()))) {
                EditText edit = row.findViewById(field);
                // The adapters parse every keystroke with Integer.parseInt: the field takes digits only.
                assertEquals(InputType.TYPE_CLASS_NUMBER, edit.getInputType() & InputType.TYPE_MASK_CLASS);
                edit.setText(value);
                // Stops at the first matching row, so only one row is ever edited.
                return;
            }
        }
        // Reached only when no bound row matched both name and result.
        throw new AssertionError("no row " + name + " " + result);
    }

    @org.junit.Test
    public void lookupRules() {
        RdtLookup twoLines = new RdtLookup(TestName.DENGUE, 204, 111, 0, 45, 25, 25);
        RdtLookup threeLines = new RdtLookup(TestName.MALARIA, 170, 111, 100, 45, 25, 25);
        RdtLookup sameWindows = new RdtLookup(TestName.TYPHOID, 188, 100, 100, 45, 25, 25);
        // Windows are position ± range, both ends included.
        assertEquals(RdtResult.Positive, rdtResult(twoLines, new int[]{249, 136}));
        assertEquals(RdtResult.Negative, rdtResult(twoLines, new int[]{159, 137}));
        // 250 is one past the control window and 111 is not in it, so there is no control line.
        assertEquals(RdtResult.Invalid, rdtResult(twoLines, new int[]{250, 111}));
        // With no lines at all the result is Invalid, not Negative.
        assertEquals(RdtResult.Invalid, rdtResult(twoLines, new int[0]));
        // Each lookup line takes the nearest free line in its window, one line serves one only.
        assertEquals(RdtResult.Positive1, rdtResult(threeLines, new int[]{170, 105}));
        assertEquals(RdtResult.Positive2, rdtResult(threeLines, new int[]{170, 80}));
        assertEquals(RdtResult.Positive12, rdtResult(threeLines, new int[]{95, 170, 105}));
        // Both test windows are 75..125 here, and a single line at 100 fills only one of them.
        assertEquals(RdtResult.Positive1, rdtResult(sameWindows, new int[]{188, 100}));
        // A second line at 104 fills the other window.
        assertEquals(RdtResult.Positive12, rdtResult(sameWindows, new int[]{188, 100, 104}));
        // A control position of 0 (an emptied field) leaves no control line to find.
        assertEquals(RdtResult.Invalid, rdtResult(new RdtLookup(TestName.HIV, 0, 89, 78, 45, 25, 25), new int[]{0, 89}));

        // Urine bands hold min <= reading < max; the table's shared end points belong to the band above.
        List<UrineLookup> bands = Arrays.asList(
                new UrineLookup(UrineTestName.PROTIEN, 197, 256, "Negative"),
                new UrineLookup(UrineTestName.PROTIEN, 185, 197, "Trace"),
                new UrineLookup(UrineTestName.PROTIEN, 25, 185, "++++"),
                new UrineLookup(UrineTestName.GLUCOSE, 120, 256, "+"),
                new UrineLookup(UrineTestName.GLUCOSE, 25, 120, "+++ "));
        assertEquals(RdtResult.Negative, urineResult(bands, UrineTestName.PROTIEN, 255));
        assertEquals(RdtResult.Negative, urineResult(bands, UrineTestName.PROTIEN, 197));
        assertEquals(RdtResult.Trace, urineResult(bands, UrineTestName.PROTIEN, 196));
        // 25 is the lowest min among the protein rows, the "++++" band, which maps to Plus4.
        assertEquals(RdtResult.Plus4, urineResult(bands, UrineTestName.PROTIEN, 25));
        // 24 lies below every protein band, and a reading no band covers is Invalid.
        assertEquals(RdtResult.Invalid, urineResult(bands, UrineTestName.PROTIEN, 24));
        // Bands are picked by test name: 196 is Trace for protein but "+" for glucose.
        assertEquals(RdtResult.Plus1, urineResult(bands, UrineTestName.GLUCOSE, 196));
        // 60 does lie in the 25..120 glucose band, but that band's label "+++ " has a trailing
        // space.
        assertEquals(RdtResult.Invalid, urineResult(bands, UrineTestName.GLUCOSE, 60));   // unknown label
    }
}
