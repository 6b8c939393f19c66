package com.veldatia.ezdx.ezdx.test;

import static com.veldatia.ezdx.ezdx.MainLooper.idle;
import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.deviceConnection.service.CdcUsbService;
import com.veldatia.ezdx.ezdx.deviceConnection.service.FdtiUsbService;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.view.StripWizardActivity;
import com.veldatia.ezdx.ezdx.visit.model.CholesterolTest;
import com.veldatia.ezdx.ezdx.visit.model.HemoglobinTest;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;
import com.veldatia.ezdx.ezdx.visit.model.TestName;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import hub.HbMeterSimulator;

/**
 * The hub's links and the screens around them: the USB cable (the system receiver starts
 * CdcUsbService on attach, the hub's frames come through the UsbSerial driver), ...
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class, shadows = UsbWireShadow.class)
public class DeviceLinkJobsTest extends HubJobTestSupport {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    @After
    public void stopServices() {
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
    }

    private void lot(TestName testName, String lotNumber) {
        LotDetails lot = new LotDetails();
        lot.setTestType(testName);
        lot.setLotNumber(lotNumber);
        lot.setLotCode("1234");
        lot.setTotalConsumables(10);
        lot.setRemainingConsumables(10);
        lot.setCalibrated(true);
        session.saveLotDetails(String.valueOf(testName), lot);
    }

    /** Plugs a USB device in as Android does: the device list, then the attach broadcast. */
    private UsbDevice plug(UsbDevice usb) {
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(usb, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, usb));
        idle();
        return usb;
    }

    /** The service the system receiver started, created as Android creates it. */
    private <T extends Service> T startedService(Class<T> type) {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), started.getComponent().getClassName());
        ServiceController<T> controller = Robolectric.buildService(type, started).create().startCommand(0, 1);
        services.add(controller);
        return controller.get();
    }

    /** J28 and J1 over USB: a reading above the scale shows as ">400" and is saved as read. */
    @Test
    public void cholesterolOverTheUsbCableIsSavedAndShownAboveTheScale() throws Exception {
        lot(TestName.CHOLESTEROL, "CH-U");
        hub.setCholesterol(450);
        plug(hub.plugUsb());
        startedService(CdcUsbService.class);
        // The user allows the app to use the device.
        app.sendBroadcast(new Intent("cdcUsbServices.USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        waitFor("the USB link is up", () -> app.isDeviceConnected());

        StripWizardActivity wizard = start(StripWizardActivity.class,
                new Intent(app, StripWizardActivity.class).putExtra("EXTRA_STRIPBASEDTEST", "Cholestrol"));
        waitFor("the wizard shows its pages", () -> wizard.stripBasedTestPagerAdapter != null);
        click(wizard.btnRight);
        click(wizard.btnRight);
        waitFor("the test is in the current visit", () -> inCurrentVisit(CholesterolTest.class) != null);
        assertEquals(450.0, inCurrentVisit(CholesterolTest.class).getResult(), 0.001);
        assertEquals(450.0, inStoredVisit(CholesterolTest.class).getResult(), 0.001);
        waitFor("the result page", () -> wizard.viewpager.getCurrentItem() == 3);
        TextView shown = wizard.findViewById(R.id.tv_result_strip_value);
        assertEquals(">400", shown.getText().toString());
        assertEquals(null, app.getBluetoothDevice());          // the cable, not Bluetooth, carried it
        waitFor("END reaches the hub over the cable", () -> hub.getCommands().contains("aa 04 15 02 dd"));
    }

    /** J3b: the legacy haemoglobin meter on its FTDI cable (the receiver starts FdtiUsbService). */
    @Test
    public void haemoglobinFromTheFtdiMeterIsSavedInTheVisit() throws Exception {
        HbMeterSimulator meter = new HbMeterSimulator();
        plug(meter.plugUsb());
        startedService(FdtiUsbService.class);
        waitFor("the FTDI link is up", () -> app.isDeviceConnected());

        StripWizardActivity wizard = start(StripWizardActivity.class,
                new Intent(app, StripWizardActivity.class).putExtra("EXTRA_STRIPBASEDTEST", "Haemoglobin"));
        waitFor("the wizard shows its pages", () -> wizard.stripBasedTestPagerAdapter != null);
        click(wizard.btnRight);
        click(wizard.btnRight);
        meter.setHaemoglobin(12.6);
        waitFor("the test is in the current visit", () -> inCurrentVisit(HemoglobinTest.class) != null);
        assertEquals(12.6, inCurrentVisit(HemoglobinTest.class).getResult(), 0.001);
        assertEquals(12.6, inStoredVisit(HemoglobinTest.class).getResult(), 0.001);
        TextView shown = wizard.findViewById(R.id.tv_result_strip_value);
        assertEquals("12.6 g/dl", shown.getText().toString());
        waitFor("the meter is told the test is over", () -> meter.getCommands().contains("$NHBEND$"));
        assertEquals("h", meter.getCommands().get(meter.getCommands().indexOf("$NHBEND$") - 1));
    }
}
