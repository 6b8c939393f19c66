/*
 * Integration tests that drive PatientPresenter against the real DAO session and the default
 * EventBus under Robolectric. setUp empties the patient and visit tables, signs in a user of
 * CENTER and registers one Events collector. Each test calls a presenter method and then blocks on
 * one of the collector's queues for the answer, so a missing event fails after WAIT_SECONDS
 * instead of hanging. The factories at the end build the patients and visits, and the expected id
 * lists the assertions compare against.
 */
package com.veldatia.ezdx.ezdx.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.database.DaoSession;
import com.veldatia.ezdx.ezdx.database.PatientDB;
import com.veldatia.ezdx.ezdx.database.PatientDBDao;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.patient.model.AddressInfo;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.patient.model.PatientDbList;
import com.veldatia.ezdx.ezdx.patient.model.PatientListEvent;
import com.veldatia.ezdx.ezdx.patient.model.PatientModelImpl;
import com.veldatia.ezdx.ezdx.patient.model.PatientSort;
import com.veldatia.ezdx.ezdx.patient.presenter.PatientPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * PatientPresenter over the app's own PatientModelImpl and the "ezdxdb" database that
 * AppApplication opens: a patient saved as SignatureActivity saves it is posted back and becomes
 * the current patient, and the queries of the patient list (text search with paging, registration
 * date, visit date) and of the add-patient phone check find it, each answering with the event its
 * screen subscribes to. The model works on Rx threads and posts on them, so the subscriber here
 * collects the events with ThreadMode.POSTING and the tests wait for them.
 */
@RunWith(RobolectricTestRunner.class)
public class PatientPresenterTest {

    /**
     * As a JUnit rule it wraps every test, running outside setUp and tearDown.
     */
    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * This is the signed-in user's center; the search test expects a patient saved under any other
     * center id to stay out of the list.
     */
    private static final String CENTER = "center-1";
    /**
     * Bounds every wait on a queue: poll returns null after this many seconds and the following
     * assertNotNull fails.
     */
    private static final long WAIT_SECONDS = 20;

    private AppApplication app;
    private DaoSession session;
    /**
     * Registered in setUp and unregistered in tearDown, so a collector never outlives its test and
     * never takes another test's events.
     */
    private Events events;

    /** Collects the events the patient screens subscribe to. */
    public static class Events {
        /**
         * Blocking queues because the handlers add on the model's Rx threads while the test thread
         * waits in poll.
         */
        final BlockingQueue<Patient> patients = new LinkedBlockingQueue<>();
        final BlockingQueue<PatientListEvent> lists = new LinkedBlockingQueue<>();
        /**
         * Offsets other than zero answer with this type instead of PatientListEvent, so the pages
         * get their own queue.
         */
        final BlockingQueue<PatientDbList> pages = new LinkedBlockingQueue<>();
        /**
         * Any String posted on the default bus lands here, which is why phoneAnswer skips strings
         * it does not know.
         */
        final BlockingQueue<String> messages = new LinkedBlockingQueue<>();

        /**
         * POSTING runs the handler on the thread that posts, so delivery does not wait on the main
         * thread while the test is blocked in poll.
         */
        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onEvent(Patient patient) {
            patients.add(patient);
        }

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onEvent(PatientListEvent event) {
            lists.add(event);
        }

        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onEvent(PatientDbList event) {
            pages.add(event);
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
        // Both tables are emptied because every test counts and orders exactly the rows it saves
        // itself.
        session.getPatientDBDao().deleteAll();
        session.getVisitDBDao().deleteAll();
        // Empties the session's identity scope so entities cached by an earlier test are not
        // handed back by later queries.
        session.clear();

        User user = new User();
        user.setUserId("user-1");
        user.setFirstname("Asha");
        // Gives the signed-in user the center that the saved patients use.
        user.setCenterId(CENTER);
        user.setOrganizationId("org-1");
        // Stores the user as the current one before any presenter call runs.
        new SessionManager(app).currentUser(user);

        events = new Events();
        // Registration must come before the first presenter call, since the bus does not keep
        // events posted while no subscriber is registered.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void savedPatientIsPostedStoredAndMadeCurrent() throws Exception {
        Patient patient = patient("p-1", "Ravi", "Kumar", "9876500001", "MRN-77", CENTER, true);

        // signed is true here, so the patient carries a signature.
        new PatientPresenter().savePatientToDB(patient, false);

        Patient posted = events.patients.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertNotNull("the saved patient is posted", posted);
        assertEquals("p-1", posted.getId());

        // Clears the cache so the query below reads the row back from the database rather than
        // returning the object held since the save.
        session.clear();
        PatientDB row = session.getPatientDBDao().queryBuilder()
                .where(PatientDBDao.Properties.PatientId.eq("p-1")).unique();
        assertNotNull(row);
        assertEquals("Ravi", row.getFirstName());
        assertEquals("9876500001", row.getPhone());
        assertEquals(CENTER, row.getCenterId());

        // Last name, MRN and city are checked through the model's lookup, not through columns of
        // the row.
        Patient stored = PatientModelImpl.getPatientById("p-1");
        assertEquals("Kumar", stored.getLastName());
        assertEquals("MRN-77", stored.getMrn());
        assertEquals("Pune", stored.getAddress().getCity());

        // The model makes the saved patient the current one after posting it.
        Patient current = null;
        // The current patient is set after the post, so it may still be unset when poll returns;
        // the loop rechecks every 50 ms until the deadline.
        long until = System.currentTimeMillis() + WAIT_SECONDS * 1000;
        while (System.currentTimeMillis() < until) {
            current = new SessionManager(app).getCurrentPatient();
            if (current != null && "p-1".equals(current.getId())) {
                break;
            }
            Thread.sleep(50);
        }
        assertNotNull(current);
        assertEquals("p-1", current.getId());
    }

    @Test
    public void searchOfThePatientListFindsTheSavedPatientByNamePhoneLastNameAndMrn() throws Exception {
        // save waits for each post, so all four patients are stored before the first search runs.
        save(patient("p-1", "Ravi", "Kumar", "9876500001", "MRN-77", CENTER, true));
        save(patient("p-2", "Meena", "Rao", "9123400002", "MRN-88", CENTER, true));
        // Not listed: no signature, and a patient of another center.
        save(patient("p-3", "Rahul", "Das", "9876500003", "MRN-99", CENTER, false));
        save(patient("p-4", "Ramesh", "Iyer", "9876500004", "MRN-70", "center-2", true));

        // NameAsc orders by first name: Meena (last name Rao) before Ravi.
        assertEquals(ids("p-2", "p-1"), search("Ra"));  // first name or last name prefix
        assertEquals(ids("p-1"), search("Rav"));        // first name prefix
        assertEquals(ids("p-2"), search("Rao"));        // last name, matched inside the JSON blob
        assertEquals(ids("p-1"), search("98765"));      // phone prefix
        assertEquals(ids("p-1"), search("MRN-7"));      // MRN, matched inside the JSON blob
        // No match still gets an answer, with an empty list.
        assertEquals(ids(), search("Zed"));
    }

    @Test
    public void laterPagesOfTheSearchComeAsPatientDbList() throws Exception {
        for (int i = 0; i < 12; i++) {
            // The zero padding makes name order equal index order, Ravi00 to Ravi11, and gives
            // phones 9000000000 to 9000000011.
            save(patient("p-" + i, String.format("Ravi%02d", i), "Kumar", "90000000" + String.format("%02d", i), "MRN-" + i, CENTER, true));
        }

        new PatientPresenter().getPatientFromDB(0, "Ravi", PatientSort.NameAsc);
        PatientListEvent first = events.lists.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertNotNull(first);
        assertEquals(0, first.getSearchType());
        // Offset 0 returns the first 10 of the 12 matches.
        assertEquals(10, first.getPatientList().size());
        assertEquals("Ravi00", first.getPatientList().get(0).getFirstName());

        // Offset 10 leaves the last 2 of the 12, which come as a PatientDbList.
        new PatientPresenter().getPatientFromDB(10, "Ravi", PatientSort.NameAsc);
        PatientDbList next = events.pages.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertNotNull(next);
        assertEquals(0, next.getSearchType());
        assertEquals(2, next.getPatientList().size());
        assertEquals("Ravi10", next.getPatientList().get(0).getFirstName());
        assertEquals("Ravi11", next.getPatientList().get(1).getFirstName());
    }

    @Test
    public void dateTabFindsPatientsByRegistrationDayAndByVisitDay() throws Exception {
        save(patient("p-1", "Ravi", "Kumar", "9876500001", "MRN-77", CENTER, true));
        save(patient("p-2", "Meena", "Rao", "9123400002", "MRN-88", CENTER, true));
        // From today's midnight to the next one, a range that covers patients saved a moment ago.
        DateTime today = new DateTime().withTimeAtStartOfDay();
        Date from = today.toDate();
        Date to = today.plusDays(1).toDate();

        // Index 0 of the radio group: registration date.
        new PatientPresenter().getPatientFromDBViaCreateTime(0, from, to, PatientSort.NameAsc,
                PatientPresenter.SEARCH_BY_REGISTRATION_DATE);
        PatientListEvent registered = events.lists.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertNotNull(registered);
        // The date tab answers with search type 1, while the text search answers with 0.
        assertEquals(1, registered.getSearchType());
        assertEquals(ids("p-2", "p-1"), idsOf(registered.getPatientList()));

        // Three to two days ago holds no registrations; the answer still comes, with an empty
        // list.
        new PatientPresenter().getPatientFromDBViaCreateTime(0, today.minusDays(3).toDate(), today.minusDays(2).toDate(),
                PatientSort.NameAsc, PatientPresenter.SEARCH_BY_REGISTRATION_DATE);
        PatientListEvent none = events.lists.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertNotNull(none);
        assertTrue(none.getPatientList().isEmpty());

        // Index 1: visit date. Only p-2 has a visit today (two of them; it is listed once).
        session.getVisitDBDao().insert(visit("v-1", "p-2", new Date()));
        session.getVisitDBDao().insert(visit("v-2", "p-2", new Date()));
        session.getVisitDBDao().insert(visit("v-3", "p-1", today.minusDays(5).toDate()));
        new PatientPresenter().getPatientFromDBViaCreateTime(0, from, to, PatientSort.NameAsc,
                PatientPresenter.SEARCH_BY_VISIT_DATE);
        PatientListEvent visited = events.lists.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertNotNull(visited);
        assertEquals(1, visited.getSearchType());
        assertEquals(ids("p-2"), idsOf(visited.getPatientList()));
    }

    @Test
    public void phoneCheckOfTheAddPatientFormTellsTakenNumbers() throws Exception {
        save(patient("p-1", "Ravi", "Kumar", "9876500001", "MRN-77", CENTER, true));
        PatientPresenter presenter = new PatientPresenter();

        // An empty id leaves no patient to exclude, so the stored number counts as taken.
        presenter.getPatientByPhoneFromDB("9876500001", "");
        assertEquals("FOUND NUMBER", phoneAnswer());

        // Editing the same patient: its own number is not a duplicate.
        presenter.getPatientByPhoneFromDB("9876500001", "p-1");
        assertEquals("NUMBER NOT FOUND", phoneAnswer());

        // A number no saved patient uses.
        presenter.getPatientByPhoneFromDB("9000000000", "");
        assertEquals("NUMBER NOT FOUND", phoneAnswer());
    }

    // ------------------------------------------------------------------ helpers

    private void save(Patient patient) throws InterruptedException {
        // Waits for this patient's own post, so the next call sees it stored.
        new PatientPresenter().savePatientToDB(patient, false);
        Patient posted = events.patients.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertNotNull("save of " + patient.getId() + " posted", posted);
        assertEquals(patient.getId(), posted.getId());
    }

    /** Runs the search of the patient list's search tab (first page, name order). */
    private List<String> search(String text) throws InterruptedException {
        new PatientPresenter().getPatientFromDB(0, text, PatientSort.NameAsc);
        PatientListEvent event = events.lists.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertNotNull("search " + text + " answered", event);
        // A text search must always answer with search type 0.
        assertEquals(0, event.getSearchType());
        return idsOf(event.getPatientList());
    }

    /** The next answer of the phone check; other strings on the bus are skipped. */
    private String phoneAnswer() throws InterruptedException {
        // A single deadline covers all polls, so skipped strings cannot stretch the wait past
        // WAIT_SECONDS.
        long until = System.currentTimeMillis() + WAIT_SECONDS * 1000;
        String message;
        // Math.max keeps the timeout positive: once the deadline has passed, a remaining time of
        // -30 ms becomes 1 ms and poll soon returns null.
        while ((message = events.messages.poll(Math.max(1, until - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null) {
            if ("FOUND NUMBER".equals(message) || "NUMBER NOT FOUND".equals(message)) {
                return message;
            }
        }
        // Null after the deadline, which makes the caller's assertEquals fail against the expected
        // answer.
        return null;
    }

    private static List<String> idsOf(List<Patient> patients) {
        // The order of the event's list is kept, so the assertions also check the sort.
        List<String> ids = new ArrayList<>();
        for (Patient p : patients) {
            ids.add(p.getId());
        }
        return ids;
    }

    private static List<String> ids(String... ids) {
        // With no arguments it returns an empty list, the expected result when nothing matches.
        List<String> list = new ArrayList<>();
        for (String id : ids) {
            list.add(id);
        }
        return list;
    }

    private static Patient patient(String id, String firstName, String lastName, String phone, String mrn,
                                   String centerId, boolean signed) {
        // Every patient gets the same age, gender, user, organisation and a Pune address. Only id,
        // names, phone, MRN, center and signature vary.
        Patient patient = new Patient(RuntimeEnvironment.getApplication());
        patient.setId(id);
        patient.setPatientId(id);
        patient.setFirstName(firstName);
        patient.setLastName(lastName);
        patient.setPhone(phone);
        patient.setMrn(mrn);
        patient.setAge(34);
        // The first constant of the enum, whichever it is.
        patient.setGender(Gender.values()[0]);
        patient.setUserId("user-1");
        patient.setCenterId(centerId);
        patient.setOrganizationId("org-1");
        AddressInfo address = new AddressInfo();
        address.setAddress("12 Lake Road");
        address.setCity("Pune");
        patient.setAddress(address);
        // Unsigned patients get no signature, and the search test expects them left out of the
        // list.
        if (signed) {
            patient.setSignature(new byte[]{1, 2, 3});
        }
        return patient;
    }

    private static VisitDB visit(String visitId, String patientId, Date createTime) {
        VisitDB visit = new VisitDB();
        visit.setVisitId(visitId);
        visit.setPatientId(patientId);
        visit.setUserId("user-1");
        visit.setCenterId(CENTER);
        visit.setStatus("OPEN");
        // The create time is what the visit-date search matches against the range.
        visit.setCreateTime(createTime);
        visit.setUpdateTime(createTime);
        visit.setCustomBlob("{}");
        return visit;
    }
}
