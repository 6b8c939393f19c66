// Stand-in for felhr UsbSerial's UsbSerialDevice (library not served by any registry); written from this app's calls only.
package com.felhr.usbserial;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;

/**
 * A serial port on a USB device, reached through an open UsbDeviceConnection.
 */
public abstract class UsbSerialDevice {

    protected final UsbDevice device;
    protected final UsbDeviceConnection connection;

    protected UsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        this.device = device;
        this.connection = connection;
    }

    /**
     * A driver for the device: a CDCSerialDevice when the device or one of its interfaces is of a
     * CDC class (communications or CDC data), else null.
     */
    public static UsbSerialDevice createUsbSerialDevice(UsbDevice device, UsbDeviceConnection connection) {
        if (device == null) {
            return null;
        }
        if (device.getDeviceClass() == UsbConstants.USB_CLASS_COMM) {
            return new CDCSerialDevice(device, connection);
        }
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface usbInterface = device.getInterface(i);
            int cls = usbInterface.getInterfaceClass();
            if (cls == UsbConstants.USB_CLASS_COMM || cls == UsbConstants.USB_CLASS_CDC_DATA) {
                return new CDCSerialDevice(device, connection);
            }
        }
        return null;
    }

    /** Opens the port (claims its interfaces, starts reading); true if it is open. Opening an open port does nothing. */
    public abstract boolean open();

    /** Sends the bytes. */
    public abstract void write(byte[] buffer);

    /** Every chunk read from now on goes to the callback. */
    public abstract void read(UsbSerialInterface.UsbReadCallback callback);

    /** Stops reading and releases the interfaces. */
    public abstract void close();

    public abstract void setBaudRate(int baudRate);

    public abstract void setDataBits(int dataBits);

    public abstract void setStopBits(int stopBits);

    public abstract void setParity(int parity);

    public abstract void setFlowControl(int flowControl);
}
