package com.veldatia.ezdx.ezdx.test;

import static com.veldatia.ezdx.ezdx.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.veldatia.ezdx.ezdx.FreshProcessState;
import com.veldatia.ezdx.ezdx.AppApplication;
import com.veldatia.ezdx.ezdx.deviceConnection.model.Device;
import com.veldatia.ezdx.ezdx.deviceConnection.model.DeviceStatus;
import com.veldatia.ezdx.ezdx.deviceConnection.model.DeviceType;
import com.veldatia.ezdx.ezdx.deviceConnection.service.BlueToothService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import hub.HubSimulator;

/**
 * J27, the Bluetooth link: BlueToothService connects to the hub stand-in as it connects to the
 * pod, asks for the pod info 3 s later and reads the pod's modules, versions, serial and
 * temperature from the reply into BlueToothService.device, which gates the tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class HubLinkTest extends HubJobTestSupport {

    @Rule
    public final FreshProcessState processState = new FreshProcessState();

    @Test
    public void podInfoIsReadIntoTheDevice() {
        hub.setSerialNumber("HC2042").setVersions("2.3.1", "1.7").setTemperature(38.4)
                .setModules(0x53)                       // BP, chol/UA, pulse-ox, ECG
                .setModuleId(0x06, "BP-7").setModuleId(0x09, "SPO-2");
        connectHub();

        Device device = BlueToothService.device;
        assertEquals("HC2042", device.getSerialNumber());
        assertEquals("2.3.1", device.getFirmwareVersionId());
        assertEquals("1.7", device.getUrtTestScriptVersion());
        assertEquals(DeviceStatus.ACTIVE, device.getBloodPressureIntro());
        assertEquals(DeviceStatus.ACTIVE, device.getCholUaIntro());
        assertEquals(DeviceStatus.ACTIVE, device.getPulseOxIntro());
        assertEquals(DeviceStatus.ACTIVE, device.getEcgIntro());
        assertTrue(device.getHbIntro() != DeviceStatus.ACTIVE);
        assertTrue(device.getUrtCam1Intro() != DeviceStatus.ACTIVE);
        assertEquals(DeviceType.HC_PRO, device.getDeviceType());
        waitFor("the module ids are read", () -> "SPO-2".equals(BlueToothService.device.getPulseOxyModuleId()));
        assertEquals("BP-7", device.getBpModuleId());
        assertEquals(38.0, device.getTemperature(), 0.001);     // whole degrees, as the app keeps it
        assertEquals(hub.getAddress(), AppApplication.getInstance().getBluetoothDevice().getAddress());
        assertEquals(HubSimulator.DEFAULT_ADDRESS, hub.getAddress());
    }
}
