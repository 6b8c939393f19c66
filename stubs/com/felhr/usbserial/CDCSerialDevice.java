// Stand-in for felhr UsbSerial's CDCSerialDevice (library not served by any registry); written from this app's calls only.
package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

/**
 * A USB CDC-ACM serial port. Data goes through UsbDeviceConnection.bulkTransfer on the data
 * interface's bulk OUT endpoint (writes, on a writer thread, in call order) and bulk IN endpoint
 * (a reader thread started by open(); each transfer that returns bytes is one chunk for the read
 * callback). Line settings are sent with the CDC SET_LINE_CODING request, and open() raises DTR
 * and RTS with SET_CONTROL_LINE_STATE.
 */
public class CDCSerialDevice extends UsbSerialDevice {

    private static final int REQUEST_TYPE_CLASS_INTERFACE_OUT = 0x21;
    private static final int SET_LINE_CODING = 0x20;
    private static final int SET_CONTROL_LINE_STATE = 0x22;
    private static final int CONTROL_DTR = 0x01;
    private static final int CONTROL_RTS = 0x02;
    private static final int TIMEOUT_MS = 1000;
    private static final int READ_TIMEOUT_MS = 200;
    private static final int READ_BUFFER_SIZE = 16384;

    private UsbInterface controlInterface;
    private UsbInterface dataInterface;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;

    private int baudRate = 9600;
    private int dataBits = UsbSerialInterface.DATA_BITS_8;
    private int stopBits = UsbSerialInterface.STOP_BITS_1;
    private int parity = 0;
    private int flowControl = UsbSerialInterface.FLOW_CONTROL_OFF;

    private volatile boolean opened;
    private Thread reader;
    private volatile ExecutorService writer;
    private UsbSerialInterface.UsbReadCallback callback;
    /** Chunks read before a callback was set; handed over by read(). */
    private final List<byte[]> pending = new ArrayList<>();

    public CDCSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        super(device, connection);
    }

    @Override
    public synchronized boolean open() {
        if (opened) {
            return true;
        }
        if (connection == null || device == null || !findInterfaces()) {
            return false;
        }
        if (controlInterface != null && controlInterface != dataInterface && !connection.claimInterface(controlInterface, true)) {
            return false;
        }
        if (!connection.claimInterface(dataInterface, true)) {
            if (controlInterface != null && controlInterface != dataInterface) {
                connection.releaseInterface(controlInterface);
            }
            return false;
        }
        control(SET_CONTROL_LINE_STATE, CONTROL_DTR | CONTROL_RTS, null);
        sendLineCoding();
        opened = true;
        writer = Executors.newSingleThreadExecutor();
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        }, "CDCSerialDevice-reader");
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    /** Picks the bulk IN/OUT pair (preferably on a CDC data interface) and the communications interface. */
    private boolean findInterfaces() {
        controlInterface = null;
        dataInterface = null;
        inEndpoint = null;
        outEndpoint = null;
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface candidate = device.getInterface(i);
            if (candidate.getInterfaceClass() == UsbConstants.USB_CLASS_COMM && controlInterface == null) {
                controlInterface = candidate;
            }
            UsbEndpoint in = null;
            UsbEndpoint out = null;
            for (int e = 0; e < candidate.getEndpointCount(); e++) {
                UsbEndpoint endpoint = candidate.getEndpoint(e);
                if (endpoint.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK) {
                    continue;
                }
                if (endpoint.getDirection() == UsbConstants.USB_DIR_IN && in == null) {
                    in = endpoint;
                } else if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT && out == null) {
                    out = endpoint;
                }
            }
            if (in != null && out != null
                    && (dataInterface == null || candidate.getInterfaceClass() == UsbConstants.USB_CLASS_CDC_DATA)) {
                dataInterface = candidate;
                inEndpoint = in;
                outEndpoint = out;
            }
        }
        return dataInterface != null;
    }

    private void readLoop() {
        byte[] buffer = new byte[READ_BUFFER_SIZE];
        while (opened) {
            int n = connection.bulkTransfer(inEndpoint, buffer, buffer.length, READ_TIMEOUT_MS);
            if (n > 0) {
                deliver(Arrays.copyOf(buffer, n));
            } else {
                // Nothing arrived (time-out or error): pause briefly before the next transfer.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    private void deliver(byte[] chunk) {
        UsbSerialInterface.UsbReadCallback target;
        synchronized (pending) {
            target = callback;
            if (target == null) {
                pending.add(chunk);
                return;
            }
        }
        target.onReceivedData(chunk);
    }

    @Override
    public void read(UsbSerialInterface.UsbReadCallback readCallback) {
        List<byte[]> earlier;
        synchronized (pending) {
            callback = readCallback;
            earlier = new ArrayList<>(pending);
            pending.clear();
        }
        if (readCallback != null) {
            for (byte[] chunk : earlier) {
                readCallback.onReceivedData(chunk);
            }
        }
    }

    @Override
    public void write(final byte[] buffer) {
        ExecutorService target = writer;
        if (!opened || target == null || buffer == null) {
            return;
        }
        final byte[] data = buffer.clone();
        try {
            target.execute(new Runnable() {
                @Override
                public void run() {
                    int offset = 0;
                    while (offset < data.length && opened) {
                        int n = connection.bulkTransfer(outEndpoint, data, offset, data.length - offset, TIMEOUT_MS);
                        if (n <= 0) {
                            return;
                        }
                        offset += n;
                    }
                }
            });
        } catch (RejectedExecutionException e) {
            // closed meanwhile
        }
    }

    @Override
    public synchronized void close() {
        if (!opened) {
            return;
        }
        opened = false;
        control(SET_CONTROL_LINE_STATE, 0, null);
        if (reader != null) {
            reader.interrupt();
            reader = null;
        }
        if (writer != null) {
            writer.shutdown();
            writer = null;
        }
        connection.releaseInterface(dataInterface);
        if (controlInterface != null && controlInterface != dataInterface) {
            connection.releaseInterface(controlInterface);
        }
    }

    @Override
    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
        sendLineCoding();
    }

    @Override
    public void setDataBits(int dataBits) {
        this.dataBits = dataBits;
        sendLineCoding();
    }

    @Override
    public void setStopBits(int stopBits) {
        this.stopBits = stopBits;
        sendLineCoding();
    }

    @Override
    public void setParity(int parity) {
        this.parity = parity;
        sendLineCoding();
    }

    /** CDC-ACM has no flow-control request; the setting is only kept. */
    @Override
    public void setFlowControl(int flowControl) {
        this.flowControl = flowControl;
    }

    /** SET_LINE_CODING: rate (4 bytes, little-endian), stop bits (0 = 1, 2 = 2), parity, data bits. */
    private void sendLineCoding() {
        if (dataInterface == null) {
            return;
        }
        byte charFormat = (byte) (stopBits == UsbSerialInterface.STOP_BITS_1 ? 0 : 2);
        byte[] coding = {
                (byte) (baudRate & 0xff), (byte) ((baudRate >> 8) & 0xff),
                (byte) ((baudRate >> 16) & 0xff), (byte) ((baudRate >> 24) & 0xff),
                charFormat, (byte) parity, (byte) dataBits
        };
        control(SET_LINE_CODING, 0, coding);
    }

    private int control(int request, int value, byte[] data) {
        if (connection == null || dataInterface == null) {
            return -1;
        }
        UsbInterface target = controlInterface != null ? controlInterface : dataInterface;
        return connection.controlTransfer(REQUEST_TYPE_CLASS_INTERFACE_OUT, request, value, target.getId(),
                data, data != null ? data.length : 0, TIMEOUT_MS);
    }
}
