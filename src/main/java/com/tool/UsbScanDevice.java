package com.tool;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One opened scanner under its node number, with its queues and the state of the frame
 * reassembly. The queues are each filled on one thread and drained on another.
 */
public class UsbScanDevice {
    private int iNode;                          ///节点号

    public UsbDeviceConnection DevConnect;      ///Android USB连接
    public UsbEndpoint epIn;                    ///输入端点
    public UsbEndpoint epOut;                   ///输出端点
    public int UsbStatus = 0;                   ///bit 0: 输入端点, bit 1: 输出端点

    public ConcurrentLinkedQueue<UsbScanSendList> SendArray = new ConcurrentLinkedQueue<UsbScanSendList>();   ///待发送帧
    public ConcurrentLinkedQueue<byte[]> RecvArray = new ConcurrentLinkedQueue<byte[]>();                     ///已接收报文数据

    // The reply type awaited by a command; the processing thread sets it back to
    // SC_CMD_C_WAIT_CMD_NULL once that reply has arrived.
    public volatile byte ucWaitReplyCmdC = TxScanner.SC_CMD_C_WAIT_CMD_NULL;
    public byte[] s_ucRxCmdData = new byte[TxScanner.TS_COMM_RX_MAX_LEN];     ///最近应答数据
    public int s_uiRxCmdDataLen = 0;

    // 接收帧重组
    public byte[] s_ucRxProcessBuf = new byte[TxScanner.TS_COMM_RX_MAX_LEN];
    public int s_uiRxProcessLen = 0;
    public byte s_ucRxWaitCnt = 0;
    public int iGiveUpNum = 0;

    public UsbScanDevice(int node) {
        this.iNode = node;
    }

    public int GetNode() {
        return iNode;
    }
}
