package com.veldatia.ezdx.ezdx.test;

import static com.veldatia.ezdx.ezdx.MainLooper.idle;
import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.SessionManager;
import com.veldatia.ezdx.ezdx.authorization.model.Center;
import com.veldatia.ezdx.ezdx.authorization.model.User;
import com.veldatia.ezdx.ezdx.database.DaoSession;
import com.veldatia.ezdx.ezdx.database.VisitDB;
import com.veldatia.ezdx.ezdx.database.VisitDBDao;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.patient.model.Gender;
import com.veldatia.ezdx.ezdx.patient.model.Geopoint;
import com.veldatia.ezdx.ezdx.patient.model.Patient;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.view.StripWizardActivity;
import com.veldatia.ezdx.ezdx.visit.model.Test;
import com.veldatia.ezdx.ezdx.visit.model.Visit;
import com.veldatia.ezdx.ezdx.visit.model.VisitStatus;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hub.HubSimulator;

/**
 * What every device job test starts from: the session as LoginActivity and CreateVisitActivity
 * leave it (signed-in user, current patient, an open visit), and the hub stand-in connected
 * through BlueToothService the way BlueToothConnectionActivity connects it (service started, the
 * tapped BluetoothDevice posted on EventBus, pod info answered). Frames reach the app on the
 * service's read thread, so the tests let the main looper run while they wait.
 */
public abstract class HubJobTestSupport {


    protected AppApplication app;
    protected SessionManager session;
    protected HubSimulator hub;
    protected Patient patient;
    protected Visit visit;

    private ServiceController<BlueToothService> service;
    private boolean touchMode;
    private boolean choreographerPaused;
    private final List<ActivityController<?>> activities = new ArrayList<>();

    @Before
    public void signInAndOpenVisit() {
        app = (AppApplication) RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("hub.debug")) {
            org.robolectric.shadows.ShadowLog.stream = System.out;
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The wizards are driven by touch, as on a tablet.
        touchMode = ShadowWindowManagerGlobal.getInTouchMode();
        choreographerPaused = ShadowChoreographer.isPaused();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // Frames run only as the clock moves on: the wizards' endless animations must not carry
        // the clock past their 10 s watchdogs while the test idles the main looper.
        ShadowChoreographer.setPaused(true);
        DaoSession db = AppApplication.getDatabaseManager().GetSession();
        db.getVisitDBDao().deleteAll();
        db.getTestLogsDBDao().deleteAll();
        db.clear();
        BlueToothService.device = null;

        // LoginActivity: the signed-in user and its organization / centre.
        User user = new User();
        user.setUserId("user-1");
        user.setFirstname("Asha");
        user.setLastName("Rao");
        user.setCenterId("center-1");
        user.setOrganizationId("org-1");
        session = new SessionManager(app);
        session.currentUser(user);
        session.setOrganizationId(user.getOrganizationId());
        session.setCenterId(user.getCenterId());
        Center center = new Center();
        center.setId(user.getCenterId());
        center.setName("Primary Health Centre");
        Geopoint point = new Geopoint();
        point.setLat(12.97);
        point.setLon(77.59);
        center.setGeopoint(point);
        session.setCenterDetails(center);
        session.setIsSkipTestTutorials(false);

        // CreateVisitActivity: the current patient and a new open visit for them.
        patient = new Patient();
        patient.setId("patient-1");
        patient.setPatientId("P-0001");
        patient.setFirstName("Ravi");
        patient.setLastName("Kumar");
        patient.setAge(42);
        patient.setGender(Gender.MALE);
        session.setCurrentPatient(patient);
        visit = new Visit();
        visit.setPatientId(patient.getId());
        visit.setUserId(session.getUserId());
        visit.setCenterId(session.getCurrentUser().getCenterId());
        visit.setOrganizationId(session.getCurrentUser().getOrganizationId());
        visit.setTests(new ArrayList<>());
        visit.setCreateTime(new DateTime(DateTimeZone.UTC).toDate());
        visit.setUpdateTime(new DateTime(DateTimeZone.UTC).toDate());
        visit.setStatus(VisitStatus.OPEN);
        visit.setMothercareVisitId("");
        session.setCurrentVisit(visit);
        session.setKeyCurrentProbeList(new ArrayList<>());

        hub = new HubSimulator();
    }

    @After
    public void closeScreensAndLink() {
        if (Boolean.getBoolean("hub.debug")) {
            System.err.println("hub received: " + hub.getCommands());
        }
        boolean gaveUp = ShadowToast.showedToast(app.getString(R.string.somthing_went_wrong_please_try_again_label));
        for (ActivityController<?> controller : activities) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the job itself
            }
        }
        if (service != null) {
            service.destroy();
        }
        hub.close();
        ShadowChoreographer.setPaused(choreographerPaused);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(touchMode);
        BlueToothService.device = null;
        idle();
        // The wizards' 10 s watchdog did not have to step in: the hub answered in time.
        assertFalse("the wizard gave up waiting for the hub", gaveUp);
    }

    /** BlueToothConnectionActivity: start the service, post the tapped hub, wait for pod info. */
    protected void connectHub() {
        service = Robolectric.buildService(BlueToothService.class).create().startCommand(0, 1);
        BluetoothDevice device = hub.attach();
        EventBus.getDefault().post(device);
        waitFor("the link is up", () -> AppApplication.getInstance().isDeviceConnected());
        // BlueToothService asks for the pod info 3 s after connecting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        waitFor("the pod info is parsed", () -> BlueToothService.device != null
                && BlueToothService.device.getSerialNumber() != null);
    }

    protected <T extends android.app.Activity> T start(Class<T> activityClass, android.content.Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        activities.add(controller);
        return controller.get();
    }

    /** A tap: the click, then a few frames for the screen to follow. */
    /** Starts the strip wizard and waits until it shows its pages. */
    protected StripWizardActivity startStripWizard(android.content.Intent intent) {
        StripWizardActivity wizard = start(StripWizardActivity.class, intent);
        waitFor("the wizard shows its pages", () -> wizard.stripBasedTestPagerAdapter != null);
        return wizard;
    }

    /** The wizard's tutorial page, then its Start button. */
    protected void pressStart(StripWizardActivity wizard) {
        click(wizard.btnRight);                 // tutorial → start page
        assertEquals(1, wizard.pagerPos);
        click(wizard.btnRight);                 // Start → processing page, auth after 200 ms
        assertTrue(wizard.pagerPos >= 2);
    }

    protected void click(View view) {
        idle();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }



    /** The test icons of a row of the visit screen's saved panels, laid out on a 480 x 800 screen. */
    protected ViewGroup panelIcons(CreateVisitActivity visitScreen, int row) {
        View screen = visitScreen.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        return ((RecyclerView) visitScreen.findViewById(R.id.grid_panel)).getChildAt(row).findViewById(R.id.flex_layout);
    }

    /** The first test of the given type in the session's current visit, or null. */
    protected <T extends Test> T inCurrentVisit(Class<T> type) {
        Visit current = session.getCurrentVisit();
        if (current == null || current.getTests() == null) {
            return null;
        }
        for (Test test : current.getTests()) {
            if (type.isInstance(test)) {
                return type.cast(test);
            }
        }
        return null;
    }

    /** The visit as stored in VISIT_DB, once a test of the given type is in it. */
    protected <T extends Test> T inStoredVisit(Class<T> type) throws Exception {
        Object[] found = new Object[1];
        waitFor("VISIT_DB holds the visit with the test", () -> {
            found[0] = readStored(type);
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return type.cast(found[0]);
    }

    private <T extends Test> T readStored(Class<T> type) {
        try {
            DaoSession db = AppApplication.getDatabaseManager().GetSession();
            db.clear();
            VisitDB row = db.getVisitDBDao().queryBuilder()
                    .where(VisitDBDao.Properties.VisitId.eq(visit.getId())).unique();
            if (row == null) {
                return null;
            }
            Visit stored = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .readValue(row.getCustomBlob(), Visit.class);
            for (Test test : stored.getTests()) {
                if (type.isInstance(test)) {
                    return type.cast(test);
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }
}
