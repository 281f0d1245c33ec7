/*
 * Stand-in, not the device: the USB HID barcode scanner that TxScanner drives, for running the
 * library under Robolectric. It plugs its UsbDevice into Robolectric's UsbManager, joins the
 * host's 64-byte reports into frames and answers them: a PARAM_SEND is stored and ACKed, a
 * PARAM_REQUEST is answered with the stored value, every other frame but an ACK is ACKed. It
 * sends barcodes (DECODE_DATA) and heartbeats of its own, and keeps every frame it received.
 */
package com.tool.stub;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

public class TsScannerStub {
    public static final byte SC_T_ACK = 0x00;
    public static final byte SC_T_PARAM_REQUEST = 0x02;
    public static final byte SC_T_PARAM_SEND = 0x03;
    public static final byte SC_T_DECODE_DATA = 0x06;
    public static final byte SC_T_HEARTBEAT = 0x10;

    private final UsbDevice cTsUsbDevice;
    private final ByteArrayOutputStream cRxFrame = new ByteArrayOutputStream();   ///拼接中的主机帧
    public final List<byte[]> alRxFrames = new CopyOnWriteArrayList<byte[]>();   ///收到的主机帧
    // Stored parameters under (group << 16) | (address << 8) | sub-address; group 0 values are 4
    // big-endian bytes.
    public final ConcurrentHashMap<Integer, byte[]> mParams = new ConcurrentHashMap<Integer, byte[]>();
    volatile ShadowTsUsbDeviceConnection cTsConnection;   ///主机最近打开的连接

    public TsScannerStub(int iVendorId, int iProductId) {
        UsbEndpoint epIn = new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1);
        UsbEndpoint epOut = new UsbEndpoint(UsbConstants.USB_DIR_OUT | 1, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1);
        UsbInterface intf = new UsbInterface(0, 0, "HID", 3, 0, 0);
        intf.setEndpoints(new Parcelable[]{epIn, epOut});
        UsbConfiguration config = new UsbConfiguration(1, "HID", 0x80, 50);
        config.setInterfaces(new Parcelable[]{intf});
        cTsUsbDevice = new UsbDevice.Builder(String.format("/dev/bus/usb/%04x/%04x", iVendorId, iProductId), iVendorId, iProductId, 0, 0, 0,
                "stand-in", "scanner stand-in", "1.0", new UsbConfiguration[]{config}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        mParams.put(0x010600, "STUB-SCANNER V1.0".getBytes());
        mParams.put(0x010601, "USB HID scanner stand-in".getBytes());
    }

    /**
     * Plugs the scanner in, permitted or not, and sends the attach broadcast.
     */
    public void plugIn(boolean bPermitted) {
        ShadowTsUsbDeviceConnection.mTsScanners.put(cTsUsbDevice.getDeviceName(), this);
        shadowOf(GetUsbManager()).addOrUpdateUsbDevice(cTsUsbDevice, bPermitted);
        broadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
    }

    public void unplug() {
        ShadowTsUsbDeviceConnection.mTsScanners.remove(cTsUsbDevice.getDeviceName());
        shadowOf(GetUsbManager()).removeUsbDevice(cTsUsbDevice);
        broadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
    }

    /**
     * Answers the permission request as the user would, with the library's permission broadcast.
     */
    public void permit(boolean bGranted) {
        if (bGranted) {
            shadowOf(GetUsbManager()).addOrUpdateUsbDevice(cTsUsbDevice, true);
        }
        broadcast(new Intent("com.tool.USB_PERMISSION").putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, bGranted));
    }

    /**
     * Reads a barcode: a DECODE_DATA frame of the code type and the data.
     */
    public void scan(byte ucCodeType, byte[] pData) {
        byte[] ucData = new byte[pData.length + 1];
        ucData[0] = ucCodeType;
        System.arraycopy(pData, 0, ucData, 1, pData.length);
        send(frame(SC_T_DECODE_DATA, ucData));
    }

    public void heartbeat(byte ucFlags) {
        send(frame(SC_T_HEARTBEAT, new byte[]{ucFlags}));
    }

    /**
     * Builds a frame: 99 DD, state 0, type, a 4-byte big-endian length that leaves out the
     * checksum, the data, then the XOR of all bytes before it.
     */
    public byte[] frame(byte ucType, byte[] pData) {
        int uiLen = 8 + pData.length;
        byte[] ucFrame = new byte[uiLen + 1];
        ucFrame[0] = (byte) 0x99;
        ucFrame[1] = (byte) 0xDD;
        ucFrame[3] = ucType;
        for (int i = 0; i < 4; i++) {
            ucFrame[4 + i] = (byte) (uiLen >> (24 - 8 * i));
        }
        System.arraycopy(pData, 0, ucFrame, 8, pData.length);
        for (int i = 0; i < uiLen; i++) {
            ucFrame[uiLen] ^= ucFrame[i];
        }
        return ucFrame;
    }

    /**
     * Sends a frame to the host in 64-byte reports: 9, the payload length, up to 56 payload
     * bytes, and byte 63 set while more follow.
     */
    public void send(byte[] ucFrame) {
        for (int iOffset = 0; iOffset < ucFrame.length; iOffset += 56) {
            byte[] ucReport = new byte[64];
            ucReport[0] = 9;
            ucReport[1] = (byte) Math.min(ucFrame.length - iOffset, 56);
            System.arraycopy(ucFrame, iOffset, ucReport, 2, ucReport[1]);
            ucReport[63] = (byte) ((ucFrame.length - iOffset > 56) ? 1 : 0);
            cTsConnection.qTsInReport.add(ucReport);
        }
    }

    /**
     * The frames of one type that the host sent, as their data.
     */
    public List<byte[]> GetFrames(byte ucType) {
        List<byte[]> alData = new ArrayList<byte[]>();
        for (byte[] ucFrame : alRxFrames) {
            if (ucFrame[3] == ucType) {
                alData.add(Arrays.copyOfRange(ucFrame, 8, ucFrame.length - 1));
            }
        }
        return alData;
    }

    /**
     * Takes one report from the host on the OUT endpoint and answers the frame that it ends.
     */
    void onReport(byte[] ucReport) {
        cRxFrame.write(ucReport, 2, ucReport[1]);
        if (ucReport[63] != 0) {
            return;
        }
        byte[] ucFrame = cRxFrame.toByteArray();
        cRxFrame.reset();
        alRxFrames.add(ucFrame);
        byte[] ucData = Arrays.copyOfRange(ucFrame, 8, ucFrame.length - 1);
        int iAddr = (ucData.length < 3) ? 0 : (((ucData[0] & 0xFF) << 16) | ((ucData[1] & 0xFF) << 8) | (ucData[2] & 0xFF));
        switch (ucFrame[3]) {
            case SC_T_ACK: {
                return;
            }
            case SC_T_PARAM_REQUEST: {
                byte[] ucValue = mParams.getOrDefault(iAddr, new byte[0]);
                byte[] ucReply = Arrays.copyOf(ucData, 3 + ucValue.length);
                System.arraycopy(ucValue, 0, ucReply, 3, ucValue.length);
                send(frame(SC_T_PARAM_SEND, ucReply));
                return;
            }
            case SC_T_PARAM_SEND: {
                store(iAddr, ucData);
                break;
            }
            default: {
            }
        }
        send(frame(SC_T_ACK, new byte[0]));
    }

    /**
     * Group 0 values of 1, 2 or 4 bytes are kept as 4 big-endian bytes; after the first, pairs of
     * a 2-byte address and a 4-byte value may follow. Other groups keep the value as given.
     */
    private void store(int iAddr, byte[] ucData) {
        if (ucData[0] != 0) {
            mParams.put(iAddr, Arrays.copyOfRange(ucData, 3, ucData.length));
            return;
        }
        int iOffset = 3;
        while (true) {
            int iLen = Math.min(ucData.length - iOffset, 4);
            byte[] ucValue = new byte[4];
            System.arraycopy(ucData, iOffset, ucValue, 4 - iLen, iLen);
            mParams.put(iAddr, ucValue);
            iOffset += iLen;
            if (ucData.length - iOffset < 6) {
                return;
            }
            iAddr = ((ucData[iOffset] & 0xFF) << 8) | (ucData[iOffset + 1] & 0xFF);
            iOffset += 2;
        }
    }

    private static UsbManager GetUsbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }

    /**
     * Sends a broadcast about this device and runs the main looper, as the system would.
     */
    private void broadcast(Intent intent) {
        RuntimeEnvironment.getApplication().sendBroadcast(intent.putExtra(UsbManager.EXTRA_DEVICE, cTsUsbDevice));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
