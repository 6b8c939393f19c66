// Stands in for the legacy haemoglobin meter on an FTDI USB serial cable, a device that cannot be had
// here. It answers the app's ASCII commands with the meter's replies; the reading is set by the run or
// test that uses it, and the app computes and saves the result from the reply frames.
package hub;

import android.hardware.usb.UsbDevice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The meter (FTDI chip, vendor 1027). Once a strip with blood is in, it calls for attention with
 * "A"; on the app's "h" it sends 13-byte status frames: strip detected (byte 0 = 8, byte 9 = 14,
 * byte 10 = 1), analysing (byte 9 = 2), result (byte 9 = 3, byte 10 = g/dL × 10). "$NHBEND$" ends
 * the test.
 */
public class HbMeterSimulator extends FtdiDevice {

    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private Double haemoglobin;

    /** A strip with blood is in: the meter calls for the app. */
    public synchronized HbMeterSimulator setHaemoglobin(double gdl) {
        haemoglobin = gdl;
        send("A".getBytes(StandardCharsets.US_ASCII));
        return this;
    }

    /** The meter on its cable; the caller adds it to the shadowed UsbManager and broadcasts the attach. */
    public UsbDevice plugUsb() {
        UsbDevice usb = UsbWire.device(0x0403, 0x6001, "Haemoglobin meter", "HB-0001", false);
        UsbWire.plug(usb, this);
        return usb;
    }

    /** The app's commands so far, as text. */
    public List<String> getCommands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    @Override
    public synchronized void out(byte[] buffer, int offset, int length) {
        String command = new String(buffer, offset, length, StandardCharsets.US_ASCII);
        commands.add(command);
        if (command.equals("h") && haemoglobin != null) {
            send(status(8, 14, 1));                                   // strip detected
            send(status(8, 2, 0));                                    // analysing
            send(status(8, 3, (int) Math.round(haemoglobin * 10)));   // result
        } else if (command.equals("$NHBEND$")) {
            haemoglobin = null;
        }
    }

    private static byte[] status(int first, int state, int value) {
        byte[] frame = new byte[13];
        frame[0] = (byte) first;
        frame[9] = (byte) state;
        frame[10] = (byte) value;
        return frame;
    }
}
