/*
 * Signs a technician in to a local EzdxBackend server and drives the symptom screens under
 * Robolectric against it and the app's greenDAO tables. The before step starts the server and sets
 * its address as a system property for the app. It gets a token through the server's token
 * endpoint, clears the symptom, visit, symptom-to-test and patient tables, and writes the user,
 * centre and patient into the session, with a synced patient row. Each job opens its screens with
 * Robolectric and drives them through views, dialogs and popup menus. After taps it pumps the main
 * looper through MainLooper and the local click and idle helpers. It then checks rows in the
 * database, JSON stored on the server, files written to external storage, and toasts, snackbars
 * and started intents. The after step drains the main looper, clears the server property and stops
 * the server.
 */
package com.veldatia.ezdx.ezdx.test.symptom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veldatia.ezdx.ezdx.BackendCalls;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.view.BarcodeScanActivity;
import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import java.lang.reflect.Field;
import android.support.design.widget.TabLayout;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.ScheduledJobs;
import com.veldatia.ezdx.ezdx.MainLooper;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.Organization;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.view.SplashActivity;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.database.DaoSession;
import com.veldatia.ezdx.ezdx.database.PatientDB;
import com.veldatia.ezdx.ezdx.database.SymptomReportDB;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.database.VisitDBDao;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.sync.DownloadJob;
import com.veldatia.ezdx.ezdx.test.symptom.model.Status;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomReport;
import com.veldatia.ezdx.ezdx.test.symptom.model.SymptomToTestModel;
import com.veldatia.ezdx.ezdx.test.symptom.presenter.SymptomPresenter;
import com.veldatia.ezdx.ezdx.test.symptom.view.DoctorListActivity;
import com.veldatia.ezdx.ezdx.test.symptom.view.SearchActivity;
import com.veldatia.ezdx.ezdx.test.symptom.view.SymptomActivity;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.view.SymptomVisitListActivity;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.view.VisitSearchByDateFragment;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.view.VisitSearchByPatientFragment;
import com.veldatia.ezdx.ezdx.utils.chipView.ChipView;
import com.veldatia.ezdx.ezdx.visit.model.SymptomTestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.TestType;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;
import com.veldatia.ezdx.ezdx.visit.view.SymptomReviewActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.EzdxBackend;

/**
 * The symptom (HC360) jobs against the backend stand-in: the intake with two symptoms and their
 * history, saved with an empty visit and uploaded; the symptom visit list by date and by patient
 * with its download; the review of a report (chips, suggested tests, external tests by typed
 * barcode or typed result, the external and signed report downloads, refresh as the doctor
 * approves and signs); the doctor list and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class SymptomJobsTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * Builds request bodies and reads the JSON blobs that the app stores in its database rows.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * One centre id is shared by the user, the session's centre, the patient row, every report and
     * every doctor, so each centre-filtered list and download finds them.
     */
    private static final String CENTER = "center-1";
    /**
     * Used both as the user's organisation id and as each report's facility id.
     */
    private static final String FACILITY = "org-1";

    private Application app;
    private DaoSession db;
    /**
     * Started in the before step and stopped in the after step; the server's stored method exposes
     * what the app sent to it.
     */
    private EzdxBackend backend;
    private String baseUrl;
    /**
     * The technician's access token, used for the test's own calls to the server and also placed
     * in the session for the app.
     */
    private String token;
    /**
     * The current patient; report copies its id into every report, and openReview copies it into
     * every visit.
     */
    private Patient patient;

    @Before
    public void signedInWithAPatient() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new EzdxBackend();
        // The server starts first, and its address is set as a property before any screen starts,
        // so the app's calls go to this server.
        baseUrl = backend.start();
        System.setProperty(Constants.SERVER_PROPERTY, baseUrl);
        ObjectNode technician = MAPPER.createObjectNode();
        technician.put("email", "tech@clinic.test");
        technician.put("centerId", CENTER);
        // The user is added before the login call, because the token endpoint checks this email
        // and password.
        String userId = backend.addUser(technician, "pass");
        ObjectNode login = MAPPER.createObjectNode().put("email", "tech@clinic.test").put("password", "pass");
        // The token is read from the login response's access_token field.
        token = call("POST", "/ezdx-user-command/api/v1/token", login).path("access_token").asText();

        db = AppApplication.getDatabaseManager().GetSession();
        db.getSymptomReportDBDao().deleteAll();
        db.getVisitDBDao().deleteAll();
        db.getSymptomToTestDBDao().deleteAll();
        db.getPatientDBDao().deleteAll();
        // Clearing the DAO session after the deletes drops cached entities, so later reads see
        // only rows written during the test.
        db.clear();

        SessionManager session = new SessionManager(app);
        session.setAccessToken(token);
        User user = new User();
        user.setUserId(userId);
        user.setFirstname("Asha");
        user.setCenterId(CENTER);
        user.setOrganizationId(FACILITY);
        user.setUserRole(new ArrayList<>(Collections.singletonList("TECHNICIAN")));
        user.setTestMapping(new ArrayList<>(Collections.singletonList("TEMPERATURE")));
        session.currentUser(user);
        Center center = new Center();
        center.setId(CENTER);
        center.setName("North Center");
        // The centre details are stored without a geopoint; the symptom screens here only use the
        // id and name.
        session.setCenterDetails(center);
        patient = new Patient();
        patient.setId("p-1");
        patient.setPatientId("PID-1");
        patient.setFirstName("Ravi");
        patient.setLastName("Kumar");
        patient.setMrn("MRN-77");
        patient.setAge(42);
        patient.setCenterId(CENTER);
        patient.setSignatureUrl("https://files.example/p-1.png");
        session.setCurrentPatient(patient);
        // The patient row is marked synced and carries the patient as JSON, so the app can load
        // the patient from its own database.
        PatientDB row = new PatientDB();
        row.setPatientId(patient.getId());
        row.setFirstName(patient.getFirstName());
        row.setCenterId(CENTER);
        row.setSync(true);
        row.setCustomBlob(MAPPER.writeValueAsString(patient));
        db.getPatientDBDao().insert(row);
        // Grants every permission the jobs touch: the camera for scanning, storage for report
        // files, and location and phone state for the visit screens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void stopBackend() {
        // Drains the main looper while the server is still up, so queued requests do not run
        // against a stopped server.
        MainLooper.idle();
        // Clearing the property keeps the next test from reaching a server that has already
        // stopped.
        System.clearProperty(Constants.SERVER_PROPERTY);
        backend.stop();
    }

    // ---------------------------------------------------------------- jobs

    /**
     * A clean start (the splash seeds the symptoms from the bundled asset), then the visit's HC360 tile: two
     * symptoms found by their first letters, a condition and a medication; Next first without any.
     */
    @Test
    public void symptomIntakeSavesTheReportWithAnEmptyVisitUploadsItAndTheVisitListShowsIt() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The intake's symptom search needs the seeded symptom-to-test rows, so the test waits
        // until the splash has written at least one.
        MainLooper.waitFor("the symptom seed", () -> db.getSymptomToTestDBDao().count() > 0);
        SymptomActivity intake = Robolectric.buildActivity(SymptomActivity.class, hc360Tile()).setup().get();
        // The search field is on the pager's first page; its presence means the pager has attached
        // its first fragment.
        MainLooper.waitFor("the pager", () -> intake.findViewById(R.id.tv_search_symptom) != null);
        // In touch mode the Next button turns the pager's page, as on a device.
        touchMode(intake);
        assertEquals("Ravi Kumar (42)", ((TextView) intake.findViewById(R.id.tv_patient_name)).getText().toString());

        // Next without any symptom must only show the toast and stay on the first page.
        click(intake.findViewById(R.id.btn_right));
        assertEquals(intake.getString(R.string.add_atleast_one_symptom_label), ShadowToast.getTextOfLatestToast());
        // "Fev" and "Cou" must each match exactly one seeded symptom; pickSymptom asserts that
        // count.
        pickSymptom(intake, "Fev");
        pickSymptom(intake, "Cou");
        assertEquals(2, ((ViewGroup) intake.findViewById(R.id.chip_layout)).getChildCount());

        click(intake.findViewById(R.id.btn_right));
        MainLooper.waitFor("the history page", () -> intake.findViewById(R.id.card_View_add_condition) != null);
        click(intake.findViewById(R.id.card_View_add_condition));
        // The condition dialog's custom view is its EditText itself, so the dialog's view is cast
        // directly.
        answerDialog((EditText) latestDialogInput(), "Asthma");
        click(intake.findViewById(R.id.card_View_add_medication));
        answerDialog((EditText) latestDialogInput(), "Salbutamol");
        click(intake.findViewById(R.id.btn_right));
        // The intake writes both the report row and a visit row; the test waits for both before
        // reading either.
        MainLooper.waitFor("the saved report and visit",
                () -> db.getSymptomReportDBDao().count() > 0 && db.getVisitDBDao().count() > 0);

        // Clearing the DAO session first makes loadAll read the rows as they were written, not
        // cached objects.
        db.clear();
        SymptomReportDB row = db.getSymptomReportDBDao().loadAll().get(0);
        assertEquals("p-1", row.getPatientId());
        assertEquals("MRN-77", row.getPatientMRN());
        assertEquals("WAITING_FOR_APPROVAL", row.getStatus());
        // Symptom names are kept as a JSON array string in the order they were picked.
        assertEquals("[\"Fever\",\"Cough\"]", row.getSymptomName());
        assertEquals("[\"TEMPERATURE\",\"MALARIA\",\"DENGUE\",\"TYPHOID\",\"PULSE_OXIMETER\"]", row.getHcTests());
        SymptomReport saved = MAPPER.readValue(row.getCustomBlob(), SymptomReport.class);
        // The seed's tests done outside the hub stay external tests, not hub tests.
        assertEquals(Arrays.asList("Complete Blood Count", "Chest X-Ray"), saved.getExternaltests());
        assertEquals(Collections.singletonList("Asthma"), saved.getCurrent_past_condition());
        assertEquals(Collections.singletonList("Salbutamol"), saved.getPastMedications());
        // The visit row is linked to the report through its SymptomId column.
        VisitDB visitRow = db.getVisitDBDao().queryBuilder()
                .where(VisitDBDao.Properties.SymptomId.eq(row.getSymptomsId())).unique();
        Visit visit = MAPPER.readValue(visitRow.getCustomBlob(), Visit.class);
        assertTrue(visit.getTests() == null || visit.getTests().isEmpty());
        // The result page shows five tiles, as many as the hub tests listed in the row.
        assertEquals(5, ((ViewGroup) intake.findViewById(R.id.grid_layout)).getChildCount());

        // The save queued the upload: the report reaches the server and its row is marked synced.
        ScheduledJobs.run();
        // The server's first stored report is the one just uploaded; its second symptom is Cough,
        // the second one picked.
        JsonNode uploaded = backend.stored("symptomReports").get(0);
        assertEquals(row.getSymptomsId(), uploaded.path("symptomId").asText());
        assertEquals("Cough", uploaded.path("symptomName").get(1).asText());
        // Cleared again so that the sync flag is read from the row the upload job updated.
        db.clear();
        assertTrue(db.getSymptomReportDBDao().loadAll().get(0).getSync());

        // The snackbar's OK opens Home and then the symptom visit list, which shows today's report.
        MainLooper.waitFor("the snackbar", () -> intake.findViewById(R.id.snackbar_action) != null);
        intake.findViewById(R.id.snackbar_action).performClick();
        // The OK tap starts two activities: the first intent read here is the list's, the second
        // is Home's.
        Intent listIntent = shadowOf(intake).getNextStartedActivity();
        assertEquals(SymptomVisitListActivity.class.getName(), listIntent.getComponent().getClassName());
        assertEquals(HomeActivity.class.getName(), shadowOf(intake).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intake.isFinishing());
        // The list is built from the intent the intake started, so it opens as it would after the
        // snackbar.
        SymptomVisitListActivity list = Robolectric.buildActivity(SymptomVisitListActivity.class, listIntent).setup().get();
        RecyclerView rows = rows(list, VisitSearchByDateFragment.class);
        MainLooper.waitFor("the by-date list", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        assertEquals(1, rows.getAdapter().getItemCount());
        // The RecyclerView is measured and laid out at a fixed size so that it creates child views
        // for getChildAt.
        layout(rows);
        // The MRN text carries a label before the number, so only its end is compared.
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.tv_patient_mrn)).getText().toString().endsWith("MRN-77"));
        assertEquals(list.getString(R.string.waiting_for_approval_label),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_symptom_status)).getText().toString());
    }

    /** A suggested "Dengue Antibody" test is recorded as the hub's antibody test, not as its plain dengue test. */
    @Test
    public void symptomReportRecordsTheDengueAntibodyTest() {
        SymptomActivity intake = Robolectric.buildActivity(SymptomActivity.class, hc360Tile()).setup().get();
        // Sets the symptom-to-test model directly, so the mapping is checked without the search
        // screen.
        intake.setSymptomToTestModelList(new ArrayList<>(Collections.singletonList(
                new SymptomToTestModel("s-1", "Fever", Arrays.asList("Dengue", "Dengue Antibody"), null, null))));
        // Both "Dengue" and "Dengue Antibody" are suggested; the report must map them to DENGUE
        // and to DENGUE_ANTIBODY, not to DENGUE twice.
        assertEquals(Arrays.asList("DENGUE", "DENGUE_ANTIBODY"), intake.createSymptomReportModel().getHealthcubetests());
    }

    /**
     * A symptom that suggests the rotavirus test: its tile on the result page takes the test's name and colour; after
     * a swipe back to the history and on again, each chip and tile is shown once.
     */
    @Test
    public void resultPageShowsTheRotavirusTileAndEachEntryOnceAfterASwipeBack() {
        SymptomActivity intake = Robolectric.buildActivity(SymptomActivity.class, hc360Tile()).setup().get();
        MainLooper.waitFor("the pager", () -> intake.findViewById(R.id.tv_search_symptom) != null);
        // Set before the pager moves, so the result page is built from this single Diarrhoea
        // entry.
        intake.setSymptomToTestModelList(new ArrayList<>(Collections.singletonList(
                new SymptomToTestModel("s-1", "Diarrhoea", Arrays.asList("Temperature", "Rotavirus"), null, null))));
        ViewPager pager = (ViewPager) intake.findViewById(R.id.viewpager);
        // The pager goes page by page, idling after each move, so the history and result pages
        // each attach in order.
        pager.setCurrentItem(1);
        MainLooper.idle();
        pager.setCurrentItem(2);
        MainLooper.idle();
        ViewGroup tiles = (ViewGroup) intake.findViewById(R.id.grid_layout);
        // Two tiles: Temperature first and Rotavirus second, in the order the model lists them.
        assertEquals(2, tiles.getChildCount());
        View rotavirus = tiles.getChildAt(1);
        assertEquals(intake.getString(R.string.rotavirus_test), ((TextView) rotavirus.findViewById(R.id.tvTestTypeItem)).getText().toString());
        // The tile's colour arrives after the page is built, so the test waits for a background
        // instead of asserting it at once.
        MainLooper.waitFor("the tile's colour", () -> rotavirus.getBackground() != null);

        // Going back to the history page and forward again rebuilds the result page; the counts
        // below must not grow.
        pager.setCurrentItem(1);
        MainLooper.idle();
        pager.setCurrentItem(2);
        MainLooper.idle();
        assertEquals(2, tiles.getChildCount());
        // Still one chip, for the single symptom, after the result page has been rebuilt.
        assertEquals(1, ((ViewGroup) intake.findViewById(R.id.chip_symptom_layout)).getChildCount());
    }

    /** Home's visit list: refresh downloads the center's reports; by patient, too short a text first. */
    @Test
    public void symptomVisitListDownloadsTheCentersReportsAndFindsThemByPatient() throws Exception {
        // This report is stored only on the device; the second report goes only to the server, so
        // only a download can bring it in.
        DownloadJob.saveSymptom(report(Status.WAITING_FOR_APPROVAL));
        SymptomReport other = report(Status.APPROVED);
        other.setPatientId("p-2");
        other.setPatientName("Meena");
        other.setPatientMRN("MRN-88");
        // The second report belongs to another patient, Meena, and is already approved, so the
        // search by patient can tell the two apart.
        call("POST", "/ezdx-symptom-srv/api/v1/symptomreports", MAPPER.valueToTree(other));

        SymptomVisitListActivity list = Robolectric.buildActivity(SymptomVisitListActivity.class,
                new Intent(app, SymptomVisitListActivity.class)).setup().get();
        RecyclerView byDate = rows(list, VisitSearchByDateFragment.class);
        // Before refresh the date list shows only the device's report.
        MainLooper.waitFor("the by-date list", () -> byDate.getAdapter() != null && byDate.getAdapter().getItemCount() == 1);
        list.findViewById(R.id.iv_refresh_data).performClick();
        // The progress bar shows as soon as refresh is tapped, before the download has finished.
        assertEquals(View.VISIBLE, list.findViewById(R.id.progress_bar_refresh).getVisibility());
        // After the download the list holds both reports, the progress bar is gone, and both
        // reports are stored on the device.
        MainLooper.waitFor("the download", () -> byDate.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, list.findViewById(R.id.progress_bar_refresh).getVisibility());
        assertEquals(2, db.getSymptomReportDBDao().count());

        ((TabLayout) list.findViewById(R.id.tab_layout)).getTabAt(1).select();
        MainLooper.idle();
        View byPatient = fragment(list, VisitSearchByPatientFragment.class).getView();
        TextView status = (TextView) byPatient.findViewById(R.id.tv_patient_search_status);
        ((EditText) byPatient.findViewById(R.id.et_search)).setText("Me");
        click(byPatient.findViewById(R.id.btn_search));
        assertEquals(list.getString(R.string.enter_atleast_three_char_label), status.getText().toString());
        ((EditText) byPatient.findViewById(R.id.et_search)).setText("Meen");
        byPatient.findViewById(R.id.btn_search).performClick();
        RecyclerView found = (RecyclerView) byPatient.findViewById(R.id.rv_search_items);
        MainLooper.waitFor("the patient's reports", () -> found.getAdapter() != null);
        assertEquals(1, found.getAdapter().getItemCount());
        layout(found);
        // Tapping the found card opens the review with that report's symptom id as the extra.
        found.getChildAt(0).findViewById(R.id.card_symptom_item).performClick();
        Intent review = shadowOf(list).getNextStartedActivity();
        assertEquals(SymptomReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(other.getSymptomId(), review.getStringExtra(SymptomReviewActivity.EXTRA_SYMPTOM_REVIEW));
    }

    /**
     * A report row opens the review: chips and suggested tests; the barcode menu before the doctor's
     * approval only warns; refresh brings the approval, then a typed barcode (first empty), a typed
     * result and the external report; once signed, the signed report.
     */
    @Test
    public void symptomReviewFollowsTheDoctorAndRecordsTheExternalTests() throws Exception {
        SymptomReport report = report(Status.WAITING_FOR_APPROVAL);
        String symptomId = report.getSymptomId();
        // openReview posts the report and its visit to the server and stores the report on the
        // device before opening the screen.
        SymptomReviewActivity review = openReview(report);
        // One chip for each of the report's two symptoms, in order, with Fever first.
        assertEquals(2, ((ViewGroup) review.findViewById(R.id.chip_symptom_layout)).getChildCount());
        assertEquals("Fever", ((ChipView) ((ViewGroup) review.findViewById(R.id.chip_symptom_layout)).getChildAt(0)).getLabel());
        assertEquals(View.VISIBLE, review.findViewById(R.id.card_condition).getVisibility());
        // Two tiles, one for each of the report's hub tests: TEMPERATURE and MALARIA.
        assertEquals(2, ((ViewGroup) review.findViewById(R.id.grid_layout)).getChildCount());
        View externalRow = ((ViewGroup) review.findViewById(R.id.container_external_test)).getChildAt(0);
        // The external test row shows "--" for its barcode until one is recorded.
        assertEquals(review.getString(R.string.bar_code_label) + " : --",
                ((TextView) externalRow.findViewById(R.id.tv_barcode)).getText().toString());
        // Before the doctor's approval the barcode icon only shows a snackbar; no menu opens.
        externalRow.findViewById(R.id.iv_barcode).performClick();
        MainLooper.waitFor("the warning", () -> review.findViewById(R.id.snackbar_text) != null);
        assertEquals(review.getString(R.string.this_action_can_only_be_performed_after_doctors_approval_label),
                ((TextView) review.findViewById(R.id.snackbar_text)).getText().toString());

        // Changes the status on the server only; the screen learns of it through refresh.
        setServerStatus(symptomId, "APPROVED");
        review.findViewById(R.id.iv_refresh_data).performClick();
        // The print button for external tests appears once the refreshed report is approved.
        MainLooper.waitFor("the approval", () -> review.findViewById(R.id.iv_print_external_test).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) review.findViewById(R.id.tv_visit_status)).getText().toString().startsWith(review.getString(R.string.approved)));

        chooseExternalTestAction(review, 1);
        // Menu item 1 asks for a typed barcode; an empty answer is refused with a toast.
        answerDialog(dialogResultInput(), "");
        assertEquals(review.getString(R.string.please_enter_value_label), ShadowToast.getTextOfLatestToast());
        chooseExternalTestAction(review, 1);
        answerDialog(dialogResultInput(), "LAB-0042");
        MainLooper.waitFor("the barcode", () -> barcodeShown(review).endsWith("LAB-0042"));
        // The barcode reaches the server in the report's externalTestMap under the external test's
        // name.
        assertEquals("LAB-0042", backend.stored("symptomReports").get(0).path("externalTestMap").path("Complete Blood Count").asText());

        // Menu item 2 asks for a typed result; the completion mark then appears on the row.
        chooseExternalTestAction(review, 2);
        answerDialog(dialogResultInput(), "4.5 million/uL");
        MainLooper.waitFor("the external result", () -> review.findViewById(R.id.tv_et_complete).getVisibility() == View.VISIBLE);
        Visit visit = MAPPER.readValue(db.getVisitDBDao().queryBuilder()
                .where(VisitDBDao.Properties.SymptomId.eq(symptomId)).unique().getCustomBlob(), Visit.class);
        // The external result is stored as the visit's first test, with the EXTERNAL type.
        assertEquals(TestType.EXTERNAL, visit.getTests().get(0).getType());

        review.findViewById(R.id.iv_print_external_test).performClick();
        MainLooper.waitFor("the external report", () -> reportFiles("Extr_report").length > 0);
        // A file that starts with the "%PDF" header shows that a PDF document was written.
        assertTrue(new String(Files.readAllBytes(reportFiles("Extr_report")[0].toPath())).startsWith("%PDF"));

        // Once the report is signed, refresh shows the signed report's download layout.
        setServerStatus(symptomId, "REPORT_SIGNED");
        review.findViewById(R.id.iv_refresh_data).performClick();
        MainLooper.waitFor("the signed state", () -> review.findViewById(R.id.layout_download_report).getVisibility() == View.VISIBLE);
        review.findViewById(R.id.btn_dwn_signed_report).performClick();
        // The test waits both for the file and for the download button to show again, so the
        // download has fully finished.
        MainLooper.waitFor("the signed report", () -> reportFiles("Signed_report").length > 0
                && review.findViewById(R.id.btn_dwn_signed_report).getVisibility() == View.VISIBLE);
        // The signed file holds the content the server returned for the signed report.
        assertTrue(new String(Files.readAllBytes(reportFiles("Signed_report")[0].toPath())).contains("Signed report"));
    }

    /**
     * The review's "Scan barcode": the camera finds no code in 15 s (the scan gives up), then a
     * frame with the sample's label; its code goes into the report on the server and the screen.
     */
    @Test
    public void barcodeScanPutsTheSampleLabelIntoTheReport() throws Exception {
        SymptomReviewActivity review = openReview(report(Status.APPROVED));
        // Menu item 0 starts the scan screen for a result, with the request code checked next.
        chooseExternalTestAction(review, 0);
        ShadowActivity.IntentForResult asked = shadowOf(review).getNextStartedActivityForResult();
        assertEquals(BarcodeScanActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(1122, asked.requestCode);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back-facing camera with id 0, so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, back);

        BarcodeScanActivity nothingSeen = Robolectric.buildActivity(BarcodeScanActivity.class, asked.intent).setup().get();
        // Advances the main looper's clock by 15 seconds with no frame delivered, so the scan
        // gives up.
        idle(15_000);
        assertTrue(nothingSeen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(nothingSeen).getResultCode());
        assertEquals(review.getString(R.string.unable_to_scan_barcode_warning), ShadowToast.getTextOfLatestToast());

        BarcodeScanActivity scan = Robolectric.buildActivity(BarcodeScanActivity.class, asked.intent).setup().get();
        // The scanner is the first child of the activity's content view.
        BarcodeScannerView scanner = (BarcodeScannerView) ((ViewGroup) scan.findViewById(android.R.id.content)).getChildAt(0);
        // The camera wrapper and preview are private fields of the library view, so they are
        // reached by reflection.
        Field wrapperField = BarcodeScannerView.class.getDeclaredField("mCameraWrapper");
        wrapperField.setAccessible(true);
        Field previewField = BarcodeScannerView.class.getDeclaredField("mPreview");
        previewField.setAccessible(true);
        // The preview field is set only some time after setup, so the test waits for it.
        MainLooper.waitFor("the camera preview", () -> field(previewField, scanner) != null);
        // The platform gives the preview its surface (Robolectric's holder has none, so surfaceChanged,
        // which shows the preview then, is stood in for by the call it makes).
        CameraPreview preview = (CameraPreview) field(previewField, scanner);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview).getFakeSurfaceHolder();
        // Iterates over a copy, so a callback that changes the holder's callback list does not
        // break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(surface.getCallbacks())) {
            callback.surfaceCreated(surface);
        }
        preview.showCameraPreview();
        Camera camera = ((CameraWrapper) field(wrapperField, scanner)).mCamera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The label held inside the viewfinder's frame.
        Rect finder = scanner.getFramingRectInPreview(size.width, size.height);
        // Delivers the frame to the camera's preview callback as if the camera had captured it.
        shadowOf(camera).invokePreviewCallback(qrFrame("LAB-0099", size.width, size.height, finder));
        MainLooper.waitFor("the scan result", scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        // The scan screen returns the decoded text in the BARCODE extra.
        assertEquals("LAB-0099", result.getStringExtra("BARCODE"));

        // The result goes back with the same intent the review started, as the platform would
        // deliver it.
        shadowOf(review).receiveResult(asked.intent, Activity.RESULT_OK, result);
        MainLooper.waitFor("the scanned barcode", () -> barcodeShown(review).endsWith("LAB-0099"));
        assertEquals("LAB-0099", backend.stored("symptomReports").get(0).path("externalTestMap").path("Complete Blood Count").asText());
    }

    /** The review's doctor button: the center's doctors; one without a phone number, then WhatsApp. */
    @Test
    public void doctorListSharesTheSymptomVisitWithADoctor() throws Exception {
        // Rao has no phone number; Iyer has one, so the two cards cover both cases.
        backend.addUser(doctor("Rao", null), "x");
        backend.addUser(doctor("Iyer", "9800000000"), "x");
        SymptomReviewActivity review = openReview(report(Status.WAITING_FOR_APPROVAL));
        review.findViewById(R.id.fab_doctor_menu).performClick();
        Intent started = shadowOf(review).getNextStartedActivity();
        assertEquals(DoctorListActivity.class.getName(), started.getComponent().getClassName());

        DoctorListActivity doctors = Robolectric.buildActivity(DoctorListActivity.class, started).setup().get();
        ViewGroup cards = (ViewGroup) doctors.findViewById(R.id.main_layout);
        // The list shows only the two doctors; the technician is not a DOCTOR and does not appear.
        MainLooper.waitFor("the doctors", () -> cards.getChildCount() == 2);
        assertTrue(((TextView) cards.getChildAt(0).findViewById(R.id.tv_doctor_name)).getText().toString().contains("Rao"));
        cards.getChildAt(0).performClick();
        // A doctor without a phone number gives a toast and starts nothing.
        assertEquals(doctors.getString(R.string.error_fetching_doctors_phone_no_label), ShadowToast.getTextOfLatestToast());
        cards.getChildAt(1).performClick();
        Intent whatsApp = shadowOf(doctors).getNextStartedActivity();
        assertEquals("whatsapp", whatsApp.getData().getScheme());
        // The phone parameter is the dial code's digits, 91, followed by the number 9800000000.
        assertEquals("919800000000", whatsApp.getData().getQueryParameter("phone"));
        String message = whatsApp.getData().getQueryParameter("text");
        // The message greets the doctor by name and lists the MRN and each of the report's
        // symptoms.
        assertTrue(message, message.startsWith("Hi Iyer") && message.contains("MRN : MRN-77")
                && message.contains("with symptoms : Fever") && message.contains("with symptoms : Cough"));
    }

    // ---------------------------------------------------------------- rules

    /**
     * Each search tab gets only its own results (a patient search finishing while the date tab is in
     * view leaves the date list as it is), and a failed save reports its error instead of posting null.
     */
    @Test
    public void searchResultsReachOnlyTheirTabAndAFailedSaveIsReported() throws Exception {
        // One report is stored on the device, so both tabs have something to show.
        DownloadJob.saveSymptom(report(Status.WAITING_FOR_APPROVAL));
        SymptomVisitListActivity list = Robolectric.buildActivity(SymptomVisitListActivity.class,
                new Intent(app, SymptomVisitListActivity.class)).setup().get();
        RecyclerView byDate = rows(list, VisitSearchByDateFragment.class);
        View byPatient = fragment(list, VisitSearchByPatientFragment.class).getView();
        ((EditText) byPatient.findViewById(R.id.et_search)).setText("Ravi");
        byPatient.findViewById(R.id.btn_search).performClick();
        // Advances the main looper's clock by one second, so the search's delayed work can finish.
        idle(1000);
        MainLooper.waitFor("the by-date list", () -> byDate.getAdapter() != null && byDate.getAdapter().getItemCount() > 0);
        // Rows the date tab took from the patient search (SymptomReportDB) fail its binding.
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter<RecyclerView.ViewHolder> shown = (RecyclerView.Adapter<RecyclerView.ViewHolder>) byDate.getAdapter();
        // Binds every row the date list holds; a row that came from the patient search would
        // throw, so finishing the loop shows that the date list kept only its own rows.
        for (int i = 0; i < shown.getItemCount(); i++) {
            shown.onBindViewHolder(shown.onCreateViewHolder(byDate, shown.getItemViewType(i)), i);
        }

        Messages listener = new Messages();
        List<String> messages = listener.received;
        // The listener is registered only for the save below, so the search above posts nothing to
        // it.
        EventBus.getDefault().register(listener);
        SymptomReport nameless = report(Status.WAITING_FOR_APPROVAL);
        // A report without a symptom id makes the save fail, and the error must be posted as a
        // message.
        nameless.setSymptomId(null);
        new SymptomPresenter().saveSymptomsToDB(nameless, false, false);
        MainLooper.waitFor("the error", () -> !messages.isEmpty());
        assertEquals(app.getString(R.string.unable_to_save_visit_due_to_internal_error_warning), messages.get(0));
        // Unregistered so the listener stays on the default EventBus no longer than this test.
        EventBus.getDefault().unregister(listener);
    }

    // ---------------------------------------------------------------- helpers

    public static class Messages {
        /**
         * Filled on whichever thread EventBus delivers on and read by the waiting test thread,
         * hence a copy-on-write list.
         */
        final List<String> received = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(String message) {
            // Every String event posted while the listener is registered is kept, in order of
            // delivery.
            received.add(message);
        }
    }

    /** A synced patient's visit in an HC360 organisation: its symptom tile opens the intake. */
    private Intent hc360Tile() {
        // Writes through a new SessionManager on the same application before CreateVisitActivity
        // is built, so that screen reads these values.
        SessionManager session = new SessionManager(app);
        // The symptom-based test list and the HC360 organisation category are what make the visit
        // screen show the symptom grid.
        session.setKeyCurrentSymptomTestList(Collections.singletonList(SymptomTestTypeList.SYMPTOM_BASED_TEST));
        Organization hc360 = new Organization();
        hc360.setCategory("HC360");
        session.setOrganizationDetails(hc360);
        CreateVisitActivity visit = Robolectric.buildActivity(CreateVisitActivity.class,
                new Intent(app, CreateVisitActivity.class)).setup().get();
        RecyclerView tiles = (RecyclerView) visit.findViewById(R.id.grid_symptom);
        // Waits until the grid has bound its first tile, the HC360 tile.
        MainLooper.waitFor("the HC360 tile", () -> tiles.findViewHolderForAdapterPosition(0) != null);
        click(tiles.findViewHolderForAdapterPosition(0).itemView);
        // The tap must have started SymptomActivity; its intent is returned for the caller to
        // build the intake with.
        Intent started = MainLooper.nextStarted(visit);
        assertEquals(SymptomActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private void pickSymptom(SymptomActivity intake, String typed) {
        // Tapping the search field starts SearchActivity for a result.
        click(intake.findViewById(R.id.tv_search_symptom));
        ShadowActivity.IntentForResult asked = shadowOf(intake).getNextStartedActivityForResult();
        assertEquals(SearchActivity.class.getName(), asked.intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, asked.intent).setup().get();
        ((EditText) search.findViewById(R.id.searchEdit)).setText(typed);
        ViewGroup found = (ViewGroup) search.findViewById(R.id.searchList);
        // The search fills its list after the text changes, so the test waits for at least one
        // match.
        MainLooper.waitFor("the symptom search", () -> found.getChildCount() > 0);
        assertEquals(1, found.getChildCount());
        // Tapping the match finishes the search, which must have set its result.
        found.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        // The search's own result code and intent go back to the intake, which then adds the chip.
        shadowOf(intake).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        MainLooper.idle();
    }

    /** A report of the patient as the intake makes it, on this device. */
    private SymptomReport report(Status status) {
        // No symptom id is set here; openReview and the list tests read it back with getSymptomId.
        SymptomReport report = new SymptomReport();
        report.setPatientId(patient.getId());
        report.setPatientName("Ravi");
        report.setPatientMRN("MRN-77");
        report.setUserId("user-1");
        report.setFacilityId(FACILITY);
        report.setCenterId(CENTER);
        // The status parameter lets tests start before or after the doctor's approval.
        report.setStatus(status);
        report.setSymptomName(new ArrayList<>(Arrays.asList("Fever", "Cough")));
        report.setCurrent_past_condition(new ArrayList<>(Collections.singletonList("Asthma")));
        report.setHealthcubetests(new ArrayList<>(Arrays.asList("TEMPERATURE", "MALARIA")));
        // A single external test, so the review shows a single row in its external test container.
        report.setExternaltests(new ArrayList<>(Collections.singletonList("Complete Blood Count")));
        return report;
    }

    /** The report and its visit on the server and the report on this device; its review opened. */
    private SymptomReviewActivity openReview(SymptomReport report) throws Exception {
        call("POST", "/ezdx-symptom-srv/api/v1/symptomreports", MAPPER.valueToTree(report));
        ObjectNode visit = MAPPER.createObjectNode();
        visit.put("patientId", patient.getId()).put("centerId", CENTER).put("symptomId", report.getSymptomId())
                .put("status", "OPEN").putArray("tests");
        call("POST", "/ezdx-visit-command/api/v1/visits", visit);
        DownloadJob.saveSymptom(report);
        Intent intent = new Intent(app, SymptomReviewActivity.class)
                .putExtra(SymptomReviewActivity.EXTRA_SYMPTOM_REVIEW, report.getSymptomId());
        SymptomReviewActivity review = Robolectric.buildActivity(SymptomReviewActivity.class, intent).setup().get();
        // The review is ready once its external test row is built, a visit row has been
        // downloaded, and the refresh progress bar is hidden.
        MainLooper.waitFor("the review and its visit", () -> ((ViewGroup) review.findViewById(R.id.container_external_test)).getChildCount() > 0
                && db.getVisitDBDao().count() > 0 && review.findViewById(R.id.progress_bar_refresh).getVisibility() != View.VISIBLE);
        // Advances the main looper's clock by 2.5 seconds more, so delayed work started by the
        // review's opening runs before the test taps anything.
        idle(2500);
        return review;
    }

    private void setServerStatus(String symptomId, String status) throws Exception {
        // Reads the first report the server holds, so each caller must have posted only one
        // report.
        ObjectNode update = backend.stored("symptomReports").get(0);
        update.put("status", status);
        // The whole stored report is sent back with only its status changed.
        call("PUT", "/ezdx-symptom-srv/api/v1/update/symptom/" + symptomId, update);
    }

    /** Taps the external test's barcode icon and the popup menu's item (0 scan, 1 barcode, 2 result). */
    private static void chooseExternalTestAction(Activity review, int item) {
        View row = ((ViewGroup) review.findViewById(R.id.container_external_test)).getChildAt(0);
        row.findViewById(R.id.iv_barcode).performClick();
        // The popup's list is searched for inside its content view, which may nest it in other
        // views.
        ListView menu = findList(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        // Position and id are both the item index, so the item listener sees the same choice
        // either way.
        menu.performItemClick(null, item, item);
        MainLooper.idle();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // Depth-first search: the loop runs only when the view is a ViewGroup, and the first
        // ListView found wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        // No ListView anywhere under the view.
        return null;
    }

    private static EditText dialogResultInput() {
        // The result dialog wraps its input in a TextInputLayout with id til_text_result.
        return ((TextInputLayout) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.til_text_result)).getEditText();
    }

    private static View latestDialogInput() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The custom view the latest dialog was given.
        return shadowOf(dialog).getView();
    }

    private static void answerDialog(EditText input, String text) {
        input.setText(text);
        // The positive button is pressed on the latest dialog, so the input must belong to that
        // dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainLooper.idle();
    }

    private static String barcodeShown(Activity review) {
        View row = ((ViewGroup) review.findViewById(R.id.container_external_test)).getChildAt(0);
        // Gives an empty string while no row exists, so waits that call endsWith keep polling
        // until the row appears.
        return row == null ? "" : ((TextView) row.findViewById(R.id.tv_barcode)).getText().toString();
    }

    private static File[] reportFiles(String prefix) {
        // Report files are looked for in EZDX/PatientReports under external storage, by name
        // prefix.
        File[] files = new File(Environment.getExternalStorageDirectory(), "EZDX/PatientReports")
                .listFiles((dir, name) -> name.startsWith(prefix));
        // listFiles gives null when the folder does not exist, which is returned as an empty
        // array.
        return files == null ? new File[0] : files;
    }

    private static ObjectNode doctor(String name, String phone) {
        ObjectNode doctor = MAPPER.createObjectNode();
        // A DOCTOR at the shared centre, so the centre's doctor list includes it.
        doctor.put("firstName", name).put("centerId", CENTER).put("qualification", "MBBS");
        doctor.putArray("userRoles").add("DOCTOR");
        // The dial code and phone are added only together, and only when a phone number is given.
        if (phone != null) {
            doctor.put("dialCode", "+91").put("phone", phone);
        }
        return doctor;
    }

    /** A camera preview frame (NV21) with a QR code of the text in the middle of the area. */
    private static byte[] qrFrame(String text, int width, int height, Rect area) throws Exception {
        // The code's side is four fifths of the finder's shorter side, for example a 500 by 400
        // finder gives 320, so it fits inside with a margin.
        int side = Math.min(area.width(), area.height()) * 4 / 5;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame holds width times height luma bytes followed by half as many interleaved
        // chroma bytes; 640 by 480 gives 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // Full luma and mid-range chroma make the whole frame plain white.
        Arrays.fill(frame, 0, width * height, (byte) 0xff);
        Arrays.fill(frame, width * height, frame.length, (byte) 0x80);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Each dark module sets luma to zero at the row-major offset, with the code
                    // centred on the finder's centre; the row stride is the frame width.
                    frame[(area.centerY() - side / 2 + y) * width + area.centerX() - side / 2 + x] = 0;
                }
            }
        }
        return frame;
    }

    private static Object field(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            // Turns the checked exception into an unchecked one, so the helper can be called
            // inside waitFor lambdas.
            throw new IllegalStateException(e);
        }
    }

    private static Fragment fragment(AppCompatActivity activity, Class<? extends Fragment> type) {
        // Returns the first attached fragment of the given type from the support fragment manager.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                return tab;
            }
        }
        // Fails the test when no fragment of that type is attached.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static RecyclerView rows(AppCompatActivity activity, Class<? extends Fragment> type) {
        // Idles first so the tab fragments have attached and created their views.
        MainLooper.idle();
        return (RecyclerView) fragment(activity, type).getView().findViewById(R.id.rv_search_items);
    }

    private static void layout(View view) {
        // Exact 1080 by 1920 specs give the view a size, so it lays out children without a window
        // pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** A finger taps the buttons: the window is in touch mode, as on a device. */
    private static void touchMode(Activity activity) throws Exception {
        // Robolectric's window stays out of touch mode (there ViewPager.arrowScroll moves the focus
        // instead of the page); the window's root enters it as a real tap makes it do.
        View decor = activity.getWindow().getDecorView();
        // getViewRootImpl is hidden API, so it is called through reflection on the decor view.
        Object root = View.class.getMethod("getViewRootImpl").invoke(decor);
        Method local = root.getClass().getDeclaredMethod("ensureTouchModeLocally", boolean.class);
        local.setAccessible(true);
        // Putting the window's root into touch mode is what makes the assertion below hold.
        local.invoke(root, true);
        assertTrue(decor.isInTouchMode());
    }

    /** A tap on a ButterKnife-bound view; its listener takes the next tap only after the main looper ran. */
    private static void click(View view) {
        view.performClick();
        MainLooper.idle();
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by the given time, running every task that falls due,
        // so delayed posts and timeouts fire.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }


    private JsonNode call(String method, String path, JsonNode body) throws Exception {
        // Every test call goes to the running server with the technician's token.
        return BackendCalls.call(baseUrl, token, method, path, body);
    }
}
