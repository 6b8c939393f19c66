// Stand-in for felhr UsbSerial's UsbSerialInterface (library not served by any registry); written from this app's calls only.
package com.felhr.usbserial;

/**
 * Serial settings and the read callback. The setting values are the CDC line-coding numbers:
 * data bits as a count, STOP_BITS_1 as one stop bit, PARITY_ODD as CDC parity 1.
 */
public interface UsbSerialInterface {

    int DATA_BITS_8 = 8;

    int STOP_BITS_1 = 1;

    int PARITY_ODD = 1;

    int FLOW_CONTROL_OFF = 0;

    /** Receives each chunk read from the device, on the reader thread. */
    interface UsbReadCallback {
        void onReceivedData(byte[] data);
    }
}
