/*
 * Feeds data messages to MyFirebaseMessagingService and checks each one by its notification id,
 * its session changes, the jobs it schedules, its DAO rows and the screen its notification opens.
 * setUp follows a fixed order. It starts a local EzdxBackend and publishes its URL as a system
 * property. It adds an organization, a center and a technician, gets an access token, and stores
 * token and user in the session. Then it registers a device and creates the service. deliver sends
 * each message as a start command to that one service instance. Handling is asynchronous, so every
 * check goes through waitFor, via notified and opened. tearDown destroys the service before
 * clearing the property and stopping the backend.
 */
package com.veldatia.ezdx.ezdx.fcm;

import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veldatia.ezdx.ezdx.BackendCalls;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.evernote.android.job.JobManager;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.database.SymptomReportDB;
import com.veldatia.ezdx.ezdx.fcm.service.MyFirebaseMessagingService;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.support.view.SupportActivity;
import com.veldatia.ezdx.ezdx.sync.FileDownloadJob;
import com.veldatia.ezdx.ezdx.sync.UploadJob;
import com.veldatia.ezdx.ezdx.test.HubJobTestSupport;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;
import com.veldatia.ezdx.ezdx.visit.view.SymptomReviewActivity;
import com.veldatia.ezdx.ezdx.visit.view.VisitListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;

import backend.EzdxBackend;

/**
 * Data messages as the platform hands them to the app's messaging service (its stand-in in
 * stubs/ runs onMessageReceived on a worker thread), each checked by its notification, the data
 * it stores and the screen its notification opens. Lookups go to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FcmMessagesTest extends HubJobTestSupport {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * Builds both the request bodies and the lookup-file payloads.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private EzdxBackend backend;
    private String url;
    private String token;
    private String userId;
    private String centerId;
    private ServiceController<MyFirebaseMessagingService> messaging;
    private NotificationManager notifications;

    @Before
    public void signedInTechnician() throws Exception {
        backend = new EzdxBackend();
        url = backend.start();
        // Published before any message is delivered, so lookups made while handling a message
        // reach this backend.
        System.setProperty(Constants.SERVER_PROPERTY, url);
        // The organization id becomes the user's facilityId. centerId is kept to attach the device
        // and the visit and to check the profile refresh.
        String organizationId = backend.addOrganization(MAPPER.createObjectNode().put("name", "Clinic Network"));
        centerId = backend.addCenter(organizationId, MAPPER.createObjectNode().put("name", "North Center"));
        ObjectNode user = MAPPER.createObjectNode().put("email", "tech@clinic.test").put("firstName", "Ravi")
                .put("facilityId", organizationId).put("centerId", centerId);
        user.putArray("userRoles").add("TECHNICIAN");
        userId = backend.addUser(user, "pass");
        // Reuses the user node with the password added as the token request body. The resulting
        // access_token is put in the session and used by post.
        token = post("/ezdx-user-command/api/v1/token", user.put("password", "pass")).path("access_token").asText();
        session.setAccessToken(token);
        User current = session.getCurrentUser();
        // The session user gets the backend's id and the TECHNICIAN role. Messages naming another
        // userId are then expected to produce no notification, as the later assertNull checks
        // show.
        current.setUserId(userId);
        current.setUserRole(new ArrayList<>(Collections.singletonList("TECHNICIAN")));
        session.currentUser(current);
        // HC0001 is the serial that the accepted hub messages name, and it belongs to this user's
        // center.
        backend.addDevice(MAPPER.createObjectNode().put("serialNumber", "HC0001").put("centerId", centerId));
        // Only created, not started. Every delivery later calls startCommand on this same
        // instance.
        messaging = Robolectric.buildService(MyFirebaseMessagingService.class).create();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void stopBackend() {
        messaging.destroy();
        System.clearProperty(Constants.SERVER_PROPERTY);
        backend.stop();
    }

    /** Hub notices need the hub named in the message connected; lookup tables are fetched and stored. */
    @Test
    public void hubMessagesNotifyAndStoreTheLookupTables() throws Exception {
        // All five entries have l1Position 12, so the later check on the first stored entry reads
        // 12 whatever the order.
        ArrayNode rdt = MAPPER.createArrayNode();
        for (String test : new String[]{"MALARIA", "DENGUE", "TYPHOID", "HEP_B", "HEP_C"}) {
            rdt.addObject().put("testName", test).put("l1Position", 12).put("l2Position", 20)
                    .put("l3Position", 30).put("l1Range", 3).put("l2Range", 3).put("l3Range", 3);
        }
        // The stored table versions are expected to be these file names without ".json": "rdt7"
        // here, "urine4" below.
        backend.addFile("RDT_LOOKUP", "rdt7.json", MAPPER.writeValueAsBytes(rdt), "c1");
        ArrayNode urine = MAPPER.createArrayNode();
        // Twelve rows, six PROTIEN then six GLUCOSE, with ranges that do not overlap. For example,
        // i=3 gives 30 to 39. The session is expected to hold all 12.
        for (int i = 0; i < 12; i++) {
            urine.addObject().put("testName", i < 6 ? "PROTIEN" : "GLUCOSE").put("result", "R" + i)
                    .put("min", i * 10).put("max", i * 10 + 9);
        }
        backend.addFile("URINE_LOOKUP", "urine4.json", MAPPER.writeValueAsBytes(urine), "c2");
        connectHub();

        // Names serial HC0002 rather than the hub's. The assertNull on 102 is only checked after
        // 103 has appeared for the later message.
        deliver("title", "firmware_update", "userId", userId, "serialNumber", "HC0002");   // another hub
        deliver("title", "PYTHON_UPDATE", "userId", userId, "serialNumber", "HC0001");
        assertEquals(Boolean.TRUE, opened(103, SupportActivity.class).getExtras().get(SupportActivity.EXTRAS_PY_UPDATE));
        assertNull(shadowOf(notifications).getNotification(102));
        deliver("title", "FIRMWARE_UPDATE", "userId", userId, "serialNumber", "HC0001");
        assertEquals(Boolean.TRUE, opened(102, SupportActivity.class).getExtras().get(SupportActivity.EXTRAS_FW_UPDATE));

        // The urine update is checked three ways: notification 105, the stored table and its
        // version, and a queued file-download job.
        deliver("title", "URINE_RESULT_LOOKUP_UPDATE", "userId", userId, "serialNumber", "HC0001");
        notified(105);
        assertEquals(12, session.getUrineLookup().size());
        assertEquals("urine4", session.getUrineTableVersion());
        assertTrue(!JobManager.instance().getAllJobRequestsForTag(FileDownloadJob.TAG).isEmpty());
        deliver("title", "RDT_RESULT_LOOKUP_UPDATE", "userId", userId, "serialNumber", "HC0001");
        notified(106);
        assertEquals(12, session.getRdtTemporary().get(0).getL1Position());
        assertEquals("rdt7", session.getRdtTableVersion());
    }

    /** Messages about the user, IPAN patients and HC360 visits, and the registration token. */
    @Test
    public void userAndPatientMessagesUpdateTheSessionAndOpenTheirScreens() throws Exception {
        // Addressed to another user. The later notifications and the screen checked for 109 come
        // only from messages naming this user.
        deliver("title", "IPAN_PATIENT", "userId", "someone-else", "patientId", "ip-0");
        deliver("title", "USER_PROFILE_UPDATE", "userId", userId);
        // The refreshed profile is fetched from the backend, so the test waits for the center name
        // instead of a notification. No IPAN notification 109 exists at this point.
        waitFor("the profile is refreshed", () -> session.getCenterDetails() != null
                && "North Center".equals(session.getCenterDetails().getName()));
        assertEquals("Ravi", session.getCurrentUser().getFirstname());
        assertEquals(centerId, session.getCurrentUser().getCenterId());
        assertNull(shadowOf(notifications).getNotification(109));

        // Cancelling first means the wait below can only pass if USER_TEST_MAPPING schedules a new
        // upload. The wait accepts either a pending request or a job already running.
        JobManager.instance().cancelAllForTag(UploadJob.TAG);
        deliver("title", "USER_TEST_MAPPING", "userId", userId);
        notified(104);
        waitFor("the upload is scheduled", () -> !JobManager.instance().getAllJobRequestsForTag(UploadJob.TAG).isEmpty()
                || !JobManager.instance().getAllJobsForTag(UploadJob.TAG).isEmpty());

        deliver("title", "IPAN_PATIENT", "userId", userId, "patientId", "ip-1", "ipanId", "IPAN-9",
                "gender", "female", "dob", "631152000000", "message", "New IPAN patient");
        assertTrue(opened(109, CreateVisitActivity.class).getBooleanExtra(CreateVisitActivity.EXTRAS_IPAN_UPDATE, false));
        assertEquals("IPAN-9", session.getCurrentPatient().getIpanId());
        assertEquals(Gender.FEMALE, session.getCurrentPatient().getGender());

        // A visit for patient ip-1 on the backend. The rejected-report message is expected to make
        // it the session's current visit.
        String visitId = post("/ezdx-visit-command/api/v1/visits", MAPPER.createObjectNode()
                .put("patientId", "ip-1").put("centerId", centerId).put("status", "OPEN")).path("id").asText();
        deliver("title", "IPAN_REPORT_REJECTED", "userId", userId, "patientId", "ip-1", "message", "Report rejected");
        opened(110, VisitListActivity.class);
        assertEquals(visitId, session.getCurrentVisit().getId());

        ObjectNode report = MAPPER.createObjectNode().put("patientId", "ip-1").put("patientName", "Meena")
                .put("centerId", centerId);
        report.putArray("symptomName").add("FEVER");
        String symptomId = post("/ezdx-symptom-srv/api/v1/symptomreports", report).path("symptomId").asText();
        // This local row holds only the symptom id. The patient name asserted at the end therefore
        // has to come from handling the messages.
        SymptomReportDB local = new SymptomReportDB();
        local.setSymptomsId(symptomId);
        AppApplication.getDatabaseManager().GetSession().getSymptomReportDBDao().insert(local);
        deliver("title", "APPROVED", "userId", userId, "symptomId", symptomId, "patientName", "Meena",
                "drName", "Dr Rao", "patientMRN", "MRN-1");
        notified(5111);
        deliver("title", "REPORT_SIGNED", "userId", userId, "symptomId", symptomId, "patientName", "Meena",
                "drName", "Dr Rao", "patientMRN", "MRN-1");
        notified(5112);
        // Counts the notifications whose intent opens SymptomReviewActivity. Both 5111 and 5112
        // are expected to, each carrying this symptom id, which gives 2.
        int reviews = 0;
        for (Notification shown : shadowOf(notifications).getAllNotifications()) {
            Intent review = shadowOf(shown.contentIntent).getSavedIntent();
            if (review.getComponent() != null
                    && SymptomReviewActivity.class.getName().equals(review.getComponent().getClassName())) {
                assertEquals(symptomId, review.getStringExtra("EXTRA_SYMPTOM_REVIEW"));
                reviews++;
            }
        }
        assertEquals(2, reviews);
        // Clearing the cache makes loadAll read the row as the handler left it in the database.
        AppApplication.getDatabaseManager().GetSession().clear();
        assertEquals("Meena", AppApplication.getDatabaseManager().GetSession().getSymptomReportDBDao()
                .loadAll().get(0).getPatientName());

        // A new-token intent with a "token" extra, sent to the same service instance as the data
        // messages.
        messaging.withIntent(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-1"))
                .startCommand(0, 1);
        waitFor("the token is stored", () -> "fcm-1".equals(session.getFCMtoken()));
        start(HomeActivity.class, new Intent(app, HomeActivity.class));   // registers the stored token
        // The backend's first stored user must list "fcm-1" among its fcmTokens.
        waitFor("the server holds the token", () -> backend.stored("users").get(0).path("fcmTokens").toString().contains("fcm-1"));
    }

    /** A reorder's new status is a notice for the user it names, none for another. */
    @Test
    public void reorderStatusIsNotifiedToItsUser() {
        deliver("title", "REORDER_STATUS", "userId", "someone-else", "message", "Order 7 shipped");
        // The service stopping itself marks the message as handled. Without this wait, the
        // assertNull could pass before the handler had run.
        waitFor("the message is handled", () -> shadowOf(messaging.get()).isStoppedBySelf());
        assertNull(shadowOf(notifications).getNotification(108));
        deliver("title", "REORDER_STATUS", "userId", userId, "message", "Order 8 shipped");
        // The message text is expected as the notification's big text.
        assertEquals("Order 8 shipped", notified(108).extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }

    /**
     * Takes key and value pairs and puts each pair as a String extra. An odd number of arguments
     * fails at data[i + 1].
     */
    private void deliver(String... data) {
        Intent message = new Intent(app, MyFirebaseMessagingService.class);
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        messaging.withIntent(message).startCommand(0, 1);
    }

    /**
     * Waits for the notification with this id, then returns it so callers can inspect its extras
     * or intent.
     */
    private Notification notified(int id) {
        waitFor("notification " + id, () -> shadowOf(notifications).getNotification(id) != null);
        return shadowOf(notifications).getNotification(id);
    }

    /** The screen the notification opens. */
    private Intent opened(int id, Class<?> screen) {
        // Reads the Intent that the notification's PendingIntent wraps and checks that it targets
        // the given screen class.
        Intent intent = shadowOf(notified(id).contentIntent).getSavedIntent();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Sends a POST to the backend with the token obtained in setUp and returns the parsed reply.
     */
    private JsonNode post(String path, JsonNode body) throws Exception {
        return BackendCalls.call(url, token, "POST", path, body);
    }
}
