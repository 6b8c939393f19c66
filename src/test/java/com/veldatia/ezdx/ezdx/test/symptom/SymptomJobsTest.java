package com.veldatia.ezdx.ezdx.test.symptom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.database.DaoSession;
import com.veldatia.ezdx.ezdx.database.SymptomReportDB;
import com.veldatia.ezdx.ezdx.database.SymptomToTestDB;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.database.VisitDBDao;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.symptom.view.SearchActivity;
import com.veldatia.ezdx.ezdx.test.symptom.view.SymptomActivity;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.view.SymptomVisitListActivity;
import com.veldatia.ezdx.ezdx.test.symptomVisitList.view.VisitSearchByDateFragment;
import com.veldatia.ezdx.ezdx.visit.model.Visit;

import org.junit.Rule;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The symptom (HC360) intake: on SymptomActivity the user searches a symptom, picks it, goes through the
 * history page to the suggested tests; the report is saved to SYMPTOM_REPORT_DB with an empty visit for it, and
 * the snackbar's OK opens the symptom visit list, which shows the report of today.
 */
@RunWith(RobolectricTestRunner.class)
public class SymptomJobsTest {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    private static final String CENTER = "center-1";
    private static final long TIMEOUT_MILLIS = 10_000;

    private Application app;
    private DaoSession db;

    @Before
    public void signedInWithAPatient() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = AppApplication.getDatabaseManager().GetSession();
        db.getSymptomReportDBDao().deleteAll();
        db.getVisitDBDao().deleteAll();
        db.getSymptomToTestDBDao().deleteAll();
        db.clear();
        Date now = new Date();
        db.getSymptomToTestDBDao().insert(new SymptomToTestDB(null, "sym-fever", "Fever",
                new ObjectMapper().writeValueAsString(Arrays.asList("Temperature", "Malaria RDT", "Complete Blood Count")),
                now, now));

        SessionManager session = new SessionManager(app);
        User user = new User();
        user.setUserId("user-1");
        user.setFirstname("Asha");
        user.setCenterId(CENTER);
        user.setOrganizationId("org-1");
        user.setUserRole(new ArrayList<>(Collections.singletonList("TECHNICIAN")));
        user.setTestMapping(new ArrayList<>(Collections.singletonList("TEMPERATURE")));
        session.currentUser(user);
        Center center = new Center();
        center.setId(CENTER);
        center.setName("North Center");
        session.setCenterDetails(center);
        Patient patient = new Patient();
        patient.setId("p-1");
        patient.setPatientId("PID-1");
        patient.setFirstName("Ravi");
        patient.setLastName("Kumar");
        patient.setMrn("MRN-77");
        patient.setAge(42);
        patient.setCenterId(CENTER);
        patient.setSignatureUrl("https://files.example/p-1.png");
        session.setCurrentPatient(patient);
    }

    @After
    public void tearDown() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void symptomIntakeSavesTheReportWithAnEmptyVisitAndTheVisitListShowsIt() throws Exception {
        SymptomActivity intake = Robolectric.buildActivity(SymptomActivity.class,
                new Intent(app, SymptomActivity.class)).setup().get();
        idle(300);
        touchMode(intake);
        assertEquals("Ravi Kumar (42)", ((TextView) intake.findViewById(R.id.tv_patient_name)).getText().toString());

        // Page 1: search "Fev" and pick the symptom.
        intake.findViewById(R.id.tv_search_symptom).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(intake).getNextStartedActivityForResult();
        assertNotNull("the symptom search did not open", asked);
        assertEquals(SearchActivity.class.getName(), asked.intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, asked.intent).setup().get();
        ((EditText) search.findViewById(R.id.searchEdit)).setText("Fev");
        ViewGroup found = (ViewGroup) search.findViewById(R.id.searchList);
        idleUntil(() -> found.getChildCount() > 0);
        assertEquals(1, found.getChildCount());
        found.getChildAt(0).performClick();
        assertTrue(search.isFinishing());
        shadowOf(intake).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        idle(100);
        assertEquals(1, intake.getSymptomToTestModelList().size());

        // Page 2 (history), page 3 (suggested tests): the report is saved.
        intake.findViewById(R.id.btn_right).performClick();
        idle(500);
        intake.findViewById(R.id.btn_right).performClick();
        idle(500);
        idleUntil(() -> db.getSymptomReportDBDao().count() > 0 && db.getVisitDBDao().count() > 0);

        db.clear();
        List<SymptomReportDB> reports = db.getSymptomReportDBDao().loadAll();
        assertEquals(1, reports.size());
        SymptomReportDB report = reports.get(0);
        assertEquals("p-1", report.getPatientId());
        assertEquals("MRN-77", report.getPatientMRN());
        assertEquals(CENTER, report.getCenterId());
        assertEquals("WAITING_FOR_APPROVAL", report.getStatus());
        assertEquals("[\"Fever\"]", report.getSymptomName());
        assertEquals("[\"TEMPERATURE\",\"MALARIA\"]", report.getHcTests());
        VisitDB visitRow = db.getVisitDBDao().queryBuilder()
                .where(VisitDBDao.Properties.SymptomId.eq(report.getSymptomsId())).unique();
        assertNotNull("no visit for the symptom report", visitRow);
        Visit visit = new ObjectMapper().readValue(visitRow.getCustomBlob(), Visit.class);
        assertTrue(visit.getTests() == null || visit.getTests().isEmpty());
        assertEquals("p-1", visit.getPatientId());

        // The snackbar's OK opens Home and then the symptom visit list.
        View ok = intake.findViewById(R.id.snackbar_action);
        idleUntil(() -> intake.findViewById(R.id.snackbar_action) != null);
        ok = intake.findViewById(R.id.snackbar_action);
        assertNotNull("no snackbar", ok);
        ok.performClick();
        Intent listIntent = null;
        List<String> opened = new ArrayList<>();
        for (Intent started = shadowOf(intake).getNextStartedActivity(); started != null;
             started = shadowOf(intake).getNextStartedActivity()) {
            opened.add(started.getComponent().getClassName());
            if (SymptomVisitListActivity.class.getName().equals(started.getComponent().getClassName())) {
                listIntent = started;
            }
        }
        assertTrue(opened.toString(), opened.contains(HomeActivity.class.getName()));
        assertNotNull(opened.toString(), listIntent);
        assertTrue(intake.isFinishing());

        SymptomVisitListActivity list = Robolectric.buildActivity(SymptomVisitListActivity.class, listIntent).setup().get();
        idle(100);
        View byDate = null;
        for (android.support.v4.app.Fragment tab : list.getSupportFragmentManager().getFragments()) {
            if (tab instanceof VisitSearchByDateFragment) {
                byDate = tab.getView();
            }
        }
        assertNotNull("no by-date tab", byDate);
        RecyclerView rows = (RecyclerView) byDate.findViewById(R.id.rv_search_items);
        idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        assertNotNull("the visit list shows nothing", rows.getAdapter());
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        String mrn = ((TextView) rows.getChildAt(0).findViewById(R.id.tv_patient_mrn)).getText().toString();
        assertTrue(mrn, mrn.endsWith("MRN-77"));
        assertEquals(list.getString(R.string.waiting_for_approval_label),
                ((TextView) rows.getChildAt(0).findViewById(R.id.tv_symptom_status)).getText().toString());
    }

    /** A finger taps the buttons: the window is in touch mode, as on a device. */
    private static void touchMode(Activity activity) throws Exception {
        // Robolectric's window stays out of touch mode (there ViewPager.arrowScroll moves the focus
        // instead of the page); the window's root enters it as a real tap makes it do.
        View decor = activity.getWindow().getDecorView();
        Object root = View.class.getMethod("getViewRootImpl").invoke(decor);
        java.lang.reflect.Method local = root.getClass().getDeclaredMethod("ensureTouchModeLocally", boolean.class);
        local.setAccessible(true);
        local.invoke(root, true);
        assertTrue(decor.isInTouchMode());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (System.currentTimeMillis() < end && !done.getAsBoolean()) {
            idle(200);
            Thread.sleep(50);
        }
        idle(200);
    }
}
