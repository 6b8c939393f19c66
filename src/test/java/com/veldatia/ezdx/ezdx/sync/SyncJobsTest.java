/*
 * Runs the app's sync work against a local backend started for each test, then checks what ends up
 * on the server and in the app's tables. signedInSession builds an organization, a center, a
 * glucose test master and a technician user on the backend, and leaves the session as sign-in
 * would, holding that user's token and details. Job tests schedule work through the app's own
 * scheduleOnce calls and pass it to runScheduledJobs, which runs each pending android-job request
 * on a worker thread. Service tests build the service with Robolectric and wait for it through
 * await. Records are then found by field with only, which insists on exactly one match.
 */
package com.veldatia.ezdx.ezdx.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veldatia.ezdx.ezdx.BackendCalls;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v14.PlatformAlarmService;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.database.DaoSession;
import com.veldatia.ezdx.ezdx.database.PatientDB;
import com.veldatia.ezdx.ezdx.database.SymptomReportDB;
import com.veldatia.ezdx.ezdx.database.TestLogsDB;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.database.VisitDBDao;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.patient.model.IdCardEvent;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.visit.model.TestLogs;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import backend.EzdxBackend;

/**
 * The sync jobs against the backend stand-in: each job is scheduled by the app's own call and run by
 * android-job's own service (see runScheduledJobs); the IntentService gets its start command. Each test
 * checks what the server and the app's tables hold afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobsTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * A single mapper serves all the JSON here: request bodies, the patients' stored JSON and the
     * server records read back.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String EMAIL = "sync@clinic.test";
    private static final String PASSWORD = "sync-pass";
    /**
     * Upper bound for each await. await returns once it passes even if the condition never held,
     * so every caller asserts the outcome itself.
     */
    private static final long TIMEOUT_MILLIS = 10_000;

    private EzdxBackend backend;
    private String baseUrl;
    private String token;
    private String organizationId;
    private String centerId;
    private String userId;
    private Application app;
    private SessionManager session;

    @Before
    public void signedInSession() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new EzdxBackend();
        baseUrl = backend.start();
        // Set before any job runs so the app's calls go to this backend; stopBackend clears it.
        System.setProperty(Constants.SERVER_PROPERTY, baseUrl);

        ObjectNode organization = MAPPER.createObjectNode();
        organization.put("name", "Clinic Network");
        organizationId = backend.addOrganization(organization);
        ObjectNode center = MAPPER.createObjectNode();
        center.put("name", "North Center");
        centerId = backend.addCenter(organizationId, center);
        ObjectNode glucose = MAPPER.createObjectNode();
        glucose.put("testName", "BLOOD_GLUCOSE");
        glucose.put("consumableType", "NA");
        glucose.put("active", true);
        // glucoseId ties this test master to the user's testMapping below.
        String glucoseId = backend.addTestMaster(glucose);

        ObjectNode user = MAPPER.createObjectNode();
        user.put("email", EMAIL);
        user.put("firstName", "Ravi");
        user.put("lastName", "Kumar");
        user.put("facilityId", organizationId);
        user.put("centerId", centerId);
        user.putArray("userRoles").add("TECHNICIAN");
        user.putArray("testMapping").add(glucoseId);
        // addUser returns the server's id for the user. The patients, visits and logs made below
        // carry it as their userId.
        userId = backend.addUser(user, PASSWORD);

        // The session as the sign-in leaves it: token and current user.
        ObjectNode login = MAPPER.createObjectNode();
        login.put("email", EMAIL);
        login.put("password", PASSWORD);
        // The token request is sent without a token, since none exists yet; later calls with
        // authorised true use the token kept here.
        token = call("POST", "/ezdx-user-command/api/v1/token", login, false).path("access_token").asText();
        session = new SessionManager(app);
        session.setAccessToken(token);
        User current = new User();
        current.setUserId(userId);
        current.setFirstname("Ravi");
        current.setLastName("Kumar");
        current.setEmail(EMAIL);
        current.setOrganizationId(organizationId);
        current.setCenterId(centerId);
        current.setUserRole(new ArrayList<>(Arrays.asList("TECHNICIAN")));
        // The local user maps no tests. The upload test expects the session's test master list to
        // come back from the server with the glucose entry mapped to the server-side user.
        current.setTestMapping(new ArrayList<String>());
        session.currentUser(current);
    }

    @After
    public void stopBackend() throws Exception {
        // Runs main-thread work still queued by a job or service before the backend stops and the
        // server property is removed, so that work still finds the server.
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(Constants.SERVER_PROPERTY);
        backend.stop();
    }

    // ---------------------------------------------------------------- jobs

    /** Nav "Sync": unsynced patient and visit go up and are marked synced, lists fetched, then the download runs. */
    @Test
    public void uploadJobSendsUnsyncedRecordsAndChainsTheDownload() throws Exception {
        // The server stores the patient under patientId "local-p1", while the table row is keyed
        // by the id "local-p1-id" (see savePatientRow).
        Patient local = patient("local-p1", "Meena");
        local.setId("local-p1-id");
        savePatientRow(local, false);
        Visit visit = new Visit();
        visit.setPatientId(local.getPatientId());
        visit.setCenterId(centerId);
        visit.setUserId(userId);
        DownloadJob.saveVisit(visit, false);
        // This patient is registered directly on the server, so it can reach the local table only
        // through the download the upload chains. The row check below looks for its
        // server-generated id.
        String remotePatient = serverPatient("remote-p2", "Lata").path("id").asText();

        // scheduleOnce only queues a request with android-job. Nothing runs until
        // runScheduledJobs, which also runs any request the upload schedules in turn.
        UploadJob.scheduleOnce(true);
        runScheduledJobs();

        ObjectNode uploaded = only(backend.stored("patients"), "patientId", "local-p1");
        assertEquals("Meena", uploaded.path("firstName").asText());
        assertNotNull("visit not on the server", only(backend.stored("visits"), "id", visit.getId()));
        DaoSession db = AppApplication.getDatabaseManager().GetSession();
        // The row is looked up by the visit's id; unique() expects at most one match.
        VisitDB visitRow = db.getVisitDBDao().queryBuilder().where(VisitDBDao.Properties.VisitId.eq(visit.getId())).unique();
        assertTrue("visit not marked synced", visitRow.getSync());
        boolean remoteDownloaded = false;
        // Every row, local or downloaded, must be synced. The flag turns true once any row carries
        // the remote patient's server id.
        for (PatientDB row : db.getPatientDBDao().loadAll()) {
            assertTrue("patient row left unsynced: " + row.getCustomBlob(), row.getSync());
            remoteDownloaded |= remotePatient.equals(row.getPatientId());
        }
        assertTrue("the chained download did not run", remoteDownloaded);
        // The session's test master list is refilled from the server during the sync. It therefore
        // holds the one glucose master mapped to the server-side user, not the empty local
        // mapping.
        assertEquals("BLOOD_GLUCOSE", session.getCurrentUserTestMasterList().get(0).getTestName().name());
        assertEquals(1, session.getCurrentUserTestMasterList().size());
    }

    /** Uploading patient PID7 leaves the row of patient PID70 in place. */
    @Test
    public void uploadJobKeepsThePatientWhosePidStartsWithTheUploadedOne() throws Exception {
        Patient other = patient("PID70", "Rani");
        other.setId("other-id");
        // This row is already synced, so only PID7's row is left for the upload.
        savePatientRow(other, true);
        Patient local = patient("PID7", "Usha");
        local.setId("local-id");
        savePatientRow(local, false);

        UploadJob.scheduleOnce(false);
        runScheduledJobs();

        List<PatientDB> rows = AppApplication.getDatabaseManager().GetSession().getPatientDBDao().loadAll();
        // Two rows: uploading PID7 must neither remove nor replace the row whose id begins with
        // the same text.
        assertEquals(2, rows.size());
        for (PatientDB row : rows) {
            assertTrue("patient row left unsynced: " + row.getCustomBlob(), row.getSync());
        }
    }

    /** UploadService (the IntentService form of the sync): uploads, then its DownloadService brings the rest. */
    @Test
    public void uploadServiceSendsUnsyncedRecordsAndStartsTheDownloadService() throws Exception {
        Patient local = patient("local-s1", "Nila");
        local.setId("local-s1-id");
        savePatientRow(local, false);
        // The current patient and visit are set as a screen would leave them; after the upload,
        // the current patient must still read Nila.
        session.setCurrentPatient(local);
        Visit visit = new Visit();
        visit.setPatientId(local.getPatientId());
        visit.setCenterId(centerId);
        visit.setUserId(userId);
        DownloadJob.saveVisit(visit, false);
        session.setCurrentVisit(visit);
        String remotePatient = serverPatient("remote-s2", "Gita").path("id").asText();

        // runIntentService blocks until the service stops itself, so the upload is over when the
        // asserts below run.
        runIntentService(new Intent(app, UploadService.class).putExtra(UploadService.SYNC_EXTRA, true));
        assertEquals("Nila", only(backend.stored("patients"), "patientId", "local-s1").path("firstName").asText());
        assertNotNull("visit not on the server", only(backend.stored("visits"), "id", visit.getId()));
        assertEquals("Nila", session.getCurrentPatient().getFirstName());
        // Only the one local row exists before the download, so get(0) is Nila's row.
        assertTrue(AppApplication.getDatabaseManager().GetSession().getPatientDBDao().loadAll().get(0).getSync());
        // The upload service only asks for DownloadService to start; Robolectric records that
        // intent without running it, so the test runs it the same way.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        runIntentService(download);

        boolean remoteDownloaded = false;
        for (PatientDB row : AppApplication.getDatabaseManager().GetSession().getPatientDBDao().loadAll()) {
            assertTrue("patient row left unsynced: " + row.getCustomBlob(), row.getSync());
            remoteDownloaded |= remotePatient.equals(row.getPatientId());
        }
        assertTrue("DownloadService did not store the server's patient", remoteDownloaded);
        VisitDB visitRow = AppApplication.getDatabaseManager().GetSession().getVisitDBDao().queryBuilder()
                .where(VisitDBDao.Properties.VisitId.eq(visit.getId())).unique();
        assertTrue("visit not marked synced", visitRow.getSync());
    }

    /** DownloadJob: the center's patients, visits and symptom reports land in the tables. */
    @Test
    public void downloadJobStoresTheCentersRecords() throws Exception {
        // Everything here is created through the backend's HTTP API with the technician's token,
        // as another device of the center would, so the app's tables start empty.
        String patientId = serverPatient("remote-p3", "Asha").path("id").asText();
        ObjectNode visit = MAPPER.createObjectNode();
        visit.put("patientId", patientId);
        visit.put("centerId", centerId);
        visit.put("status", "OPEN");
        // The visit's id comes back in the response's id field; the symptom report's id comes back
        // in symptomId.
        String visitId = call("POST", "/ezdx-visit-command/api/v1/visits", visit, true).path("id").asText();
        ObjectNode report = MAPPER.createObjectNode();
        report.put("patientId", patientId);
        report.put("patientName", "Asha");
        report.put("facilityId", organizationId);
        report.put("centerId", centerId);
        report.putArray("symptomName").add("FEVER");
        String symptomId = call("POST", "/ezdx-symptom-srv/api/v1/symptomreports", report, true).path("symptomId").asText();

        DownloadJob.scheduleOnce(true);
        runScheduledJobs();

        DaoSession db = AppApplication.getDatabaseManager().GetSession();
        List<PatientDB> patients = db.getPatientDBDao().loadAll();
        // Exactly one of each: the download must not store a record twice.
        assertEquals(1, patients.size());
        assertEquals(patientId, patients.get(0).getPatientId());
        assertTrue(patients.get(0).getSync());
        List<VisitDB> visits = db.getVisitDBDao().loadAll();
        assertEquals(1, visits.size());
        assertEquals(visitId, visits.get(0).getVisitId());
        assertEquals("OPEN", visits.get(0).getStatus());
        List<SymptomReportDB> reports = db.getSymptomReportDBDao().loadAll();
        assertEquals(1, reports.size());
        assertEquals(symptomId, reports.get(0).getSymptomsId());
        assertEquals("Asha", reports.get(0).getPatientName());
    }

    /** UtilsSyncJob: an unsynced test log is posted and its row marked synced. */
    @Test
    public void utilsSyncJobPostsUnsyncedTestLogs() throws Exception {
        // The log's content travels in the JSON blob; the row's own columns hold only the test and
        // visit ids and the sync flag.
        TestLogs log = new TestLogs();
        log.setTestId("test-1");
        log.setVisitId("visit-1");
        log.setUserId(userId);
        log.setCenterId(centerId);
        log.setLogs(new ArrayList<>(Arrays.asList("strip inserted", "result 104 mg/dL")));
        TestLogsDB row = new TestLogsDB();
        row.setTestId("test-1");
        row.setVisitId("visit-1");
        row.setCustomBlob(MAPPER.writeValueAsString(log));
        row.setIsSync(false);
        AppApplication.getDatabaseManager().GetSession().getTestLogsDBDao().insert(row);

        UtilsSyncJob.scheduleOnce();
        runScheduledJobs();

        // Found on the server by the log's id. Its second logs entry shows the list arrived in
        // order.
        ObjectNode posted = only(backend.stored("logs"), "id", log.getId());
        assertEquals("result 104 mg/dL", posted.path("logs").get(1).asText());
        List<TestLogsDB> rows = AppApplication.getDatabaseManager().GetSession().getTestLogsDBDao().loadAll();
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).getIsSync());
    }

    /** HealthCardService: the print list goes to the server, the 201 PDF is written and announced. */
    @Test
    public void healthCardServiceWritesTheServersPdf() throws Exception {
        // The server's answer is turned into the app's Patient model, so the print list holds the
        // patient with the server's fields.
        Patient patient = MAPPER.treeToValue(serverPatient("card-p1", "Kavya"), Patient.class);
        ((AppApplication) app).setPatientPrintList(patient);
        final IdCardListener listener = new IdCardListener();
        // Registered before the service starts, so an event sent as soon as the PDF is written is
        // not missed; the finally unregisters it even if the wait throws.
        EventBus.getDefault().register(listener);
        try {
            // startCommand with start id 1 delivers the intent as startService would; the test
            // then polls for the event.
            Robolectric.buildService(HealthCardService.class, new Intent(app, HealthCardService.class))
                    .create().startCommand(0, 1);
            await(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return listener.fileName != null;
                }
            });
        } finally {
            EventBus.getDefault().unregister(listener);
        }

        assertNotNull("no IdCardEvent", listener.fileName);
        byte[] pdf = Files.readAllBytes(new File(listener.fileName).toPath());
        // The first five bytes are read as ASCII and must begin with the PDF header. A file
        // shorter than five bytes makes this line throw.
        assertTrue(new String(pdf, 0, 5, StandardCharsets.US_ASCII).startsWith("%PDF"));
        // The server records the print as one history entry naming the signed-in user as operator.
        JsonNode history = only(backend.stored("patients"), "patientId", "card-p1").path("printHistory");
        assertEquals(1, history.size());
        assertEquals(userId, history.get(0).path("operatorId").asText());
    }

    /** FileDownloadJob for a hub: the RDT and urine lookup files are stored with their versions. */
    @Test
    public void fileDownloadJobStoresTheHubsLookupFiles() throws Exception {
        // The hub record belongs to the test's center; the job itself is handed only a Device with
        // the same serial number.
        ObjectNode hub = MAPPER.createObjectNode();
        hub.put("serialNumber", "HUB-0042");
        hub.put("centerId", centerId);
        backend.addDevice(hub);
        ArrayNode rdt = MAPPER.createArrayNode();
        // Five RDT entries, each with positions 10, 20 and 30 and ranges of 3.
        for (String test : new String[]{"MALARIA", "DENGUE", "TYPHOID", "HEP_B", "HEP_C"}) {
            rdt.addObject().put("testName", test).put("l1Position", 10).put("l2Position", 20)
                    .put("l3Position", 30).put("l1Range", 3).put("l2Range", 3).put("l3Range", 3);
        }
        backend.addFile("RDT_LOOKUP", "rdt12.json", MAPPER.writeValueAsBytes(rdt), "c1");
        ArrayNode urine = MAPPER.createArrayNode();
        // Twelve urine rows. Rows for i = 0 to 5 are PROTIEN and rows for 6 to 11 are GLUCOSE,
        // each covering ten values; for example, i = 3 gives min 30 and max 39.
        for (int i = 0; i < 12; i++) {
            urine.addObject().put("testName", i < 6 ? "PROTIEN" : "GLUCOSE").put("result", "R" + i)
                    .put("min", i * 10).put("max", i * 10 + 9);
        }
        backend.addFile("URINE_LOOKUP", "urine3.json", MAPPER.writeValueAsBytes(urine), "c2");
        Device device = new Device();
        device.setSerialNumber("HUB-0042");

        FileDownloadJob.scheduleOnce(device);
        runScheduledJobs();

        assertEquals(5, session.getRdtTemporary().size());
        assertEquals("MALARIA", session.getRdtTemporary().get(0).getTestName().name());
        // The versions asserted are the file names without the .json ending: rdt12.json gives
        // rdt12.
        assertEquals("rdt12", session.getRdtTableVersion());
        assertEquals(12, session.getUrineLookup().size());
        assertEquals("urine3", session.getUrineTableVersion());
        ObjectNode stored = only(backend.stored("devices"), "serialNumber", "HUB-0042");
        // The job also updates the hub's record on the server, which then holds an
        // rdtDownloadTime.
        assertTrue("hub record not updated", stored.hasNonNull("rdtDownloadTime"));
    }

    // ---------------------------------------------------------------- helpers

    public static class IdCardListener {
        /**
         * volatile because the event may be delivered on another thread while the test thread
         * polls this field in await.
         */
        volatile String fileName;

        @Subscribe
        public void onEvent(IdCardEvent event) {
            fileName = event.fileName;
        }
    }

    /**
     * Runs every job request the app scheduled as the platform does with android-job's startNow
     * requests: their work (the request's id) goes to android-job's PlatformAlarmService, whose
     * onHandleWork runs on a worker thread and executes the job the app's JobCreator makes. Robolectric's
     * JobScheduler keeps no enqueued work, so the work intent is built here in the service's own form.
     * Jobs a job schedules run after it.
     */
    private void runScheduledJobs() throws Exception {
        // onHandleWork is not public, so it is reached by reflection and opened with
        // setAccessible.
        final Method onHandleWork = PlatformAlarmService.class.getDeclaredMethod("onHandleWork", Intent.class);
        onHandleWork.setAccessible(true);
        // Runs at most ten rounds. Each round runs every request android-job holds at its start,
        // and requests added meanwhile, such as one job scheduling the next, are picked up by the
        // following round. The method returns once none remain, and after ten rounds it returns
        // even if some still do.
        for (int round = 0; round < 10; round++) {
            Set<JobRequest> due = JobManager.instance().getAllJobRequests();
            if (due.isEmpty()) {
                return;
            }
            for (JobRequest request : due) {
                // A fresh service is made for each request, taken through its create lifecycle.
                final PlatformAlarmService service = Robolectric.setupService(PlatformAlarmService.class);
                // The work intent carries only the request's job id, under the extra key the
                // service's own work intents use.
                final Intent work = new Intent().putExtra("EXTRA_JOB_ID", request.getJobId());
                final AtomicBoolean finished = new AtomicBoolean();
                // The job runs off the main thread as on a device, while this thread keeps idling
                // the main looper in await, so work the job posts to the main thread runs
                // meanwhile.
                Thread worker = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onHandleWork.invoke(service, work);
                        } catch (ReflectiveOperationException e) {
                            throw new IllegalStateException(e);
                        } finally {
                            // Set in finally so the wait ends whether the job returns or throws.
                            finished.set(true);
                        }
                    }
                }, "job-" + request.getTag());
                worker.start();
                await(new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        return finished.get();
                    }
                });
                // If the job runs past the timeout, the test fails here and names the job's tag.
                assertTrue("job " + request.getTag() + " did not finish", finished.get());
            }
        }
    }

    /** Starts the IntentService as startService does and waits until it stops itself. */
    private void runIntentService(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends android.app.Service> type =
                (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
        // startId 1 delivers the intent to onStartCommand as startService would; the IntentService
        // handles it on its own worker thread.
        final android.app.Service service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        // An IntentService stops itself once its queue is empty, so a self-stop marks the work as
        // done.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(service).isStoppedBySelf();
            }
        });
        assertTrue(intent.getComponent().getShortClassName() + " did not finish", shadowOf(service).isStoppedBySelf());
    }

    /** Idles the main looper with short sleeps until done says so or the timeout passes. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Each pass runs what is queued on the main looper, then sleeps 50 ms to give worker
        // threads time; with the 10 s bound, that is at most about 200 passes.
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end && !done.call()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // A last idle after the loop runs anything posted during the final check or sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Patient patient(String patientId, String firstName) {
        Patient patient = new Patient();
        patient.setPatientId(patientId);
        patient.setFirstName(firstName);
        // The fixed age and the session's user, center and organization ids give every patient
        // made here the same owner.
        patient.setAge(31);
        patient.setUserId(userId);
        patient.setCenterId(centerId);
        patient.setOrganizationId(organizationId);
        return patient;
    }

    private void savePatientRow(Patient patient, boolean sync) throws Exception {
        // As the app keeps a patient registered offline: a row keyed by the patient's id with the JSON.
        PatientDB row = new PatientDB();
        // The row's patientId column takes the patient's id, not its patientId; the upload and
        // download checks compare against this column.
        row.setPatientId(patient.getId());
        row.setFirstName(patient.getFirstName());
        row.setCenterId(centerId);
        row.setSync(sync);
        row.setCustomBlob(MAPPER.writeValueAsString(patient));
        AppApplication.getDatabaseManager().GetSession().getPatientDBDao().insert(row);
    }

    /** A patient registered on the server (as another tablet of the center would). */
    private JsonNode serverPatient(String patientId, String firstName) throws Exception {
        // Posted with the token. The returned node is the server's copy, and the tests take its id
        // field as the server id.
        return call("POST", "/ezdx-patient-command/api/v1/patients", MAPPER.valueToTree(patient(patientId, firstName)), true);
    }

    private JsonNode call(String method, String path, JsonNode body, boolean authorised) throws Exception {
        // Without authorisation the token is null, as for the token request itself.
        return BackendCalls.call(baseUrl, authorised ? token : null, method, path, body);
    }

    /**
     * Returns the one stored record whose field, read as text, equals value. A second match fails
     * because found is already set, and no match fails after the loop.
     */
    private static ObjectNode only(List<ObjectNode> stored, String field, String value) {
        ObjectNode found = null;
        for (ObjectNode node : stored) {
            if (value.equals(node.path(field).asText())) {
                assertEquals("more than one with " + field + "=" + value, null, found);
                found = node;
            }
        }
        assertNotNull("nothing stored with " + field + "=" + value, found);
        return found;
    }
}
