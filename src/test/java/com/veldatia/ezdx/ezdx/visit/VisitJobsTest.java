/*
 * Runs the patient and visit jobs end to end under Robolectric against the app's database. signIn
 * empties PATIENT_DB and VISIT_DB and puts a user and a centre into a SessionManager. Each test
 * opens screens through start, which records their controllers, and closeScreens tears them all
 * down afterwards. Visits are either made by CreateVisitActivity or built by openVisit and saved
 * through VisitModelImpl, then read back through the session, the database, the list screens' text
 * or the report PDF. The Reports subscriber collects the file names the report writer posts on the
 * default EventBus.
 */
package com.veldatia.ezdx.ezdx.visit;

import static com.veldatia.ezdx.ezdx.MainLooper.click;
import static com.veldatia.ezdx.ezdx.MainLooper.idle;
import static com.veldatia.ezdx.ezdx.MainLooper.nextStarted;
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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.design.widget.TextInputLayout;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.authorization.view.DemoBackend;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.database.DaoSession;
import com.veldatia.ezdx.ezdx.database.VisitDBDao;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.Geopoint;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.model.PatientModelImpl;
import com.veldatia.ezdx.ezdx.patient.view.AddPatientActivity;
import com.veldatia.ezdx.ezdx.patient.view.SignatureActivity;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.veldatia.ezdx.ezdx.visit.model.CholesterolTest;
import com.veldatia.ezdx.ezdx.visit.model.HeightTest;
import com.veldatia.ezdx.ezdx.visit.model.HemoglobinTest;
import com.veldatia.ezdx.ezdx.visit.model.HivTest;
import com.veldatia.ezdx.ezdx.visit.model.MalariaTest;
import com.veldatia.ezdx.ezdx.visit.model.RdtResult;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.VisitModelImpl;
import com.veldatia.ezdx.ezdx.visit.view.PdfFileCreationEvent;
import com.veldatia.ezdx.ezdx.visit.view.VisitListActivity;
import com.veldatia.ezdx.ezdx.visit.view.MothercareVisitListActivity;
import com.veldatia.ezdx.ezdx.visit.model.VisitStatus;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Rule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The patient and visit jobs as a user runs them, on the session LoginActivity leaves (user,
 * organisation, centre with its details): registering a patient (form, phone check, consent
 * screen unticked, save) ends in PATIENT_DB, the session's current patient and the visit screen;
 * opening the visit screen makes an open visit for the current patient, and opening it again
 * the same day continues that visit once it is stored; a visit's report, asked for from the visit
 * list (the screen's "past visits"), is written as a PDF holding the patient and the results.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class VisitJobsTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();


    private AppApplication app;
    private SessionManager session;
    /**
     * Each screen start builds is recorded here so closeScreens can tear it down; a test that
     * destroys a screen itself removes it from this list.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signIn() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Both tables are emptied and the DAO session's cache cleared, so the lists and the visit
        // lookup find nothing left from another test.
        DaoSession db = AppApplication.getDatabaseManager().GetSession();
        db.getPatientDBDao().deleteAll();
        db.getVisitDBDao().deleteAll();
        db.clear();

        User user = new User();
        user.setUserId("user-1");
        user.setFirstname("Asha");
        user.setCenterId("center-1");
        user.setOrganizationId("org-1");
        // These session values are what a new visit copies: the second test finds the user, centre
        // and organisation ids and the centre's name on its visit.
        session = new SessionManager(app);
        session.currentUser(user);
        session.setOrganizationId(user.getOrganizationId());
        session.setCenterId(user.getCenterId());
        Center center = new Center();
        center.setId("center-1");
        center.setName("Lake Road Clinic");
        center.setGeopoint(new Geopoint(18.52, 73.85));
        session.setCenterDetails(center);
    }

    @After
    public void closeScreens() {
        // Destroying a screen the job already finished may throw; that is caught so the remaining
        // screens are still closed.
        for (ActivityController<?> controller : screens) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished by the job itself
            }
        }
        // Runs whatever the destroys posted to the main looper before the next test starts.
        idle();
    }

    @Test
    public void registeringAPatientStoresItAndOpensTheVisit() {
        AddPatientActivity form = start(AddPatientActivity.class, new Intent());
        type(form, R.id.til_name, "Meera");
        type(form, R.id.til_last_name, "Das");
        type(form, R.id.til_phone, "9876543210");
        type(form, R.id.til_age, "29");
        type(form, R.id.til_city, "Kolkata");
        // rb_female sets the gender checked on the stored patient below.
        click(form.findViewById(R.id.rb_female));
        click(form.findViewById(R.id.add_next_user));

        // The phone check answers on the bus; a free number goes on to the consent screen.
        Intent toSignature = nextStarted(form);
        assertEquals(SignatureActivity.class.getName(), toSignature.getComponent().getClassName());

        SignatureActivity signature = start(SignatureActivity.class, toSignature);
        click(signature.findViewById(R.id.chckBox));  // no signature
        click(signature.findViewById(R.id.btn_save));

        Intent next = nextStarted(signature);
        assertEquals("an unsigned patient goes on to the visit", CreateVisitActivity.class.getName(),
                next.getComponent().getClassName());
        Patient current = session.getCurrentPatient();
        assertNotNull(current);
        Patient stored = PatientModelImpl.getPatientById(current.getId());
        assertNotNull("the patient is in PATIENT_DB", stored);
        assertEquals("Meera", stored.getFirstName());
        assertEquals("Das", stored.getLastName());
        // The ten typed digits are stored with the +91 prefix.
        assertEquals("+919876543210", stored.getPhone());
        assertEquals(29, stored.getAge());
        assertEquals(Gender.FEMALE, stored.getGender());
        assertEquals("Kolkata", stored.getAddress().getCity());
        assertEquals("center-1", stored.getCenterId());
        assertEquals("user-1", stored.getUserId());
        // The ticked box means no signature, so the stored signature is null and the patient goes
        // on as unsigned.
        assertNull(stored.getSignature());
        // Saving the patient also sets its end time.
        assertNotNull(stored.getEndTime());
    }

    @Test
    public void visitScreenOpensAVisitForTheCurrentPatientAndContinuesIt() {
        // Any non-null signature makes the patient signed, which the visit records as agreed.
        Patient patient = new Patient(app);
        patient.setPatientId("P-0001");
        patient.setFirstName("Ravi");
        patient.setLastName("Kumar");
        patient.setAge(42);
        patient.setSignature(new byte[]{1, 2, 3});
        session.setCurrentPatient(patient);

        // A plain Intent: the screen takes the patient from the session.
        ActivityController<CreateVisitActivity> first = Robolectric.buildActivity(CreateVisitActivity.class, new Intent()).setup();
        screens.add(first);
        waitFor("a visit is opened", () -> session.getCurrentVisit() != null);
        // Idles so the header, bound after the visit is made, shows the patient.
        idle();
        Visit visit = session.getCurrentVisit();
        assertEquals(patient.getId(), visit.getPatientId());
        assertEquals(VisitStatus.OPEN, visit.getStatus());
        assertEquals("user-1", visit.getUserId());
        assertEquals("center-1", visit.getCenterId());
        assertEquals("org-1", visit.getOrganizationId());
        assertEquals("Lake Road Clinic", visit.getCenterName());
        assertFalse("a signed patient's visit is agreed", visit.isDisAgreed());
        assertTrue(visit.getTests().isEmpty());
        // The header shows first name, last name and the age in brackets.
        assertEquals("Ravi Kumar (42)", ((TextView) first.get().findViewById(R.id.tv_patient_name)).getText().toString());

        // A test job stores the visit; leaving the screen closes it in the session only.
        new VisitPresenter().saveVisitToDB(visit, false);
        // The second screen can continue the visit only once it is in VISIT_DB, so the test waits
        // for the row before leaving the first screen.
        waitFor("the visit is stored", () -> stored(visit.getId()));
        first.pause().stop().destroy();
        // Removed from screens so closeScreens does not destroy it a second time.
        screens.remove(first);
        assertNull(session.getCurrentVisit());

        CreateVisitActivity again = start(CreateVisitActivity.class, new Intent());
        waitFor("the visit is continued", () -> session.getCurrentVisit() != null);
        // The same id shows that the second screen continued the stored visit rather than making a
        // new one, and its title says it is continuing.
        assertEquals(visit.getId(), session.getCurrentVisit().getId());
        idle();
        assertEquals(app.getString(R.string.continuing_visit_label), String.valueOf(again.getSupportActionBar().getTitle()));
    }

    @Test
    public void visitReportIsWrittenAsPdfFromTheVisitList() throws Exception {
        // Camera and storage permissions for the visit list and the report file.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Patient patient = new Patient(app);
        patient.setPatientId("P-0002");
        patient.setFirstName("Sunita");
        patient.setLastName("Rao");
        patient.setAge(35);
        patient.setGender(Gender.FEMALE);
        session.setCurrentPatient(patient);
        // openVisit only builds the visit; it is stored by saveVisitToDB below.
        Visit visit = openVisit(patient);
        HeightTest height = new HeightTest();
        height.setName(TestName.HEIGHT);
        height.setResult(158.0);
        height.setUnit("cms");
        height.setStartTime(new DateTime(DateTimeZone.UTC).toDate());
        // Normal results in mmol units, checked against each analyte's own range.
        HemoglobinTest hb = new HemoglobinTest();
        hb.setResult(8.0);
        hb.setUnit("mmol/L");
        CholesterolTest cholesterol = new CholesterolTest();
        cholesterol.setResult(5.0);
        cholesterol.setUnit("mmol/L");
        // A malaria cartridge saved without a reading cannot be printed; the HIV result beside it
        // in the same section still is.
        HivTest hiv = new HivTest();
        hiv.setRdtResult(RdtResult.Positive);
        // The malaria test carries no result at all, unlike the HIV test after it.
        visit.setTests(new ArrayList<>(Arrays.asList(height, hb, cholesterol, new MalariaTest(), hiv)));
        // toBlocking().first() waits for the save's observable to emit, so the visit is in the
        // database before the list opens.
        new VisitModelImpl().saveVisitToDB(visit, false, false).toBlocking().first();

        // The subscriber is registered before the list opens so the file-name event is not missed,
        // and the finally block unregisters it even when a wait fails.
        Reports reports = new Reports();
        EventBus.getDefault().register(reports);
        try {
            VisitListActivity list = start(VisitListActivity.class, new Intent());
            waitFor("the visit is listed", () -> list.findViewById(R.id.ll_download_report) != null);
            // The listed row's text must show both mmol/L results with their unit.
            String row = DemoBackend.text(list.getWindow().getDecorView());
            assertTrue(row, row.contains("8.0 mmol/L") && row.contains("5.0 mmol/L"));
            click(list.findViewById(R.id.ll_download_report));
            AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
            // Idling lets the dialog's list bind before its text is read.
            idle();
            String choices = DemoBackend.text(choice);
            assertTrue(choices, choices.contains("8.0 mmol/L") && choices.contains("5.0 mmol/L"));
            click(choice.getButton(DialogInterface.BUTTON_POSITIVE));

            // The report is written after the click; the wait ends once the subscriber has
            // received a file name.
            waitFor("the report is written", () -> !reports.files.isEmpty());
        } finally {
            EventBus.getDefault().unregister(reports);
        }
        String fileName = reports.files.get(0);
        assertNotNull("the PDF was written", fileName);
        // The report file lies under EZDX/PatientReports on external storage.
        assertTrue(fileName.startsWith(new File(Environment.getExternalStorageDirectory(), "EZDX/PatientReports").getPath()));
        PdfReader pdf = new PdfReader(fileName);
        String text = PdfTextExtractor.getTextFromPage(pdf, 1);
        pdf.close();
        assertTrue(text, text.contains("Sunita"));
        assertTrue(text, text.contains("158"));
        assertTrue(text, text.contains("8.0 mmol/L") && text.contains("5.0 mmol/L"));
        // The HIV result is printed even though the malaria test beside it has no result.
        assertTrue(text, text.contains(app.getString(R.string.hiv_test)) && text.contains("Positive"));
    }

    /** Without a current patient the mothercare visit list says so and closes instead of crashing. */
    @Test
    public void mothercareVisitListWithoutAPatientSaysSoAndCloses() {
        // No current patient in the session and no visit list extra.
        MothercareVisitListActivity list = start(MothercareVisitListActivity.class, new Intent());
        // The screen may finish only after posted work runs, so isFinishing is polled.
        waitFor("the screen closes", list::isFinishing);
        assertEquals(app.getString(R.string.unable_to_show_visit_try_again_later_label), ShadowToast.getTextOfLatestToast());
    }

    /** A mothercare visit's haemoglobin in mmol/L is checked against the haemoglobin range. */
    @Test
    public void mothercareVisitListShowsANormalMmolHaemoglobinAsMeasured() {
        Patient patient = new Patient(app);
        patient.setFirstName("Lata");
        patient.setAge(26);
        session.setCurrentPatient(patient);
        HemoglobinTest hb = new HemoglobinTest();
        hb.setResult(8.0);
        hb.setUnit("mmol/L");
        // The test is tied to companion visit mc-1, the id the list extra names, and that id is
        // how the row finds the test.
        hb.setMothercareVisitId("mc-1");
        Visit visit = openVisit(patient);
        visit.setTests(new ArrayList<>(Collections.singletonList(hb)));
        new VisitModelImpl().saveVisitToDB(visit, false, false).toBlocking().first();

        // A single companion visit, mc-1, in the list extra.
        MothercareVisitListActivity list = start(MothercareVisitListActivity.class, new Intent()
                .putExtra("MC_VISIT_LIST", "[{\"mothercareVisitId\":\"mc-1\",\"stage\":\"ANC\",\"visitNumber\":1}]"));
        String haemoglobin = app.getString(R.string.haemoglobin_test);
        waitFor("the test is listed", () -> DemoBackend.text(list.getWindow().getDecorView()).contains(haemoglobin));
        String shown = DemoBackend.text(list.getWindow().getDecorView());
        assertTrue(shown, shown.contains("8.0 mmol/L"));
    }

    /** Collects the report files the visit list is told about. */
    public static class Reports {
        /**
         * A copy-on-write list, because the event can be posted on another thread while the test
         * thread reads the list.
         */
        final List<String> files = new CopyOnWriteArrayList<>();

        /**
         * POSTING delivers the event on whichever thread posts it, without switching to the main
         * thread, so the list fills even while the main looper is not running.
         */
        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onEvent(PdfFileCreationEvent event) {
            files.add(event.fileName);
        }
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs the full start-up lifecycle; the controller is recorded for closeScreens.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * Builds an open visit with the session's user, centre and organisation ids, created and
     * updated now in UTC, but does not store it.
     */
    private static Visit openVisit(Patient patient) {
        Visit visit = new Visit();
        visit.setPatientId(patient.getId());
        visit.setUserId("user-1");
        visit.setCenterId("center-1");
        visit.setOrganizationId("org-1");
        visit.setStatus(VisitStatus.OPEN);
        visit.setCreateTime(new DateTime(DateTimeZone.UTC).toDate());
        visit.setUpdateTime(new DateTime(DateTimeZone.UTC).toDate());
        return visit;
    }

    /**
     * Sets the text on the layout's EditText directly, without key events.
     */
    private static void type(Activity activity, int inputLayoutId, String text) {
        ((TextInputLayout) activity.findViewById(inputLayoutId)).getEditText().setText(text);
    }

    /**
     * Clears the DAO session's cache so the count comes from the database, then checks there is
     * exactly one row with this visit id.
     */
    private static boolean stored(String visitId) {
        DaoSession db = AppApplication.getDatabaseManager().GetSession();
        db.clear();
        return db.getVisitDBDao().queryBuilder().where(VisitDBDao.Properties.VisitId.eq(visitId)).count() == 1;
    }


}
