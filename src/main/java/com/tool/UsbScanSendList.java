package com.tool;

/**
 * One frame queued for the send thread: its data, the data length, the frame type and the state
 * byte.
 */
public class UsbScanSendList {
    public byte[] pData;
    public int uiDataLen;
    public byte ucType;
    public byte ucState;
}
