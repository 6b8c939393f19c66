/*
 * Drives the visit screen under Robolectric the way a user would. Each test first puts the user's
 * test lists, and sometimes a hub connection or an organisation, into the session; openVisit then
 * builds the screen and waits until the screen has put an open visit there. Taps go through tile,
 * which scrolls a category grid and idles the main looper until that row is bound. next reads back
 * the screens a tap starts from the shadow's started-intent queue. Results are checked in the
 * session's lot details, in the visit JSON that storedVisit reads back from VISIT_DB, and in the
 * report PDF on external storage.
 */
package com.veldatia.ezdx.ezdx.visit;

import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.authorization.model.Organization;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.database.DaoSession;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.database.VisitDBDao;
import com.veldatia.ezdx.ezdx.deviceConnection.view.BlueToothConnectionActivity;
import com.veldatia.ezdx.ezdx.deviceConnection.model.DeviceStatus;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.test.HubJobTestSupport;
import com.veldatia.ezdx.ezdx.test.manualEntry.bloodgrouping.view.BloodGroupingActivity;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.view.UrtWizardActivity;
import com.veldatia.ezdx.ezdx.test.wirelessBasedTest.view.WirelessWizardActivity;
import com.veldatia.ezdx.ezdx.test.calibration.CalibrationActivity;
import com.veldatia.ezdx.ezdx.test.probeBasedTest.view.ProbeWizardActivity;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.view.StripWizardActivity;
import com.veldatia.ezdx.ezdx.test.manualEntry.height.view.ManualHeightActivity;
import com.veldatia.ezdx.ezdx.test.manualEntry.weight.view.ManualWeightActivity;
import com.veldatia.ezdx.ezdx.visit.model.AddonAppList;
import com.veldatia.ezdx.ezdx.visit.model.BloodGroupTest;
import com.veldatia.ezdx.ezdx.visit.model.BloodPressureTest;
import com.veldatia.ezdx.ezdx.visit.model.HeightTest;
import com.veldatia.ezdx.ezdx.visit.model.OtherRdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.RdtTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.UrineTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;
import com.veldatia.ezdx.ezdx.visit.model.ProbeTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.PulseOximeterTest;
import com.veldatia.ezdx.ezdx.visit.model.StripTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.SymptomTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.VisitModelImpl;
import com.veldatia.ezdx.ezdx.visit.model.VisitStatus;
import com.veldatia.ezdx.ezdx.visit.model.WeightTest;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;
import com.veldatia.ezdx.ezdx.visit.view.MothercareVisitListActivity;
import com.veldatia.ezdx.ezdx.visit.view.VisitListActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/**
 * The visit screen's jobs as HomeActivity / PatientListActivity open it (a plain Intent, the
 * patient in the session): its tiles per category as the sync leaves the user's tests, a tap
 * launching the test screen with the extras that screen reads, the connection and lot checks on
 * the way, leaving the screen, which closes the visit that the tests stored, the visit's report
 * from the history, and the round trip through the Mothercare companion.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CreateVisitJobsTest extends HubJobTestSupport {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * Controller of the visit screen the test is on. openVisit sets it, the companion test
     * replaces it with the reopened screen, and leaveVisit tears down whichever controller it
     * holds last.
     */
    private ActivityController<CreateVisitActivity> visitScreen;

    @After
    public void leaveVisit() {
        // A test may already have destroyed the screen, as the first test does after pressing
        // back, so the pause, stop and destroy chain runs only on a screen not yet destroyed.
        if (visitScreen != null && !visitScreen.get().isDestroyed()) {
            visitScreen.pause().stop().destroy();
        }
    }

    /**
     * Grants these permissions on the shadow application, so the screen and the report writing
     * find them already granted and show no permission request.
     */
    private void grantTilePermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Opens a new visit screen and returns it once the screen has put a visit in the session.
     */
    private CreateVisitActivity openVisit() {
        grantTilePermissions();
        // The session's visit is cleared first so that the wait below is met only by the visit
        // this screen makes, not by one left over from an earlier step.
        session.setCurrentVisit(null);
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its tiles can be laid out and tapped.
        visitScreen = Robolectric.buildActivity(CreateVisitActivity.class, new Intent(app, CreateVisitActivity.class)).setup();
        CreateVisitActivity screen = visitScreen.get();
        // The visit can appear after setup returns, so the session is polled rather than read
        // once.
        waitFor("a visit is opened", () -> session.getCurrentVisit() != null);
        return screen;
    }

    /** Two manual tests in one visit, the visit closed by leaving it, its report saved and opened. */
    @Test
    public void twoTestsInAVisitEndInItsReport() throws Exception {
        // Tiles are looked up by the enum's ordinal, because the probe grid has one position per
        // ProbeTestTypeList value, assigned or not.
        session.setKeyCurrentProbeList(Arrays.asList(ProbeTestTypeList.WEIGHT, ProbeTestTypeList.HEIGHT));
        CreateVisitActivity screen = openVisit();
        Visit visit = session.getCurrentVisit();

        // HEIGHT's ordinal is the position of its tile in the probe grid.
        click(tile(screen, R.id.grid_probe_test, ProbeTestTypeList.HEIGHT.ordinal()));
        // The tap only records the intent on the shadow; start builds the height screen from that
        // same intent, so the screen sees the extras the tap set.
        ManualHeightActivity height = start(ManualHeightActivity.class, next(screen, ManualHeightActivity.class));
        ((EditText) height.findViewById(R.id.ed_height)).setText("158");
        // btn_right saves the height into the current visit; the stored copy is checked below
        // through storedVisit.
        click(height.findViewById(R.id.btn_right));

        // No hub: weight offers the connection or manual entry.
        click(tile(screen, R.id.grid_probe_test, ProbeTestTypeList.WEIGHT.ordinal()));
        // With no hub, the weight tile shows a dialog whose neutral button is the manual-entry
        // choice, which starts ManualWeightActivity.
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
        ManualWeightActivity weight = start(ManualWeightActivity.class, next(screen, ManualWeightActivity.class));
        ((EditText) weight.findViewById(R.id.ed_weight)).setText("52.5");
        click(weight.findViewById(R.id.btn_right));

        // Waits until VISIT_DB holds this visit with exactly two tests. The tests are read back in
        // the order they were done, height then weight, and the indexed casts below depend on that
        // order.
        Visit stored = storedVisit(visit.getId(), 2);
        assertEquals(VisitStatus.OPEN, stored.getStatus());
        // The text "158" comes back as the double 158.0; 1e-9 is the tolerance for comparing
        // doubles.
        assertEquals(158.0, ((HeightTest) stored.getTests().get(0)).getResult(), 1e-9);
        assertEquals(52.5, ((WeightTest) stored.getTests().get(1)).getResult(), 1e-9);

        // The patient's history, its report of both tests, and the report opened in a PDF viewer.
        click(screen.findViewById(R.id.tv_patient_history));
        // The history button opens VisitListActivity; its download link exists only once the list
        // has loaded the stored visit, hence the wait.
        VisitListActivity list = start(VisitListActivity.class, next(screen, VisitListActivity.class));
        waitFor("the visit is listed", () -> list.findViewById(R.id.ll_download_report) != null);
        click(list.findViewById(R.id.ll_download_report));
        // The positive button of the test-choice dialog accepts the tests as they are ticked,
        // which here is both of them.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the report is offered", () -> snackbarAction(list) != null);
        // Registers a made-up PDF viewer with the shadow package manager, so an ACTION_VIEW intent
        // for application/pdf has an activity to resolve to when the snackbar's action is tapped.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new android.content.pm.ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
        click(snackbarAction(list));
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // Reports are written to EZDX/PatientReports on external storage; the single file found
        // there is the report just made.
        File[] reports = new File(Environment.getExternalStorageDirectory(), "EZDX/PatientReports").listFiles();
        assertEquals(1, reports.length);
        // The viewer receives a content URI built through the app's FileProvider authority, not a
        // file path, so the expected URI is built from the same authority and file.
        assertEquals(FileProvider.getUriForFile(app, "com.veldatia.ezdx.ezdx.demo.provider", reports[0]), view.getData());
        // Page one of the PDF must hold the patient's name and both measured values.
        PdfReader reader = new PdfReader(reports[0].getPath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(text, text.contains("Ravi") && text.contains("158") && text.contains("52.5"));

        // Back (an unsigned patient) goes home; the screen's end closes the visit in the session.
        screen.onBackPressed();
        assertEquals(HomeActivity.class.getName(), next(screen, HomeActivity.class).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // Destroying the screen is what clears the session's visit, so the null check can come
        // only after the destroy.
        visitScreen.pause().stop().destroy();
        assertNull(session.getCurrentVisit());
    }

    /** No hub: a device tile asks to connect; once connected the test resumes in its screen. */
    @Test
    public void deviceTileConnectsTheHubThenOpensItsTest() {
        // Only blood pressure is assigned, which leaves the pulse oximeter tile unassigned.
        session.setKeyCurrentProbeList(Arrays.asList(ProbeTestTypeList.BLOOD_PRESSURE));
        CreateVisitActivity screen = openVisit();

        // A tile the user has no test for only says so (the harmless mistake the code checks).
        click(tile(screen, R.id.grid_probe_test, ProbeTestTypeList.PULSE_OXIMETER.ordinal()));
        assertEquals(app.getString(R.string.pulse_oximetry_test) + " " + app.getString(R.string.not_assigned_label),
                ShadowToast.getTextOfLatestToast());
        // An unassigned tile starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        click(tile(screen, R.id.grid_probe_test, ProbeTestTypeList.BLOOD_PRESSURE.ordinal()));
        // The positive button of the no-hub dialog is the connect choice; it starts
        // BlueToothConnectionActivity for a result.
        click(((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowActivity.IntentForResult connect = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(BlueToothConnectionActivity.class.getName(), connect.intent.getComponent().getClassName());
        // The screen matches the reply to this launch by this request code.
        assertEquals(CreateVisitActivity.KEY_BLUETOOTH_ACTIVITY, connect.requestCode);
        // The test name sent out is handed back unchanged in the result; that name tells the
        // screen which test to resume.
        String testName = connect.intent.getStringExtra("KEY_TESTNAME");

        // BlueToothConnectionActivity connects the hub and answers with the test's name.
        connectHub();
        shadowOf(screen).receiveResult(connect.intent, Activity.RESULT_OK,
                new Intent(app, CreateVisitActivity.class).putExtra("KEY_TESTNAME", testName));
        // Advances the main looper by 600 ms of simulated time, so any delayed posts that launch
        // the wizard run before its intent is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent wizard = next(screen, ProbeWizardActivity.class);
        ProbeWizardActivity probe = start(ProbeWizardActivity.class, wizard);
        // The wizard's action bar title is the name of the test it was launched for.
        assertEquals(app.getString(R.string.blood_pressure_test), String.valueOf(probe.getSupportActionBar().getTitle()));
    }

    /** Hub connected: a strip test asks for its lot, keeps it under the test's name and goes on. */
    @Test
    public void stripTileTakesTheLotAndGoesOnToItsTest() {
        session.setKeyCurrentStripList(Arrays.asList(StripTestTypeList.BLOOD_GLUCOSE, StripTestTypeList.HEMOGLOBIN));
        // The hub is connected before the screen opens, so a strip tile goes to its lot dialog
        // rather than asking for a connection.
        connectHub();
        CreateVisitActivity screen = openVisit();

        click(tile(screen, R.id.grid_strip_test, StripTestTypeList.BLOOD_GLUCOSE.ordinal()));
        // The tile's lot dialog; its fields are filled through their TextInputLayouts.
        Dialog lot = ShadowDialog.getLatestDialog();
        type(lot, R.id.til_lot_number, "GL2301");
        type(lot, R.id.til_consumable_count, "50");
        // Saving without an expiry is refused.
        click(lot.findViewById(R.id.btn_save));
        assertEquals(app.getString(R.string.error_message_select_expiry_date), ShadowToast.getTextOfLatestToast());
        // A refused save stores no lot under the test's key.
        assertNull(session.getLotDetails("BLOOD_GLUCOSE"));
        // The year picked is one above the picker's lowest year, so the lot is not already
        // expired.
        pickExpiry(lot);
        click(lot.findViewById(R.id.btn_save));
        Intent strip = next(screen, StripWizardActivity.class);
        // The extra holds the test's display name, while the lot is stored under the enum name
        // BLOOD_GLUCOSE; the two keys differ.
        assertEquals("Blood Glucose", strip.getStringExtra(CreateVisitActivity.EXTRA_STRIPBASEDTEST));
        LotDetails saved = session.getLotDetails("BLOOD_GLUCOSE");
        assertEquals("GL2301", saved.getLotNumber());
        // The typed count "50" is stored as the number 50.
        assertEquals(50, saved.getTotalConsumables());

        // The next tap finds the lot by the test's name and goes on with it.
        click(tile(screen, R.id.grid_strip_test, StripTestTypeList.BLOOD_GLUCOSE.ordinal()));
        Dialog again = ShadowDialog.getLatestDialog();
        // The second tap fills the dialog from the stored lot and labels it as an existing lot;
        // btn_ok goes on with that lot without saving it again.
        assertEquals("GL2301", ((TextInputLayout) again.findViewById(R.id.til_lot_number)).getEditText().getText().toString());
        assertEquals(app.getString(R.string.existing_lot_info_label),
                ((TextView) again.findViewById(R.id.tv_lot_traceability_info)).getText().toString());
        click(again.findViewById(R.id.btn_ok));
        assertEquals("Blood Glucose", next(screen, StripWizardActivity.class).getStringExtra(CreateVisitActivity.EXTRA_STRIPBASEDTEST));

        // Haemoglobin's new lot is calibrated first.
        click(tile(screen, R.id.grid_strip_test, StripTestTypeList.HEMOGLOBIN.ordinal()));
        Dialog hb = ShadowDialog.getLatestDialog();
        type(hb, R.id.til_lot_number, "HB77");
        type(hb, R.id.til_code, "C12");
        type(hb, R.id.til_consumable_count, "25");
        pickExpiry(hb);
        click(hb.findViewById(R.id.btn_save));
        // Instead of opening the wizard, saving this new lot starts CalibrationActivity for a
        // result. Its extras name the test and carry the new LotDetails as a Serializable.
        ShadowActivity.IntentForResult calibration = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CalibrationActivity.class.getName(), calibration.intent.getComponent().getClassName());
        assertEquals(CreateVisitActivity.CALIBRATION_REQUEST_CODE, calibration.requestCode);
        assertEquals("Haemoglobin", calibration.intent.getStringExtra(CalibrationActivity.EXTRAS_CALIBRATION_TYPE));
        assertEquals("HB77", ((LotDetails) calibration.intent.getSerializableExtra(CalibrationActivity.EXTRAS_CALIBRATION_DATA)).getLotNumber());
        // The lot, with its code, is already in the session under HEMOGLOBIN before calibration
        // returns.
        assertEquals("C12", session.getLotDetails("HEMOGLOBIN").getLotCode());
    }

    /**
     * The Mothercare companion reopens the visit for one of its visits, the test done then is
     * tied to it, and the companion's visit list shows each of its visits with its tests.
     */
    @Test
    @Config(qualifiers = "w411dp-h914dp")  // a phone's screen: the list below the patient's header has room
    public void mothercareVisitsListTheTestsDoneForThem() {
        // Height is the only probe test and the companion app the only add-on, so position 0 of
        // grid_apps is the companion's tile.
        session.setKeyCurrentProbeList(Arrays.asList(ProbeTestTypeList.HEIGHT));
        session.setKeyCurrentAddonAppsList(Arrays.asList(AddonAppList.MOTHERCARE));
        patient.setSignature(new byte[]{1});  // consented: back returns to the companion
        // The companion tile refuses any patient who is not female (see tileLaunchRules), so the
        // gender is set here.
        patient.setGender(Gender.FEMALE);
        // Puts the changed patient into the session, where the screen reads it.
        session.setCurrentPatient(patient);

        // The visit screen's Mothercare tile opens the companion with the patient and the visit.
        CreateVisitActivity opened = openVisit();
        click(tile(opened, R.id.grid_apps, 0));
        // The companion is started by an explicit component in another package. Its extras carry
        // this visit's id, text holding the patient's id, and user details holding the user id.
        Intent companion = shadowOf(opened).getNextStartedActivity();
        assertEquals("com.veldatia.ezdx.mothercare.demo/com.veldatia.ezdx.mothercare.SplashActivity",
                companion.getComponent().flattenToString());
        assertEquals(session.getCurrentVisit().getId(), companion.getStringExtra("EZDX_VISIT_ID"));
        assertTrue(companion.getStringExtra("motherIntentData").contains(patient.getId()));
        assertTrue(companion.getStringExtra("USER_DETAILS").contains("user-1"));

        // The companion reopens the visit screen for its visit MC-7.
        ActivityController<CreateVisitActivity> fromCompanion = visitScreen;
        // The reopen intent as the companion sends it: an explicit component, the companion's
        // visit id and the REOPEN flag.
        Intent reopen = new Intent().setComponent(new ComponentName(app, CreateVisitActivity.class))
                .putExtra("MOTHERCARE_VISIT_ID", "MC-7").putExtra("REOPEN", true);
        visitScreen = Robolectric.buildActivity(CreateVisitActivity.class, reopen).setup();
        CreateVisitActivity screen = visitScreen.get();
        // Lets 300 ms of simulated time pass for the reopened screen's delayed work before polling
        // begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Waits for both a bound probe tile and a current visit, so the tap below finds a tile to
        // click and a visit to add the test to.
        waitFor("the visit is ready", () -> tile(screen, R.id.grid_probe_test, 0) != null && session.getCurrentVisit() != null);
        click(tile(screen, R.id.grid_probe_test, ProbeTestTypeList.HEIGHT.ordinal()));
        ManualHeightActivity height = start(ManualHeightActivity.class, next(screen, ManualHeightActivity.class));
        ((EditText) height.findViewById(R.id.ed_height)).setText("161");
        click(height.findViewById(R.id.btn_right));
        // The reopened screen's visit holds exactly one test, the height, and that test carries
        // the companion visit id the screen was reopened with.
        Visit stored = storedVisit(session.getCurrentVisit().getId(), 1);
        assertEquals("MC-7", stored.getTests().get(0).getMothercareVisitId());

        // Back returns to the companion's visit menu.
        screen.onBackPressed();
        // For a signed patient, back goes to the companion's visit menu instead of home.
        assertEquals("com.veldatia.ezdx.mothercare.visit.view.ExpandVisitMenuListActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A visit list as the companion sends it: MC-7 is tied to the stored visit through
        // ezdxVisitId, while MC-3 has no visit here.
        String visits = "[{\"mothercareVisitId\":\"MC-7\",\"mothercareVisitDate\":\"12 Mar 2026\",\"ezdxVisitId\":\"" + stored.getId()
                + "\",\"stage\":\"ANC\",\"visitNumber\":2},{\"mothercareVisitId\":\"MC-3\",\"mothercareVisitDate\":\"12 Jan 2026\","
                + "\"stage\":\"ANC\",\"visitNumber\":1}]";
        MothercareVisitListActivity list = start(MothercareVisitListActivity.class,
                new Intent().setComponent(new ComponentName(app, MothercareVisitListActivity.class)).putExtra("MC_VISIT_LIST", visits));
        RecyclerView rows = list.findViewById(R.id.recycler_view_mothercare_visits);
        // One row for each companion visit.
        waitFor("the visits are listed", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        View first = tile(list, R.id.recycler_view_mothercare_visits, 0);
        View second = tile(list, R.id.recycler_view_mothercare_visits, 1);
        // Visit number 1 (MC-3) is shown in the first row, although it comes second in the list
        // sent. Its no-test view shows because no visit is tied to it.
        assertEquals("Visit Number : 1", ((TextView) first.findViewById(R.id.tv_mc_visitNum)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_no_test_found).getVisibility());
        // The second row, MC-7, lists the single height test from the visit tied to it.
        ViewGroup tests = second.findViewById(R.id.linear_layout);
        assertEquals(1, tests.getChildCount());
        assertEquals(app.getString(R.string.height_test), ((TextView) tests.getChildAt(0).findViewById(R.id.tv_test_title)).getText().toString());
        // The first screen is still alive behind the reopened one and leaveVisit does not reach
        // it, so it is torn down here.
        fromCompanion.pause().stop().destroy();
    }

    /**
     * Hub connected: each cartridge, probe and scale tile opens its wizard with an extra that
     * wizard takes for the tapped test; the checks on the way stop a launch the hub or the visit
     * cannot take (camera module down, ECG on a hub without it, a third blood group).
     */
    @Test
    public void tileLaunchRules() {
        // Every value of the cartridge, urine, other-cartridge and probe lists is assigned, so
        // every tile in those grids is live. Blood grouping is the only strip test, at position 0
        // of the strip grid.
        session.setKeyCurrentRdtList(Arrays.asList(RdtTestTypeList.values()));
        session.setKeyCurrentUrineTestList(Arrays.asList(UrineTestTypeList.values()));
        session.setKeyOtherCurrentRdtList(Arrays.asList(OtherRdtTestTypeList.values()));
        session.setKeyCurrentProbeList(Arrays.asList(ProbeTestTypeList.values()));
        session.setKeyCurrentStripList(Arrays.asList(StripTestTypeList.BLOOD_GROUPING));
        session.setKeyCurrentAddonAppsList(Arrays.asList(AddonAppList.MOTHERCARE));
        session.setKeyCurrentSymptomTestList(Arrays.asList(SymptomTestTypeList.SYMPTOM_BASED_TEST));
        // The organisation category is HC360 for this test; the symptom card's visibility is
        // checked below with that category set.
        Organization hc360 = new Organization();
        hc360.setCategory("HC360");
        session.setOrganizationDetails(hc360);
        connectHub();
        CreateVisitActivity screen = openVisit();

        // Mothercare is for women only; the symptom flow needs the patient synced first.
        click(tile(screen, R.id.grid_apps, 0));
        assertEquals(app.getString(R.string.mothercare_avail_only_for_female_patient), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.card_symptom).getVisibility());
        // The symptom tile refuses a patient not yet synced, shows a toast and starts nothing.
        click(tile(screen, R.id.grid_symptom, 0));
        assertEquals(app.getString(R.string.please_sync_patient_data_label), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Each row pairs a grid id with the number of tiles to walk in it, one for each value of
        // that grid's enum.
        int[][] grids = {{R.id.grid_rdt_test, RdtTestTypeList.values().length},
                {R.id.grid_urine_test, UrineTestTypeList.values().length},
                {R.id.grid_other_rdt_test, OtherRdtTestTypeList.values().length},
                {R.id.grid_probe_test, ProbeTestTypeList.values().length}};
        int wizards = 0;
        for (int[] grid : grids) {
            for (int position = 0; position < grid[1]; position++) {
                View tile = tile(screen, grid[0], position);
                TextView label = (TextView) tile.findViewById(R.id.tvTestTypeItem);
                String name = label.getText().toString();
                int shown = label.getHeight();
                // Measures the label again at its current width with an unspecified height; if the
                // measured height equals the height shown, the square tile did not cut off any
                // line of the label.
                label.measure(View.MeasureSpec.makeMeasureSpec(label.getWidth(), View.MeasureSpec.EXACTLY), 0);
                assertEquals(name, label.getMeasuredHeight(), shown);   // the square tile leaves the label all its lines
                click(tile);
                // A tap starts a wizard, a manual screen or nothing at all; which extra the intent
                // carries tells which wizard it is.
                Intent launch = shadowOf(screen).getNextStartedActivity();
                // The extra present picks the wizard class; no launch, or a launch with none of
                // the three extras, gives null.
                Class<? extends AppCompatActivity> wizard = launch == null ? null
                        : launch.hasExtra("EXTRA_URTBASEDTEST") ? UrtWizardActivity.class
                        : launch.hasExtra("EXTRA_PROBEBASEDTEST") ? ProbeWizardActivity.class
                        : launch.hasExtra("EXTRA_WIRELESSBASEDTEST") ? WirelessWizardActivity.class : null;
                if (wizard == null) {
                    continue;   // manual screens (height, BMI, arm), ECG: below
                }
                assertEquals(name, wizard.getName(), launch.getComponent().getClassName());
                // The wizard is created from the very launch intent, so a title equal to the
                // tile's label shows that the wizard read the extra for the tapped test. create()
                // is enough to get the title, and the wizard is destroyed straight after.
                ActivityController<? extends AppCompatActivity> opened = Robolectric.buildActivity(wizard, launch).create();
                assertEquals(name, String.valueOf(opened.get().getSupportActionBar().getTitle()));
                opened.destroy();
                wizards++;
            }
        }
        // 17 tiles open a wizard in all; adding a wizard test to these grids or removing one
        // changes this count.
        assertEquals("13 cartridge tests, BP, SpO2, temperature, weight", 17, wizards);

        // The hub stand-in has no ECG module: the ECG tile says so.
        click(tile(screen, R.id.grid_probe_test, ProbeTestTypeList.ECG.ordinal()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // This warning is a dialog, not a toast; dialogMessage reads the text of its standard
        // message view.
        assertEquals(app.getString(R.string.module_not_available_warn), dialogMessage());

        // A cartridge test with the camera module down.
        BlueToothService.device.setUrtCam1Intro(DeviceStatus.INACTIVE);
        click(tile(screen, R.id.grid_rdt_test, RdtTestTypeList.MALARIA.ordinal()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(app.getString(R.string.module_not_available_warn), dialogMessage());

        // Two blood groups per visit at most.
        click(tile(screen, R.id.grid_strip_test, 0));
        assertEquals(BloodGroupingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Visit visit = session.getCurrentVisit();
        // Adds two blood-group tests straight to the visit object and puts it back in the session,
        // so the tap below finds two groups already in the visit.
        for (int i = 0; i < 2; i++) {
            BloodGroupTest group = new BloodGroupTest();
            group.setName(TestName.BLOOD_GROUPING);
            visit.getTests().add(group);
        }
        session.setCurrentVisit(visit);
        // A third blood group is refused: nothing starts and the two-per-visit toast is shown.
        click(tile(screen, R.id.grid_strip_test, 0));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(app.getString(R.string.max_2_blood_group_in_visit_warn), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The report dialog: a visit without tests has no report; the report holds only the ticked
     * tests, and unticking them all is refused.
     */
    @Test
    public void reportHoldsTheTickedTests() throws Exception {
        // No visit screen is opened in this test, so the permissions are granted directly before
        // the list and report are used.
        grantTilePermissions();
        // An earlier visit of the same patient with no tests, created one day (86400000 ms) before
        // now and stored.
        Visit earlier = new Visit();
        earlier.setPatientId(patient.getId());
        earlier.setStatus(VisitStatus.OPEN);
        earlier.setCreateTime(new java.util.Date(System.currentTimeMillis() - 86400000L));
        earlier.setTests(new java.util.ArrayList<>());
        new VisitModelImpl().saveVisitToDB(earlier, false, false).toBlocking().first();
        BloodPressureTest pressure = new BloodPressureTest();
        pressure.setName(TestName.BLOOD_PRESSURE);
        pressure.setSys(128);
        pressure.setDia(84);
        pressure.setUnit("mmHg");
        PulseOximeterTest oximetry = new PulseOximeterTest();
        oximetry.setName(TestName.PULSE_OXIMETER);
        oximetry.setSpoValue(96);
        oximetry.setPulseRate(72);
        // The visit gets two tests: blood pressure at 128/84 and oximetry at 96 with a pulse of
        // 72.
        visit.setTests(new java.util.ArrayList<>(Arrays.asList(pressure, oximetry)));
        new VisitModelImpl().saveVisitToDB(visit, false, false).toBlocking().first();

        VisitListActivity list = start(VisitListActivity.class, new Intent(app, VisitListActivity.class));
        RecyclerView visits = list.findViewById(R.id.recycler_view_visits);
        // Once both visits are listed, position 0 is the visit with tests and position 1 the
        // earlier empty one; the taps below depend on that order.
        waitFor("both visits are listed", () -> visits.getAdapter().getItemCount() == 2);
        click(tile(list, R.id.recycler_view_visits, 1).findViewById(R.id.ll_download_report));
        // The visit with no tests gets a snackbar message instead of the test-choice dialog.
        assertEquals(app.getString(R.string.no_test_in_this_visit_label), ((TextView) list.getWindow().getDecorView()
                .findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        click(tile(list, R.id.recycler_view_visits, 0).findViewById(R.id.ll_download_report));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView tests = choice.findViewById(R.id.dialog_recycler);
        // Both tests start ticked, so clicking both checkboxes unticks them, and the positive
        // button then refuses with a toast.
        click(tile(tests, 0).findViewById(R.id.dialog_test_checkbox));
        click(tile(tests, 1).findViewById(R.id.dialog_test_checkbox));
        click(choice.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(app.getString(R.string.please_select_test_label), ShadowToast.getTextOfLatestToast());

        click(tile(list, R.id.recycler_view_visits, 0).findViewById(R.id.ll_download_report));
        choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Unticks only the oximetry test in row 1, so the report should hold blood pressure alone.
        click(tile((RecyclerView) choice.findViewById(R.id.dialog_recycler), 1).findViewById(R.id.dialog_test_checkbox));
        click(choice.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor("the report is offered", () -> snackbarAction(list) != null);
        // The refused attempt wrote no file, so the single report found here is the one just made.
        File[] reports = new File(Environment.getExternalStorageDirectory(), "EZDX/PatientReports").listFiles();
        PdfReader reader = new PdfReader(reports[0].getPath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(text, text.contains(app.getString(R.string.blood_pressure_test)) && text.contains("128"));
        assertFalse(text, text.contains(app.getString(R.string.pulse_oximetry_test)));
    }

    // ------------------------------------------------------------------ helpers

    private static void type(Dialog dialog, int inputLayout, String text) {
        ((TextInputLayout) dialog.findViewById(inputLayout)).getEditText().setText(text);
    }

    /** The expiry picker: next year, its first month. */
    private void pickExpiry(Dialog lot) {
        // The expiry button opens a month and year picker dialog over the lot dialog.
        click(lot.findViewById(R.id.btn_expiry_date));
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = picker.findViewById(R.id.yearNumberPicker);
        year.setValue(year.getMinValue() + 1);
        // The picker is a framework AlertDialog, not a support one; its positive button confirms
        // the date into the lot dialog.
        click(((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Reads the text of the latest dialog's standard message view, which is where the
     * module-missing warnings show their text.
     */
    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** The "view report" action of the snackbar the visit list shows, once it is shown. */
    private static View snackbarAction(Activity activity) {
        View action = activity.getWindow().getDecorView().findViewById(android.support.design.R.id.snackbar_action);
        // The snackbar view may exist before its action is shown, so only a visible action counts;
        // returning null lets the caller's wait keep polling.
        return action != null && action.getVisibility() == View.VISIBLE ? action : null;
    }

    /** The tile of the given category grid at the given position, once the grid is laid out. */
    private View tile(Activity screen, int grid, int position) {
        return tile((RecyclerView) screen.findViewById(grid), position);
    }

    private static View tile(RecyclerView recycler, int position) {
        // RecyclerView binds only the rows on screen, so the list is scrolled to the position
        // first, then the main looper is idled in 20 ms steps until that row's holder is bound.
        recycler.scrollToPosition(position);
        // A one-slot array lets the lambda pass the holder out, since a lambda can only capture
        // effectively final locals.
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        waitFor("the tiles are shown", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            holder[0] = recycler.findViewHolderForAdapterPosition(position);
            return holder[0] != null;
        });
        return holder[0].itemView;
    }

    /**
     * Takes the next started intent and checks its target class. Each call uses up one intent, so
     * calls have to follow the order in which the screen started them.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Visit storedVisit(String visitId, int tests) {
        Visit[] found = new Visit[1];
        // Polls until the visit's row parses and holds exactly the expected number of tests,
        // because the save can finish after the tap that caused it.
        waitFor("VISIT_DB holds the visit with its tests", () -> {
            DaoSession db = AppApplication.getDatabaseManager().GetSession();
            // clear() drops the DAO session's cached entities, so each poll reads the row from the
            // database instead of a stale cached object.
            db.clear();
            VisitDB row = db.getVisitDBDao().queryBuilder().where(VisitDBDao.Properties.VisitId.eq(visitId)).unique();
            try {
                // The row keeps the whole visit as JSON in its custom blob; unknown properties are
                // ignored, so JSON fields that Visit doesn't map do not fail the parse.
                found[0] = row == null ? null : new ObjectMapper()
                        .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                        .readValue(row.getCustomBlob(), Visit.class);
            } catch (java.io.IOException e) {
                // A blob that does not parse yet counts as not stored, and the wait goes on.
                return false;
            }
            return found[0] != null && found[0].getTests().size() == tests;
        });
        return found[0];
    }
}
