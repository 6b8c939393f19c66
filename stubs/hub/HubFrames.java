// Part of the stand-in for the diagnostic hub ("pod"), a device that cannot be had here: builds the
// hub's reply frames (BB 00 LEN <payload> CHK) as the app reads them.
package hub;

import java.io.ByteArrayOutputStream;

/**
 * Reply frames of the hub. LEN counts the bytes after it including the checksum; the checksum
 * makes the sum of all bytes 0 modulo 256.
 */
final class HubFrames {

    static final byte[] AUTH_OK = frame(0x10, 0x00);
    static final byte[] START_ACK = frame(0x14, 0x00);
    static final byte[] END_ACK = frame(0x15, 0x00);

    private HubFrames() {
    }

    /** A frame carrying the given payload bytes (each an int 0..255). */
    static byte[] frame(int... payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) 0xBB;
        frame[1] = 0x00;
        frame[2] = (byte) (payload.length + 1);
        int sum = 0xBB + frame[2];
        for (int i = 0; i < payload.length; i++) {
            frame[3 + i] = (byte) payload[i];
            sum += payload[i] & 0xff;
        }
        frame[frame.length - 1] = (byte) (-sum & 0xff);
        return frame;
    }

    /** A frame whose payload is the given bytes. */
    static byte[] frame(byte[] payload) {
        int[] p = new int[payload.length];
        for (int i = 0; i < payload.length; i++) {
            p[i] = payload[i] & 0xff;
        }
        return frame(p);
    }

    /** Live status of a module: 30 SEQ MODULE STATE values... */
    static byte[] status(int seq, int module, int state, int... values) {
        int[] payload = new int[4 + values.length];
        payload[0] = 0x30;
        payload[1] = seq & 0xff;
        payload[2] = module;
        payload[3] = state;
        System.arraycopy(values, 0, payload, 4, values.length);
        return frame(payload);
    }

    /** Tag, length and ASCII text of a pod-info record. */
    static void ascii(ByteArrayOutputStream out, int tag, String text) {
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.write(tag);
        out.write(bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    static int lo(int value) {
        return value & 0xff;
    }

    static int hi(int value) {
        return (value >> 8) & 0xff;
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
