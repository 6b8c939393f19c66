// Part of the stand-ins for devices that cannot be had here (the diagnostic hub on a USB cable, the
// legacy FTDI haemoglobin meter): the USB devices they appear as, and what each answers to the bulk
// transfers the app's serial drivers make on its endpoints.
package hub;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.IBinder;
import android.os.Parcelable;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The far end of a USB cable. A shadowed UsbDeviceConnection hands each bulk transfer on an IN
 * endpoint to {@link Peer#in}, each one on an OUT endpoint to {@link Peer#out} and each control
 * request to {@link Peer#control} of the device plugged in under that name.
 */
public final class UsbWire {

    /** A device on the cable. */
    public interface Peer {
        /** One IN transfer: the bytes the device has for the host (at most length), 0 if none within the time-out. */
        int in(byte[] buffer, int offset, int length, int timeoutMillis) throws IOException;

        /** One OUT transfer from the host. */
        void out(byte[] buffer, int offset, int length) throws IOException;

        /** A vendor control request from the host (line settings); a CDC device ignores them here. */
        default void control(int request, int value, int index) {
        }
    }

    private static final Map<String, Peer> PLUGGED = new ConcurrentHashMap<>();
    private static int nextAddress = 2;

    private UsbWire() {
    }

    /** The device plugged in under this name, or null. */
    public static Peer peer(String deviceName) {
        return deviceName == null ? null : PLUGGED.get(deviceName);
    }

    static void plug(UsbDevice device, Peer peer) {
        PLUGGED.put(device.getDeviceName(), peer);
    }

    static void unplug(UsbDevice device) {
        PLUGGED.remove(device.getDeviceName());
    }

    /**
     * A USB device with one configuration: a CDC-ACM pair (communications interface with an
     * interrupt endpoint, data interface with bulk IN/OUT) when cdc, else one vendor-specific
     * interface with bulk IN/OUT (as an FTDI chip has).
     */
    static synchronized UsbDevice device(int vendorId, int productId, String product, final String serial, boolean cdc) {
        String name = String.format(java.util.Locale.ROOT, "/dev/bus/usb/001/%03d", nextAddress++);
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface[] interfaces;
        if (cdc) {
            UsbInterface control = new UsbInterface(0, 0, "CDC control", UsbConstants.USB_CLASS_COMM, 2, 1);
            control.setEndpoints(new Parcelable[]{new UsbEndpoint(0x83, UsbConstants.USB_ENDPOINT_XFER_INT, 16, 10)});
            UsbInterface data = new UsbInterface(1, 0, "CDC data", UsbConstants.USB_CLASS_CDC_DATA, 0, 0);
            data.setEndpoints(new Parcelable[]{in, out});
            interfaces = new UsbInterface[]{control, data};
        } else {
            UsbInterface serialPort = new UsbInterface(0, 0, product, UsbConstants.USB_CLASS_VENDOR_SPEC, 0xff, 0xff);
            serialPort.setEndpoints(new Parcelable[]{in, out});
            interfaces = new UsbInterface[]{serialPort};
        }
        UsbConfiguration configuration = new UsbConfiguration(1, product, 0x80, 50);
        configuration.setInterfaces(interfaces);
        IUsbSerialReader serialReader = new IUsbSerialReader() {
            @Override
            public String getSerial(String packageName) {
                return serial;
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        };
        return new UsbDevice.Builder(name, vendorId, productId, cdc ? UsbConstants.USB_CLASS_COMM : 0, 0, 0,
                "Stand-in", product, "1.0", new UsbConfiguration[]{configuration}, serial,
                false, false, false, false, false).build(serialReader);
    }
}
