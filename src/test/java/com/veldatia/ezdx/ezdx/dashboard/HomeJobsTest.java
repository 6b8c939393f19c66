/*
 * Tests HomeActivity and the screens reached from it: dashboard counts and charts, drawer items,
 * sync, logout, the sign-in-again offer, the forced update, the database backup, settings with the
 * language change, and the support lookup tables. Before each test, signedIn empties the local
 * patient and visit tables and writes a technician, an organisation, a centre and a test master
 * into SessionManager, so the offline tests need no server. Online tests start an EzdxBackend,
 * sign in through DemoBackend and post visits over HTTP with the session's token before opening
 * the home screen. Screen updates arrive asynchronously, so idleUntil advances the main looper in
 * steps until a condition holds or ten seconds pass.
 */
package com.veldatia.ezdx.ezdx.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Spinner;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.evernote.android.job.JobManager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.veldatia.ezdx.ezdx.Constants;
import com.veldatia.ezdx.ezdx.authorization.view.DemoBackend;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.Organization;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.authorization.view.LoginActivity;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.database.DaoSession;
import com.veldatia.ezdx.ezdx.database.PatientDB;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.settings.SettingsActivity;
import com.veldatia.ezdx.ezdx.support.view.RdtLookupActivity;
import com.veldatia.ezdx.ezdx.support.view.UrineLookupActivity;
import com.veldatia.ezdx.ezdx.sync.UploadJob;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.RdtLookup;
import com.veldatia.ezdx.ezdx.test.urtBasedTest.model.UrineLookup;
import com.veldatia.ezdx.ezdx.visit.model.TestMaster;
import com.veldatia.ezdx.ezdx.visit.model.BloodGlucoseTest;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.WeightTest;

import org.junit.Rule;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.EzdxBackend;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The home screen after sign-in, started as the sign-in screen starts it: the dashboard counts and the
 * test-type chart come from the local database when offline, the drawer shows the items of the user's role,
 * its Sync item starts the sync and Logout clears the session and opens the sign-in screen.
 * (Test below is the visit's Test; JUnit's is written out.)
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * Used by the session user and by every row savePatient and saveVisit write, so the local rows
     * belong to the signed-in user's centre.
     */
    private static final String CENTER = "center-1";
    /**
     * Wall-clock limit for idleUntil.
     */
    private static final long TIMEOUT_MILLIS = 10_000;

    private Application app;
    private DaoSession db;

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        // Rows from earlier tests are deleted first, and db.clear() follows so the session keeps
        // no entities loaded before the deletes.
        db = AppApplication.getDatabaseManager().GetSession();
        db.getPatientDBDao().deleteAll();
        db.getVisitDBDao().deleteAll();
        db.clear();

        SessionManager session = new SessionManager(app);
        User user = new User();
        user.setUserId("user-1");
        user.setFirstname("Asha");
        user.setLastName("Rao");
        user.setEmail("asha@clinic.test");
        user.setCenterId(CENTER);
        user.setOrganizationId("org-1");
        // The TECHNICIAN role decides which drawer items and cards the home screen shows; the
        // mutable ArrayList copies allow later changes to the lists.
        user.setUserRole(new ArrayList<>(Collections.singletonList("TECHNICIAN")));
        user.setTestMapping(new ArrayList<>(Collections.singletonList("GLUCOSE")));
        session.currentUser(user);
        // Marks the session as signed in without any server.
        session.setIsUserAuthorised(true);
        Organization organization = new Organization();
        organization.setId("org-1");
        organization.setName("Clinic Network");
        // The HC360 category is what the offline test expects to show the visit list row.
        organization.setCategory("HC360");
        session.setOrganizationDetails(organization);
        Center center = new Center();
        center.setId(CENTER);
        center.setName("North Center");
        session.setCenterDetails(center);
        TestMaster master = new TestMaster();
        master.setId("tm-1");
        // One test master with only an id set.
        session.setKeyTestMasterList(new ArrayList<>(Collections.singletonList(master)));
    }

    @After
    public void tearDown() throws Exception {
        // Runs pending work from the test's activities first, then restores the default locale
        // that the settings test changes to Portuguese.
        shadowOf(Looper.getMainLooper()).idle();
        Locale.setDefault(Locale.US);
    }

    private HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class)).setup().get();
        // Setup alone leaves delayed posts pending; advancing 500 ms of looper time runs them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return home;
    }

    /**
     * Each round advances 200 ms of looper time and then sleeps 50 ms of real time so background
     * threads can deliver their results. The loop ends when the condition holds or TIMEOUT_MILLIS
     * of wall clock have passed; it never fails by itself, so the caller's asserts catch a
     * timeout. Two more seconds are then idled, so updates posted just after the condition became
     * true are applied as well.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static NavigationView drawer(HomeActivity home) {
        return (NavigationView) home.findViewById(R.id.navigationView);
    }

    /**
     * Stores a patient row whose JSON blob holds the full Patient; the id, name, centre and times
     * are also set on the row's own columns. Only a signed patient gets a signature URL.
     */
    private void savePatient(String id, boolean signed) throws Exception {
        Patient patient = new Patient();
        patient.setId(id);
        patient.setPatientId(id);
        patient.setFirstName("P " + id);
        patient.setCenterId(CENTER);
        if (signed) {
            patient.setSignatureUrl("https://files.example/" + id + ".png");
        }
        PatientDB row = new PatientDB();
        row.setPatientId(id);
        row.setFirstName(patient.getFirstName());
        row.setCenterId(CENTER);
        // Every patient gets the same 125 000 ms span, which is 2 min 5 s.
        row.setStartTime(new Date(1_700_000_000_000L));
        row.setEndTime(new Date(1_700_000_000_000L + 125_000L));   // 00:02:05
        row.setCustomBlob(new ObjectMapper().writeValueAsString(patient));
        db.getPatientDBDao().insert(row);
    }

    /**
     * Stores a visit row whose blob is the Visit JSON with the given tests; every visit gets the
     * same 3 723 000 ms span.
     */
    private void saveVisit(String id, Test... tests) throws Exception {
        Visit visit = new Visit();
        visit.setCenterId(CENTER);
        visit.setTests(new ArrayList<>(Arrays.asList(tests)));
        VisitDB row = new VisitDB();
        row.setVisitId(id);
        row.setCenterId(CENTER);
        row.setIsDisAgreed(false);
        row.setCreateTime(new Date(1_700_000_000_000L));
        row.setUpdateTime(new Date(1_700_000_000_000L + 3_723_000L));   // 01:02:03
        row.setCustomBlob(new ObjectMapper().writeValueAsString(visit));
        db.getVisitDBDao().insert(row);
    }

    // ---------------------------------------------------------------- jobs

    @org.junit.Test
    public void offlineDashboardShowsLocalCountsChartAndTheRolesDrawer() throws Exception {
        // Two of the three patients are signed, so the expected count is 2. The visits hold 2 + 1
        // = 3 tests: two blood glucose tests for the whole-blood slice and one weight test for the
        // physical slice.
        savePatient("p-1", true);
        savePatient("p-2", true);
        savePatient("p-3", false);   // not signed: not counted
        saveVisit("v-1", new BloodGlucoseTest(), new BloodGlucoseTest());
        saveVisit("v-2", new WeightTest());
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the home screen works from the local database.
        shadowOf(cm).setActiveNetworkInfo(null);

        HomeActivity home = startHome();
        PieChart chart = (PieChart) home.findViewById(R.id.piechart);
        TextView patients = (TextView) home.findViewById(R.id.tv_total_patient);
        TextView tests = (TextView) home.findViewById(R.id.tv_total_tests);
        TextView avgVisit = (TextView) home.findViewById(R.id.tv_avg_visiting);
        // The test waits for the chart data and both counts, because they are filled at different
        // moments.
        idleUntil(() -> chart.getData() != null && "3".contentEquals(tests.getText())
                && "2".contentEquals(patients.getText()));

        assertEquals("2", patients.getText().toString());
        assertEquals("3", tests.getText().toString());
        // Both visits last 01:02:03 and all three patients 00:02:05, so any average of them gives
        // the same text.
        assertEquals("01:02:03", avgVisit.getText().toString());
        assertEquals("00:02:05", ((TextView) home.findViewById(R.id.tv_reg_time)).getText().toString());
        assertTrue(home.findViewById(R.id.tv_reg_time).isShown());
        PieData data = chart.getData();
        assertNotNull("no chart data from the local tests", data);
        // Slices are compared as a label-to-value map, so their order in the chart is not checked.
        Map<String, Float> slices = new HashMap<>();
        for (PieEntry entry : data.getDataSet().getValues()) {
            slices.put(entry.getLabel(), entry.getValue());
        }
        Map<String, Float> expected = new HashMap<>();
        expected.put(home.getString(R.string.whole_blood_poct_pie), 2f);
        expected.put(home.getString(R.string.physical_tests_pie), 1f);
        assertEquals(expected, slices);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_visit_list).getVisibility());   // HC360

        Menu menu = drawer(home).getMenu();
        // The technician role shows Support and Sync and hides Inventory and History.
        assertTrue(menu.findItem(R.id.action_support).isVisible());
        assertFalse(menu.findItem(R.id.action_inventory).isVisible());
        assertFalse(menu.findItem(R.id.action_history).isVisible());
        assertTrue(menu.findItem(R.id.action_sync).isVisible());
        View header = drawer(home).getHeaderView(0);
        assertEquals("Asha Rao", ((TextView) header.findViewById(R.id.nav_hea_name)).getText().toString());
        assertEquals("TECHNICIAN", ((TextView) header.findViewById(R.id.tv_user_role)).getText().toString());
    }

    // ---------------------------------------------------------------- against the backend stand-in

    /** Signs in through the sign-in screen against the backend (data file) and returns the home screen it opens. */
    private ActivityController<HomeActivity> signedInHome(String email, String password) {
        // Signs in again, so the session holds fresh tokens, then builds home from the returned
        // intent and advances 500 ms of looper time.
        Intent home = DemoBackend.signIn(email, password);
        assertNotNull("the sign-in failed", home);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, home).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return controller;
    }

    /** Posts a visit as JSON to the backend with the session's token, as the app's upload does. */
    private void upload(String service, Object visit) throws Exception {
        // A String is posted as it is; any other object is first serialised to JSON.
        String json = visit instanceof String ? (String) visit : new ObjectMapper().writeValueAsString(visit);
        // The address is the server property, then the service, then /api/v1/visits; for example,
        // ezdx-visit-command gives base/ezdx-visit-command/api/v1/visits.
        Request request = new Request.Builder()
                .url(System.getProperty(Constants.SERVER_PROPERTY) + "/" + service + "/api/v1/visits")
                .header("Authorization", "Bearer " + new SessionManager(app).getAccessToken())
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // try-with-resources closes the response; any status other than 200 fails the test.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
        }
    }

    /**
     * Same label-to-value map as in the offline test, for charts the online tests read.
     */
    private static Map<String, Float> slices(PieChart chart) {
        Map<String, Float> slices = new HashMap<>();
        for (PieEntry entry : chart.getData().getDataSet().getValues()) {
            slices.put(entry.getLabel(), entry.getValue());
        }
        return slices;
    }

    /** Online, the test-type chart and the test total come from the server's counts for the centre. */
    @org.junit.Test
    public void onlineDashboardChartsTheServersTestsPerType() throws Exception {
        EzdxBackend backend = DemoBackend.start();
        try {
            // Signing in first gives upload a session token to send.
            DemoBackend.signIn(DemoBackend.TECH_EMAIL, DemoBackend.TECH_PASSWORD);
            Date now = new Date();
            Visit visit = new Visit();
            visit.setCenterId(DemoBackend.CENTER_ID);
            visit.setTests(new ArrayList<>(Arrays.asList(new BloodGlucoseTest(), new BloodGlucoseTest(), new WeightTest())));
            // Every test gets the current time as its start time before the upload.
            for (Test test : visit.getTests()) {
                test.setStartTime(now);
            }
            upload("ezdx-visit-command", visit);

            // Home is opened only after the upload, so its first request already sees the three
            // tests.
            HomeActivity home = signedInHome(DemoBackend.TECH_EMAIL, DemoBackend.TECH_PASSWORD).get();
            PieChart chart = (PieChart) home.findViewById(R.id.piechart);
            TextView tests = (TextView) home.findViewById(R.id.tv_total_tests);
            idleUntil(() -> chart.getData() != null && "3".contentEquals(tests.getText()));

            Map<String, Float> expected = new HashMap<>();
            expected.put(home.getString(R.string.whole_blood_poct_pie), 2f);
            expected.put(home.getString(R.string.physical_tests_pie), 1f);
            assertEquals(expected, slices(chart));
            assertEquals("3", tests.getText().toString());
            // A technician sees the diagnostics card.
            assertEquals(View.VISIBLE, home.findViewById(R.id.card_diagnostics).getVisibility());
        } finally {
            DemoBackend.stop(backend);
        }
    }

    /** A clinical user's home shows the approved / rejected chart of their visits reviewed on the server. */
    @org.junit.Test
    public void clinicalUserSeesApprovedAndRejectedVisits() throws Exception {
        EzdxBackend backend = DemoBackend.start();
        try {
            // The uploads are raw JSON strings built from DOCTOR_ID and one review field: two
            // CLOSED visits count as approved and one with rejected true counts as rejected.
            DemoBackend.signIn(DemoBackend.DOCTOR_EMAIL, DemoBackend.DOCTOR_PASSWORD);
            // Visits reviewed on the server: two approved (closed), one rejected.
            for (String review : new String[]{"\"status\": \"CLOSED\"", "\"status\": \"CLOSED\"", "\"rejected\": true"}) {
                upload("ezdx-ipan-srv", "{\"userId\": \"" + DemoBackend.DOCTOR_ID + "\", " + review + "}");
            }

            HomeActivity home = signedInHome(DemoBackend.DOCTOR_EMAIL, DemoBackend.DOCTOR_PASSWORD).get();
            View card = home.findViewById(R.id.card_analytics);
            // A clinical user's home hides the diagnostics card and shows the analytics card once
            // its data arrives.
            assertEquals(View.GONE, home.findViewById(R.id.card_diagnostics).getVisibility());
            PieChart chart = (PieChart) home.findViewById(R.id.analytics_piechart);
            idleUntil(() -> card.getVisibility() == View.VISIBLE);

            Map<String, Float> expected = new HashMap<>();
            expected.put(home.getString(R.string.approved), 2f);
            expected.put(home.getString(R.string.rejected), 1f);
            assertEquals(expected, slices(chart));
        } finally {
            DemoBackend.stop(backend);
        }
    }

    /** The FCM token the session holds is registered for the signed-in user when the home screen is created. */
    @org.junit.Test
    public void homeUploadsTheFcmToken() throws Exception {
        EzdxBackend backend = DemoBackend.start();
        try {
            DemoBackend.signIn(DemoBackend.TECH_EMAIL, DemoBackend.TECH_PASSWORD);
            // The token is stored after sign-in and before HomeActivity is created.
            new SessionManager(app).setFCMtoken("fcm-token-1");

            Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
            // Waits until the backend's first stored user has at least one FCM token.
            idleUntil(() -> backend.stored("users").get(0).path("fcmTokens").size() > 0);

            ObjectNode user = backend.stored("users").get(0);
            // The id check confirms that the first stored user is the technician.
            assertEquals(DemoBackend.TECH_ID, user.path("id").asText());
            assertEquals("fcm-token-1", user.path("fcmTokens").get(0).asText());
        } finally {
            DemoBackend.stop(backend);
        }
    }

    /**
     * A token the server refuses and cannot refresh marks the session; the home screen's next start asks the user
     * to sign in again, and "log out" opens the sign-in screen with the session cleared.
     */
    @org.junit.Test
    public void refusedTokenLeadsToTheSignInAgain() throws Exception {
        EzdxBackend backend = DemoBackend.start();
        try {
            DemoBackend.signIn(DemoBackend.TECH_EMAIL, DemoBackend.TECH_PASSWORD);
            SessionManager session = new SessionManager(app);
            // Both tokens are replaced, so neither the request nor the refresh can succeed.
            session.setAccessToken("expired-token");
            session.setRefreshToken("expired-refresh-token");

            ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                    new Intent(app, HomeActivity.class)).setup();
            // isAccessTokenError becomes true once the refused request has been handled.
            idleUntil(() -> new SessionManager(app).isAccessTokenError());
            assertTrue(new SessionManager(app).isAccessTokenError());
            // The offer is expected on the next resume, so the activity is paused and resumed.
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            logOutFromTheOffer(controller.get());
        } finally {
            DemoBackend.stop(backend);
        }
    }

    /** With location permission granted, the resume runs through its Play services and location check to the same offer. */
    @org.junit.Test
    public void refusedTokenOfferFollowsTheLocationCheck() throws Exception {
        // With location permissions held, resume goes through its location path before the offer.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        EzdxBackend backend = DemoBackend.start();
        try {
            ActivityController<HomeActivity> controller = signedInHome(DemoBackend.TECH_EMAIL, DemoBackend.TECH_PASSWORD);
            PieChart chart = (PieChart) controller.get().findViewById(R.id.piechart);
            // Waits until the dashboard has loaded with the valid token.
            idleUntil(() -> chart.getData() != null);
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            // A resume with a working token must show no offer.
            assertNull("an offer with a valid token", tokenOffer());

            new SessionManager(app).setAccessToken("expired-token");
            new SessionManager(app).setRefreshToken("expired-refresh-token");
            // This resume sends a request with the broken tokens; the second resume then shows the
            // offer once the session is marked.
            controller.pause().resume();
            idleUntil(() -> new SessionManager(app).isAccessTokenError());
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            logOutFromTheOffer(controller.get());
        } finally {
            DemoBackend.stop(backend);
        }
    }

    /** The shown "sign in again" offer, or null. */
    private android.support.v7.app.AlertDialog tokenOffer() {
        // Scans every dialog shown so far and returns the first one still showing whose text
        // contains the sign-in-again warning.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && DemoBackend.text(dialog).contains(app.getString(R.string.access_token_error_warn))) {
                return (android.support.v7.app.AlertDialog) dialog;
            }
        }
        return null;
    }

    /** The offer's "Logout" opens the sign-in screen with the session cleared. */
    private void logOutFromTheOffer(HomeActivity home) {
        android.support.v7.app.AlertDialog dialog = tokenOffer();
        assertNotNull("no offer to sign in again", dialog);
        // The positive button is the offer's Logout.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logging out from the offer also removes the stored user.
        assertNull(new SessionManager(app).getCurrentUser());
    }

    /**
     * Without tests on the server the chart is empty and the total 0; with the server down the screen keeps what
     * it shows and the session is not marked (only a refused token does that).
     */
    @org.junit.Test
    public void emptyResultsAndServerDown() throws Exception {
        EzdxBackend backend = DemoBackend.start();
        try {
            ActivityController<HomeActivity> controller = signedInHome(DemoBackend.TECH_EMAIL, DemoBackend.TECH_PASSWORD);
            PieChart chart = (PieChart) controller.get().findViewById(R.id.piechart);
            TextView tests = (TextView) controller.get().findViewById(R.id.tv_total_tests);
            // With no tests on the server the chart still gets data, but with no slices, and the
            // total is 0.
            idleUntil(() -> chart.getData() != null);
            assertTrue(slices(chart).isEmpty());
            assertEquals("0", tests.getText().toString());

            backend.stop();
            // This resume makes a request while the server is down.
            controller.pause().resume();
            // One second of real time lets the failed connection come back before the looper is
            // advanced.
            Thread.sleep(1000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(slices(chart).isEmpty());
            assertEquals("0", tests.getText().toString());
            // A failed connection must not mark the token as refused.
            assertFalse(new SessionManager(app).isAccessTokenError());
        } finally {
            DemoBackend.stop(backend);
        }
    }

    /** The forced update as the code decides it: a remote version code above 99 blocks the home screen with the store link. */
    @org.junit.Test
    public void newerRemoteVersionForcesTheUpdate() throws Exception {
        // 99 itself does not force the update; the first home is finished before the next start.
        new SessionManager(app).setFirebaseConfigVer(99);
        startHome().finish();
        assertNull(forceUpdateDialog());

        // 100 is above 99, so this start shows the dialog.
        new SessionManager(app).setFirebaseConfigVer(100);
        HomeActivity home = startHome();
        android.app.AlertDialog dialog = forceUpdateDialog();
        assertTrue(dialog.isShowing());
        // The dialog cannot be cancelled, so back does not get past it.
        assertFalse(shadowOf(dialog).isCancelable());
        // Its button starts an ACTION_VIEW intent for the store page.
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.veldatia.ezdx.ezdx.demo", store.getDataString());
    }

    /**
     * Finds a framework AlertDialog whose message is the forced-update warning, or returns null;
     * the token offer, by contrast, is a support AlertDialog.
     */
    private android.app.AlertDialog forceUpdateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof android.app.AlertDialog
                    && app.getString(R.string.force_update_warn).equals(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage()))) {
                return (android.app.AlertDialog) dialog;
            }
        }
        return null;
    }

    @org.junit.Test
    public void drawerSyncBroadcastsAndSchedulesTheUpload() throws Exception {
        HomeActivity home = startHome();
        // Upload jobs scheduled earlier are cancelled, so the later check sees only what Sync
        // scheduled.
        JobManager.instance().cancelAllForTag(UploadJob.TAG);

        // performIdentifierAction runs the drawer's item handler as a tap on Sync would.
        drawer(home).getMenu().performIdentifierAction(R.id.action_sync, 0);
        shadowOf(Looper.getMainLooper()).idle();

        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        boolean broadcast = false;
        for (Intent intent : sent) {
            // |= keeps the flag true once any broadcast matches.
            broadcast |= "com.veldatia.ezdx.mothercare.demo.PATIENT_DATA_CHAGE_SYNC".equals(intent.getAction());
        }
        assertTrue("the sync broadcast was not sent", broadcast);
        // Either a pending request or an existing job counts, since the job may already have
        // started by the time of the check.
        boolean scheduled = !JobManager.instance().getAllJobRequestsForTag(UploadJob.TAG).isEmpty()
                || !JobManager.instance().getAllJobsForTag(UploadJob.TAG).isEmpty();
        assertTrue("the upload job was not scheduled", scheduled);
    }

    /** The long press on the new-patient tile writes the database backup into the app's own files folder. */
    @org.junit.Test
    public void databaseBackupStaysInTheAppsOwnStorage() {
        HomeActivity home = startHome();

        // performLongClick returns true only when a listener handled the long press.
        assertTrue(home.findViewById(R.id.ll_new_patient).performLongClick());

        // The backup file must exist in the app's external files folder and not at the root of
        // external storage.
        assertTrue(new java.io.File(app.getExternalFilesDir(null), "ezdxDB").exists());
        assertFalse(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "ezdxDB").exists());
    }

    @org.junit.Test
    public void logoutClearsTheSessionAndOpensSignIn() throws Exception {
        HomeActivity home = startHome();

        // The logout control sits in the drawer's header, not in its menu.
        drawer(home).getHeaderView(0).findViewById(R.id.tv_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Logout finishes home and leaves the session with no user and no authorised flag.
        assertTrue(home.isFinishing());
        SessionManager session = new SessionManager(app);
        assertNull(session.getCurrentUser());
        assertFalse(session.getIsUserAuthorised());
    }

    @org.junit.Test
    public void settingsStoreTheSwitchesAndChangeTheLanguageByRestarting() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        SessionManager session = new SessionManager(app);
        // These starting values leave both switches off; skipping the intro shows as the intro
        // switch being off.
        session.setBluetoothAutoConnectState(false);
        session.setIsSkipIntroTutorials(true);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        SwitchCompat bluetooth = (SwitchCompat) settings.findViewById(R.id.switchBluetoothState);
        SwitchCompat intro = (SwitchCompat) settings.findViewById(R.id.switchOnboardingTutorialState);
        assertFalse(bluetooth.isChecked());
        assertFalse(intro.isChecked());
        // One click on each switch flips both stored values: auto-connect becomes true and
        // skip-intro becomes false.
        bluetooth.performClick();
        intro.performClick();
        assertTrue(new SessionManager(app).getBluetoothAutoConnectState());
        assertFalse(new SessionManager(app).getIsSkipIntroTutorials());

        // The user touches the spinner and picks Portuguese (index 1).
        Spinner language = (Spinner) settings.findViewById(R.id.spinner_language);
        long now = SystemClock.uptimeMillis();
        // An ACTION_DOWN at (1, 1) is dispatched before setSelection, so the selection follows a
        // touch as it would from a user.
        MotionEvent touch = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0);
        language.dispatchTouchEvent(touch);
        language.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        // Choosing Portuguese stores pt, sets the default locale, finishes Settings and restarts
        // it with LANG_CHANGE set to true.
        assertEquals("pt", new SessionManager(app).getSelectedLanguage());
        assertEquals("pt", Locale.getDefault().getLanguage());
        assertTrue(settings.isFinishing());
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertNotNull(restart);
        assertEquals(SettingsActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("LANG_CHANGE", false));
        // The restarted screen is built from that intent, and its resources must already use pt.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class, restart).setup().get();
        assertEquals("pt", again.getResources().getConfiguration().getLocales().get(0).getLanguage());

        // Settings now speaks Portuguese, starting with the dialog that says the language changed.
        assertEquals("O idioma foi alterado. Alguns textos só mudam depois que o app for reiniciado.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Configurações", again.getSupportActionBar().getTitle().toString());
        assertEquals("Os tutoriais são mostrados durante os testes",
                ((TextView) again.findViewById(R.id.tvSettingsSkipDesc)).getText().toString());
        assertEquals("Ativado", ((TextView) again.findViewById(R.id.tv_auto_connect_state)).getText().toString());

        // The drawer's items are Portuguese; its Home item leads to Home, whose title and drawer toggle are too.
        Menu drawer = ((NavigationView) again.findViewById(R.id.navigationView)).getMenu();
        assertEquals("Configurações", drawer.findItem(R.id.action_settings).getTitle().toString());
        // Home is reached from the Portuguese drawer and built from the intent it started.
        drawer.performIdentifierAction(R.id.action_home, 0);
        Intent toHome = shadowOf(again).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Início", home.getSupportActionBar().getTitle().toString());
        Toolbar toolbar = (Toolbar) home.findViewById(R.id.toolbar);
        assertEquals("Abrir navegação", toolbar.getNavigationContentDescription().toString());

        // On the next start only the stored choice is left: the device is English again, the sign-in
        // screen is Portuguese.
        Configuration device = new Configuration(app.getResources().getConfiguration());
        // The device configuration and default locale go back to US, and the app's own string
        // reads English again.
        device.setLocale(Locale.US);
        app.getResources().updateConfiguration(device, app.getResources().getDisplayMetrics());
        Locale.setDefault(Locale.US);
        assertEquals("Sign in", app.getString(R.string.login_button));
        // The sign-in screen still shows Portuguese, so it takes the language from the stored
        // choice.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class)).setup().get();
        assertEquals("Entrar", ((TextView) login.findViewById(R.id.btn_login)).getText().toString());
        assertEquals("Senha", ((TextInputLayout) login.findViewById(R.id.til_password)).getEditText().getHint().toString());
        assertEquals("Esqueceu a senha?", ((TextView) login.findViewById(R.id.tv_forgot_password)).getText().toString());
    }

    @org.junit.Test
    public void supportLookupTablesAreEditedAndSavedInTheSession() throws Exception {
        RdtLookupActivity rdt = Robolectric.buildActivity(RdtLookupActivity.class,
                new Intent(app, RdtLookupActivity.class)).setup().get();
        RecyclerView rdtRows = (RecyclerView) rdt.findViewById(R.id.rv_rdtlookup);
        layOut(rdtRows);
        // The RDT table has 14 rows.
        assertEquals(14, rdtRows.getAdapter().getItemCount());
        ((EditText) rdtRows.getChildAt(0).findViewById(R.id.et_line1)).setText("175");
        ((EditText) rdtRows.getChildAt(0).findViewById(R.id.et_range3)).setText("");
        // Row 0 has its line-1 value set to 175 and its range-3 field cleared before saving.
        rdt.findViewById(R.id.btn_save).performClick();
        assertTrue(rdt.isFinishing());
        List<RdtLookup> storedRdt = new SessionManager(app).getRdtTemporary();
        assertEquals(14, storedRdt.size());
        assertEquals("MALARIA", String.valueOf(storedRdt.get(0).getTestName()));
        assertEquals(175, storedRdt.get(0).getL1Position());
        assertEquals(0, storedRdt.get(0).getL3Range());
        assertEquals(111, storedRdt.get(0).getL2Position());

        UrineLookupActivity urine = Robolectric.buildActivity(UrineLookupActivity.class,
                new Intent(app, UrineLookupActivity.class)).setup().get();
        RecyclerView urineRows = (RecyclerView) urine.findViewById(R.id.rv_rdtlookup);
        layOut(urineRows);
        // The urine table has 12 rows; row 0 gets a minimum of 7 and a maximum of 42.
        assertEquals(12, urineRows.getAdapter().getItemCount());
        ((EditText) urineRows.getChildAt(0).findViewById(R.id.et_min)).setText("7");
        ((EditText) urineRows.getChildAt(0).findViewById(R.id.et_max)).setText("42");
        urine.findViewById(R.id.btn_save).performClick();
        assertTrue(urine.isFinishing());
        List<UrineLookup> storedUrine = new SessionManager(app).getUrineLookup();
        assertEquals(12, storedUrine.size());
        assertEquals(7, storedUrine.get(0).getMin());
        assertEquals(42, storedUrine.get(0).getMax());

        // Opened again, the screen shows the saved table.
        RdtLookupActivity reopened = Robolectric.buildActivity(RdtLookupActivity.class,
                new Intent(app, RdtLookupActivity.class)).setup().get();
        RecyclerView reopenedRows = (RecyclerView) reopened.findViewById(R.id.rv_rdtlookup);
        layOut(reopenedRows);
        // The reopened screen shows the saved 175, not the default value.
        assertEquals("175", ((EditText) reopenedRows.getChildAt(0).findViewById(R.id.et_line1)).getText().toString());
    }

    /**
     * Measures the list at exactly 1080 x 4000 and lays it out, so the RecyclerView creates and
     * binds its rows; without this, getChildAt(0) returns null.
     */
    private static void layOut(RecyclerView rows) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
    }
}
