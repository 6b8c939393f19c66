package com.veldatia.ezdx.ezdx.test;

import static com.veldatia.ezdx.ezdx.MainLooper.idle;
import static com.veldatia.ezdx.ezdx.MainLooper.nextStarted;
import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.app.Service;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.TextView;

import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.R;
import com.veldatia.ezdx.ezdx.dashboard.view.HomeActivity;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;
import com.veldatia.ezdx.ezdx.deviceConnection.service.CdcUsbService;
import com.veldatia.ezdx.ezdx.deviceConnection.view.BlueToothConnectionActivity;
import com.veldatia.ezdx.ezdx.deviceConnection.service.FdtiUsbService;
import com.veldatia.ezdx.ezdx.test.calibration.CalibrationActivity;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.model.StripBasedTestCdcImpl;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.view.StripWizardActivity;
import com.veldatia.ezdx.ezdx.test.stripBasedTest.view.WbcDiffWizardActivity;
import com.veldatia.ezdx.ezdx.visit.model.CholesterolTest;
import com.veldatia.ezdx.ezdx.visit.model.HemoglobinTest;
import com.veldatia.ezdx.ezdx.visit.model.LotDetails;
import com.veldatia.ezdx.ezdx.visit.model.TestName;
import com.veldatia.ezdx.ezdx.visit.model.TestTypeList;
import com.veldatia.ezdx.ezdx.visit.model.WBCDiffTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import hub.HbMeterSimulator;

/**
 * The hub's links and the screens around them: the USB cable (the system receiver starts
 * CdcUsbService on attach, the hub's frames come through the UsbSerial driver), the legacy FTDI
 * haemoglobin meter, pairing on the connection screen, auto-connect and the hub actions on Home,
 * the system receiver's events, and the frame parsing rules.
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
        Intent[] started = new Intent[1];
        waitFor("a service is started", () -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        ServiceController<T> controller = Robolectric.buildService(type, started[0]).create().startCommand(0, 1);
        services.add(controller);
        return controller.get();
    }

    /** J28 and J1 over USB: a reading above the scale shows as ">400" and is saved as read. */
    @Test
    public void cholesterolOverTheUsbCableIsSavedAndShownAboveTheScale() throws Exception {
        lot(TestName.CHOLESTEROL, "CH-U");
        hub.setCholesterol(450);
        hubOnTheUsbCable();

        StripWizardActivity wizard = startStripWizard(new Intent(app, StripWizardActivity.class).putExtra("EXTRA_STRIPBASEDTEST", "Cholestrol"));
        pressStart(wizard);
        waitFor("the test is in the current visit", () -> inCurrentVisit(CholesterolTest.class) != null);
        assertEquals(450.0, inCurrentVisit(CholesterolTest.class).getResult(), 0.001);
        assertEquals(450.0, inStoredVisit(CholesterolTest.class).getResult(), 0.001);
        waitFor("the result page", () -> wizard.viewpager.getCurrentItem() == 3);
        TextView shown = wizard.findViewById(R.id.tv_result_strip_value);
        assertEquals(">400", shown.getText().toString());
        assertEquals(null, app.getBluetoothDevice());          // the cable, not Bluetooth, carried it
        waitFor("END reaches the hub over the cable", () -> hub.getCommands().contains("aa 03 15 02 dd"));
    }

    /** The hub is bonded with Bluetooth on, and the signed-in session reconnects it as its last hub. */
    private void bondedLastHub() {
        BluetoothDevice device = hub.attach();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        session.setLastConnectedDevice(hub.getAddress());
        session.setBluetoothAutoConnectState(true);
        session.setIsUserAuthorised(true);
    }

    /** Home reads the connected hub's info and shows its serial. */
    private void hubSerialShownOn(HomeActivity home) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        waitFor("the pod info is read", () -> BlueToothService.device != null && BlueToothService.device.getSerialNumber() != null);
        idle();
        TextView serial = home.findViewById(R.id.tvBluetoothSpecDeviceAddress);
        assertTrue(serial.getText().toString(), serial.getText().toString().endsWith("HC0001"));
    }

    /** Plugs the hub in on the USB cable; the receiver starts CdcUsbService and the user allows the device. */
    private UsbDevice hubOnTheUsbCable() throws Exception {
        UsbDevice usb = plug(hub.plugUsb());
        startedService(CdcUsbService.class);
        app.sendBroadcast(new Intent("cdcUsbServices.USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        waitFor("the USB link is up", () -> app.isDeviceConnected());
        return usb;
    }

    /**
     * The cable's service reports a usable hub as found, not as missing; once destroyed it no
     * longer listens for USB events nor reads the cable.
     */
    @Test
    public void usbServiceTakesTheHubOnTheCableAndLetsGoOfItWhenDestroyed() throws Exception {
        hubOnTheUsbCable();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertNotEquals(CdcUsbService.ACTION_NO_USB, sent.getAction());
        }
        services.remove(0).destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("cdcUsbServices.USB_PERMISSION")).isEmpty());
        Thread.sleep(300);                                  // a read under way at the close has ended
        hub.appOutput().write(CdcUsbService.cdcAuthReq);    // the hub answers; nothing may take the answer now
        Thread.sleep(500);
        assertTrue(hub.appInput().available() > 0);
    }

    /** J14 over USB: the calibration strip calibrates the lot on the cable's hub, then the strip wizard it opens saves the reading. */
    @Test
    public void calibrationOverTheUsbCableCalibratesTheLotThenHaemoglobinIsMeasured() throws Exception {
        lot(TestName.HEMOGLOBIN, "HB-U");
        LotDetails lot = session.getLotDetails(String.valueOf(TestName.HEMOGLOBIN));
        lot.setCalibrated(false);
        session.saveLotDetails(String.valueOf(TestName.HEMOGLOBIN), lot);
        session.setCurrentActiveLot("HB-U");
        hub.setCalibrationCode(1234).setHaemoglobin(13.8);
        UsbDevice usb = hubOnTheUsbCable();

        CalibrationActivity calibration = start(CalibrationActivity.class, new Intent(app, CalibrationActivity.class)
                .putExtra(CalibrationActivity.EXTRAS_CALIBRATION_TYPE, "Haemoglobin")
                .putExtra(CalibrationActivity.EXTRAS_CALIBRATION_DATA, lot));
        waitFor("the lot is calibrated", () -> session.getLotDetails(String.valueOf(TestName.HEMOGLOBIN)).isCalibrated());
        assertEquals(usb.getDeviceName(), session.getLotDetails(String.valueOf(TestName.HEMOGLOBIN)).getBluetoothDeviceAddress());

        StripWizardActivity wizard = startStripWizard(nextStarted(calibration));
        pressStart(wizard);
        waitFor("the test is in the current visit", () -> inCurrentVisit(HemoglobinTest.class) != null);
        assertEquals(13.8, inCurrentVisit(HemoglobinTest.class).getResult(), 0.001);
        assertEquals(13.8, inStoredVisit(HemoglobinTest.class).getResult(), 0.001);
        assertEquals("HB-U", inCurrentVisit(HemoglobinTest.class).getLotNumber());
    }

    /** J3b: the legacy haemoglobin meter on its FTDI cable (the receiver starts FdtiUsbService). */
    @Test
    public void haemoglobinFromTheFtdiMeterIsSavedInTheVisit() throws Exception {
        HbMeterSimulator meter = new HbMeterSimulator();
        plug(meter.plugUsb());
        startedService(FdtiUsbService.class);
        waitFor("the FTDI link is up", () -> app.isDeviceConnected());

        StripWizardActivity wizard = startStripWizard(new Intent(app, StripWizardActivity.class).putExtra("EXTRA_STRIPBASEDTEST", "Haemoglobin"));
        pressStart(wizard);
        meter.setHaemoglobin(12.6);
        waitFor("the test is in the current visit", () -> inCurrentVisit(HemoglobinTest.class) != null);
        assertEquals(12.6, inCurrentVisit(HemoglobinTest.class).getResult(), 0.001);
        assertEquals(12.6, inStoredVisit(HemoglobinTest.class).getResult(), 0.001);
        TextView shown = wizard.findViewById(R.id.tv_result_strip_value);
        assertEquals("12.6 g/dl", shown.getText().toString());
        waitFor("the meter is told the test is over", () -> meter.getCommands().contains("$NHBEND$"));
        assertEquals("h", meter.getCommands().get(meter.getCommands().indexOf("$NHBEND$") - 1));
    }

    /**
     * J26, J27: the connection screen (as the visit's connection dialog opens it, with the test's
     * label) lists the hub found by discovery; a tap connects it through BlueToothService, the hub
     * is kept as the last one connected and the test is handed back to the visit screen.
     */
    @Test
    public void hubFoundByDiscoveryIsConnectedAndTheTestHandedBack() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothDevice device = hub.attach();
        BlueToothConnectionActivity screen = start(BlueToothConnectionActivity.class,
                new Intent(app, BlueToothConnectionActivity.class).putExtra("KEY_TESTNAME", TestTypeList.CHOLESTEROL.getTestname()));
        startedService(BlueToothService.class);
        // Discovery finds the hub: the system hands the screen's receiver ACTION_FOUND.
        Intent foundHub = new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        for (BroadcastReceiver receiver : shadowOf(app).getReceiversForIntent(foundHub)) {
            receiver.onReceive(screen, foundHub);
        }
        RecyclerView found = screen.findViewById(R.id.recycler_view_available_devices);
        found.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        found.layout(0, 0, 480, 800);
        assertEquals(1, found.getChildCount());
        click(found.getChildAt(0));

        waitFor("the link is up", () -> app.isDeviceConnected());
        waitFor("the screen hands the test back", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(TestTypeList.CHOLESTEROL.getTestname(), shadowOf(screen).getResultIntent().getStringExtra("KEY_TESTNAME"));
        assertEquals(hub.getAddress(), session.getLastConnectedDevice());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        waitFor("the pod info is read", () -> BlueToothService.device != null && "HC0001".equals(BlueToothService.device.getSerialNumber()));
    }

    /**
     * J29, J27, J30: Bluetooth comes on, the system receiver starts BlueToothService and Home
     * reconnects the last hub; there the hub's info sheet, rename, find-my-device and shut-down
     * reach the hub.
     */
    @Test
    public void homeReconnectsTheLastHubAndDrivesIt() {
        hub.setVersions("2.3.1", "1.7");
        bondedLastHub();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        startedService(BlueToothService.class);

        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        waitFor("Home reconnects the hub", () -> app.isDeviceConnected());
        hubSerialShownOn(home);

        ShadowChoreographer.setPaused(false);               // the sheet slides up frame by frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(home.findViewById(R.id.iv_hub_info));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView firmware = home.findViewById(R.id.tv_fw_ver);
        assertTrue(firmware.getText().toString(), firmware.getText().toString().endsWith("2.3.1"));

        click(home.findViewById(R.id.iv_edit_bt_name));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) rename.findViewById(R.id.til_bt_name)).getEditText().setText("WARD7");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the hub takes its new name", () -> "HC-WARD7".equals(hub.getName()));
        waitFor("Home reports the new name", () -> ShadowToast.showedToast(app.getString(R.string.bluetooth_name_changed_successfully)));

        click(home.findViewById(R.id.iv_alarm));
        waitFor("the hub buzzes", () -> hub.isBuzzing());

        click(home.findViewById(R.id.iv_hub_shutdown));
        waitFor("the hub is off and the link dropped", () -> !app.isDeviceConnected() && app.getBluetoothDevice() == null);
        assertTrue(ShadowToast.showedToast("Hub turned off"));
    }

    /** J29 on Home's first start: the service Home starts takes the bonded last hub Home hands it, and connects. */
    @Test
    public void homeAutoConnectsTheLastHubOnItsFirstStart() throws Exception {
        bondedLastHub();

        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        Thread.sleep(500);          // as on a device, Home's thread hands the hub over before the service is created
        startedService(BlueToothService.class);
        waitFor("Home connects the hub", () -> app.isDeviceConnected());
        hubSerialShownOn(home);
    }

    /**
     * J29: the system receiver keeps the refreshed token pair the token service broadcasts, and
     * drops the hub's link state (closing an open test) when the hub goes out of reach or
     * Bluetooth goes off.
     */
    @Test
    public void systemReceiverStoresTokensAndDropsTheLinkState() {
        connectHub();
        app.sendBroadcast(new Intent("com.veldatia.ezdx.ezdx.demo.EZDX_TOKEN_EXPIRES")
                .putExtra("TOKEN_DETAILS", "{\"access_token\":\"acc-2\",\"refresh_token\":\"ref-2\"}"));
        waitFor("the token is kept", () -> "acc-2".equals(session.getAccessToken()));
        assertEquals("ref-2", session.getRefreshToken());

        StripWizardActivity wizard = start(StripWizardActivity.class,
                new Intent(app, StripWizardActivity.class).putExtra("EXTRA_STRIPBASEDTEST", "Uric Acid"));
        // The hub goes out of reach: the open test closes and says so.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, app.getBluetoothDevice()));
        waitFor("the open test closes", wizard::isFinishing);
        assertTrue(ShadowToast.showedToast(app.getString(R.string.device_disconnected_label)));
        assertEquals(null, BlueToothService.device);
        assertEquals(null, app.getBluetoothDevice());
        assertTrue(!app.isDeviceConnected());

        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        Intent[] stopped = new Intent[1];
        waitFor("the service is stopped", () -> (stopped[0] = shadowOf(app).getNextStoppedService()) != null);
        assertEquals(BlueToothService.class.getName(), stopped[0].getComponent().getClassName());
    }

    /**
     * The frame rules the parsers rest on: bytes travel as lowercase two-digit hex tokens; pod-info
     * module ids are TAG LEN ASCII and the temperature two bytes low first, kept in whole degrees;
     * a WBC record is TAG LEN VALUE with the counts' first byte skipped, a record too short to
     * hold a value is passed over (it used to stop the walk for ever), and a missing count voids
     * the result.
     */
    @Test(timeout = 60000)
    public void frameParsingRules() throws Exception {
        assertEquals("bb 00 0a ", BlueToothService.bytesToHex(new byte[]{(byte) 0xBB, 0x00, 0x0A}));

        BlueToothService.device = new Device();
        BlueToothService.fetchModuleId(0, "06 02 42 31 0d 00 0e 02 6e 01".split(" "));
        assertEquals("B1", BlueToothService.device.getBpModuleId());
        assertEquals(36.0, BlueToothService.device.getTemperature(), 0.001);

        StripBasedTestCdcImpl parser = new StripBasedTestCdcImpl(Robolectric.buildActivity(WbcDiffWizardActivity.class).get());
        String counts = " 10 04 00 34 2e 32 11 04 00 32 2e 31 12 04 00 30 2e 34 13 04 00 30 2e 32 14 04 00 30 2e 31";
        WBCDiffTest read = parser.fetchWBCDiffResult(("bb 00 2a 30 01 0f 09 01 01 00" + counts + " 15 04 00 37 2e 30 ff").split(" "));
        assertEquals(60.0, read.getNeutrophilsPercent(), 0.001);
        assertEquals(2.0, read.getnLR(), 0.001);
        assertNull(parser.fetchWBCDiffResult(("bb 00 26 30 01 0f 09" + counts + " ff").split(" ")));
    }
}
