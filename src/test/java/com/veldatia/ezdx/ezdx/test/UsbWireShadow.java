package com.veldatia.ezdx.ezdx.test;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import hub.UsbWire;

/**
 * Robolectric's UsbDeviceConnection sends every bulk transfer out, whatever the endpoint's
 * direction; this one hands IN transfers (and control requests) to the device plugged in on the
 * stand-in's cable (hub.UsbWire) as a real connection does. Tests that use a USB link name it in @Config(shadows).
 */
@Implements(UsbDeviceConnection.class)
public class UsbWireShadow extends ShadowUsbDeviceConnection {

    @RealObject
    private UsbDeviceConnection real;

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int offset, int length, int timeout) {
        UsbWire.Peer peer = peer();
        if (peer == null) {
            return -1;
        }
        try {
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                return peer.in(buffer, offset, length, timeout);
            }
            peer.out(buffer, offset, length);
            return length;
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    @Override
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        return bulkTransfer(endpoint, buffer, 0, length, timeout);
    }

    @Implementation
    @Override
    protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length,
                                  int timeout) {
        UsbWire.Peer peer = peer();
        if (peer == null) {
            return -1;
        }
        peer.control(request, value, index);
        return length;
    }

    private UsbWire.Peer peer() {
        UsbDevice device = ReflectionHelpers.getField(real, "mDevice");
        return UsbWire.peer(device == null ? null : device.getDeviceName());
    }
}
