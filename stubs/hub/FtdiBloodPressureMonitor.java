// Stands in for the legacy blood-pressure monitor behind an FTDI USB serial chip (vendor 0x0403), a
// device that cannot be had here. It is the far end of the USB connection FdtiUsbService opens: it
// takes the host's vendor control requests (line settings) and OUT transfers (the ASCII commands),
// and hands out IN packets as an FTDI chip does (two status bytes, then data). The reading it takes
// is set by the run or test that uses it; the app reads the values from its frames.
package hub;

import android.hardware.usb.UsbDevice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The monitor's command set: "@*1234" (host ready), "P", "*210" (inflate to 210 mmHg) are each
 * acknowledged with "A"; "S" starts the measurement: the cuff pressure while deflating as 3-digit
 * frames, then the result "SSSDDDPPPMMM\r" (systolic, diastolic, pulse, mean pressure). "X" aborts
 * ("N"). Without a reading (no arm in the cuff) the measurement ends in "ERROR". The chip talks
 * only at 9600 baud 8N1: with other line settings nothing the host sends is understood.
 */
public class FtdiBloodPressureMonitor extends FtdiDevice {

    public static final int VENDOR_ID = 0x0403;
    public static final int PRODUCT_ID = 0x6001;
    public static final String SERIAL = "A5069RR4";
    private static final int SIO_SET_BAUD_RATE = 3;
    private static final int SIO_SET_DATA = 4;

    private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    private int baudDivisor = -1;
    private int lineSettings = -1;
    private Integer systolic, diastolic, pulse;

    /** The reading the next measurement takes. */
    public synchronized FtdiBloodPressureMonitor setReading(int systolic, int diastolic, int pulse) {
        this.systolic = systolic;
        this.diastolic = diastolic;
        this.pulse = pulse;
        return this;
    }

    /** The commands the host sent so far, as text. */
    public List<String> getCommands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    /** The monitor on its cable; the caller adds it to the shadowed UsbManager. */
    public UsbDevice plugUsb() {
        UsbDevice usb = UsbWire.device(VENDOR_ID, PRODUCT_ID, "FT232R USB UART", SERIAL, false);
        UsbWire.plug(usb, this);
        return usb;
    }

    /** A vendor control request from the host: the baud rate divisor and the data bits / parity / stop bits. */
    @Override
    public synchronized void control(int request, int value, int index) {
        if (request == SIO_SET_BAUD_RATE) {
            baudDivisor = value | (index & 0xff) << 16;
        } else if (request == SIO_SET_DATA) {
            lineSettings = value;
        }
    }

    /** What the host wrote to the OUT endpoint: one command. */
    @Override
    public synchronized void out(byte[] buffer, int offset, int length) {
        // 3 MHz / 9600 baud; 8 data bits, no parity, 1 stop bit.
        if (baudDivisor != 3000000 / 9600 || lineSettings != 8) {
            return;
        }
        String command = new String(buffer, offset, length, StandardCharsets.US_ASCII);
        commands.add(command);
        switch (command) {
            case "@*1234":
            case "P":
            case "*210":
                send("A");
                break;
            case "S":
                measure();
                break;
            case "X":
                send("N");
                break;
            default:
                break;
        }
    }

    private void measure() {
        if (systolic == null) {
            send("ERROR");
            return;
        }
        for (int cuff = 210; cuff > diastolic; cuff -= 40) {
            send(String.format(Locale.ROOT, "%03d", cuff));
        }
        int mean = diastolic + (systolic - diastolic) / 3;
        send(String.format(Locale.ROOT, "%03d%03d%03d%03d\r", systolic, diastolic, pulse, mean));
    }

    private void send(String frame) {
        send(frame.getBytes(StandardCharsets.US_ASCII));
    }
}
