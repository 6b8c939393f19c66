// Part of the stand-in for the diagnostic hub ("pod"), a device that cannot be had here: the two
// ends of the shadowed Bluetooth socket the app reads from and writes to.
package hub;

import java.io.IOException;
import java.io.InputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app's side of the link. The app reads with read(byte[1024]) and takes each chunk as one
 * frame, so every read returns exactly one queued frame; frames are spaced a little apart so
 * that the app's background subscribers see them in order.
 */
final class HubLink {

    interface CommandHandler {
        void onCommand(byte[] command);
    }

    /** What the app reads: one hub frame per read(). */
    static final class FrameInputStream extends InputStream {
        private static final byte[] CLOSED = new byte[0];
        private final BlockingQueue<byte[]> frames = new LinkedBlockingQueue<>();
        private final long gapMillis;
        private byte[] rest;
        private volatile boolean closed;

        FrameInputStream(long gapMillis) {
            this.gapMillis = gapMillis;
        }

        void offer(byte[] frame) {
            frames.add(frame);
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            byte[] frame;
            if (rest != null) {
                frame = rest;
                rest = null;
            } else {
                try {
                    frame = frames.take();
                    if (frame == CLOSED) {
                        frames.add(CLOSED);
                        throw new IOException("hub switched off");
                    }
                    Thread.sleep(gapMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException("hub link interrupted");
                }
            }
            int n = Math.min(length, frame.length);
            System.arraycopy(frame, 0, buffer, offset, n);
            if (n < frame.length) {
                rest = Arrays.copyOfRange(frame, n, frame.length);
            }
            return n;
        }

        /** A USB transfer: as read, but 0 when no frame comes within the time-out. */
        int read(byte[] buffer, int offset, int length, long timeoutMillis) throws IOException {
            if (rest == null) {
                try {
                    byte[] frame = frames.poll(timeoutMillis, TimeUnit.MILLISECONDS);
                    if (frame == null) {
                        return 0;
                    }
                    if (frame == CLOSED) {
                        frames.add(CLOSED);
                        throw new IOException("hub switched off");
                    }
                    Thread.sleep(gapMillis);
                    rest = frame;
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException("hub link interrupted");
                }
            }
            return read(buffer, offset, length);
        }

        /** The hub goes away: a blocked or later read fails as a lost link does. */
        @Override
        public void close() {
            if (!closed) {
                closed = true;
                frames.add(CLOSED);
            }
        }

        @Override
        public int available() {
            if (rest != null) {
                return rest.length;
            }
            byte[] next = frames.peek();
            return next == null ? 0 : next.length;
        }
    }

    /**
     * What the app writes to. The shadowed socket takes a PipedOutputStream, so this is one that is
     * never connected: each write is one command, handed to the hub at once.
     */
    static final class CommandOutputStream extends PipedOutputStream {
        private final CommandHandler handler;

        CommandOutputStream(CommandHandler handler) {
            this.handler = handler;
        }

        @Override
        public void write(int b) {
            handler.onCommand(new byte[]{(byte) b});
        }

        @Override
        public void write(byte[] bytes, int offset, int length) {
            handler.onCommand(Arrays.copyOfRange(bytes, offset, offset + length));
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    }

    private HubLink() {
    }
}
