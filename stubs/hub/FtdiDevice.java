// Part of the stand-ins for devices behind an FTDI USB serial chip (the legacy haemoglobin meter and
// blood-pressure monitor), which cannot be had here: the chip's side of the IN transfers.
package hub;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * What an FTDI chip hands the host: every IN packet starts with two modem-status bytes and carries
 * at most one frame of the device's; a status-only packet (the latency timer running out) follows
 * each frame, and is all the host gets while the device has nothing to say.
 */
public abstract class FtdiDevice implements UsbWire.Peer {

    private static final long LATENCY_MS = 16;
    private static final byte[] MODEM_STATUS = {0x01, 0x60};

    private final BlockingQueue<byte[]> toHost = new LinkedBlockingQueue<>();
    private boolean quiet;

    /** Queues one frame for the host. */
    protected void send(byte[] frame) {
        toHost.add(frame);
    }

    @Override
    public int in(byte[] buffer, int offset, int length, int timeoutMillis) {
        byte[] frame = null;
        if (!quiet) {
            try {
                frame = toHost.poll(Math.min(LATENCY_MS, timeoutMillis), TimeUnit.MILLISECONDS);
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
}
