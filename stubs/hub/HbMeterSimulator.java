// Stands in for the legacy haemoglobin meter on an FTDI USB serial cable, a device that cannot be had
// here. It answers the app's ASCII commands with the meter's replies; the reading is set by the run or
// test that uses it, and the app computes and saves the result from the reply frames.
package hub;

import android.hardware.usb.UsbDevice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The meter (FTDI chip, vendor 1027). Once a strip with blood is in, it calls for attention with
 * "A"; on the app's "h" it sends 13-byte status frames: strip detected (byte 0 = 8, byte 9 = 14,
 * byte 10 = 1), analysing (byte 9 = 2), result (byte 9 = 3, byte 10 = g/dL × 10). "$NHBEND$" ends
 * the test. Like an FTDI chip, every IN packet starts with two modem-status bytes and a packet
 * carries one frame; a status-only packet (the latency timer running out) follows each frame.
 */
public class HbMeterSimulator implements UsbWire.Peer {

    private static final long LATENCY_MS = 16;
    private static final byte[] MODEM_STATUS = {0x01, 0x60};

    private final BlockingQueue<byte[]> toApp = new LinkedBlockingQueue<>();
    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private Double haemoglobin;
    private boolean quiet;

    /** A strip with blood is in: the meter calls for the app. */
    public synchronized HbMeterSimulator setHaemoglobin(double gdl) {
        haemoglobin = gdl;
        toApp.add("A".getBytes(StandardCharsets.US_ASCII));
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
    public int in(byte[] buffer, int offset, int length, int timeoutMillis) {
        byte[] frame = null;
        if (!quiet) {
            try {
                frame = toApp.poll(Math.min(LATENCY_MS, timeoutMillis), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return -1;
            }
        }
        quiet = frame != null;
        int n = 0;
        for (int i = 0; i < MODEM_STATUS.length && n < length; i++) {
            buffer[offset + n++] = MODEM_STATUS[i];
        }
        if (frame != null) {
            int count = Math.min(frame.length, length - n);
            System.arraycopy(frame, 0, buffer, offset + n, count);
            n += count;
        }
        return n;
    }

    @Override
    public synchronized void out(byte[] buffer, int offset, int length) {
        String command = new String(buffer, offset, length, StandardCharsets.US_ASCII);
        commands.add(command);
        if (command.equals("h") && haemoglobin != null) {
            toApp.add(status(8, 14, 1));                                   // strip detected
            toApp.add(status(8, 2, 0));                                    // analysing
            toApp.add(status(8, 3, (int) Math.round(haemoglobin * 10)));   // result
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
