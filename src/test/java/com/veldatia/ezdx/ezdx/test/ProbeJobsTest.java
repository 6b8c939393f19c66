package com.veldatia.ezdx.ezdx.test;

import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.deviceConnection.service.FdtiUsbService;
import com.veldatia.ezdx.ezdx.panel.model.Panel;
import com.veldatia.ezdx.ezdx.panel.model.PanelImpl;
import com.veldatia.ezdx.ezdx.test.probeBasedTest.view.ProbeWizardActivity;
import com.veldatia.ezdx.ezdx.visit.model.BloodPressureTest;
import com.veldatia.ezdx.ezdx.visit.model.PulseOximeterTest;
import com.veldatia.ezdx.ezdx.test.temporaryUI.bloodPressure.view.BloodPressureWizardActivity;
import com.veldatia.ezdx.ezdx.utils.IconTextView;
import com.veldatia.ezdx.ezdx.visit.view.CreateVisitActivity;
import com.veldatia.ezdx.ezdx.visit.model.TestName;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import hub.FtdiBloodPressureMonitor;

/**
 * Probe jobs (J7 pulse oximetry, J8 blood pressure) end to end: ProbeWizardActivity started with
 * CreateVisitActivity's intent, tutorial → Start, the hub stand-in answers auth, START and the
 * module's status frames, and the reading the app parsed from the result frame is in the saved
 * visit. The legacy blood-pressure monitor (J9), opened from a panel the visit screen lists, sits
 * behind an FTDI chip on USB instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class ProbeJobsTest extends HubJobTestSupport {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    /**
     * The extra picks the probe test. connectHub comes first because it blocks until
     * BlueToothService.device holds the pod's serial. The wizard opens only after that. The method
     * returns once the wizard is past its start page and leaves the wait for the result to the
     * caller.
     */
    private ProbeWizardActivity runWizard(String extra) {
        connectHub();
        ProbeWizardActivity wizard = start(ProbeWizardActivity.class,
                new Intent(app, ProbeWizardActivity.class).putExtra("EXTRA_PROBEBASEDTEST", extra));
        // start only runs setup, and the pager adapter can be assigned afterwards. Polling for it
        // keeps the clicks from landing before the pages exist.
        waitFor("the wizard shows its pages", () -> wizard.probeBasedPagerAdapter != null);
        click(wizard.btnRight);                 // tutorial → start page
        assertEquals(1, wizard.pagerPos);
        click(wizard.btnRight);                 // Start → processing page, auth after 300 ms
        assertTrue(wizard.pagerPos >= 2);       // the hub may already have answered
        return wizard;
    }

    @Test
    public void pulseOximetryReadingIsSavedInTheVisit() throws Exception {
        hub.setPulseOximetry(97, 72);
        ProbeWizardActivity wizard = runWizard("PULSE_OXYMETRY");

        waitFor("the result page", () -> wizard.pagerPos == 3);
        waitFor("the test is in the current visit", () -> inCurrentVisit(PulseOximeterTest.class) != null);

        // Read again because waitFor keeps only the lambda's true or false, not the test it found.
        PulseOximeterTest test = inCurrentVisit(PulseOximeterTest.class);
        assertEquals(TestName.PULSE_OXIMETER, test.getName());
        assertEquals(97.0, test.getSpoValue(), 0.001);
        assertEquals(72.0, test.getPulseRate(), 0.001);
        assertEquals("HC0001", test.getHcDeviceId());
        assertEquals(patient.getId(), test.getPatientId());
        // inStoredVisit finds the VISIT_DB row by this same visit id, so a mismatch here would
        // also leave the stored check waiting.
        assertEquals(visit.getId(), test.getVisitId());
        // inStoredVisit polls the database until the row holds the test. A write that lands after
        // the session update is still caught.
        assertEquals(97.0, inStoredVisit(PulseOximeterTest.class).getSpoValue(), 0.001);

        TextView spo2 = wizard.findViewById(R.id.tv_result_strip_value);
        assertNotNull(spo2);
        // contains rather than equals, so text formatted around the number still passes. The whole
        // text goes in the message if it fails.
        assertTrue(spo2.getText().toString(), spo2.getText().toString().contains("97"));
        // The wizard ends the module once it has the result.
        waitFor("END reaches the hub", () -> hub.getCommands().contains("aa 03 15 01 dd"));
    }

    @Test
    public void bloodPressureReadingIsSavedInTheVisit() throws Exception {
        // Systolic, diastolic and heart rate, in the order the assertions read them.
        hub.setBloodPressure(128, 84, 76);
        ProbeWizardActivity wizard = runWizard("BLOOD_PRESSURE");

        // The save is checked before the result page, so the page can turn at any point without
        // failing the checks.
        waitFor("the test is in the current visit", () -> inCurrentVisit(BloodPressureTest.class) != null);

        BloodPressureTest test = inCurrentVisit(BloodPressureTest.class);
        assertEquals(TestName.BLOOD_PRESSURE, test.getName());
        assertEquals(128.0, test.getSys(), 0.001);
        assertEquals(84.0, test.getDia(), 0.001);
        assertEquals(76.0, test.getHeartRate(), 0.001);
        BloodPressureTest stored = inStoredVisit(BloodPressureTest.class);
        assertEquals(128.0, stored.getSys(), 0.001);
        assertEquals(84.0, stored.getDia(), 0.001);
        waitFor("the result page", () -> wizard.pagerPos == 3);
    }
    /**
     * The shadow is swapped in for this method only. The other tests keep Robolectric's usual USB
     * shadow.
     */
    @Test
    @Config(shadows = UsbWireShadow.class)
    public void legacyBloodPressureMonitorReadingIsSaved() throws Exception {
        FtdiBloodPressureMonitor monitor = new FtdiBloodPressureMonitor().setReading(132, 86, 70);
        UsbManager usb = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // true grants the app permission for the device, so it can open it without the platform's
        // permission prompt.
        shadowOf(usb).addOrUpdateUsbDevice(monitor.plugUsb(), true);
        // The platform's part of BloodPressureModelImpl.startService: the service runs, binding hands over its binder.
        ServiceController<FdtiUsbService> service = Robolectric.buildService(FdtiUsbService.class).create();
        // Robolectric does not bind services by itself. Mapping the component to this service's
        // binder makes the app's bindService hand back that binder, so the app talks to the one
        // instance destroyed in finally.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FdtiUsbService.class), service.get().onBind(null));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The service is created outside the superclass, so this try/finally is the only thing
        // that destroys it, even when an assertion fails.
        try {
            // A panel saved for the visit screen: its blood-pressure test (id 0).
            Panel panel = new Panel("Vitals");
            panel.setTestIds(Arrays.asList(0, 2));
            // Emptying the panel table first leaves this panel as row 0 of the visit screen's
            // grid.
            AppApplication.getDatabaseManager().GetSession().getPanelDBDao().deleteAll();
            PanelImpl.addPanelToDB(panel, app);
            CreateVisitActivity visitScreen = start(CreateVisitActivity.class, new Intent(app, CreateVisitActivity.class));
            // panelIcons measures and lays out the window first, because RecyclerView creates no
            // child rows until layout.
            click(((IconTextView) panelIcons(visitScreen, 0).getChildAt(0)).getImageButton());
            // Robolectric only records the intent the visit screen fires, so the test starts the
            // wizard from it.
            BloodPressureWizardActivity wizard = start(BloodPressureWizardActivity.class,
                    shadowOf(visitScreen).getNextStartedActivity());
            // The wizard also asks for FdtiUsbService to be started. The recorded start shows
            // that, while the binding set up above carries the calls.
            assertEquals(FdtiUsbService.class.getName(),
                    shadowOf(app).getNextStartedService().getComponent().getClassName());
            click(wizard.findViewById(R.id.btn_right));     // instructions -> start page
            click(wizard.findViewById(R.id.btn_right));     // Start

            waitFor("the test is in the current visit", () -> inCurrentVisit(BloodPressureTest.class) != null);
            BloodPressureTest test = inCurrentVisit(BloodPressureTest.class);
            assertEquals(132.0, test.getSys(), 0.001);
            assertEquals(86.0, test.getDia(), 0.001);
            assertEquals(70.0, test.getHeartRate(), 0.001);
            assertEquals("org-1", test.getOrganizationId());
            assertEquals(86.0, inStoredVisit(BloodPressureTest.class).getDia(), 0.001);
            assertEquals("132", ((TextView) wizard.findViewById(R.id.tv_result_sys_value)).getText().toString());
            assertEquals("70", ((TextView) wizard.findViewById(R.id.tv_result_bpm_value)).getText().toString());
            // The full ordered list the monitor received. Any extra, missing or reordered command
            // fails.
            assertEquals(Arrays.asList("@*1234", "P", "*210", "S"), monitor.getCommands());
        } finally {
            service.destroy();
        }
    }
}
