/*
 * Runs the patient screens under Robolectric against an EzdxBackend whose URL is published through
 * Constants.SERVER_PROPERTY. The session is a TECHNICIAN whose ids match a user created on that
 * backend. The @Before method wipes the patient and visit tables and the DAO session cache, so
 * every test starts with an empty local store. The @After method closes every screen opened
 * through start, resets the app's print selection and stops the backend. Tests store patients
 * through the presenter's save path, drive screens with clicks and typing, follow started intents
 * with nextStarted, and compare local rows, the session's current patient and the backend's stored
 * records.
 */
package com.veldatia.ezdx.ezdx.patient;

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

import com.veldatia.ezdx.ezdx.BackendCalls;
import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.ScheduledJobs;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.database.DaoSession;
import com.veldatia.ezdx.ezdx.database.PatientDB;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.patient.model.AddressInfo;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.model.PatientModelImpl;
import com.veldatia.ezdx.ezdx.patient.view.AddPatientActivity;
import com.veldatia.ezdx.ezdx.patient.view.PatientHealthCardActivity;
import com.veldatia.ezdx.ezdx.patient.view.PatientHealthCardScanActivity;
import com.veldatia.ezdx.ezdx.patient.view.PatientListActivity;
import com.veldatia.ezdx.ezdx.patient.view.SignatureActivity;
import com.veldatia.ezdx.ezdx.sync.HealthCardService;
import com.veldatia.ezdx.ezdx.utils.PatientContentProvider;
import com.veldatia.ezdx.ezdx.utils.QrScannerActivity;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

import backend.EzdxBackend;

/**
 * The patient jobs from the screens that start them, on a signed-in session against the backend
 * stand-in: registering (ID-card scan, signature or none), the patient list's searches, editing,
 * the health card screen and its PDF, printing health cards through the server, the health-card
 * scan, the content provider a companion app calls, and the patient upload of the sync.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientJobsTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private EzdxBackend backend;
    /**
     * Sent by call only when a request is marked authorised.
     */
    private String token;
    private String organizationId;
    private String centerId;
    private String userId;
    private AppApplication app;
    private SessionManager session;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void signedIn() throws Exception {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // Rows are deleted and the DAO session is cleared as well, so its cached entities are
        // dropped and lookups by id cannot return patients from earlier tests.
        DaoSession db = AppApplication.getDatabaseManager().GetSession();
        db.getPatientDBDao().deleteAll();
        db.getVisitDBDao().deleteAll();
        db.clear();

        backend = new EzdxBackend();
        System.setProperty(Constants.SERVER_PROPERTY, backend.start());
        organizationId = backend.addOrganization(MAPPER.createObjectNode().put("name", "Clinic Network"));
        // The centerCode LRC is the prefix of the MRNs the server assigns, as LRC-000001 in the
        // first test shows.
        centerId = backend.addCenter(organizationId, MAPPER.createObjectNode().put("name", "Lake Road Clinic")
                .put("centerCode", "LRC"));
        ObjectNode user = MAPPER.createObjectNode().put("email", "asha@clinic.test").put("firstName", "Asha")
                .put("facilityId", organizationId).put("centerId", centerId);
        userId = backend.addUser(user, "pw");
        // The login is sent unauthorised because no token exists yet.
        token = call("POST", "/ezdx-user-command/api/v1/token",
                MAPPER.createObjectNode().put("email", "asha@clinic.test").put("password", "pw"), false)
                .path("access_token").asText();

        session = new SessionManager(app);
        session.setAccessToken(token);
        User current = new User();
        current.setUserId(userId);
        current.setFirstname("Asha");
        current.setOrganizationId(organizationId);
        current.setCenterId(centerId);
        current.setUserRole(new ArrayList<>(Arrays.asList("TECHNICIAN")));
        session.currentUser(current);
        session.setOrganizationId(organizationId);
        session.setCenterId(centerId);
        Center center = new Center();
        center.setId(centerId);
        center.setName("Lake Road Clinic");
        // The center's address and details sit in the session. The health-card failure test sets
        // them to null to make the card impossible to build.
        AddressInfo address = new AddressInfo();
        address.setAddress("4 Lake Road");
        address.setCity("Pune");
        center.setAddress(address);
        session.setCenterDetails(center);
    }

    @After
    public void closeScreens() {
        // A screen that already finished itself may reject a lifecycle step. The exception is
        // swallowed so that the remaining cleanup still runs.
        for (ActivityController<?> controller : screens) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished by the job itself
            }
        }
        idle();
        // Passes null and true to removePrintPatient so that the print selection held by the
        // application object is reset before the next test.
        app.removePrintPatient(null, true);
        System.clearProperty(Constants.SERVER_PROPERTY);
        backend.stop();
    }

    // ---------------------------------------------------------------- jobs

    /**
     * Home's "new patient" opens the form: the first patient is read from an ID card through the
     * scanner and signs; the second is typed, first with the first one's phone (refused), then
     * saved without a signature and taken on to the visit. The sync then uploads both.
     */
    @Test
    public void registeringPatientsFromTheIdCardScanWithAndWithoutSignature() throws Exception {
        AddPatientActivity form = start(AddPatientActivity.class, new Intent(app, AddPatientActivity.class));
        // rlAadharScan must start QrScannerActivity.
        click(form.findViewById(R.id.rlAadharScan));
        Intent toScanner = nextStarted(form);
        assertEquals(QrScannerActivity.class.getName(), toScanner.getComponent().getClassName());

        QrScannerActivity scanner = start(QrScannerActivity.class, toScanner);
        // The scanner is fed an ID-card QR payload directly through handleResult. Its name,
        // gender, po and pc attributes are what the form must show and store.
        scanner.handleResult(new Result("<?xml version=\"1.0\" encoding=\"UTF-8\"?><PrintLetterBarcodeData uid=\"1234\""
                + " name=\"Meera Das\" gender=\"F\" dob=\"05/03/1990\" loc=\"Salt Lake\" po=\"Bidhannagar\""
                + " dist=\"Kolkata\" state=\"West Bengal\" pc=\"700091\"/>", null, null, BarcodeFormat.QR_CODE));
        // The scanner hands the parsed data back by starting AddPatientActivity with a new intent.
        Intent back = nextStarted(scanner);
        assertEquals(AddPatientActivity.class.getName(), back.getComponent().getClassName());

        AddPatientActivity scanned = start(AddPatientActivity.class, back);
        assertEquals("Meera Das", text(scanned, R.id.til_name));
        // The form's city comes from the po attribute, not from loc or dist.
        assertEquals("Bidhannagar", text(scanned, R.id.til_city));
        assertTrue(((RadioButton) scanned.findViewById(R.id.rb_female)).isChecked());
        type(scanned, R.id.til_phone, "9876543210");
        click(scanned.findViewById(R.id.add_next_user));
        SignatureActivity signature = start(SignatureActivity.class, nextStarted(scanned));
        // Saving an empty pad is refused with the signature-empty toast.
        click(signature.findViewById(R.id.btn_save));
        assertEquals("consent needs a signature", app.getString(R.string.error_message_signature_empty),
                ShadowToast.getTextOfLatestToast());
        sign(signature.findViewById(R.id.signature_view));
        click(signature.findViewById(R.id.btn_save));
        Intent home = nextStarted(signature);
        assertEquals("a signed patient goes home", HomeActivity.class.getName(), home.getComponent().getClassName());
        // The phone number, typed as ten digits, is stored with a +91 prefix. The postcode comes
        // from the pc attribute.
        Patient meera = session.getCurrentPatient();
        Patient stored = PatientModelImpl.getPatientById(meera.getId());
        assertEquals("Meera Das", stored.getFirstName());
        assertEquals("+919876543210", stored.getPhone());
        assertEquals("700091", stored.getAddress().getPostcode());
        assertNotNull("the signature is kept", stored.getSignature());

        AddPatientActivity second = start(AddPatientActivity.class, new Intent(app, AddPatientActivity.class));
        type(second, R.id.til_name, "Ravi");
        type(second, R.id.til_age, "41");
        // Reusing the first patient's number must set an error on the phone field and start
        // nothing.
        type(second, R.id.til_phone, "9876543210");
        click(second.findViewById(R.id.rb_male));
        click(second.findViewById(R.id.add_next_user));
        TextInputLayout phone = second.findViewById(R.id.til_phone);
        waitFor("the taken number is refused", () -> phone.getError() != null);
        assertNull(shadowOf(second).getNextStartedActivity());
        type(second, R.id.til_phone, "9123456780");
        click(second.findViewById(R.id.add_next_user));
        SignatureActivity unsigned = start(SignatureActivity.class, nextStarted(second));
        // Checking chckBox lets the save go through without a signature. This path leads to
        // CreateVisitActivity, while the signed path above led to HomeActivity.
        click(unsigned.findViewById(R.id.chckBox));
        click(unsigned.findViewById(R.id.btn_save));
        assertEquals(CreateVisitActivity.class.getName(), nextStarted(unsigned).getComponent().getClassName());
        String raviId = session.getCurrentPatient().getId();

        // The sync runs once through ScheduledJobs.run. The checks after it read what the backend
        // stored and the local sync flags.
        ScheduledJobs.run();
        assertNotNull(only(backend.stored("patients"), "id", meera.getId()).get("signature"));
        assertEquals("Ravi", only(backend.stored("patients"), "id", raviId).path("firstName").asText());
        // Every local row must be flagged as synced after the upload.
        for (PatientDB row : AppApplication.getDatabaseManager().GetSession().getPatientDBDao().loadAll()) {
            assertTrue(row.getFirstName() + " synced", row.getSync());
        }
        // The server gave each its PID and an MRN of the center; the app took them back, also into
        // the patient whose visit is open.
        String raviPid = only(backend.stored("patients"), "id", raviId).path("patientId").asText();
        // The server's PID is 14 characters long. MRNs are numbered per center in upload order,
        // LRC-000001 then LRC-000002.
        assertEquals(14, raviPid.length());
        assertEquals("LRC-000001", PatientModelImpl.getPatientById(meera.getId()).getMrn());
        // The session's current patient, whose visit is still open, must also carry the server's
        // PID and MRN.
        assertEquals(raviPid, session.getCurrentPatient().getPatientId());
        assertEquals("LRC-000002", session.getCurrentPatient().getMrn());
    }

    /**
     * The list as Home opens it: search by name (a row opens the visit) and phone, the day's
     * registrations and visits, MRN here and on the server.
     */
    @Test
    public void patientListFindsPatientsByNamePhoneDateAndMrn() throws Exception {
        Patient meera = saved(patient("Meera", "Das", "+919876543210", "MRN-100"));
        Patient ravi = saved(patient("Ravi", "Kumar", "+919123456780", "MRN-200"));
        // A visit for the second patient is inserted directly with today's date, which the
        // day's-visits filter must pick up.
        VisitDB visit = new VisitDB();
        visit.setVisitId("visit-1");
        visit.setPatientId(ravi.getId());
        visit.setCenterId(centerId);
        visit.setCreateTime(new Date());
        visit.setCustomBlob("{}");
        AppApplication.getDatabaseManager().GetSession().getVisitDBDao().insert(visit);
        // A third patient is posted only to the server and under another center, so the MRN lookup
        // can find it remotely but not locally.
        ObjectNode elsewhere = MAPPER.valueToTree(patient("Lata", "Rao", "+919000000001", "MRN-900"));
        elsewhere.put("centerId", "another-center");
        call("POST", "/ezdx-patient-command/api/v1/patients", elsewhere, true);

        PatientListActivity list = start(PatientListActivity.class, new Intent(app, PatientListActivity.class));
        // First a name prefix is searched, then a phone prefix.
        search(list, "Mee");
        assertEquals(Arrays.asList("Meera Das"), rows(list));
        click(row(list, 0).findViewById(R.id.ll_patient_details));
        assertEquals(CreateVisitActivity.class.getName(), nextStarted(list).getComponent().getClassName());
        assertEquals(meera.getId(), session.getCurrentPatient().getId());
        search(list, "+91912");
        assertEquals(Arrays.asList("Ravi Kumar"), rows(list));
        // btn_visits lists the day's registrations, and both patients were saved today.
        // rb_visit_date then narrows the list to the patient who has a visit today.
        click(list.findViewById(R.id.btn_visits));
        waitFor("the day's registrations are listed", () -> rows(list).size() == 2);
        click(list.findViewById(R.id.rb_visit_date));
        waitFor("the day's visits are listed", () -> rows(list).equals(Arrays.asList("Ravi Kumar")));

        // An MRN from this center opens the visit, with the patient passed as a serializable
        // extra.
        AlertDialog lookup = openMrnLookup(list);
        lookupField(lookup).setText("MRN-100");
        click(lookup.findViewById(R.id.btn_find));
        Intent local = nextStarted(list);
        assertEquals(CreateVisitActivity.class.getName(), local.getComponent().getClassName());
        assertEquals(meera.getId(), ((Patient) local.getSerializableExtra(PatientListActivity.EXTRA_HEALTH_CARD_DATA)).getId());

        // MRN-900 belongs to the other center. The local lookup sets an error, and btn_find_other
        // then gets the patient from the server.
        lookup = openMrnLookup(list);
        lookupField(lookup).setText("MRN-900");
        click(lookup.findViewById(R.id.btn_find));
        assertNotNull("not in this center", ((TextInputLayout) lookup.findViewById(R.id.til_mrn)).getError());
        click(lookup.findViewById(R.id.btn_find_other));
        Intent remote = nextStarted(list);
        assertEquals("Lata", ((Patient) remote.getSerializableExtra(PatientListActivity.EXTRA_HEALTH_CARD_DATA)).getFirstName());
    }

    /** The list's edit icon opens the profile; a changed city is saved over the same row. */
    @Test
    public void editingAPatientFromTheList() throws Exception {
        Patient meera = saved(patient("Meera", "Das", "+919876543210", "MRN-100"));
        saved(patient("Ravi", "Kumar", "+919123456780", "MRN-200"));
        PatientListActivity list = start(PatientListActivity.class, new Intent(app, PatientListActivity.class));
        search(list, "Meera");
        // img_edit passes the patient id through EXTRA_ID.
        click(row(list, 0).findViewById(R.id.img_edit));
        Intent toProfile = nextStarted(list);
        assertEquals(meera.getId(), toProfile.getStringExtra(AddPatientActivity.EXTRA_ID));

        AddPatientActivity profile = start(AddPatientActivity.class, toProfile);
        assertEquals("Das", text(profile, R.id.til_last_name));
        type(profile, R.id.til_city, "Nashik");
        click(profile.findViewById(R.id.add_next_user));
        // Saving the profile goes through the signature screen again, as a new registration does.
        SignatureActivity signature = start(SignatureActivity.class, nextStarted(profile));
        sign(signature.findViewById(R.id.signature_view));
        click(signature.findViewById(R.id.btn_save));
        nextStarted(signature);

        assertEquals("Nashik", PatientModelImpl.getPatientById(meera.getId()).getAddress().getCity());
        // A count of two shows that the edit replaced the row instead of adding a new one.
        assertEquals(2, AppApplication.getDatabaseManager().GetSession().getPatientDBDao().count());
    }

    /** The profile's health-card item shows the card; its download builds the card PDF. */
    @Test
    public void healthCardScreenShowsTheCardAndWritesItsPdf() throws Exception {
        Patient meera = saved(patient("Meera", "Das", "+919876543210", "MRN-100"));
        // EXTRA_TITLE with the profile label and EXTRA_ID open the form as an existing patient's
        // profile, which has the health-card menu item.
        AddPatientActivity profile = start(AddPatientActivity.class, new Intent(app, AddPatientActivity.class)
                .putExtra(AddPatientActivity.EXTRA_TITLE, app.getString(R.string.patient_profile_label))
                .putExtra(AddPatientActivity.EXTRA_ID, meera.getId()));
        shadowOf(profile).clickMenuItem(AddPatientActivity.MENU_HEALTH_CARD);
        Intent toCard = nextStarted(profile);

        PatientHealthCardActivity card = start(PatientHealthCardActivity.class, toCard);
        assertEquals("Meera Das", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) card.findViewById(R.id.tv_card_mrn)).getText().toString().endsWith("MRN-100"));
        click(card.findViewById(R.id.btn_download));
        // The file name is the first name followed by the patient id in parentheses, under
        // EZDX/HealthCard.
        File pdf = new File(Environment.getExternalStorageDirectory(),
                "EZDX/HealthCard/Meera(" + meera.getId() + ").pdf");
        // After the download the card screen restarts itself with the patient in PATIENT_DETAILS
        // and then finishes.
        Intent shown = nextStarted(card);
        assertEquals("the card is shown again", meera.getId(), ((Patient) shown.getSerializableExtra("PATIENT_DETAILS")).getId());
        assertTrue(card.isFinishing());
        assertPdf(pdf);
    }

    /** A card that cannot be built (the session lacks the center's details) ends in the failure message. */
    @Test
    public void healthCardThatCannotBeBuiltEndsInTheFailureMessage() {
        // With no center details in the session, building the card fails.
        session.setCenterDetails(null);
        PatientHealthCardActivity card = start(PatientHealthCardActivity.class, new Intent(app, PatientHealthCardActivity.class)
                .putExtra(AddPatientActivity.PATIENT_DETAILS, patient("Meera", "Das", "+919876543210", "MRN-100")));
        click(card.findViewById(R.id.btn_download));
        String failure = app.getString(R.string.card_error_message);
        // The failure counts as shown once a TextView holding card_error_message is found anywhere
        // in the latest dialog's view tree.
        waitFor("the failure is shown", () -> find(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof TextView && failure.equals(((TextView) v).getText().toString())) != null);
        // The screen stays open after the failure, while a successful download finishes it.
        assertFalse(card.isFinishing());
    }

    /** Two patients picked in the list are printed by the server; the PDF is saved and opened. */
    @Test
    public void printingHealthCardsSavesTheServersPdfAndOpensIt() throws Exception {
        Patient meera = saved(patient("Meera", "Das", "+919876543210", "MRN-100"));
        Patient ravi = saved(patient("Ravi", "Kumar", "+919123456780", "MRN-200"));
        // Both patients are also posted to the server so it holds their records. The printHistory
        // of those records is checked at the end.
        call("POST", "/ezdx-patient-command/api/v1/patients", MAPPER.valueToTree(meera), true);
        call("POST", "/ezdx-patient-command/api/v1/patients", MAPPER.valueToTree(ravi), true);
        // A viewer is registered for application/pdf, so the snackbar's open action has a target.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "org.pdf.viewer";
        viewer.activityInfo.name = "Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);

        PatientListActivity list = start(PatientListActivity.class, new Intent(app, PatientListActivity.class));
        // Searching +91 lists both patients, and long presses on their pictures select them for
        // printing.
        search(list, "+91");
        row(list, 0).findViewById(R.id.ib_profile_pic).performLongClick();
        row(list, 1).findViewById(R.id.ib_profile_pic).performLongClick();
        idle();
        assertEquals("2", ((TextView) list.findViewById(R.id.tv_print_count)).getText().toString());
        click(list.findViewById(R.id.btn_download));
        // The download only records a start of HealthCardService, because Robolectric does not run
        // started services. The test builds the service and calls startCommand itself.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(HealthCardService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(HealthCardService.class, service).create().startCommand(0, 1);

        waitFor("the snackbar offers the PDF", () -> snackbarAction(list.getWindow().getDecorView()) != null);
        click(snackbarAction(list.getWindow().getDecorView()));
        Intent open = nextStarted(list);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("content", open.getData().getScheme());
        // The server's PDF is saved under EZDX/HealthCard with a name starting "HealthCard ", and
        // exactly one such file must exist.
        File[] cards = new File(Environment.getExternalStorageDirectory(), "EZDX/HealthCard")
                .listFiles((dir, name) -> name.startsWith("HealthCard "));
        assertEquals(1, cards.length);
        assertPdf(cards[0]);
        // The server must record the signed-in user as operator of the first print entry for each
        // printed patient.
        for (String id : new String[]{meera.getId(), ravi.getId()}) {
            assertEquals(userId, only(backend.stored("patients"), "id", id).path("printHistory").get(0).path("operatorId").asText());
        }
    }

    /**
     * The print selection of the list: a long press picks a patient and another drops it, no more
     * than 24 are taken, and Back first clears the selection.
     */
    @Test
    public void printSelectionTogglesStopsAt24AndIsClearedByBack() {
        saved(patient("Meera", "Das", "+919876543210", "MRN-100"));
        PatientListActivity list = start(PatientListActivity.class, new Intent(app, PatientListActivity.class));
        search(list, "Meera");
        View picture = row(list, 0).findViewById(R.id.ib_profile_pic);
        TextView count = list.findViewById(R.id.tv_print_count);

        // One long press selects the patient and shows the print bar; a second press deselects and
        // hides it.
        picture.performLongClick();
        assertEquals("1", count.getText().toString());
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_patient_print).getVisibility());
        picture.performLongClick();
        assertEquals("0", count.getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.rl_patient_print).getVisibility());

        // Filling the list to 24 through the application object makes the next long press hit the
        // limit instead of adding a patient.
        for (int i = 0; i < 24; i++) {
            app.setPatientPrintList(new Patient(app));
        }
        picture.performLongClick();
        assertEquals(app.getString(R.string.maximum_24_selection), ShadowToast.getTextOfLatestToast());
        assertEquals(24, app.getPatientPrintList().size());

        // Back with a selection clears it and keeps the screen open.
        list.onBackPressed();
        assertTrue(app.getPatientPrintList().isEmpty());
        assertFalse(list.isFinishing());
    }

    /** The list's "scan card": a known card opens the visit, an unknown one the MRN lookup prefilled. */
    @Test
    public void healthCardScanOpensTheVisitOrTheLookup() throws Exception {
        Patient meera = saved(patient("Meera", "Das", "+919876543210", "MRN-100"));
        PatientListActivity list = start(PatientListActivity.class, new Intent(app, PatientListActivity.class));
        // The scan entry is reached through the MRN lookup dialog.
        click(openMrnLookup(list).findViewById(R.id.ll_scan));
        Intent toScan = nextStarted(list);
        assertEquals(PatientHealthCardScanActivity.class.getName(), toScan.getComponent().getClassName());

        PatientHealthCardScanActivity scan = start(PatientHealthCardScanActivity.class, toScan);
        // The QR text starts with the mrn string resource followed by the MRN; the following lines
        // hold the name and the center.
        scan.handleResult(new Result(app.getString(R.string.mrn) + "MRN-100\nName :Meera\nCenter Name:Lake Road Clinic",
                null, null, BarcodeFormat.QR_CODE));
        Intent visit = nextStarted(scan);
        assertEquals(CreateVisitActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals(meera.getId(), ((Patient) visit.getSerializableExtra(PatientListActivity.EXTRA_HEALTH_CARD_DATA)).getId());

        // The same toScan intent starts a second scan screen.
        scan = start(PatientHealthCardScanActivity.class, toScan);
        scan.handleResult(new Result(app.getString(R.string.mrn) + "MRN-404\nName :Lata", null, null, BarcodeFormat.QR_CODE));
        // An unknown MRN sends the user back to the list. The list opens the lookup prefilled with
        // MRN-404, shows an error and offers the server search.
        Intent back = nextStarted(scan);
        PatientListActivity again = start(PatientListActivity.class, back);
        AlertDialog lookup = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("MRN-404", lookupField(lookup).getText().toString());
        assertNotNull(((TextInputLayout) lookup.findViewById(R.id.til_mrn)).getError());
        assertEquals(View.VISIBLE, lookup.findViewById(R.id.btn_find_other).getVisibility());
    }

    /** A companion app finds a patient by RCH id or PW serial number and writes it back whole. */
    @Test
    public void contentProviderQueryAndUpdateAsTheCompanionAppCalls() throws Exception {
        Patient meera = patient("Meera", "Das", "+919876543210", "MRN-100");
        meera.setMCTSNumber("RCH-77");
        meera.setSerialNumberOfPW("PW-5");
        saved(meera);
        saved(patient("Ravi", "Kumar", "+919123456780", "MRN-200"));

        // The projection's single entry names the lookup kind, rchid and then serial, and the
        // value goes in as the only selection argument.
        try (Cursor byRch = app.getContentResolver().query(PatientContentProvider.CONTENT_URI, new String[]{"rchid"}, null,
                new String[]{"RCH-77"}, null)) {
            assertEquals(1, byRch.getCount());
            byRch.moveToFirst();
            assertEquals(meera.getId(), byRch.getString(byRch.getColumnIndex("PATIENT_ID")));
        }
        try (Cursor bySerial = app.getContentResolver().query(PatientContentProvider.CONTENT_URI, new String[]{"serial"},
                null, new String[]{"PW-5"}, null)) {
            assertEquals(1, bySerial.getCount());
        }

        meera.setLastName("Sen");
        ContentValues values = new ContentValues();
        // The whole patient is sent as JSON under WHOLE_PATIENT_DATA. The test waits for the new
        // last name to appear rather than reading it at once.
        values.put("WHOLE_PATIENT_DATA", MAPPER.writeValueAsString(meera));
        app.getContentResolver().update(PatientContentProvider.CONTENT_URI, values, null, null);
        waitFor("the companion's change is stored",
                () -> "Sen".equals(PatientModelImpl.getPatientById(meera.getId()).getLastName()));
    }

    // ---------------------------------------------------------------- helpers

    private Patient patient(String firstName, String lastName, String phone, String mrn) {
        // Builds an unsaved patient with age 30, FEMALE gender, the session's user, center and
        // organization, a Pune address and a three-byte signature. Callers change only what a
        // given test needs.
        Patient patient = new Patient(app);
        patient.setFirstName(firstName);
        patient.setLastName(lastName);
        patient.setPhone(phone);
        patient.setMrn(mrn);
        patient.setAge(30);
        patient.setGender(Gender.FEMALE);
        patient.setUserId(userId);
        patient.setCenterId(centerId);
        patient.setOrganizationId(organizationId);
        AddressInfo address = new AddressInfo();
        address.setAddress("12 Hill Road");
        address.setCity("Pune");
        patient.setAddress(address);
        patient.setSignature(new byte[]{1, 2, 3});
        return patient;
    }

    /** Stores a registered patient as the app's save does. */
    private Patient saved(Patient patient) {
        new com.veldatia.ezdx.ezdx.patient.presenter.PatientPresenter().savePatientToDB(patient, true);
        // Returns only after the patient can be read back by its id.
        waitFor(patient.getFirstName() + " is stored", () -> PatientModelImpl.getPatientById(patient.getId()) != null);
        return patient;
    }

    /**
     * Idles after setup so that work the screen posts while starting has run before the test reads
     * it.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    private static void type(Activity activity, int inputLayoutId, String text) {
        ((TextInputLayout) activity.findViewById(inputLayoutId)).getEditText().setText(text);
    }

    private static String text(Activity activity, int inputLayoutId) {
        return ((TextInputLayout) activity.findViewById(inputLayoutId)).getEditText().getText().toString();
    }

    /** Draws a stroke on the signature pad. */
    private static void sign(View pad) {
        // Sends down, move and up events 10 ms apart from the same down time, drawing from (10,10)
        // to (120,20).
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 30, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 120, 20, 0));
    }

    /**
     * The search counts as answered once the progress bar is not visible. If the bar was never
     * shown, the wait ends at once.
     */
    private static void search(PatientListActivity list, String text) {
        ((EditText) list.findViewById(R.id.et_search)).setText(text);
        click(list.findViewById(R.id.imgbtn_search));
        waitFor("the search for " + text + " is answered",
                () -> list.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
    }

    /**
     * The list is measured and laid out at 1080 by 1920 so its rows become children. Only rows
     * that fit in that area are returned.
     */
    private static List<String> rows(PatientListActivity list) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view_patient);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            names.add(((TextView) recycler.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    /**
     * Calls rows first so the children exist. position indexes laid-out children, not adapter
     * positions.
     */
    private static View row(PatientListActivity list, int position) {
        rows(list);
        return ((RecyclerView) list.findViewById(R.id.recycler_view_patient)).getChildAt(position);
    }

    /**
     * btn_healthCard_scan shows a dialog and ll_srch_mrn is tapped in it. The same dialog object
     * holds the til_mrn field and buttons used afterwards.
     */
    private static AlertDialog openMrnLookup(PatientListActivity list) {
        click(list.findViewById(R.id.btn_healthCard_scan));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.ll_srch_mrn));
        return dialog;
    }

    private static EditText lookupField(AlertDialog dialog) {
        return ((TextInputLayout) dialog.findViewById(R.id.til_mrn)).getEditText();
    }

    /** The action button of the snackbar shown in the screen, or null. */
    private static View snackbarAction(View root) {
        // Searches the screen's whole view tree, since the snackbar is attached there rather than
        // to a known id.
        View bar = find(root, v -> v instanceof Snackbar.SnackbarLayout);
        return bar == null ? null : bar.findViewById(android.support.design.R.id.snackbar_action);
    }

    /** The first view of the tree that matches, or null. */
    private static View find(View view, Predicate<View> match) {
        // Depth-first search: a parent is tested before its children, and children are visited in
        // index order.
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void assertPdf(File file) throws Exception {
        // Only the first five bytes are read as ASCII and must start with %PDF. A file shorter
        // than five bytes makes the String constructor throw.
        byte[] bytes = Files.readAllBytes(file.toPath());
        assertTrue(file + " is a PDF", new String(bytes, 0, 5, StandardCharsets.US_ASCII).startsWith("%PDF"));
    }


    /**
     * With authorised set to false no token is sent, as the login needs.
     */
    private JsonNode call(String method, String path, JsonNode body, boolean authorised) throws Exception {
        return BackendCalls.call(backend.getBaseUrl(), authorised ? token : null, method, path, body);
    }

    /**
     * Fails if no stored record has the field's text equal to value, or if more than one does.
     * value must not be null.
     */
    private static ObjectNode only(List<ObjectNode> stored, String field, String value) {
        ObjectNode found = null;
        for (ObjectNode node : stored) {
            if (value.equals(node.path(field).asText())) {
                assertNull("more than one with " + field + "=" + value, found);
                found = node;
            }
        }
        assertNotNull("nothing stored with " + field + "=" + value, found);
        return found;
    }
}
