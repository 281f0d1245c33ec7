/*
 * Stand-in, not the device: a Robolectric shadow of android.hardware.usb.UsbDeviceConnection that
 * carries the library's 64-byte reports to and from the scanner stand-in (TsScannerStub).
 * Registered for every run in src/test/resources/robolectric.properties.
 */
package com.tool.stub;

import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@Implements(UsbDeviceConnection.class)
public class ShadowTsUsbDeviceConnection {
    static final ConcurrentHashMap<String, TsScannerStub> mTsScanners = new ConcurrentHashMap<String, TsScannerStub>();   ///已插入的扫描器，按设备名

    @RealObject
    private UsbDeviceConnection cRealConnection;
    private TsScannerStub cTsScanner;
    final LinkedBlockingQueue<byte[]> qTsInReport = new LinkedBlockingQueue<byte[]>();   ///扫描器发往主机的报文

    @Resetter
    public static void reset() {
        mTsScanners.clear();
    }

    /**
     * Binds this connection to the stand-in plugged in under the connection's device name.
     */
    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        UsbDevice device = ReflectionHelpers.getField(cRealConnection, "mDevice");
        cTsScanner = mTsScanners.get(device.getDeviceName());
        if (cTsScanner == null) {
            return false;
        }
        cTsScanner.cTsConnection = this;
        return true;
    }

    /**
     * OUT hands the report to the stand-in; IN returns its next report, or -1 when none comes
     * within the timeout.
     */
    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
            cTsScanner.onReport(buffer);
            return length;
        }
        byte[] ucReport;
        try {
            ucReport = qTsInReport.poll(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            return -1;
        }
        if (ucReport == null) {
            return -1;
        }
        System.arraycopy(ucReport, 0, buffer, 0, length);
        return length;
    }
}
