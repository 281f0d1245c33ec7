/*
 * Drives a USB HID barcode scanner. It finds the scanner by vendor and product ID, exchanges
 * framed commands with it over 64-byte interrupt reports, and passes decoded barcodes and
 * connection changes to registered callbacks. Each public tx_scanner_* call builds a parameter key
 * with an optional value and queues one frame for the send thread. It then polls a per-device
 * reply slot until the receive side clears it or the timeout runs out. A receive thread queues the
 * payload of each report, and a processing thread rebuilds frames from those payloads, checks
 * their XOR, ACKs barcode and heartbeat frames, and stores each reply payload for the waiting
 * caller. A broadcast receiver rescans on attach, detach and permission grant; while it does,
 * bHubBusyFlag makes the worker loops and any pending wait step aside, so tx_scanner_init must run
 * before any command.
 */
package com.tool;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One instance owns the open USB connections, the three worker threads and the receiver
 * registrations. The Context is used to register receivers and to reach the USB service.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class TxScanner {
    /**
     * Returned unchanged by tx_scanner_get_version.
     */
    private final String TS_VERSION = "1.2.0";
    private static final String TS_TAG = "[TS] ";
    private static final String TS_ACTION_DEVICE_PERMISSION = "com.tool.USB_PERMISSION";

    private final int TS_PRODUCT_TYPE = 0x00;     // 产品类型

    /**
     * Both IDs must match before findPortDevice opens a device or the broadcast receiver treats a
     * broadcast as its own.
     */
    private final int TS_USB_VID = 0x9901; // USB通信VID
    private final int TS_USB_PID = 0x0305; // USB通信PID

    // 参数长度
    private static final byte SC_CMD_C_CHA_FLAG0 = (byte) (0x99);
    private static final byte SC_CMD_C_CHA_FLAG1 = (byte) (0xDD);
    private static final byte SC_CMD_C_LEN_FLAG = 2;
    private static final byte SC_CMD_C_LEN_STATE = 1;
    private static final byte SC_CMD_C_LEN_TYPE = 1;
    private static final byte SC_CMD_C_LEN_LEN = 4;
    private static final byte SC_CMD_C_LEN_CHECK = 1;
    /**
     * Size of the smallest complete frame: 2 flag bytes, state, type, a 4-byte length and the
     * trailing XOR, 9 bytes in all. A frame with no payload is exactly this long.
     */
    private static final byte SC_CMD_C_LEN_MIN = (byte) (SC_CMD_C_LEN_FLAG + SC_CMD_C_LEN_STATE + SC_CMD_C_LEN_TYPE + SC_CMD_C_LEN_LEN + SC_CMD_C_LEN_CHECK);

    // 帧索引
    private static final byte SC_CMD_C_INDEX_FLAG = 0;
    /**
     * Byte offsets in a frame: flags at 0 and 1, state at 2, type at 3, length at 4 to 7.
     */
    private static final byte SC_CMD_C_INDEX_STATE = SC_CMD_C_LEN_FLAG;
    private static final byte SC_CMD_C_INDEX_TYPE = (byte) (SC_CMD_C_LEN_FLAG + SC_CMD_C_LEN_STATE);
    private static final byte SC_CMD_C_INDEX_LEN = (byte) (SC_CMD_C_LEN_FLAG + SC_CMD_C_LEN_STATE + SC_CMD_C_LEN_TYPE);
    /**
     * The payload starts at byte 8. The length field counts header plus payload but not the XOR
     * byte, so a 3-byte payload gives a length of 11 and a 12-byte frame on the wire.
     */
    private static final byte SC_CMD_C_INDEX_DATA = (byte) (SC_CMD_C_LEN_FLAG + SC_CMD_C_LEN_STATE + SC_CMD_C_LEN_TYPE + SC_CMD_C_LEN_LEN);
    private static final byte SC_CMD_C_INV_INDEX_CHECK = 1;

    // COMM参数
    private static final byte SC_CMD_C_RESEND_NUM_MAX = 2;      // 最大重发次数

    // 帧类型

    // 从设备上传
    private static final byte SC_CMD_C_T_ACK = 0x00;                // 应答
    /**
     * Type codes go in frame byte 3 and use one numbering in both directions. An incoming frame
     * whose type equals the one a caller is waiting on completes that wait.
     */
    private static final byte SC_CMD_C_T_NACK = 0x01;               // 数据接收失败

    // 主机下发
    private static final byte SC_CMD_C_T_PARAM_REQUEST = 0x02;    // 参数请求
    private static final byte SC_CMD_C_T_PARAM_SEND = 0x03;    // 参数下发
    private static final byte SC_CMD_C_T_START_DECODE = 0x04;    // 开始解码
    private static final byte SC_CMD_C_T_STOP_DECODE = 0x05;    // 停止解码

    // 数据上传
    private static final byte SC_CMD_C_T_DECODE_DATA = 0x06;    // 扫描数据

    // 查询类
    private static final byte SC_CMD_C_T_PRODUCT_INFO_REQUEST = 0x07;                // 产品信息请求
    private static final byte SC_CMD_C_T_PRODUCT_INFO_SEND = 0x08;                // 产品信息发送

    // 操作动作类
    private static final byte SC_CMD_C_T_RESET = 0x09;    // 复位
    private static final byte SC_CMD_C_T_SLEEP = 0x0A;    // 休眠
    private static final byte SC_CMD_C_T_WAKEUP = 0x0B;    // 唤醒

    // 事件上传
    private static final byte SC_CMD_C_T_EVENT = 0x0C;    // 事件信息

    //声音
    private static final byte SC_CMD_C_T_BEEP = 0x0D;    // 蜂鸣器类型
    private static final byte SC_CMD_C_T_SETCODE_SW = 0x0E;    // setcode开关
    private static final byte SC_CMD_C_T_SCAN_SW = 0x0F;    // scan开关

    // 心跳
    private static final byte SC_CMD_C_T_HEARTBEAT = 0x10;    // 心跳报文

    private static final byte SC_CMD_C_T_START_NOTIME_DECODE = 0x11;    // 开始无时间解码

    private static final byte SC_CMD_C_T_MAX = 0x7F;

    /**
     * Value held in a device's wait slot when no reply is expected. The processing thread writes
     * it to signal that the awaited type arrived, and _sc_cmd_c_send refuses any frame type at or
     * above it.
     */
    public static final byte SC_CMD_C_WAIT_CMD_NULL = 0x7F;

    // NACK类型
    private static final byte SC_CMD_C_NACK_T_UNKNOWN = 0x00;      // 未知错误
    private static final byte SC_CMD_C_NACK_T_SAVE = 0x01;      // 数据已保存
    private static final byte SC_CMD_C_NACK_T_MAX = 0x02;

    // 帧状态位
    private static final byte SC_CMD_C_STATE_BIT_SAVE = 0x01;      // 参数保存
    /**
     * Bits ORed into the state byte. The setters here set only the save bit, and only when
     * isSaveParam is non-zero.
     */
    private static final byte SC_CMD_C_STATE_BIT_RESEND = 0x02;      // 数据重发
    private static final byte SC_CMD_C_STATE_BIT_BEEP = 0x04;      // 蜂鸣器反馈

    // 帧最大数据长度
    private static final int SC_CMD_LEN_MAX = 4096;   //命令长度最大值

    // 通信最大值
    public static final int TS_COMM_RX_MAX_LEN = (1024 * 64);

    // 灯状态参数
    private static final byte DB_LED_S_NORMAL = 0;     // 正常状态
    private static final byte DB_LED_S_OFF = 1;     // 常灭
    private static final byte DB_LED_S_ON = 2;     // 常亮
    /**
     * Each *_MAX value is one past the last valid code and is the exclusive upper bound in the
     * matching setter's range check; for example, light states 0 to 2 pass.
     */
    private static final byte DB_LED_S_MAX = 3;

    // 触发模式参数
    private static final byte DB_TRIGGER_M_LEVEL = 0;      // 电平触发
    private static final byte DB_TRIGGER_M_PULSE = 1;      // 脉冲触发
    private static final byte DB_TRIGGER_M_CONTINUOUS = 2;      // 连续扫描
    private static final byte DB_TRIGGER_M_AUTOSENS = 3;      // 自动感应
    private static final byte DB_TRIGGER_M_MAX = 4;

    // 心跳参数
    private static final byte DB_HEARTBEAT_T_DISABLE = 0;      // 不使能
    private static final byte DB_HEARTBEAT_T_NOT_ACK = 1;      // 使能且不需要ACK
    private static final byte DB_HEARTBEAT_T_NEED_ACK = 2;      // 使能且需要ACK
    private static final byte DB_HEARTBEAT_T_MAX = 3;

    // beep事件参数
    private static final byte MP_BEEP_T_DEFAULT_PARAM = 0;      // 默认参数提示音
    private static final byte MP_BEEP_T_SETUP_FAIL = 1;      // 配置失败提示音
    private static final byte MP_BEEP_T_MULTI_SETUP = 2;      // 重复配置提示音
    private static final byte MP_BEEP_T_DECODE_SUCC = 3;      // 识别成功提示音
    private static final byte MP_BEEP_T_ACC_FAIL = 4;      // 访问失败提示音
    private static final byte MP_BEEP_T_FACTORY_PARAM = 5;      // 恢复出厂参数提示音
    private static final byte MP_BEEP_T_CUSTOMER_USE_0 = 6;      // 客户自定义
    private static final byte MP_BEEP_T_CUSTOMER_USE_1 = 7;      // 客户自定义
    private static final byte MP_BEEP_T_NFC_READ_SUCC = 8;      // 读卡成功提示音
    private static final byte MP_BEEP_T_START_UP = 9;      // 开机提示音
    private static final byte MP_BEEP_T_SETUP_SUCC = 10;      // 配置成功提示音
    private static final byte MP_BEEP_T_SETUP_SUCC_TEMP = 11;      // 临时配置成功提示音
    /**
     * Upper bound for tx_scanner_play_beep, so tone indexes 0 to 11 are accepted.
     */
    private static final byte MP_BEEP_T_MAX = 12;

    private Context cTsContext;                 ///上下文
    private UsbManager cTsUsbManager;              ///Android USB管理器
    private UsbDevice cTsUsbDevice;               ///Android USB设备
    private UsbInterface cTsInterface;               ///Android USB接口
    private PendingIntent cTsPermissionIntent;       ///Android 设备权限获取
    /**
     * Both callbacks are null until registered. The decode path checks for null, but
     * findPortDevice and the detach branch call the state callback directly, so the state callback
     * has to be registered before tx_scanner_init.
     */
    private TsCommStateCbFun fTsCommStateCbFun = null; ///状态回调
    private TsDecodeDataCbFun fTsDecodeDataCbFun = null; ///数据上传回调
    /**
     * Handed back unchanged as the first argument of each callback. The 128-byte zero defaults are
     * replaced by the caller's arrays when a callback is registered.
     */
    private byte[] pDecodeDataParam = new byte[128]; ///数据上传回调用户参数
    private byte[] pCommStateParam = new byte[128];    ///状态回调用户参数

    /**
     * Created and started by tx_scanner_init and told to stop by tx_scanner_deinit.
     */
    private TsSendThread cTsSendThread;         ///Android USB发送
    private TsRcvThread cTsRcvThread;            ///Android USB读取
    private TsRcvDataProcessThread cTsRcvDataProcessThread;      ///接收数据处理

    private Handler cTsHandler;

    /**
     * Makes repeated init calls return 0 without acting and repeated deinit calls skip teardown.
     */
    private boolean bInitFinish = false;
    /**
     * Set once a device has been opened and configured, and cleared on a matching detach. The
     * receiver rescans only while it is false.
     */
    private boolean bConnectFlag = false;    ///连接状态
    /**
     * Set by the receiver when a broadcast concerns a matching device, and reset after each
     * broadcast.
     */
    private boolean bmyDevice = false;

    /**
     * Once true, the receive thread lowers its read timeout from 1000 ms to 20 ms after the next
     * accepted report, so its loop comes back to check bExit sooner.
     */
    public boolean isStopRcvThread = false;

    /**
     * Next node number handed out by findPortDevice. It is reset to 0 at each scan, so nodes are
     * numbered 0, 1, ... in discovery order.
     */
    private int uiNodeNum = 0;              //连接节点的数量
    /**
     * Raised by the receiver for the whole rescan. While it is set the three worker loops stop
     * iterating and _ts_wait_reply gives up with -1. It is volatile so those threads see the
     * change.
     */
    private volatile boolean bHubBusyFlag = false;   //USB设备变动处理中
    /**
     * Copy-on-write so the worker threads can iterate over it while the receiver closes, clears
     * and refills it.
     */
    private CopyOnWriteArrayList<UsbScanDevice> alTsDeviceList = new CopyOnWriteArrayList<UsbScanDevice>();   //所有USB连接节点的容器

    /**
     * Only stores its arguments; no USB or thread work happens until tx_scanner_init.
     */
    public TxScanner(Context conText, Handler handler) {
        this.cTsContext = conText;
        this.cTsHandler = handler;
    }

    /**
     * Returns 0 in every case, including when already initialised. A scanner that is already
     * plugged in and permitted is opened and configured before this returns.
     */
    public final int tx_scanner_init() {
        if (bInitFinish) {
            return 0;
        }
        bInitFinish = true;
        isStopRcvThread = false;
        // The threads start inside their constructors. They must exist before findPortDevice,
        // because bringing a device up queues a frame and wakes the send thread.
        cTsSendThread = new TsSendThread("发送线程");
        cTsRcvThread = new TsRcvThread("接收线程");
        cTsRcvDataProcessThread = new TsRcvDataProcessThread("接收数据处理线程");

        // The user's answer to a permission request comes back as a broadcast on this private
        // action and reaches mUsbReceiver, which then rescans.
        cTsPermissionIntent = PendingIntent.getBroadcast(cTsContext, 0, new Intent(TS_ACTION_DEVICE_PERMISSION), PendingIntent.FLAG_MUTABLE);
        IntentFilter permissionFilter = new IntentFilter(TS_ACTION_DEVICE_PERMISSION);
        this.cTsContext.registerReceiver(mUsbReceiver, permissionFilter);
        cTsUsbManager = (UsbManager) cTsContext.getSystemService(Context.USB_SERVICE);
        // Registers the same receiver a second time, now for attach and detach.
        setFilter();
        // Picks up scanners already plugged in. A device that still lacks permission gets a
        // request here and is opened on the rescan that follows the grant.
        findPortDevice();

        Log.i(TS_TAG, "tx_scanner_init");
        return 0;
    }

    /**
     * Flags the threads to stop without joining them, closes every connection and unregisters the
     * receiver. One unregisterReceiver call removes both registrations, since both used the same
     * receiver object. Returns 0 whether or not init had run.
     */
    public final int tx_scanner_deinit() throws InterruptedException {
        if (bInitFinish) {
            // Shortens the receive thread's read timeout so its loop reaches the bExit check
            // sooner after traffic.
            isStopRcvThread = true;
            cTsSendThread.exit();
            cTsRcvThread.exit();
            cTsRcvDataProcessThread.exit();
            int count = alTsDeviceList.size();
            for (int i = 0; i < count; i++) {
                _ts_comm_connect_deinit();
                UsbScanDevice curDevice = GetUsbDevice(i);
                if (null != curDevice) {
                    curDevice.DevConnect.close();
                }
            }
            // Once the list is empty, GetUsbDevice finds no node 0, so later commands fail with -1
            // at the queuing step.
            uiNodeNum = 0;
            alTsDeviceList.clear();
            this.cTsContext.unregisterReceiver(mUsbReceiver);
            bInitFinish = false;
        }

        Log.i(TS_TAG, "tx_scanner_deinit");
        return 0;
    }

    public final String tx_scanner_get_version() {
        return TS_VERSION;
    }

    /**
     * Always 0, taken from TS_PRODUCT_TYPE.
     */
    public final int tx_scanner_get_product_type() {
        return TS_PRODUCT_TYPE;
    }

    /**
     * Stores the handler with its user parameter and returns 0. A null handler is refused with -1
     * and leaves the previous handler in place.
     */
    public final int tx_scanner_get_data_fun_register(byte[] pParam, TsDecodeDataCbFun fCbFun) {
        if (fCbFun != null) {
            pDecodeDataParam = pParam;
            fTsDecodeDataCbFun = fCbFun;
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Follows the same rule as the decode registration. The handler receives 1 each time a device
     * comes up and 0 on a matching detach.
     */
    public final int tx_scanner_state_fun_register(byte[] pParam, TsCommStateCbFun fCbFun) {
        if (fCbFun != null) {
            pCommStateParam = pParam;
            fTsCommStateCbFun = fCbFun;
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Requests the value under key 1,6,0 and copies it into pucVerInfo. Returns the number of
     * bytes copied, capped at usLen and at the 64-byte reply buffer. Returns -1 for bad arguments,
     * a failed queue step, a timeout or a mismatched reply.
     */
    public final int tx_scanner_get_version_info(byte[] pucVerInfo, int usLen) throws InterruptedException {
        byte[] ucData = new byte[64];
        byte[] ucGetData = new byte[64];
        int uiDataLen = 0;

        if ((null == pucVerInfo) || (0 == usLen)) {
            return -1;
        }

        // 产品信息打包
        ucData[uiDataLen++] = 1;
        ucData[uiDataLen++] = 6;
        ucData[uiDataLen++] = 0;

        // Queuing fails only when the arguments are bad or there is no node 0. A USB write error
        // on the send thread shows up here only as a missing reply.
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, (byte) 0, ucData, uiDataLen)) {
            Log.e(TS_TAG, "get_version_info fail!!!");
            return -1;
        }

        // _ts_wait_reply_param has already removed the echoed 3-byte key, so iRet counts value
        // bytes only.
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1) {
            Log.e(TS_TAG, "get_version_info wait fail!!!");
            return -1;
        }
        // Truncates to the caller's stated capacity. Nothing beyond iRet bytes is written to
        // pucVerInfo.
        if (iRet > usLen) {
            iRet = usLen;
        }

        System.arraycopy(ucGetData, 0, pucVerInfo, 0, iRet);
        return iRet;
    }

    /**
     * Same request-and-copy pattern as tx_scanner_get_version_info, under key 1,6,1, with 128-byte
     * buffers, so up to 128 bytes come back.
     */
    public final int tx_scanner_get_all_product_info(byte[] pucProInfo, int usLen) throws InterruptedException {
        byte[] ucData = new byte[128];
        byte[] ucGetData = new byte[128];
        int uiDataLen = 0;

        if ((null == pucProInfo) || (0 == usLen)) {
            return -1;
        }

        // 产品信息打包
        ucData[uiDataLen++] = 1;
        ucData[uiDataLen++] = 6;
        ucData[uiDataLen++] = 1;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, (byte) 0, ucData, uiDataLen)) {
            Log.e(TS_TAG, "get_all_product_info fail!!!");
            return -1;
        }

        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1) {
            Log.e(TS_TAG, "get_all_product_info wait fail!!!");
            return -1;
        }
        if (iRet > usLen) {
            iRet = usLen;
        }

        System.arraycopy(ucGetData, 0, pucProInfo, 0, iRet);
        return iRet;
    }

    /**
     * Sends a START_DECODE frame with no payload, 99 DD 00 04 00 00 00 08 48 on the wire. Returns
     * 0 if the device ACKs within 800 ms, else -1.
     */
    public final int tx_scanner_decode_start() throws InterruptedException {
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_START_DECODE, (byte) 0, null, 0)) {
            Log.e(TS_TAG, "decode_start fail!!!");
            return -1;
        }

        return _ts_wait_reply_ack();
    }

    /**
     * Same exchange as decode start, with STOP_DECODE as the frame type.
     */
    public final int tx_scanner_decode_stop() throws InterruptedException {
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_STOP_DECODE, (byte) 0, null, 0)) {
            Log.e(TS_TAG, "decode_stop fail!!!");
            return -1;
        }

        return _ts_wait_reply_ack();

    }

    /**
     * Same exchange as decode start, with type 0x11.
     */
    public final int tx_scanner_no_time_decode_start() throws InterruptedException {
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_START_NOTIME_DECODE, (byte) 0, null, 0)) {
            Log.e(TS_TAG, "no_time_decode_start fail!!!");
            return -1;
        }

        return _ts_wait_reply_ack();

    }

    /**
     * Writes one value byte under key 0,16,0. For example, mode 2 with isSaveParam set gives state
     * 0x01 and payload 00 10 00 02. Modes 4 and up are refused before anything is sent.
     */
    public final int tx_scanner_set_trigger_mode(byte ucTriggerMode, byte isSaveParam) throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0x00;

        // 参数检测
        if (ucTriggerMode >= DB_TRIGGER_M_MAX) {
            return -1;
        }

        // Any non-zero isSaveParam sets the save bit; zero leaves the state byte 0.
        if (0 != isSaveParam) {
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // 参数打包
        ucData[uiDataLen++] = 0;
        // A parameter write payload is a 3-byte key followed by the value bytes; the getter sends
        // the same key without a value.
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = ucTriggerMode;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState, ucData, uiDataLen)) {
            Log.e(TS_TAG, "set_trigger_mode fail!!!");
            return -1;
        }
        return _ts_wait_reply_ack();

    }

    /**
     * Reads key 0,16,0 and folds the first four value bytes into a big-endian int. -1 is returned
     * on failure, so it cannot be told apart from a value of 0xFFFFFFFF.
     */
    public final int tx_scanner_get_trigger_mode() throws InterruptedException {
        byte[] ucData = new byte[64];
        byte[] ucGetData = new byte[64];
        int uiDataLen = 0;

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 0;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, (byte) 0, ucData, uiDataLen)) {
            Log.e(TS_TAG, "get_trigger_mode fail!!!");
            return -1;
        }

        // Any reply with at least one value byte is accepted. Bytes past the reply are still zero
        // from allocation.
        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1) {
            Log.e(TS_TAG, "get_trigger_mode wait fail!!!");
            return -1;
        }

        // Each byte is shifted and masked, which strips Java's sign extension; value bytes 00 00
        // 01 F4, for example, give 500.
        int uiParam = ((ucGetData[0] << 24) & 0xFF000000) + ((ucGetData[1] << 16) & 0x00FF0000) + ((ucGetData[2] << 8) & 0x0000FF00) + (ucGetData[3] & 0x000000FF);
        return uiParam;

    }

    /**
     * Writes the light state (0 to 2) under key 0,16,21, with the save bit when requested, and
     * waits for the ACK.
     */
    public final int ts_scanner_set_light_state(byte ucLedState, byte isSaveParam) throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0x00;

        // 参数检测
        if (ucLedState >= DB_LED_S_MAX) {
            return -1;
        }

        if (0 != isSaveParam) {
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 21;
        ucData[uiDataLen++] = ucLedState;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState, ucData, uiDataLen)) {
            Log.e(TS_TAG, "set_light_state fail!!!");
            return -1;
        }
        return _ts_wait_reply_ack();
    }

    /**
     * Sends a BEEP frame whose only payload byte is the tone index (0 to 11). There is no
     * parameter key and no save bit, and the result is the ACK outcome.
     */
    public final int tx_scanner_play_beep(byte ucType) throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0x00;

        // 参数检测
        if (ucType >= MP_BEEP_T_MAX) {
            return -1;
        }

        // 参数打包
        ucData[uiDataLen++] = ucType;

        // Unlike the other commands, a queuing failure here is not logged.
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_BEEP, ucState, ucData, uiDataLen)) {
            return -1;
        }
        return _ts_wait_reply_ack();
    }

    /**
     * Reads key 0,16,21 and returns the first four value bytes as a big-endian int, or -1.
     */
    public final int tx_scanner_get_light_state() throws InterruptedException {
        byte[] ucData = new byte[64];
        byte[] ucGetData = new byte[64];
        int uiDataLen = 0;

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 21;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, (byte) 0, ucData, uiDataLen)) {
            Log.e(TS_TAG, "get_light_mode fail!!!");
            return -1;
        }

        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1) {
            Log.e(TS_TAG, "get_light_mode wait fail!!!");
            return -1;
        }

        int uiParam = ((ucGetData[0] << 24) & 0xFF000000) + ((ucGetData[1] << 16) & 0x00FF0000) + ((ucGetData[2] << 8) & 0x0000FF00) + (ucGetData[3] & 0x000000FF);
        return uiParam;
    }

    /**
     * Writes the focus state under key 0,16,22. The range check reuses the light-state bound, so
     * values 0 to 2 pass.
     */
    public final int tx_scanner_set_focus_state(byte ucFocusState, byte isSaveParam) throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0x00;

        // 参数检测
        if (ucFocusState >= DB_LED_S_MAX) {
            return -1;
        }

        if (0 != isSaveParam) {
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 22;
        ucData[uiDataLen++] = ucFocusState;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState, ucData, uiDataLen)) {
            Log.e(TS_TAG, "set_focus_state fail!!!");
            return -1;
        }
        return _ts_wait_reply_ack();
    }

    /**
     * Reads key 0,16,22 and returns the first four value bytes as a big-endian int, or -1.
     */
    public final int tx_scanner_get_focus_state() throws InterruptedException {
        byte[] ucData = new byte[64];
        byte[] ucGetData = new byte[64];
        int uiDataLen = 0;

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 22;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, (byte) 0, ucData, uiDataLen)) {
            Log.e(TS_TAG, "get_focus_mode fail!!!");
            return -1;
        }

        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1) {
            Log.e(TS_TAG, "get_focus_mode wait fail!!!");
            return -1;
        }

        int uiParam = ((ucGetData[0] << 24) & 0xFF000000) + ((ucGetData[1] << 16) & 0x00FF0000) + ((ucGetData[2] << 8) & 0x0000FF00) + (ucGetData[3] & 0x000000FF);
        return uiParam;
    }

    /**
     * Writes the prefix enable flag under key 0,16,30.
     */
    public final int tx_scanner_set_en_prefix(byte ucEnable, byte isSaveParam) throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0x00;

        if (0 != isSaveParam) {
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 30;

        // Only 1 enables; any other ucEnable value is sent as 0.
        if (ucEnable == 1) {
            ucData[uiDataLen++] = 1;
        } else {
            ucData[uiDataLen++] = 0;
        }

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState, ucData, uiDataLen)) {
            Log.e(TS_TAG, "set_en_prefix fail!!!");
            return -1;
        }

        return _ts_wait_reply_ack();
    }

    /**
     * Reads key 0,16,30 and returns the first four value bytes as a big-endian int, or -1.
     */
    public final int tx_scanner_get_en_prefix() throws InterruptedException {
        byte[] ucData = new byte[64];
        byte[] ucGetData = new byte[64];
        int uiDataLen = 0;

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 30;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, (byte) 0, ucData, uiDataLen)) {
            Log.e(TS_TAG, "get_en_prefix fail!!!");
            return -1;
        }

        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1) {
            Log.e(TS_TAG, "get_en_prefix wait fail!!!");
            return -1;
        }

        int uiParam = ((ucGetData[0] << 24) & 0xFF000000) + ((ucGetData[1] << 16) & 0x00FF0000) + ((ucGetData[2] << 8) & 0x0000FF00) + (ucGetData[3] & 0x000000FF);
        return uiParam;
    }

    /**
     * Writes the prefix bytes under key 1,8,0. The 61-byte cap means key plus data fill the
     * 64-byte buffer exactly.
     */
    public final int tx_scanner_set_prefix(byte[] pData, byte ucDataLen, byte isSaveParam) throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0x00;

        // 参数检测
        if ((null == pData) || (0 == ucDataLen) || (ucDataLen > 61)) {
            return -1;
        }

        if (0 != isSaveParam) {
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // 参数打包
        ucData[uiDataLen++] = 1;
        ucData[uiDataLen++] = 8;
        ucData[uiDataLen++] = 0;
        // Copies ucDataLen bytes from pData, which must hold at least that many.
        for (int i = 0; i < ucDataLen; i++) {
            ucData[uiDataLen++] = pData[i];
        }

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState, ucData, uiDataLen)) {
            Log.e(TS_TAG, "set_prefix fail!!!");
            return -1;
        }

        return _ts_wait_reply_ack();
    }

    /**
     * Reads the prefix under key 1,8,0 into pData. Returns the byte count, capped at ucDataLen and
     * at 64, or -1.
     */
    public final int tx_scanner_get_prefix(byte[] pData, byte ucDataLen) throws InterruptedException {
        byte[] ucData = new byte[64];
        byte[] ucGetData = new byte[64];
        int iRet = -1;
        int uiDataLen = 0;

        // 参数检测
        if ((null == pData) || (0 == ucDataLen)) {
            return -1;
        }
        // 参数打包
        ucData[uiDataLen++] = 1;
        ucData[uiDataLen++] = 8;
        ucData[uiDataLen++] = 0;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, (byte) 0, ucData, uiDataLen)) {
            Log.e(TS_TAG, "get_prefix fail!!!");
            return -1;
        }

        iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1) {
            Log.e(TS_TAG, "get_prefix wait fail!!!");
            return -1;
        }

        // The prefix may be longer than the caller's buffer; it is truncated to ucDataLen.
        if (iRet > ucDataLen) {
            iRet = ucDataLen;
        }

        System.arraycopy(ucGetData, 0, pData, 0, iRet);
        return iRet;
    }

    /**
     * Writes the suffix enable flag under key 0,16,31; only 1 enables.
     */
    public final int tx_scanner_set_en_suffix(byte ucEnable, byte isSaveParam) throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0x00;

        if (0 != isSaveParam) {
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 31;

        if (ucEnable == 1) {
            ucData[uiDataLen++] = 1;
        } else {
            ucData[uiDataLen++] = 0;
        }

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState, ucData, uiDataLen)) {
            Log.e(TS_TAG, "set_en_suffix fail!!!");
            return -1;
        }

        return _ts_wait_reply_ack();

    }

    /**
     * Reads key 0,16,31 and returns the first four value bytes as a big-endian int, or -1.
     */
    public final int tx_scanner_get_en_suffix() throws InterruptedException {
        byte[] ucData = new byte[64];
        byte[] ucGetData = new byte[64];
        int uiDataLen = 0;

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 31;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, (byte) 0, ucData, uiDataLen)) {
            Log.e(TS_TAG, "get_en_suffix fail!!!");
            return -1;
        }

        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1) {
            Log.e(TS_TAG, "get_en_suffix wait fail!!!");
            return -1;
        }

        int uiParam = ((ucGetData[0] << 24) & 0xFF000000) + ((ucGetData[1] << 16) & 0x00FF0000) + ((ucGetData[2] << 8) & 0x0000FF00) + (ucGetData[3] & 0x000000FF);
        return uiParam;
    }

    /**
     * Same layout as tx_scanner_set_prefix, under key 1,8,1, with at most 61 data bytes.
     */
    public final int tx_scanner_set_suffix(byte[] pData, byte ucDataLen, byte isSaveParam) throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0x00;

        // 参数检测
        if ((null == pData) || (0 == ucDataLen) || (ucDataLen > 61)) {
            return -1;
        }

        if (0 != isSaveParam) {
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // 参数打包
        ucData[uiDataLen++] = 1;
        ucData[uiDataLen++] = 8;
        ucData[uiDataLen++] = 1;
        for (int i = 0; i < ucDataLen; i++) {
            ucData[uiDataLen++] = pData[i];
        }

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState, ucData, uiDataLen)) {
            Log.e(TS_TAG, "set_suffix fail!!!");
            return -1;
        }

        return _ts_wait_reply_ack();

    }

    /**
     * Reads the suffix under key 1,8,1, following the same copy and cap rules as
     * tx_scanner_get_prefix.
     */
    public final int tx_scanner_get_suffix(byte[] pData, byte ucDataLen) throws InterruptedException {
        byte[] ucData = new byte[64];
        byte[] ucGetData = new byte[64];
        int iRet = -1;
        int uiDataLen = 0;

        // 参数检测
        if ((null == pData) || (0 == ucDataLen)) {
            return -1;
        }
        // 参数打包
        ucData[uiDataLen++] = 1;
        ucData[uiDataLen++] = 8;
        ucData[uiDataLen++] = 1;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, (byte) 0, ucData, uiDataLen)) {
            Log.e(TS_TAG, "get_suffix fail!!!");
            return -1;
        }

        iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1) {
            Log.e(TS_TAG, "get_suffix wait fail!!!");
            return -1;
        }

        if (iRet > ucDataLen) {
            iRet = ucDataLen;
        }

        System.arraycopy(ucGetData, 0, pData, 0, iRet);
        return iRet;
    }

    /**
     * Writes the single-scan time in milliseconds under key 0,16,1. Values from 1 to 65535 are
     * sent as two big-endian bytes; 3000, for example, becomes 0B B8.
     */
    public final int tx_scanner_set_once_scan_time(int usTimeMs, byte isSaveParam) throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0x00;

        if (0 != isSaveParam) {
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 1;

        // Zero is sent as a single byte 0 rather than two. Negative values and values above 65535
        // are refused before sending.
        if ((usTimeMs > 0) && (usTimeMs < 65536)) {
            ucData[uiDataLen++] = (byte) ((usTimeMs >> 8) & 0xFF);
            ucData[uiDataLen++] = (byte) (usTimeMs & 0xFF);
        } else if (usTimeMs == 0) {
            ucData[uiDataLen++] = 0;
        } else {
            return -1;
        }

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState, ucData, uiDataLen)) {
            Log.e(TS_TAG, "set_once_scan_time fail!!!");
            return -1;
        }

        return _ts_wait_reply_ack();
    }

    /**
     * Reads key 0,16,1 and returns the first four value bytes as a big-endian int, or -1.
     */
    public final int tx_scanner_get_once_scan_time() throws InterruptedException {
        byte[] ucData = new byte[64];
        byte[] ucGetData = new byte[64];
        int uiDataLen = 0;

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 1;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, (byte) 0, ucData, uiDataLen)) {
            Log.e(TS_TAG, "get_once_scan_time fail!!!");
            return -1;
        }

        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1) {
            Log.e(TS_TAG, "get_once_scan_time wait fail!!!");
            return -1;
        }

        int uiParam = ((ucGetData[0] << 24) & 0xFF000000) + ((ucGetData[1] << 16) & 0x00FF0000) + ((ucGetData[2] << 8) & 0x0000FF00) + (ucGetData[3] & 0x000000FF);
        return uiParam;
    }

    /**
     * Writes the beep volume under key 0,16,16.
     */
    public final int tx_scanner_set_beep_volume(byte ucVol, byte isSaveParam) throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0x00;

        if (0 != isSaveParam) {
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 16;

        if ((ucVol >= 0) && (ucVol <= 100)) {
            ucData[uiDataLen++] = ucVol;
        } else {
            return -1;
        }

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState, ucData, uiDataLen)) {
            Log.e(TS_TAG, "set_beep_volume fail!!!");
            return -1;
        }

        return _ts_wait_reply_ack();
    }

    /**
     * Reads key 0,16,16 and returns the first four value bytes as a big-endian int, or -1.
     */
    public final int tx_scanner_get_beep_volume() throws InterruptedException {
        byte[] ucData = new byte[64];
        byte[] ucGetData = new byte[64];
        int uiDataLen = 0;

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 16;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, (byte) 0, ucData, uiDataLen)) {
            Log.e(TS_TAG, "get_beep_volume fail!!!");
            return -1;
        }

        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1) {
            Log.e(TS_TAG, "get_beep_volume wait fail!!!");
            return -1;
        }

        int uiParam = ((ucGetData[0] << 24) & 0xFF000000) + ((ucGetData[1] << 16) & 0x00FF0000) + ((ucGetData[2] << 8) & 0x0000FF00) + (ucGetData[3] & 0x000000FF);
        return uiParam;
    }

    /**
     * Writes the heartbeat type (0 to 2) under key 0,16,68.
     */
    public final int tx_scanner_set_heartbeat_type(byte ucType, byte isSaveParam) throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0x00;

        // 参数检测
        if (ucType >= DB_HEARTBEAT_T_MAX) {
            return -1;
        }

        if (0 != isSaveParam) {
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 68;
        ucData[uiDataLen++] = ucType;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState, ucData, uiDataLen)) {
            Log.e(TS_TAG, "set_heartbeat_type fail!!!");
            return -1;
        }

        if (-1 == _ts_wait_reply_ack()) {
            return -1;
        }
        // Once the ACK arrives, the same key and value are queued again as a HEARTBEAT frame, with
        // no wait for a reply. The result of that queuing is not checked and the method returns 0.
        _ts_send_cmd_list(SC_CMD_C_T_HEARTBEAT, ucState, ucData, uiDataLen);
        return 0;
    }

    /**
     * Reads key 0,16,68 and returns the first four value bytes as a big-endian int, or -1.
     */
    public final int tx_scanner_get_heartbeat_type() throws InterruptedException {
        byte[] ucData = new byte[64];
        byte[] ucGetData = new byte[64];
        int uiDataLen = 0;

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 68;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, (byte) 0, ucData, uiDataLen)) {
            Log.e(TS_TAG, "get_heartbeat_type fail!!!");
            return -1;
        }

        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1) {
            Log.e(TS_TAG, "get_heartbeat_type wait fail!!!");
            return -1;
        }

        int uiParam = ((ucGetData[0] << 24) & 0xFF000000) + ((ucGetData[1] << 16) & 0x00FF0000) + ((ucGetData[2] << 8) & 0x0000FF00) + (ucGetData[3] & 0x000000FF);
        return uiParam;
    }

    /**
     * Writes the heartbeat interval in milliseconds under key 0,16,69.
     */
    public final int tx_scanner_set_heartbeat_gap_time(long uiTimeMs, byte isSaveParam) throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0x00;

        // 参数检测
        if (uiTimeMs > 2147483648L) {
            return -1;
        }

        if (0 != isSaveParam) {
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 69;
        // The low 32 bits go out big-endian; 5000, for example, becomes 00 00 13 88.
        ucData[uiDataLen++] = (byte) ((uiTimeMs >> 24) & 0xFF);
        ucData[uiDataLen++] = (byte) ((uiTimeMs >> 16) & 0xFF);
        ucData[uiDataLen++] = (byte) ((uiTimeMs >> 8) & 0xFF);
        ucData[uiDataLen++] = (byte) ((uiTimeMs >> 0) & 0xFF);

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState, ucData, uiDataLen)) {
            Log.e(TS_TAG, "set_heartbeat_gap_time fail!!!");
            return -1;
        }

        return _ts_wait_reply_ack();
    }

    /**
     * Reads key 0,16,69 and returns the first four value bytes as a big-endian int, or -1.
     */
    public final int tx_scanner_get_heartbeat_gap_time() throws InterruptedException {
        byte[] ucData = new byte[64];
        byte[] ucGetData = new byte[64];
        int uiDataLen = 0;

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 69;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, (byte) 0, ucData, uiDataLen)) {
            Log.e(TS_TAG, "get_heartbeat_gap_time fail!!!");
            return -1;
        }

        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1) {
            Log.e(TS_TAG, "get_heartbeat_gap_time wait fail!!!");
            return -1;
        }

        int uiParam = ((ucGetData[0] << 24) & 0xFF000000) + ((ucGetData[1] << 16) & 0x00FF0000) + ((ucGetData[2] << 8) & 0x0000FF00) + (ucGetData[3] & 0x000000FF);
        return uiParam;
    }

    /**
     * Writes the heartbeat ACK wait time under key 0,16,70, encoded big-endian in four bytes like
     * the interval.
     */
    public final int tx_scanner_set_heartbeat_wait_ack_time(long uiTimeMs, byte isSaveParam) throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0x00;

        // 参数检测
        if (uiTimeMs > 2147483648L) {
            return -1;
        }

        if (0 != isSaveParam) {
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 70;
        ucData[uiDataLen++] = (byte) ((uiTimeMs >> 24) & 0xFF);
        ucData[uiDataLen++] = (byte) ((uiTimeMs >> 16) & 0xFF);
        ucData[uiDataLen++] = (byte) ((uiTimeMs >> 8) & 0xFF);
        ucData[uiDataLen++] = (byte) ((uiTimeMs >> 0) & 0xFF);

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState, ucData, uiDataLen)) {
            Log.e(TS_TAG, "set_heartbeat_wait_ack_time fail!!!");
            return -1;
        }

        return _ts_wait_reply_ack();
    }

    /**
     * Reads key 0,16,70 and returns the first four value bytes as a big-endian int, or -1.
     */
    public final int tx_scanner_get_heartbeat_wait_ack_time() throws InterruptedException {
        byte[] ucData = new byte[64];
        byte[] ucGetData = new byte[64];
        int uiDataLen = 0;

        // 参数打包
        ucData[uiDataLen++] = 0;
        ucData[uiDataLen++] = 16;
        ucData[uiDataLen++] = 70;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_REQUEST, (byte) 0, ucData, uiDataLen)) {
            Log.e(TS_TAG, "get_heartbeat_wait_ack_time fail!!!");
            return -1;
        }

        int iRet = _ts_wait_reply_param(ucData, uiDataLen, ucGetData);
        if (iRet < 1) {
            Log.e(TS_TAG, "get_heartbeat_wait_ack_time wait fail!!!");
            return -1;
        }

        int uiParam = ((ucGetData[0] << 24) & 0xFF000000) + ((ucGetData[1] << 16) & 0x00FF0000) + ((ucGetData[2] << 8) & 0x0000FF00) + (ucGetData[3] & 0x000000FF);
        return uiParam;
    }

    /**
     * Sends a RESET frame with a fixed three-byte payload and waits for the ACK.
     */
    public final int tx_scanner_reset() throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0x00;

        // 参数打包
        ucData[uiDataLen++] = 0x20;
        ucData[uiDataLen++] = 0x00;
        ucData[uiDataLen++] = 0x02;

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_RESET, ucState, ucData, uiDataLen)) {
            Log.e(TS_TAG, "reset fail!!!");
            return -1;
        }

        return _ts_wait_reply_ack();
    }

    /**
     * Sends a SCAN_SW frame with a single byte, 1 for ucEnable == 1 and 0 otherwise. No save bit
     * is ever set.
     */
    public final int tx_scanner_scan_sw(byte ucEnable) throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;
        byte ucState = 0x00;

        // 参数打包
        if (ucEnable == 1) {
            ucData[uiDataLen++] = 1;
        } else {
            ucData[uiDataLen++] = 0;
        }

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_SCAN_SW, ucState, ucData, uiDataLen)) {
            Log.e(TS_TAG, "scan_sw fail!!!");
            return -1;
        }

        return _ts_wait_reply_ack();
    }

    /**
     * Sends a SETCODE_SW frame with a single byte, 1 only for ucEnable == 1, and sets the save bit
     * when isSaveParam is non-zero.
     */
    public final int tx_scanner_cmd_setcode_sw(byte ucEnable, byte isSaveParam) throws InterruptedException {
        byte[] ucData = new byte[64];
        int uiDataLen = 0;

        byte ucState = 0x00;

        if (0 != isSaveParam) {
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // 参数打包
        if (ucEnable == 1) {
            ucData[uiDataLen++] = 1;
        } else {
            ucData[uiDataLen++] = 0;
        }

        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_SETCODE_SW, ucState, ucData, uiDataLen)) {
            Log.e(TS_TAG, "cmd_setcode_sw fail!!!");
            return -1;
        }

        return _ts_wait_reply_ack();
    }

    /**
     * Generic parameter write. ucAddr[0] and ucAddr[1] form the address, a group byte derived from
     * ucAddr[0] goes in front, and pVal follows. Returns -1 for bad input or when queuing fails;
     * otherwise returns 0, or the ACK result when ucIsAck is 1.
     */
    public final int tx_cmd_set_process(byte[] ucAddr, byte[] pVal, int usValLen, byte isSaveParam, byte ucIsAck) throws InterruptedException {
        int iRet = -1;
        byte[] ucCmdBuf = new byte[128];
        int uiCmdLen = 0;
        byte ucState = 0x00;

        if ((null == pVal) || (0 == usValLen)) {
            return -1;
        }

        if (0 != isSaveParam) {
            ucState |= SC_CMD_C_STATE_BIT_SAVE;
        }

        // Addresses 8 to 11 map to group 1 and 16 to 31 to group 0. Every other address is refused
        // with -1 before anything is queued.
        switch (ucAddr[0]) {
            case 8:
            case 9:
            case 10:
            case 11: {
                ucCmdBuf[uiCmdLen++] = 1;
                break;
            }
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31: {
                ucCmdBuf[uiCmdLen++] = 0;
                break;
            }
            default: {
                return -1;
            }
        }

        ucCmdBuf[uiCmdLen++] = ucAddr[0];
        ucCmdBuf[uiCmdLen++] = ucAddr[1];

        // The value is cut to fit the 128-byte buffer after the 3 key bytes, so at most 125 value
        // bytes are sent.
        if ((uiCmdLen + usValLen) > 128) {
            usValLen = 128 - uiCmdLen;
        }
        System.arraycopy(pVal, 0, ucCmdBuf, uiCmdLen, usValLen);
        uiCmdLen += usValLen;

        // Calls _ts_send_cmd_list directly. When ucIsAck is not 1, the method returns 0 as soon as
        // the frame is queued, with no wait.
        iRet = _ts_send_cmd_list(SC_CMD_C_T_PARAM_SEND, ucState, ucCmdBuf, uiCmdLen);
        if (iRet == -1) {
            return iRet;
        }
        if (ucIsAck == 1) {
            iRet = _ts_wait_reply_ack();
        }
        return iRet;
    }

    /**
     * Generic parameter read for a two-byte address. Returns the number of bytes placed in pInfo,
     * or -1.
     */
    public final int tx_cmd_get_process(byte[] ucAddr, byte[] pInfo, int usInfoLen) throws InterruptedException {
        int iRet = -1;
        byte[] ucCmdBuf = new byte[128];
        int uiCmdLen = 0;
        byte[] ucParam = new byte[512];
        byte ucState = 0x00;

        if (null == ucAddr) {
            return -1;
        }

        if ((null == pInfo) || (0 == usInfoLen)) {
            return -1;
        }

        // Addresses 16 to 31 use group 0 and any other address uses group 1. Unlike the setter, no
        // address is refused.
        switch (ucAddr[0]) {
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31: {
                ucCmdBuf[uiCmdLen++] = 0;
                break;
            }
            default: {
                ucCmdBuf[uiCmdLen++] = 1;
                break;
            }
        }

        ucCmdBuf[uiCmdLen++] = ucAddr[0];
        ucCmdBuf[uiCmdLen++] = ucAddr[1];

        iRet = _ts_send_cmd_list(SC_CMD_C_T_PARAM_REQUEST, ucState, ucCmdBuf, uiCmdLen);
        if (iRet == -1) {
            return iRet;
        }

        // The request buffer doubles as the expected echo, so the reply must begin with the same
        // group and address bytes.
        iRet = _ts_wait_reply_param(ucCmdBuf, uiCmdLen, ucParam);
        if (iRet == -1) {
            return iRet;
        }

        // This cap is overridden for group 0, which always reports 4.
        if (iRet > usInfoLen) {
            iRet = usInfoLen;
        }
        // Group 0 values arrive big-endian and are written to pInfo with their byte order
        // reversed; 00 00 00 02, for example, is stored as 02 00 00 00. pInfo must hold 4 bytes
        // whatever usInfoLen says.
        if (ucCmdBuf[0] == 0) {
            pInfo[0] = ucParam[3];
            pInfo[1] = ucParam[2];
            pInfo[2] = ucParam[1];
            pInfo[3] = ucParam[0];
            iRet = 4;
        } else {
            // Group 1 values are copied unchanged, up to usInfoLen bytes.
            System.arraycopy(ucParam, 0, pInfo, 0, iRet);
        }

        return iRet;
    }

    //异或计算函数
    private byte _sc_xor(byte[] pBuf, int iLen) {
        // Running XOR of the first iLen bytes. The sender appends it right after the
        // length-counted bytes, and the parser recomputes it over the same span.
        byte ucXor = 0x00;
        int i;

        for (i = 0; i < iLen; i++) {
            ucXor ^= pBuf[i];
        }

        return ucXor;
    }

    /**
     * Splits a finished frame into 64-byte HID reports and writes them to node 0's OUT endpoint
     * with a 50 ms timeout each. Returns the last transfer's byte count, the first negative
     * transfer result, or -1 when there is nothing to send or node 0 is missing or not fully set
     * up.
     */
    private int _ts_comm_send(byte[] pTxBuf, int uiTxLen) {
        UsbScanDevice curDevice = null;
        int iRet = 0;
        byte[] ucSend = new byte[64];
        int offset = 0;
        int iNode = 0;

        if ((null == pTxBuf) || (0 == uiTxLen)) {
            return -1;
        }

        // Runs only on the send thread, through _sc_cmd_c_send.
        int count = alTsDeviceList.size();

        if (iNode >= count) {
            return -1;
        }

        curDevice = GetUsbDevice(iNode);
        if (null == curDevice) {
            return -1;
        }
        // UsbStatus 3 means findPortDevice found both the IN endpoint (bit value 1) and the OUT
        // endpoint (bit value 2).
        if (curDevice.UsbStatus != 3) {
            return -1;
        }

        // 按64字节报文分包发送，每包最多56字节数据
        while (uiTxLen > offset) {
            // Clearing the buffer first keeps bytes from the previous chunk out of a short last
            // chunk.
            Arrays.fill(ucSend, (byte) 0);
            // Report layout: byte 0 is 9, byte 1 the chunk length, bytes 2 to 57 the data, bytes
            // 58 to 62 zero, and byte 63 set to 1 when more chunks follow. A 100-byte frame, for
            // example, goes out as a 56-byte chunk flagged 1 and then a 44-byte chunk flagged 0.
            ucSend[0] = 9;
            ucSend[1] = (byte) Math.min((uiTxLen - offset), 56);
            System.arraycopy(pTxBuf, offset, ucSend, 2, ucSend[1]);
            ucSend[58] = 0;
            ucSend[59] = 0;
            ucSend[60] = 0;
            ucSend[61] = 0;
            ucSend[62] = 0;
            // The continuation flag is set only while the bytes remaining exceed this chunk's 56.
            if ((uiTxLen - offset) > 56) {
                ucSend[63] = 1;
            } else {
                ucSend[63] = 0;
            }

            // On the last chunk the offset may pass uiTxLen; that only ends the loop.
            offset += 56;
            // The full 64-byte report is written every time, whatever the chunk length.
            iRet = curDevice.DevConnect.bulkTransfer(curDevice.epOut, ucSend, ucSend.length, 50);
            if (iRet < 0) {
                return iRet;
            }
        }

        return iRet;
    }

    // 通信初始化
    private void _ts_comm_connect_init() throws InterruptedException {
        // Runs right after a device is added to the list, from findPortDevice. It sends one
        // configuration frame and blocks for up to 800 ms waiting for its ACK.
        byte[] ucCmdBuf = new byte[64];
        byte ucState = 0x00;
        int ucCmdBufLen = 0;
        cTsRcvThread.clear();

        // Cleared here because a rescan triggered by the receiver runs with the flag raised. If it
        // stayed set, the worker loops would skip the new device and the ACK wait below would fail
        // at once.
        bHubBusyFlag = false;
        // 配置应答初始化
        ucCmdBuf[ucCmdBufLen++] = 0;
        // The payload is group byte 0 followed by two address/value entries, 16,56 and 16,35, each
        // with a 4-byte big-endian value of 1: 13 bytes in all.
        ucCmdBuf[ucCmdBufLen++] = 16;
        ucCmdBuf[ucCmdBufLen++] = 56;
        ucCmdBuf[ucCmdBufLen++] = 0;
        ucCmdBuf[ucCmdBufLen++] = 0;
        ucCmdBuf[ucCmdBufLen++] = 0;
        ucCmdBuf[ucCmdBufLen++] = 1;

        // 数据包格式设置
        ucCmdBuf[ucCmdBufLen++] = 16;
        ucCmdBuf[ucCmdBufLen++] = 35;
        ucCmdBuf[ucCmdBufLen++] = 0;
        ucCmdBuf[ucCmdBufLen++] = 0;
        ucCmdBuf[ucCmdBufLen++] = 0;
        ucCmdBuf[ucCmdBufLen++] = 1;

        // Either failure only logs and returns. findPortDevice still marks the device connected
        // and reports state 1.
        if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_PARAM_SEND, ucState, ucCmdBuf, ucCmdBufLen)) {
            Log.e(TS_TAG, "1ack set fail!!!");
            return;
        }
        if (-1 == _ts_wait_reply_ack()) {
            Log.w(TS_TAG, "2Data packet format set fail!!!");
            return;
        }
        Log.i(TS_TAG, "_ts_comm_connect_init succ");
    }

    //通信去初始化
    private void _ts_comm_connect_deinit() throws InterruptedException {
        int iNode = 0;

        UsbScanDevice curDevice = GetUsbDevice(iNode);
        if (curDevice == null) {
            return;
        }
    }

    /**
     * Queues one command for node 0 and wakes the send thread. 0 means queued, not sent; -1 means
     * bad arguments, an oversize payload or no node 0.
     */
    private int _ts_send_cmd_list(byte ucType, byte ucState, byte[] pBuf, int iBufLen) {
        int iRet = -1;
        int iNode = 0;
        if ((0 != iBufLen) && (null == pBuf)) {
            return iRet;
        }

        // The cap keeps the finished frame, header and XOR included, within 4096 bytes, so at most
        // 4087 payload bytes are allowed.
        if (iBufLen > (SC_CMD_LEN_MAX - SC_CMD_C_LEN_MIN)) {
            return iRet;
        }

        byte[] ucSend;
        // A zero-length command still gets a 1-byte array so pData is never null. Its uiDataLen of
        // 0 keeps that byte from being sent.
        if (iBufLen == 0) {
            ucSend = new byte[1];
        } else {
            ucSend = new byte[iBufLen];
        }

        // The payload is copied so the caller may reuse its buffer, as every command method does
        // with its local arrays, once this returns.
        if (iBufLen > 0) {
            System.arraycopy(pBuf, 0, ucSend, 0, iBufLen);
        }
        UsbScanSendList ptListUnit = new UsbScanSendList();

        ptListUnit.pData = ucSend;
        ptListUnit.uiDataLen = iBufLen;
        ptListUnit.ucType = ucType;
        ptListUnit.ucState = ucState;
        // Looked up after the payload copy, so a call made while no device is listed allocates and
        // then returns -1.
        UsbScanDevice curDevice = GetUsbDevice(iNode);
        if (curDevice == null) {
            return iRet;
        }

        // Each queue is filled by callers and the processing thread and drained only by the send
        // thread.
        curDevice.SendArray.add(ptListUnit);
        cTsSendThread.resume();
        iRet = 0;
        return iRet;
    }

    /**
     * A thin alias of _ts_send_cmd_list; every public command goes through it.
     */
    private int _ts_send_cmd_c_list(byte ucType, byte ucState, byte[] pBuf, int iBufLen) {
        return _ts_send_cmd_list(ucType, ucState, pBuf, iBufLen);
    }

    /**
     * Builds the wire frame and hands it to _ts_comm_send. It runs on the send thread, so its
     * return value is seen only by that thread's error log.
     */
    private int _sc_cmd_c_send(byte ucType, byte ucState, byte[] pData, int uiLen) throws InterruptedException {
        int iRet = -1;
        byte[] ucSend = new byte[SC_CMD_LEN_MAX];

        if ((0 != uiLen) && (null == pData)) {
            return iRet;
        }

        if (uiLen > SC_CMD_LEN_MAX - SC_CMD_C_LEN_MIN) {
            return iRet;
        }

        // Rejects the sentinel value and anything above it as a frame type.
        if (ucType >= SC_CMD_C_WAIT_CMD_NULL) {
            return iRet;
        }

        // 组报文（长度字段不含校验字节）
        int uiSendLen = SC_CMD_C_INDEX_DATA + uiLen;
        // For example, START_DECODE with no payload gives 99 DD 00 04 00 00 00 08 followed by the
        // XOR 0x48, 9 bytes on the wire.
        ucSend[SC_CMD_C_INDEX_FLAG + 0] = (SC_CMD_C_CHA_FLAG0);
        ucSend[SC_CMD_C_INDEX_FLAG + 1] = (SC_CMD_C_CHA_FLAG1);
        ucSend[SC_CMD_C_INDEX_STATE] = (ucState);
        ucSend[SC_CMD_C_INDEX_TYPE] = (ucType);
        ucSend[SC_CMD_C_INDEX_LEN + 0] = (byte) ((uiSendLen >> 24) & 0xFF);
        ucSend[SC_CMD_C_INDEX_LEN + 1] = (byte) ((uiSendLen >> 16) & 0xFF);
        ucSend[SC_CMD_C_INDEX_LEN + 2] = (byte) ((uiSendLen >> 8) & 0xFF);
        ucSend[SC_CMD_C_INDEX_LEN + 3] = (byte) ((uiSendLen >> 0) & 0xFF);

        if (0 != uiLen) {
            System.arraycopy(pData, 0, ucSend, SC_CMD_C_INDEX_DATA, uiLen);
        }

        // The XOR covers header and payload. uiSendLen then grows by one so the USB write includes
        // the check byte, while the length field keeps the count without it.
        byte ucXor = _sc_xor(ucSend, uiSendLen);
        ucSend[uiSendLen++] = ucXor;

        iRet = _ts_comm_send(ucSend, uiSendLen);

        return iRet;
    }

    /**
     * Arms node 0's wait slot with ucWaitType and polls it every 5 ms. Returns 0 or the copied
     * payload length on success, -1 on busy, NACK, timeout or no device.
     */
    private int _ts_wait_reply(byte ucWaitType, byte[] pCmdData, int uiCmdDataLen, int uiTimeoutMs) throws InterruptedException {
        int WAIT_DELAY_UNIT = 5;
        int iNode = 0;
        int uiTimeTemp;
        int uiLenTemp;
        if ((0 != uiCmdDataLen) && (null == pCmdData)) {
            return -1;
        }
        UsbScanDevice curDevice = GetUsbDevice(iNode);
        if (curDevice == null) {
            return -1;
        }

        // The poll count rounds up: 800 ms gives 160 polls of 5 ms and 1000 ms gives 200.
        uiTimeTemp = (uiTimeoutMs + WAIT_DELAY_UNIT - 1) / WAIT_DELAY_UNIT;
        // The slot holds the awaited type until the processing thread sees a frame of that type
        // and resets it to SC_CMD_C_WAIT_CMD_NULL. The length is zeroed so a stale payload is not
        // reported.
        curDevice.s_uiRxCmdDataLen = 0;
        curDevice.ucWaitReplyCmdC = ucWaitType;

        // The device count is sampled here so a rescan during the wait, which rebuilds the list,
        // ends the wait with -1.
        int count = alTsDeviceList.size();

        while (uiTimeTemp-- > 0) {
            // Checked on every poll, so a rescan abandons the wait within about 5 ms.
            if (bHubBusyFlag || (count != alTsDeviceList.size())) {
                Log.e(TS_TAG, "_ts_wait_reply error busy!!!");
                return -1;
            }
            // On success, with no destination the result is 0; otherwise it is the payload length
            // stored by setcode_cmd_c_manage, capped at uiCmdDataLen.
            if (curDevice.ucWaitReplyCmdC == SC_CMD_C_WAIT_CMD_NULL) {
                if (0 == uiCmdDataLen) {
                    return 0;
                }
                uiLenTemp = uiCmdDataLen;
                // Copies only what actually arrived, even when the caller's buffer is larger.
                if (curDevice.s_uiRxCmdDataLen < uiLenTemp) {
                    uiLenTemp = curDevice.s_uiRxCmdDataLen;
                }

                if (pCmdData != null) {
                    System.arraycopy(curDevice.s_ucRxCmdData, 0, pCmdData, 0, uiLenTemp);
                }
                return uiLenTemp;

            } else if (SC_CMD_C_T_NACK == curDevice.ucWaitReplyCmdC) {
                Log.e(TS_TAG, "_ts_wait_reply error nack!!!");
                curDevice.ucWaitReplyCmdC = SC_CMD_C_WAIT_CMD_NULL;
                return -1;
            }
            Thread.sleep(WAIT_DELAY_UNIT);

        }

        // Reached only after the poll count runs out. A wait that completed on its last poll is
        // never seen here, because success returns inside the loop.
        if (curDevice.ucWaitReplyCmdC != SC_CMD_C_WAIT_CMD_NULL) {
            Log.e(TS_TAG, "_ts_wait_reply error timeout!!!");
        }
        // The slot is disarmed on timeout so a late reply arriving before the next wait matches
        // nothing.
        curDevice.ucWaitReplyCmdC = SC_CMD_C_WAIT_CMD_NULL;
        return -1;
    }

    /**
     * ACKs are awaited for 800 ms and carry no data the caller needs.
     */
    private int _ts_wait_reply_ack() throws InterruptedException {
        return _ts_wait_reply(SC_CMD_C_T_ACK, null, 0, 800);
    }

    /**
     * Waits for a parameter reply, checks that it echoes the request key, and copies the bytes
     * after the key into pParam. Returns their count, capped at pParam.length, or -1.
     */
    private int _ts_wait_reply_param(byte[] pCmdData, int uiCmdDataLen, byte[] pParam) throws InterruptedException {
        byte[] ucGetData = new byte[1024];
        int iRet = -1;

        if ((0 != uiCmdDataLen) && (null == pCmdData)) {
            return -1;
        }

        if (null == pParam) {
            return -1;
        }

        // Parameter replies come back as PARAM_SEND frames, awaited for 1000 ms into a 1024-byte
        // scratch buffer.
        iRet = _ts_wait_reply(SC_CMD_C_T_PARAM_SEND, ucGetData, ucGetData.length, 1000);
        if (-1 == iRet) {
            return -1;
        }

        int uiGetDataLen = iRet;
        // The reply must echo the whole key and carry at least one byte more. A bare echo or a key
        // mismatch gives -1.
        if (uiGetDataLen <= uiCmdDataLen) {
            return -1;
        }

        for (int i = 0; i < uiCmdDataLen; i++) {
            if (pCmdData[i] != ucGetData[i]) {
                return -1;
            }
        }

        // The value bytes follow the echoed key. For example, request 00 10 00 with reply 00 10 00
        // 00 00 00 02 returns 4 and copies 00 00 00 02.
        uiGetDataLen -= uiCmdDataLen;
        if (uiGetDataLen > pParam.length) {
            uiGetDataLen = pParam.length;
        }

        System.arraycopy(ucGetData, uiCmdDataLen, pParam, 0, uiGetDataLen);
        return uiGetDataLen;
    }

    /**
     * Drains each device's send queue, one frame per device per pass, and parks in wait() once
     * every queue is found empty.
     */
    class TsSendThread implements Runnable {
        String sThreadName;
        Thread cThread;
        public volatile boolean bExit = false;
        /**
         * Read and written only while holding this object's monitor, in run() and resume().
         */
        private boolean bResume = false;

        TsSendThread(String ThreadName) {
            sThreadName = ThreadName;
            cThread = new Thread(this, ThreadName);
            Log.i(TS_TAG, "New thread: " + cThread + sThreadName);
            cThread.start();
        }

        public void run() {
            while (!bExit) {
                try {
                    int count = alTsDeviceList.size();
                    int iEmptyflag = 0;
                    // A pass stops early if a rescan raises bHubBusyFlag or the list shrinks
                    // beneath it.
                    for (int i = 0; (i < count) && !bHubBusyFlag && (i < alTsDeviceList.size()); i++) {
                        UsbScanDevice curDevice = GetUsbDevice(i);
                        if (null != curDevice) {
                            // A device without both endpoints pauses the thread 200 ms and ends
                            // the pass. Because the empty count then falls short, the thread loops
                            // again rather than parking.
                            if (curDevice.UsbStatus != 3) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                            // Empty queues are counted so the thread can tell when a whole pass
                            // found nothing to do.
                            int iRet = curDevice.SendArray.size();
                            if (0 == iRet) {
                                iEmptyflag++;
                                continue;
                            }

                            UsbScanSendList Cursend = curDevice.SendArray.poll();
                            try {
                                // Every frame waits 20 ms before it is sent, so consecutive
                                // commands leave at least that far apart.
                                Thread.sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Send errors are only logged. The caller sees them as a reply
                            // timeout.
                            iRet = _sc_cmd_c_send(Cursend.ucType, Cursend.ucState, Cursend.pData, Cursend.uiDataLen);
                            if (iRet < 0) {
                                Log.e(TS_TAG, "_sc_cmd_c_send error");
                            }

                        }
                    }
                    // With an empty device list, count and iEmptyflag are both 0, so the thread
                    // parks until the next resume().
                    if (count == iEmptyflag) {
                        synchronized (this) {
                            // A resume() since the queues were checked leaves bResume set, so
                            // that wake-up is not lost.
                            if (!bResume) {
                                this.wait();
                            }
                            bResume = false;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sets the flag and wakes the thread so a parked thread sees it. A thread inside a
         * transfer or a sleep leaves after that finishes.
         */
        public void exit() {
            bExit = true;
            resume();
        }

        /**
         * Called from _ts_send_cmd_list on the caller's thread. bResume records the wake-up under
         * the monitor.
         */
        synchronized void resume() {
            bResume = true;
            this.notify();
        }
    }

    /**
     * Reads 64-byte reports from each device's IN endpoint and queues the payload of each
     * well-formed report for the processing thread.
     */
    class TsRcvThread implements Runnable {
        String sThreadName;
        Thread cThread;
        public volatile boolean bExit = false;

        TsRcvThread(String ThreadName) {
            sThreadName = ThreadName;
            cThread = new Thread(this, sThreadName);
            Log.i(TS_TAG, "New thread: " + cThread + sThreadName);
            cThread.start();
        }

        public void run() {
            byte[] pRcvBuf = new byte[64];
            // A read blocks up to this long, which bounds how quickly the loop notices bExit or a
            // rescan.
            int timeout = 1000;

            while (!bExit) {
                int count = alTsDeviceList.size();
                for (int i = 0; (i < count) && !bHubBusyFlag && (i < alTsDeviceList.size()); i++) {
                    UsbScanDevice curDevice = GetUsbDevice(i);
                    if (null != curDevice) {
                        if (curDevice.UsbStatus != 3) {
                            Log.e(TS_TAG, "TsRcvThread state error");
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        }
                        Arrays.fill(pRcvBuf, (byte) 0);
                        int iRet = curDevice.DevConnect.bulkTransfer(curDevice.epIn, pRcvBuf, 64, timeout);
                        // Accepts only reports that start with 9 and whose length byte fits the 62
                        // bytes after the 2-byte header. A timed-out read returns a non-positive
                        // value and is skipped.
                        if ((iRet > 0) && (pRcvBuf[0] == 9) && (pRcvBuf[1] >= 0) && (pRcvBuf[1] <= (pRcvBuf.length - 2))) {
                            // Each report becomes its own array of exactly the declared length; a
                            // length of 0 gives an empty array.
                            byte[] pBuf = new byte[pRcvBuf[1]];
                            System.arraycopy(pRcvBuf, 2, pBuf, 0, pRcvBuf[1]);
                            curDevice.RecvArray.add(pBuf);
                            // Wakes the processing thread for every report it queues.
                            cTsRcvDataProcessThread.resume();
                            // The timeout switch happens only here, after an accepted report.
                            if (isStopRcvThread) {
                                timeout = 20;
                            } else {
                                timeout = 1000;
                            }
                        }
                    }
                }
            }
        }

        /**
         * No wake-up is needed. The loop checks bExit once the current read returns, which can
         * take up to the read timeout.
         */
        public void exit() {
            bExit = true;
        }

        public void clear() {

        }
    }

    /**
     * Rebuilds frames from the queued report payloads, one reassembly buffer per device, and
     * dispatches each complete frame.
     */
    private class TsRcvDataProcessThread implements Runnable {
        String sThreadName;
        Thread cThread;
        public volatile boolean bExit = false;
        private boolean bResume = false;

        TsRcvDataProcessThread(String ThreadName) {
            sThreadName = ThreadName;
            cThread = new Thread(this, sThreadName);
            Log.i(TS_TAG, "New thread: " + cThread + sThreadName);
            cThread.start();
        }

        /**
         * A result of 0 means nothing is left, so the thread parks until a report arrives. -1
         * means a partial frame is pending, so it retries in 10 ms. A positive result means bytes
         * remain after a frame, so it loops straight back.
         */
        public void run() {
            int iRet;
            while (!bExit) {
                try {
                    iRet = _hd_ts_scan_rcv_data_process();
                    if (0 == iRet) {
                        synchronized (this) {
                            // A resume() since the queues were checked leaves bResume set, so
                            // that wake-up is not lost.
                            if (!bResume) {
                                this.wait();
                            }
                            bResume = false;
                        }
                    } else if (-1 == iRet) {
                        Log.i(TS_TAG, "wait data sleep");
                        Thread.sleep(10);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }

        public void exit() {
            bExit = true;
            resume();
        }

        public void clear() {
        }

        synchronized void resume() {
            bResume = true;
            this.notify();
        }

        /**
         * Moves queued payloads into the device's reassembly buffer, parses one frame at its start
         * and shifts out what was used. Returns the bytes left, or -1 while waiting for the rest
         * of a partial frame.
         */
        private int _hd_ts_scan_rcv_data_process() throws InterruptedException {
            int uiRxLenTemp = 0;
            int count = alTsDeviceList.size();
            for (int i = 0; (i < count) && !bHubBusyFlag && (i < alTsDeviceList.size()); i++) {
                UsbScanDevice curDevice = GetUsbDevice(i);
                if (null != curDevice) {
                    if (curDevice.UsbStatus != 3) {
                        Log.e(TS_TAG, "_hd_ts_scan_rcv_data_process state error");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        return uiRxLenTemp;
                    }
                    // Draining stops 64 bytes short of the 64 KiB limit, so a report of at most 62
                    // bytes cannot overrun the buffer. Any reports left stay queued for the next
                    // pass.
                    while ((curDevice.RecvArray.size() > 0) && (curDevice.s_uiRxProcessLen + 64) <= TS_COMM_RX_MAX_LEN) {
                        byte[] curRecv = curDevice.RecvArray.poll();
                        System.arraycopy(curRecv, 0, curDevice.s_ucRxProcessBuf, curDevice.s_uiRxProcessLen, curRecv.length);
                        // New data resets the count of passes spent on an incomplete frame.
                        curDevice.s_ucRxWaitCnt = 0;
                        curDevice.s_uiRxProcessLen += curRecv.length;
                    }

                    // Only one frame is parsed per call; any remainder is handled on the next loop
                    // of run().
                    if (0 != curDevice.s_uiRxProcessLen) {
                        // The clamp can only matter at the exact limit, since the draining
                        // condition already keeps the length at or below it.
                        if (curDevice.s_uiRxProcessLen > TS_COMM_RX_MAX_LEN) {
                            curDevice.s_uiRxProcessLen = TS_COMM_RX_MAX_LEN;
                        }
                        // Parser result: a positive value is the number of bytes consumed, 0 means
                        // no frame starts here, and -1 means the frame is still incomplete.
                        curDevice.iGiveUpNum = setcode_cmd_c_process(curDevice.s_ucRxProcessBuf, curDevice.s_uiRxProcessLen);

                        // 数据不完整时等待，超过次数后丢弃1字节
                        if (curDevice.iGiveUpNum < 0) {
                            // After 30 incomplete passes with no new data, about 300 ms at the 10
                            // ms retry sleep, the first byte is dropped so a bad length field
                            // cannot stall the stream for ever.
                            if (++curDevice.s_ucRxWaitCnt >= 30) {
                                curDevice.iGiveUpNum = 1;
                            }
                        }
                        // No frame at the start, so one byte is dropped and the parser tries again
                        // at the next byte.
                        if (0 == curDevice.iGiveUpNum) {
                            curDevice.iGiveUpNum = 1;
                        }

                        if (curDevice.iGiveUpNum > 0) {
                            int j = 0;
                            // Shifts the unused tail to the front. If more bytes were to be
                            // dropped than are buffered, the buffer ends up empty.
                            for (int k = curDevice.iGiveUpNum; k < curDevice.s_uiRxProcessLen; k++, j++) {
                                curDevice.s_ucRxProcessBuf[j] = curDevice.s_ucRxProcessBuf[k];
                            }
                            curDevice.s_uiRxProcessLen = j;
                            uiRxLenTemp = j;
                        } else {
                            // Returns -1 to leave the partial frame in place and make run() sleep
                            // 10 ms before retrying.
                            return -1;
                        }
                    }
                }
            }

            return uiRxLenTemp;
        }

        /**
         * Checks one frame at the start of pBuf. Returns the bytes consumed, including the check
         * byte, 0 when no frame starts here, -1 when more data is needed, or 9 when the checksum
         * fails.
         */
        private int setcode_cmd_c_process(byte[] pBuf, int uiLen) {
            byte[] ucCmdFlag = new byte[2];
            int uiCmdLen;
            // An empty buffer counts as no frame, but the caller only calls with data present.
            if ((null == pBuf) || (0 == uiLen)) {
                return 0;
            }

            // Short buffer: if the bytes present match the start of the 99 DD flag, it may be a
            // frame still arriving and the result is -1; otherwise it is noise and the result is
            // 0. A buffer 99 DD 00 waits, while 99 41 drops a byte.
            if (uiLen < SC_CMD_C_LEN_MIN) {
                if (uiLen > SC_CMD_C_LEN_FLAG) {
                    uiCmdLen = SC_CMD_C_LEN_FLAG;
                } else {
                    uiCmdLen = uiLen;
                }
                ucCmdFlag[0] = SC_CMD_C_CHA_FLAG0;
                ucCmdFlag[1] = SC_CMD_C_CHA_FLAG1;
                for (int i = 0; i < uiCmdLen; i++) {
                    if (pBuf[i] != ucCmdFlag[i]) {
                        return 0;
                    }
                }
                return -1;
            }

            // A full header that does not start with the flag is noise; one byte is dropped and
            // the search resumes.
            if ((pBuf[SC_CMD_C_INDEX_FLAG] != SC_CMD_C_CHA_FLAG0) || (pBuf[SC_CMD_C_INDEX_FLAG + 1] != SC_CMD_C_CHA_FLAG1)) {

                return 0;
            }

            // The length is decoded big-endian from bytes 4 to 7 and counts header plus payload.
            uiCmdLen = ((pBuf[SC_CMD_C_INDEX_LEN] << 24) & 0xFF000000) | ((pBuf[SC_CMD_C_INDEX_LEN + 1] << 16) & 0x00FF0000) |
                    ((pBuf[SC_CMD_C_INDEX_LEN + 2] << 8) & 0x0000FF00) | (pBuf[SC_CMD_C_INDEX_LEN + 3] & 0x000000FF);
            // A length below the 8-byte header, or too large to fit the buffer with its check
            // byte, cannot be a real frame, so the flag match is treated as noise.
            if ((uiCmdLen < SC_CMD_C_INDEX_DATA) || (uiCmdLen > (TS_COMM_RX_MAX_LEN - SC_CMD_C_LEN_CHECK))) {
                return 0;
            }
            // Waits until the check byte that follows the counted bytes has also arrived.
            if (uiLen < (uiCmdLen + SC_CMD_C_LEN_CHECK)) {
                return -1;
            }

            byte ucCalCheck = _sc_xor(pBuf, uiCmdLen);
            // A checksum mismatch discards 9 bytes, the minimum frame size, before searching
            // again.
            if (ucCalCheck != (pBuf[uiCmdLen])) {
                return (SC_CMD_C_LEN_MIN);
            }
            setcode_cmd_c_manage(pBuf, uiCmdLen);
            // The consumed count includes the check byte, so a frame with length 11 consumes 12
            // bytes.
            uiCmdLen += SC_CMD_C_LEN_CHECK;
            return uiCmdLen;
        }

        /**
         * Acts on one checked frame. It ACKs barcode frames and heartbeats that ask for it, passes
         * barcodes to the callback, stores the payload for _ts_wait_reply and completes a matching
         * wait. The caller ignores its return value.
         */
        int setcode_cmd_c_manage(byte[] pCmdBuf, int uiCmdLen) {
            byte isNeedAck = 0;
            int iRet = 0;
            byte ucState;
            byte ucVal;
            byte ucType;
            int uiDataLen;
            int iNode = 0;

            // Reply data is always filed under node 0, whichever device's buffer held the frame.
            UsbScanDevice curDevice = GetUsbDevice(iNode);
            ucState = pCmdBuf[SC_CMD_C_INDEX_STATE];
            ucType = pCmdBuf[SC_CMD_C_INDEX_TYPE];
            uiDataLen = uiCmdLen - SC_CMD_C_INDEX_DATA;
            switch (ucType) {
                case SC_CMD_C_T_DECODE_DATA: {
                    // The ACK is queued before the callback runs, so a slow callback does not
                    // delay it.
                    if (-1 == _ts_send_cmd_c_list(SC_CMD_C_T_ACK, (byte) 0, null, 0)) {
                        Log.e(TS_TAG, "DECODE_DATA ack fail!!!");
                    }

                    if (uiDataLen < 1) {
                        break;
                    }

                    // The first payload byte is the code type; the rest, possibly empty, is the
                    // barcode. The callback runs on this thread, which rebuilds no frames until it
                    // returns.
                    byte ucCodeType = pCmdBuf[SC_CMD_C_INDEX_DATA];

                    // A fresh array each time, so the handler may keep it.
                    byte[] pDecodeData = new byte[uiDataLen - 1];
                    System.arraycopy(pCmdBuf, SC_CMD_C_INDEX_DATA + 1, pDecodeData, 0, pDecodeData.length);

                    if (fTsDecodeDataCbFun != null) {
                        fTsDecodeDataCbFun.tx_sanner_decode_data_cb_fun(pDecodeDataParam, ucCodeType, pDecodeData, pDecodeData.length);
                    }
                    break;
                }
                case SC_CMD_C_T_HEARTBEAT: {
                    // A heartbeat payload must be exactly one byte. Otherwise the frame is dropped
                    // before its payload is stored or any wait is completed.
                    if (uiDataLen != 1) {
                        return -1;
                    }
                    ucVal = pCmdBuf[SC_CMD_C_INDEX_DATA];
                    // Bit 0 of the heartbeat byte asks for an ACK.
                    if ((ucVal & 0x01) != 0) {
                        isNeedAck = 1;
                    }
                    break;
                }
                default: {
                }
            }
            if (curDevice == null) {
                return -1;
            }
            // Frames of any type that carry a payload overwrite the reply buffer, capped at the
            // buffer's length.
            if (uiDataLen != 0) {
                int uiCopyLen = Math.min(uiDataLen, curDevice.s_ucRxCmdData.length);
                System.arraycopy(pCmdBuf, SC_CMD_C_INDEX_DATA, curDevice.s_ucRxCmdData, 0, uiCopyLen);
                curDevice.s_uiRxCmdDataLen = uiCopyLen;
            }
            // Clearing the slot is the signal _ts_wait_reply polls for. The payload is stored
            // first so the waiter reads it whole.
            if (ucType == curDevice.ucWaitReplyCmdC) {
                curDevice.ucWaitReplyCmdC = SC_CMD_C_WAIT_CMD_NULL;
            }
            // The heartbeat ACK is queued only after the wait slot has been updated.
            if (isNeedAck == 1) {
                _ts_send_cmd_c_list(SC_CMD_C_T_ACK, (byte) 0, null, 0);
            }
            return iRet;
        }

    }

    /**
     * Attach and detach broadcasts reach the same receiver that handles permission results.
     */
    private void setFilter() {
        IntentFilter usbDeviceStateFilter = new IntentFilter();
        usbDeviceStateFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        usbDeviceStateFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        cTsContext.registerReceiver(mUsbReceiver, usbDeviceStateFilter);
    }

    /**
     * Handles attach, detach and permission broadcasts. For a matching device it rescans unless a
     * connection already exists, and raises bHubBusyFlag while it does.
     */
    BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            Log.w(TS_TAG, "UsbReceiver" + intent.getAction());

            String action = intent.getAction();
            // Detach and attach broadcasts carry the device here; for permission results this
            // extra is read again below.
            UsbDevice Device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            do {
                // Broadcasts for other devices leave the loop with bmyDevice false, so they only
                // toggle the busy flag and never rescan.
                if ((Device != null) &&
                        (Device.getVendorId() == TS_USB_VID) &&
                        (Device.getProductId() == TS_USB_PID)) {
                    bmyDevice = true;
                } else {
                    break;
                }
                // Attach goes straight to the rescan check.
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    break;
                }
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {   //有设备拔出
                    // Detach reports state 0 before the rescan, which reopens any matching
                    // scanners still attached.
                    bConnectFlag = false;
                    fTsCommStateCbFun.tx_sanner_comm_state_cb_fun(pCommStateParam, (byte) 0);
                } else if (TS_ACTION_DEVICE_PERMISSION.equals(action)) {    //获取USB权限
                    synchronized (this) {
                        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        // Granted permission falls through to the rescan, which can now open the
                        // device. Denial returns without rescanning and without touching
                        // bHubBusyFlag.
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (device != null) {
                                Log.w(TS_TAG, "已经获取权限");
                            }
                        } else {
                            Log.w(TS_TAG, "无法获取权限");
                            return;
                        }
                    }
                }
            } while (false);
            // Raised around the rescan so the worker threads and any pending wait step aside.
            // _ts_comm_connect_init lowers it once a device is brought up, so the final clear
            // below matters when none is.
            bHubBusyFlag = true;
            Log.w(TS_TAG, "HubBusy enter");
            //是自己的设备且未连接
            if (bmyDevice && !bConnectFlag) {
                findPortDevice();
            }
            bmyDevice = false;
            Log.w(TS_TAG, "HubBusy exit");
            bHubBusyFlag = false;
        }
    };

    /**
     * Linear search by node number. All commands use node 0, the first device found by the last
     * scan. A scan numbers the nodes in list order, so the worker loops look up index i here too.
     * The search runs over a snapshot of the list and returns null when a rescan or deinit has
     * emptied it meanwhile.
     */
    private UsbScanDevice GetUsbDevice(int node) {
        for (UsbScanDevice curDevice : alTsDeviceList) {
            if (curDevice.GetNode() == node) {
                return curDevice;
            }
        }
        return null;
    }

    /**
     * Replaces the entry with the same node number and returns true, or returns false when no
     * entry has that node.
     */
    private boolean SaveUsbDevice(UsbScanDevice device) {
        UsbScanDevice curDevice;
        int count = alTsDeviceList.size();
        for (int i = 0; i < count; i++) {
            curDevice = alTsDeviceList.get(i);
            if (curDevice.GetNode() == device.GetNode()) {
                alTsDeviceList.set(i, device);
                return true;
            }
        }
        return false;
    }

    /**
     * Rebuilds the device list from scratch and brings up every matching device that is permitted
     * and exposes both interrupt endpoints. Returns false on both of its paths.
     */
    private boolean findPortDevice() {    // usb
        UsbScanDevice myDevice = null;
        uiNodeNum = 0;
        for (UsbScanDevice oldDevice : alTsDeviceList) {
            oldDevice.DevConnect.close();
        }
        alTsDeviceList.clear();
        //判断是否有设备USB
        HashMap<String, UsbDevice> deviceList = cTsUsbManager.getDeviceList();
        // With nothing attached, the list has already been emptied and no state callback is made.
        if (deviceList.isEmpty()) return false;

        for (UsbDevice device : deviceList.values()) {
            if ((device.getVendorId() == TS_USB_VID) && (device.getProductId() == TS_USB_PID)) {
                cTsUsbDevice = device;
                myDevice = new UsbScanDevice(uiNodeNum);
                // Permission is requested asynchronously. This pass skips the device, and the
                // rescan triggered by the grant broadcast opens it.
                if (!cTsUsbManager.hasPermission(cTsUsbDevice)) {    //请求USB授权（弹窗确定）
                    cTsUsbManager.requestPermission(cTsUsbDevice, cTsPermissionIntent);
                }
                for (int i = 0; i < cTsUsbDevice.getInterfaceCount(); i++) {
                    UsbInterface intf = cTsUsbDevice.getInterface(i);
                    // Only HID interfaces with subclass 0 and protocol 0 are used.
                    if ((intf.getInterfaceClass() == UsbConstants.USB_CLASS_HID) && (intf.getInterfaceSubclass() == 0x00) && (intf.getInterfaceProtocol() == 0x00)) {
                        cTsInterface = intf;
                        UsbDeviceConnection conn = null;
                        if (cTsUsbManager.hasPermission(cTsUsbDevice)) {
                            conn = cTsUsbManager.openDevice(cTsUsbDevice);

                            if (conn != null) {
                                // claimInterface with force set to true detaches any kernel driver
                                // bound to the interface.
                                if (conn.claimInterface(cTsInterface, true)) {
                                    myDevice.DevConnect = conn;
                                    if (cTsInterface != null) {
                                        for (int j = 0; j < cTsInterface.getEndpointCount(); j++) {   //查找该接口输入/出端点
                                            UsbEndpoint ep = cTsInterface.getEndpoint(j);
                                            // Only interrupt endpoints count. Bit value 2 marks
                                            // OUT and 1 marks IN, so a status of 3 means both were
                                            // found.
                                            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                                                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                                    myDevice.epOut = ep;
                                                    myDevice.UsbStatus |= 2;
                                                } else if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                                                    myDevice.epIn = ep;
                                                    myDevice.UsbStatus |= 1;
                                                }
                                            }
                                        }
                                        if (myDevice.UsbStatus == 3) {
                                            // The device goes into the list before
                                            // _ts_comm_connect_init so the init frame finds node 0
                                            // to queue on.
                                            alTsDeviceList.add(myDevice);
                                            try {
                                                _ts_comm_connect_init();
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                            bConnectFlag = true;
                                            // The state callback is called here without a null
                                            // check, on whichever thread ran the scan.
                                            fTsCommStateCbFun.tx_sanner_comm_state_cb_fun(pCommStateParam, (byte) 1);
                                            // The node number advances only for devices that were
                                            // fully set up, so nodes stay contiguous from 0.
                                            uiNodeNum++;
                                        } else {
                                            Log.w(TS_TAG, "Device connection error");
                                            // Connections without both endpoints are closed and
                                            // not listed.
                                            conn.close();
                                        }
                                    }
                                } else {
                                    conn.close();
                                }
                            }
                        }
                    }
                }
            } else {
                Log.w(TS_TAG, "other device");
                continue;
            }
        }
        return false;
    }

    /**
     * Implemented by the app. It is called from findPortDevice with 1 and from the broadcast
     * receiver with 0, and its return value is ignored.
     */
    public static interface TsCommStateCbFun {
        // 通信状态回调函数
        // pParam : 用户自定义参数
        // ucState : 1（连接）/0（断开）
        int tx_sanner_comm_state_cb_fun(byte[] pParam, byte ucState);
    }

    /**
     * Called on the receive-processing thread for each DECODE_DATA frame with at least one payload
     * byte. pDecodeData is a fresh array, and the return value is ignored.
     */
    public static interface TsDecodeDataCbFun {
        // 解码后数据回调函数
        // pParam : 用户自定义参数
        // ucCodeType : 条码类型
        // pDecodeData : 解码后的数据
        // uiDataLen : 解码后的数据长度
        int tx_sanner_decode_data_cb_fun(byte[] pParam, byte ucCodeType, byte[] pDecodeData, int uiDataLen);
    }
}
