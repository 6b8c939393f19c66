/*
 * Drives the IPAN screens under Robolectric against an EzdxBackend started for each test. The
 * @Before method creates an organization, a center and a clinical user on the backend, gets a
 * token from the token endpoint and copies the same identity into SessionManager, so the screens
 * and the direct backend calls act as one user. Tests open screens through start, which records
 * each ActivityController in screens. The @After method then pauses, stops and destroys those
 * screens before it clears the server property and stops the backend. The click, row, child and
 * next helpers idle the main looper around view actions and take the next started intent, which
 * becomes the input of the next screen.
 */
package com.veldatia.ezdx.ezdx.ipan;

import static com.veldatia.ezdx.ezdx.MainLooper.idle;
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
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.ipan.view.IpanHistoryActivity;
import com.veldatia.ezdx.ezdx.ipan.view.IpanPatientList;
import com.veldatia.ezdx.ezdx.patient.model.Geopoint;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.manualEntry.height.view.ManualHeightActivity;
import com.veldatia.ezdx.ezdx.visit.model.ProbeTestTypeList;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;
import com.veldatia.ezdx.ezdx.visit.view.VisitListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.EzdxBackend;

/**
 * The IPAN jobs against the backend stand-in, as the home screen's IPAN tile and the drawer's
 * history open them: the user's IPAN patients listed, a visit for one of them with a test,
 * uploaded from the visit screen; then the history of patients with a visit done, their visit
 * shown and their report downloaded and opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class IpanJobsTest {

    /**
     * Builds the JSON bodies posted to the backend and turns model objects such as Patient into
     * trees with valueToTree.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    private EzdxBackend backend;
    /**
     * Returned by backend.start. It is published through Constants.SERVER_PROPERTY for the app and
     * is also used by call for direct requests.
     */
    private String baseUrl;
    /**
     * Issued by the backend's token endpoint. It is put into the session too, so the app's
     * requests and direct calls act as the same user.
     */
    private String token;
    private AppApplication app;
    private SessionManager session;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Order matters here. The backend must be started and its URL published before any call, and
     * the user must exist before the token request, because the login posts that user's email and
     * password.
     */
    @Before
    public void signedInClinicalUser() throws Exception {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        // Granted up front, so screens that check these runtime permissions find them already
        // granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        backend = new EzdxBackend();
        baseUrl = backend.start();
        System.setProperty(Constants.SERVER_PROPERTY, baseUrl);
        ObjectNode organization = MAPPER.createObjectNode().put("name", "Outreach");
        String organizationId = backend.addOrganization(organization);
        String centerId = backend.addCenter(organizationId, MAPPER.createObjectNode().put("name", "Camp"));
        ObjectNode user = MAPPER.createObjectNode();
        user.put("email", "nurse@camp.example");
        user.put("firstName", "Uma");
        user.put("facilityId", organizationId);
        user.put("centerId", centerId);
        // The CLINICAL_USER role is given both to the server user and, below, to the session user,
        // so the two agree.
        user.putArray("userRoles").add("CLINICAL_USER");
        String userId = backend.addUser(user, "secret-1");
        ObjectNode login = MAPPER.createObjectNode().put("email", "nurse@camp.example").put("password", "secret-1");
        // path and asText do not throw on a missing field, so a login without an access_token is
        // not caught at this line.
        token = call("POST", "/ezdx-user-command/api/v1/token", login).path("access_token").asText();

        // The session gets the same ids the backend returned, so the app's requests are scoped to
        // the organization and center just created.
        session = new SessionManager(app);
        session.setAccessToken(token);
        User current = new User();
        current.setUserId(userId);
        current.setFirstname("Uma");
        current.setOrganizationId(organizationId);
        current.setCenterId(centerId);
        current.setUserRole(new ArrayList<>(Collections.singletonList("CLINICAL_USER")));
        session.currentUser(current);
        session.setOrganizationId(organizationId);
        session.setCenterId(centerId);
        Center center = new Center();
        center.setId(centerId);
        center.setName("Camp");
        center.setGeopoint(new Geopoint(12.3, 76.6));
        session.setCenterDetails(center);
        // Only HEIGHT is set as the current probe list. The test later taps the grid cell at
        // HEIGHT's ordinal.
        session.setKeyCurrentProbeList(Collections.singletonList(ProbeTestTypeList.HEIGHT));
        // Cleared so the test can detect that the visit screen opened a visit by waiting for a
        // non-null current visit.
        session.setCurrentVisit(null);
    }

    @After
    public void stop() {
        // A screen that already finished itself may reject a lifecycle step. That RuntimeException
        // is swallowed so that the remaining screens, the property and the backend are still
        // cleaned up.
        for (ActivityController<?> controller : screens) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // finished by the job itself
            }
        }
        // Drains work posted while the screens were destroyed, before the backend goes away.
        idle();
        System.clearProperty(Constants.SERVER_PROPERTY);
        backend.stop();
    }

    @Test
    public void ipanPatientGetsAVisitThatIsUploadedThenItsReportIsDownloaded() throws Exception {
        // An IPAN patient the user registered on the server (the IPAN app's job).
        Patient registered = new Patient();
        // Registered straight on the IPAN service with the signed-in user's id, so it shows up in
        // that user's IPAN list. The returned ipanId is later checked on the session patient and
        // in the PDF report.
        registered.setUserId(session.getUserId());
        registered.setAge(31);
        registered.setDateOfBirth(new java.util.GregorianCalendar(1994, 2, 14).getTime());
        String ipanId = call("POST", "/ezdx-ipan-srv/api/v1/patients", MAPPER.valueToTree(registered)).path("ipanId").asText();

        IpanPatientList patients = start(IpanPatientList.class, new Intent(app, IpanPatientList.class));
        click(row(patients, 0));
        // Tapping the first row must start CreateVisitActivity; next fails the test otherwise.
        Intent toVisit = next(patients, CreateVisitActivity.class);
        Patient current = session.getCurrentPatient();
        assertEquals(ipanId, current.getIpanId());
        // The session patient has no typed first name; the assertion requires it to be the
        // ipan_patient string resource.
        assertEquals(app.getString(R.string.ipan_patient), current.getFirstName());

        // The visit: one test, then the visit screen's upload.
        ActivityController<CreateVisitActivity> visitController = Robolectric.buildActivity(CreateVisitActivity.class, toVisit).setup();
        screens.add(visitController);
        CreateVisitActivity visitScreen = visitController.get();
        waitFor("a visit is opened", () -> session.getCurrentVisit() != null);
        assertTrue(session.getCurrentVisit().isIpanPatient());
        RecyclerView probes = visitScreen.findViewById(R.id.grid_probe_test);
        // The HEIGHT cell is picked by using the enum's ordinal as the adapter position.
        click(child(probes, ProbeTestTypeList.HEIGHT.ordinal()));
        // The visit screen is paused while the height screen is in front. The resume below then
        // runs the visit screen's on-resume work.
        visitController.pause();
        ManualHeightActivity height = start(ManualHeightActivity.class, next(visitScreen, ManualHeightActivity.class));
        ((EditText) height.findViewById(R.id.ed_height)).setText("149");
        click(height.findViewById(R.id.btn_right));
        waitFor("the test is in the visit", () -> session.getCurrentVisit().getTests().size() == 1);
        visitController.resume();
        // Advancing the clock by 1100 ms lets work that the resumed screen scheduled for later
        // run; a plain idle only runs tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));   // the resumed screen checks for tests
        waitFor("upload is offered", () -> visitScreen.findViewById(R.id.tv_upload).getVisibility() == View.VISIBLE);
        click(visitScreen.findViewById(R.id.tv_upload));
        // The upload is checked on what the backend stored. patientId is the session patient's id,
        // not the ipanId, and the first test carries the name HEIGHT and the result 149.
        waitFor("the visit is uploaded", () -> !backend.stored("visits").isEmpty());
        ObjectNode uploaded = backend.stored("visits").get(0);
        assertEquals(current.getId(), uploaded.path("patientId").asText());
        assertEquals("HEIGHT", uploaded.path("tests").path(0).path("name").asText());
        assertEquals(149.0, uploaded.path("tests").path(0).path("result").asDouble(), 1e-9);

        // History: the patient with a visit done, their visit, their report.
        IpanHistoryActivity history = start(IpanHistoryActivity.class, new Intent(app, IpanHistoryActivity.class));
        // The first history row is the patient whose visit was just uploaded. Its history button
        // must start VisitListActivity.
        click(row(history, 0).findViewById(R.id.btn_ipan_history));
        waitFor("the visit list opens", () -> shadowOf(history).peekNextStartedActivity() != null);
        VisitListActivity visits = start(VisitListActivity.class, next(history, VisitListActivity.class));
        // The wait ends once a view with the id ll_download_report can be found in the visit list.
        waitFor("the visit is listed", () -> visits.findViewById(R.id.ll_download_report) != null);

        // A made-up viewer is registered for ACTION_VIEW with type application/pdf, so the
        // report's view intent has a target to resolve to.
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "pdf.viewer";
        viewer.activityInfo.name = "pdf.viewer.View";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW).setType("application/pdf"), viewer);
        click(row(history, 0).findViewById(R.id.btn_ipan_download));
        waitFor("the report is opened", () -> shadowOf(history).peekNextStartedActivity() != null);
        Intent view = shadowOf(history).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The report is found by its Ipan_report name prefix under EZDX/PatientReports on external
        // storage, and exactly one such file must exist.
        File[] reports = new File(Environment.getExternalStorageDirectory(), "EZDX/PatientReports").listFiles((dir, name) -> name.startsWith("Ipan_report"));
        assertNotNull(reports);
        assertEquals(1, reports.length);
        // The viewer receives a content URI from this FileProvider authority rather than a file
        // path.
        assertEquals(FileProvider.getUriForFile(app, "com.veldatia.ezdx.ezdx.demo.provider", reports[0]), view.getData());
        // Page 1 must contain both the ipanId and the test name. The extracted text is used as the
        // failure message, so a failure shows what the page held.
        PdfReader reader = new PdfReader(reports[0].getPath());
        String text = PdfTextExtractor.getTextFromPage(reader, 1);
        reader.close();
        assertTrue(text, text.contains(ipanId) && text.contains("HEIGHT"));
    }

    /** A patient marked as seen with no visit on the server: both history actions say so. */
    @Test
    public void historyActionsReportAMissingVisit() throws Exception {
        // The patient is marked visitDone but has no visit stored, so it is listed in history
        // while both actions fail.
        ObjectNode seen = MAPPER.createObjectNode().put("userId", session.getUserId()).put("visitDone", true);
        call("POST", "/ezdx-ipan-srv/api/v1/patients", seen);
        IpanHistoryActivity history = start(IpanHistoryActivity.class, new Intent(app, IpanHistoryActivity.class));

        click(row(history, 0).findViewById(R.id.btn_ipan_history));
        // The first answer is the first toast. The download then waits for a second toast, so the
        // toast count tells the two answers apart.
        waitFor("the lookup is answered", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(app.getString(R.string.something_went_wrong_try_again), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(history).getNextStartedActivity());

        click(row(history, 0).findViewById(R.id.btn_ipan_download));
        waitFor("the download is answered", () -> ShadowToast.shownToastCount() > 1);
        assertEquals(app.getString(R.string.something_went_wrong_try_again), ShadowToast.getTextOfLatestToast());
        // The latest dialog is the download's progress dialog, and it must be closed after the
        // failure.
        assertFalse("the progress dialog is closed", ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(history).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * Idles first so that pending work is done before the click. Afterwards it advances the clock
     * 50 ms so that short delayed handlers started by the click can run.
     */
    private static void click(View view) {
        idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Works on any screen whose list has the id recycler_view_patient.
     */
    private static View row(Activity list, int position) {
        return child(list.findViewById(R.id.recycler_view_patient), position);
    }

    /**
     * The one-element array lets the lambda pass the found holder out. Each poll advances the
     * clock 20 ms so adapters fed by asynchronous results can bind.
     * findViewHolderForAdapterPosition returns null until the row at that position is laid out.
     */
    private static View child(RecyclerView recycler, int position) {
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        waitFor("the rows are shown", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            holder[0] = recycler.findViewHolderForAdapterPosition(position);
            return holder[0] != null;
        });
        return holder[0].itemView;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each started screen can be taken
     * only once and a second call yields the one after it.
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Every direct request carries the signed-in token.
     */
    private JsonNode call(String method, String path, JsonNode body) throws Exception {
        return BackendCalls.call(baseUrl, token, method, path, body);
    }
}
