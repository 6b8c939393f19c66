/*
 * Checks what VisitModelImpl writes to and reads from the app's database, driving it through
 * VisitPresenter or calling the model directly. setUp empties the visit, test log, test asset and
 * test count tables, stores a user and a current patient through SessionManager, and registers an
 * Events collector on the default EventBus. Asynchronous calls are checked by polling the
 * collector's queues with a bounded wait; blocking calls use toBlocking().first(). Before each
 * database read the test clears the DAO session, so queries load rows as they were stored.
 * tearDown unregisters the collector, so a later test's bus does not feed this instance.
 */
package com.veldatia.ezdx.ezdx.visit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.database.DaoSession;
import com.veldatia.ezdx.ezdx.database.TestAssetsDB;
import com.veldatia.ezdx.ezdx.database.TestAssetsDBDao;
import com.veldatia.ezdx.ezdx.database.TestLogsDB;
import com.veldatia.ezdx.ezdx.database.TestLogsDBDao;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.database.VisitDBDao;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.visit.model.MalariaTest;
import com.veldatia.ezdx.ezdx.visit.model.PregnancyTest;
import com.veldatia.ezdx.ezdx.visit.model.RdtResult;
import com.veldatia.ezdx.ezdx.visit.model.TestLogs;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.VisitModelImpl;
import com.veldatia.ezdx.ezdx.visit.model.VisitStatus;
import com.veldatia.ezdx.ezdx.visit.presenter.VisitPresenter;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * VisitModelImpl over the "ezdxdb" database that AppApplication opens, driven the way the test
 * wizards and the visit screens drive it (through VisitPresenter, which ignores what the model
 * emits): a visit saved with cartridge tests is posted back, stored with its flags and read back
 * whole as the List&lt;Visit&gt; the visit list subscribes to; a visit that cannot be stored ends in
 * the warning string; the test logs, assets and test counts land in their tables under the test
 * id the callers pass. The presenter works on Rx threads and the model posts there, so the
 * subscriber collects events with ThreadMode.POSTING and the tests wait for them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class VisitModelImplTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * Upper bound for every poll. A poll that times out returns null, so a missing event fails the
     * following assertNotNull instead of hanging the test.
     */
    private static final long WAIT_SECONDS = 20;
    /**
     * Set as the current patient in setUp, so visits built for it are the ones the visit list and
     * openExistingVisit should find.
     */
    private static final String PATIENT = "patient-1";

    private AppApplication app;
    private DaoSession session;
    private Events events;

    /** Collects what the visit screens subscribe to. */
    public static class Events {
        /**
         * One unbounded, thread-safe queue per event type. EventBus delivers by parameter type, so
         * a posted Visit, List or String each lands in its own queue, and the test thread can poll
         * while a worker thread adds.
         */
        final BlockingQueue<Visit> visits = new LinkedBlockingQueue<>();
        final BlockingQueue<List<?>> lists = new LinkedBlockingQueue<>();
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();

        /**
         * POSTING runs the handler on whatever thread posts the event, which may be a background
         * thread, with no hand-off to the main looper. Robolectric would not run the main looper
         * while the test thread is blocked in poll.
         */
        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onEvent(Visit visit) {
            visits.add(visit);
        }

        /**
         * EventBus matches on the erased List type, so any posted list arrives here, not only
         * lists of visits.
         */
        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onEvent(List<?> list) {
            lists.add(list);
        }

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onEvent(String message) {
            messages.add(message);
        }
    }

    @Before
    public void setUp() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        session = AppApplication.getDatabaseManager().GetSession();
        // All four tables are emptied before the session cache is cleared, so later queries cannot
        // return entities cached from rows that were deleted.
        session.getVisitDBDao().deleteAll();
        session.getTestLogsDBDao().deleteAll();
        session.getTestAssetsDBDao().deleteAll();
        session.getTestCountDBDao().deleteAll();
        session.clear();

        User user = new User();
        user.setUserId("user-1");
        user.setCenterId("center-1");
        user.setOrganizationId("org-1");
        // Stores the user and the current patient before any model call, so code that reads the
        // session during a test finds them.
        SessionManager sessionManager = new SessionManager(app);
        sessionManager.currentUser(user);
        Patient patient = new Patient();
        patient.setId(PATIENT);
        patient.setFirstName("Ravi");
        sessionManager.setCurrentPatient(patient);

        events = new Events();
        // Registered last, after the tables are emptied, so nothing from setUp reaches the queues.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // The default bus outlives a single test; without this, collectors from earlier tests
        // would keep receiving and filling their queues.
        EventBus.getDefault().unregister(events);
    }

    /**
     * Two tests are saved, then a third is added before a second save, so three tests in their
     * original order are expected back from the list and from openExistingVisit.
     */
    @Test
    public void visitSavedWithTestsIsPostedStoredAndReadBackWhole() throws Exception {
        Visit visit = visit(PATIENT);
        visit.setDisAgreed(true);
        PregnancyTest pregnancy = new PregnancyTest();
        pregnancy.setRdtResult(RdtResult.Positive);
        pregnancy.setUserRdtResult(RdtResult.Positive);
        pregnancy.setMachineResultValid(true);
        pregnancy.setRemark("faint line");
        HashMap<String, byte[]> image = new HashMap<>();
        image.put("image1", new byte[]{1, 2, 3, 4});
        pregnancy.setResultImage(image);
        MalariaTest malaria = new MalariaTest();
        malaria.setRdtResult(RdtResult.Positive12);
        malaria.setUserRdtResult(RdtResult.Positive1);
        malaria.setMismatched(true);
        visit.setTests(new ArrayList<>(Arrays.asList(pregnancy, malaria)));

        // The false flag is expected to make this a local save: the assertion below requires the
        // stored sync flag to be false.
        new VisitPresenter().saveVisitToDB(visit, false);

        Visit posted = events.visits.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertNotNull("the saved visit is posted", posted);
        assertEquals(visit.getId(), posted.getId());

        // Drops cached entities so the query below reads the row the save actually wrote.
        session.clear();
        VisitDB row = session.getVisitDBDao().queryBuilder().where(VisitDBDao.Properties.VisitId.eq(visit.getId())).unique();
        assertNotNull(row);
        assertEquals(PATIENT, row.getPatientId());
        assertEquals("center-1", row.getCenterId());
        // The status is stored as the enum name, OPEN.
        assertEquals("OPEN", row.getStatus());
        assertFalse("a local save waits for upload", row.getSync());
        assertTrue(row.getIsDisAgreed());

        // Saving the same visit again (a further test added) replaces the row.
        visit.getTests().add(new PregnancyTest());
        // A second save of the same visit id must replace the row, not add one; the count of 1
        // below checks this after the third test is added.
        new VisitPresenter().saveVisitToDB(visit, false);
        assertNotNull(events.visits.poll(WAIT_SECONDS, TimeUnit.SECONDS));
        session.clear();
        assertEquals(1, session.getVisitDBDao().queryBuilder().where(VisitDBDao.Properties.VisitId.eq(visit.getId())).count());

        // The result comes back as a posted List, so it is read from the lists queue, not
        // returned.
        new VisitPresenter().getVisitFromDB(PATIENT);
        List<?> list = events.lists.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertNotNull("the visit list is posted", list);
        assertEquals(1, list.size());
        Visit read = (Visit) list.get(0);
        assertEquals(visit.getId(), read.getId());
        assertTrue(read.isDisAgreed());
        assertFalse(read.isSyncState());
        // Three because of the pregnancy test, the malaria test and the blank pregnancy test added
        // before the second save.
        assertEquals(3, read.getTests().size());
        PregnancyTest readPregnancy = (PregnancyTest) read.getTests().get(0);
        assertEquals(pregnancy.getId(), readPregnancy.getId());
        assertEquals(TestName.PREGNANCY, readPregnancy.getName());
        assertEquals(RdtResult.Positive, readPregnancy.getRdtResult());
        assertTrue(readPregnancy.isMachineResultValid());
        assertEquals("faint line", readPregnancy.getRemark());
        // The image map's byte array must survive storage byte for byte.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, readPregnancy.getResultImage().get("image1"));
        MalariaTest readMalaria = (MalariaTest) read.getTests().get(1);
        assertEquals(RdtResult.Positive12, readMalaria.getRdtResult());
        assertEquals(RdtResult.Positive1, readMalaria.getUserRdtResult());
        assertTrue(readMalaria.isMismatched());

        // The same OPEN visit of today is reopened by CreateVisitActivity.
        Visit reopened = VisitModelImpl.openExistingVisit(PATIENT);
        assertNotNull(reopened);
        assertEquals(visit.getId(), reopened.getId());
        assertEquals(3, reopened.getTests().size());
    }

    @Test
    public void visitThatCannotBeStoredEndsInTheWarningAndNoRow() throws Exception {
        Visit visit = visit(PATIENT);
        // The visit id is nulled so the insert fails and the save takes its failure path.
        visit.setId(null);  // VISIT_ID is NOT NULL

        new VisitPresenter().saveVisitToDB(visit, false);

        String message = events.messages.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        // The warning is compared with the app's string resource, so a changed translation does
        // not break the test.
        assertEquals(app.getString(R.string.unable_to_save_visit_due_to_internal_error_warning), message);
        // Checked right after the message arrives: a failed save must post the warning and no
        // visit.
        assertTrue("no visit is posted on failure", events.visits.isEmpty());
        session.clear();
        assertEquals(0, session.getVisitDBDao().count());
    }

    @Test
    public void unknownPatientGetsAnEmptyListAndOtherVisitsAreNotListed() throws Exception {
        Visit other = visit("patient-2");
        // Blocks until the save emits, so no polling is needed. Any visit this save posts is
        // cleared next, so it cannot be mistaken for a later event.
        new VisitModelImpl().saveVisitToDB(other, false, false).toBlocking().first();
        events.visits.clear();

        new VisitPresenter().getVisitFromDB("nobody");

        List<?> list = events.lists.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertNotNull("a list (not null) is posted", list);
        assertTrue(list.isEmpty());
        // The only stored visit belongs to patient-2, so the current patient has nothing to
        // reopen.
        assertNull(VisitModelImpl.openExistingVisit(PATIENT));
    }

    @Test
    public void closedOldAndSymptomVisitsAreNotReopened() throws Exception {
        // Each of these three visits is excluded from reopening for a single reason: a CLOSED
        // status, a create time two days back, or a symptom id. The symptom visit must still be
        // found by getVisitBySymptomId.
        Visit closed = visit(PATIENT);
        closed.setStatus(VisitStatus.CLOSED);
        Visit old = visit(PATIENT);
        old.setCreateTime(new DateTime(DateTimeZone.UTC).minusDays(2).toDate());
        Visit symptom = visit(PATIENT);
        symptom.setSymptomId("symptom-1");
        VisitModelImpl model = new VisitModelImpl();
        model.saveVisitToDB(closed, false, false).toBlocking().first();
        model.saveVisitToDB(old, false, false).toBlocking().first();
        model.saveVisitToDB(symptom, false, false).toBlocking().first();

        assertNull(VisitModelImpl.openExistingVisit(PATIENT));
        Visit bySymptom = VisitModelImpl.getVisitBySymptomId("symptom-1");
        assertNotNull(bySymptom);
        assertEquals(symptom.getId(), bySymptom.getId());
    }

    @Test
    public void testLogsAssetsAndCountsAreStoredUnderTheTestId() throws Exception {
        Visit visit = visit(PATIENT);
        PregnancyTest test = new PregnancyTest();
        visit.setTests(new ArrayList<>(Collections.singletonList(test)));
        SessionManager sessionManager = new SessionManager(app);

        // As the test impls call it: the test id, then the visit id.
        String logId = new VisitModelImpl().saveTestLogsToDB(false, sessionManager,
                Arrays.asList("bb 00 03 10 00 32", "bb 00 08 30 01 08 03 01 00 0c"), null, test.getId(), visit.getId())
                .toBlocking().first();
        // The call returns the id of the saved logs, which must match the id inside the stored
        // blob.
        assertNotNull(logId);
        session.clear();
        TestLogsDB logRow = session.getTestLogsDBDao().queryBuilder().where(TestLogsDBDao.Properties.TestId.eq(test.getId())).unique();
        assertNotNull(logRow);
        assertEquals(visit.getId(), logRow.getVisitId());
        assertFalse("UtilsSyncJob uploads rows with isSync false", logRow.getIsSync());
        // Unknown properties are ignored, so fields in the blob that TestLogs does not map do not
        // fail the read.
        TestLogs logs = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                .readValue(logRow.getCustomBlob(), TestLogs.class);
        // The blob must carry the returned id, the test and visit ids passed in, and the patient
        // and center; the two log lines passed in give a size of 2.
        assertEquals(logId, logs.getId());
        assertEquals(test.getId(), logs.getTestId());
        assertEquals(visit.getId(), logs.getVisitId());
        assertEquals(PATIENT, logs.getPatientId());
        assertEquals("center-1", logs.getCenterId());
        assertEquals(2, logs.getLogs().size());

        byte[] pdf = new byte[]{'%', 'P', 'D', 'F'};
        // Saving the same test id twice must leave a single asset row, so the second save replaces
        // the first.
        new VisitModelImpl().saveAssetsToDB(test.getId(), pdf).toBlocking().first();
        new VisitModelImpl().saveAssetsToDB(test.getId(), pdf).toBlocking().first();
        session.clear();
        assertEquals(1, session.getTestAssetsDBDao().count());
        TestAssetsDB asset = session.getTestAssetsDBDao().queryBuilder().where(TestAssetsDBDao.Properties.TestId.eq(test.getId())).unique();
        assertArrayEquals(pdf, asset.getAsset1());

        List<Visit> visits = Collections.singletonList(visit);
        // The first call counts the one pregnancy test. The second counts 0 because that test is
        // already recorded, and a null visit list also gives 0.
        assertEquals(1, VisitModelImpl.addTestsToTestCountDB(visits, "center-1", "user-1", "org-1"));
        assertEquals("a test is counted once", 0, VisitModelImpl.addTestsToTestCountDB(visits, "center-1", "user-1", "org-1"));
        assertEquals(0, VisitModelImpl.addTestsToTestCountDB(null, "center-1", "user-1", "org-1"));
        session.clear();
        assertEquals(1, session.getTestCountDBDao().count());
        // The test name is stored as the enum name.
        assertEquals("PREGNANCY", session.getTestCountDBDao().loadAll().get(0).getTestName());
    }

    /**
     * Builds an OPEN visit for the given patient, created now in UTC, so it can be reopened unless
     * a test changes that. The tests list is mutable so callers can add tests to it.
     */
    private static Visit visit(String patientId) {
        Visit visit = new Visit();
        visit.setPatientId(patientId);
        visit.setUserId("user-1");
        visit.setCenterId("center-1");
        visit.setOrganizationId("org-1");
        visit.setStatus(VisitStatus.OPEN);
        visit.setCreateTime(new DateTime(DateTimeZone.UTC).toDate());
        visit.setUpdateTime(new DateTime(DateTimeZone.UTC).toDate());
        visit.setTests(new ArrayList<>());
        return visit;
    }
}
