/*
 * Runs each TxScanner call against a TsScannerStub under Robolectric and checks both sides: what
 * the library returns and reports through its two callbacks, and which frames and stored
 * parameters reach the stub. setUp builds a fresh scanner and registers callbacks that record into
 * lists. Each test then plugs the stub in and inits, or stages a refused permission, an unplug or
 * a deinit. Sent frames are read back through lastFrame as state, type and data. Stored values are
 * checked through assertStored by their packed group, address and sub-address key.
 */
package com.tool;

import android.os.Handler;
import android.os.Looper;

import com.tool.stub.TsScannerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Each job of TxScanner as an app runs it, against the scanner stand-in from stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public class TxScannerTest {
    private final TsScannerStub cStub = new TsScannerStub(0x9901, 0x0305);
    /**
     * Two distinct one-byte arrays, so assertSame can tell which registration's parameter came
     * back through which callback.
     */
    private final byte[] pStateParam = {1};
    private final byte[] pDecodeParam = {2};
    /**
     * Written from the callbacks, which can run on library threads, and read by the test thread,
     * hence copy-on-write lists.
     */
    private final List<Byte> alStates = new CopyOnWriteArrayList<Byte>();
    private final List<String> alDecoded = new CopyOnWriteArrayList<String>();
    private final List<byte[]> alParams = new CopyOnWriteArrayList<byte[]>();
    private TxScanner cScanner;

    @Before
    public void setUp() {
        // The stub's plugIn, unplug and permit idle the main looper after broadcasting, so state
        // assertions right after them need no await.
        cScanner = new TxScanner(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        cScanner.tx_scanner_state_fun_register(pStateParam, (pParam, ucState) -> {
            alParams.add(pParam);
            alStates.add(ucState);
            return 0;
        });
        cScanner.tx_scanner_get_data_fun_register(pDecodeParam, (pParam, ucCodeType, pDecodeData, uiDataLen) -> {
            alParams.add(pParam);
            alDecoded.add(ucCodeType + ":" + new String(pDecodeData, 0, uiDataLen));
            return 0;
        });
    }

    @After
    public void tearDown() throws InterruptedException {
        // Deinit after every test, so the threads and receiver of one test do not carry over into
        // the next.
        cScanner.tx_scanner_deinit();
    }

    private void connect() {
        cStub.plugIn(true);
        cScanner.tx_scanner_init();
    }

    private static void await(BooleanSupplier fDone) throws InterruptedException {
        // Polls up to 300 times at 10 ms, about three seconds, then asserts once more so a timeout
        // fails the test.
        for (int i = 0; (i < 300) && !fDone.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(fDone.getAsBoolean());
    }

    /**
     * The last frame that the stand-in received: its state byte, its type, then its data.
     */
    private byte[] lastFrame() {
        byte[] ucFrame = cStub.alRxFrames.get(cStub.alRxFrames.size() - 1);
        // The frame is 99 DD, state, type, a 4-byte length, data and the XOR byte. Copying from
        // index 6 keeps the last two length bytes as slots that are then overwritten with state
        // and type. For decode start, 99 DD 00 04 00 00 00 08 x gives [00 08], then [0, 4].
        byte[] ucData = Arrays.copyOfRange(ucFrame, 6, ucFrame.length - 1);
        ucData[0] = ucFrame[2];
        ucData[1] = ucFrame[3];
        return ucData;
    }

    /**
     * Ints make byte literals such as 0xF4 easy to write; each is narrowed to a byte. The key
     * packs group, address and sub-address, so 0x001000 is group 0, address 0x10, sub-address 0.
     */
    private void assertStored(int iAddr, int... iValue) {
        byte[] ucValue = new byte[iValue.length];
        for (int i = 0; i < iValue.length; i++) {
            ucValue[i] = (byte) iValue[i];
        }
        assertArrayEquals(ucValue, cStub.mParams.get(iAddr));
    }

    @Test
    public void connect_sends_setup_frame_and_reports_state() throws InterruptedException {
        connect();
        // Connecting reports state 1 exactly once.
        assertEquals(List.of((byte) 1), alStates);
        // Group 0, address 0x10, sub 0x38 set to 00 00 00 01, followed by a pair setting address
        // 0x1023 to 00 00 00 01.
        assertArrayEquals(new byte[]{0, 0x10, 0x38, 0, 0, 0, 1, 0x10, 0x23, 0, 0, 0, 1}, cStub.GetFrames(TsScannerStub.SC_T_PARAM_SEND).get(0));
        assertEquals("1.2.0", cScanner.tx_scanner_get_version());
        assertEquals(0, cScanner.tx_scanner_get_product_type());
        int iFrames = cStub.alRxFrames.size();
        // A second init on a live connection returns 0 and neither reports state again nor sends
        // any frame.
        assertEquals(0, cScanner.tx_scanner_init());
        assertEquals(1, alStates.size());
        assertEquals(iFrames, cStub.alRxFrames.size());
        assertEquals(0, cScanner.tx_scanner_decode_start());
    }

    @Test
    public void permission_granted_connects_and_refused_does_not() throws InterruptedException {
        // Plugged in without permission, so init cannot open the device and commands return -1.
        cStub.plugIn(false);
        cScanner.tx_scanner_init();
        assertEquals(-1, cScanner.tx_scanner_decode_start());
        // A refusal reports no state and still leaves commands failing.
        cStub.permit(false);
        assertTrue(alStates.isEmpty());
        assertEquals(-1, cScanner.tx_scanner_decode_start());
        // Only a granted permission broadcast leads to the connect report and working commands.
        cStub.permit(true);
        assertEquals(List.of((byte) 1), alStates);
        assertEquals(0, cScanner.tx_scanner_decode_start());
    }

    @Test
    public void unplug_and_plug_again_ignoring_other_devices() throws InterruptedException {
        connect();
        // Unplugging reports state 0 straight after the 1.
        cStub.unplug();
        assertEquals(List.of((byte) 1, (byte) 0), alStates);
        assertEquals(-1, cScanner.tx_scanner_decode_start());
        // Devices with the wrong vendor id or the wrong product id are ignored on attach and on
        // detach, so the state count does not move.
        TsScannerStub cOtherVendor = new TsScannerStub(0x1234, 0x0305);
        TsScannerStub cOtherProduct = new TsScannerStub(0x9901, 0x0306);
        cOtherVendor.plugIn(true);
        cOtherProduct.plugIn(true);
        assertEquals(2, alStates.size());
        cStub.plugIn(true);
        assertEquals(List.of((byte) 1, (byte) 0, (byte) 1), alStates);
        cOtherVendor.unplug();
        cOtherProduct.unplug();
        assertEquals(3, alStates.size());
        assertEquals(0, cScanner.tx_scanner_decode_start());
        // Unplugged while the send thread holds a frame: the frame is dropped, the thread lives on.
        assertEquals(0, cScanner.tx_cmd_set_process(new byte[]{16, 2}, new byte[]{7}, 1, (byte) 0, (byte) 0));
        Thread.sleep(5);
        cStub.unplug();
        Thread.sleep(50);
        cStub.plugIn(true);
        assertEquals(0, cScanner.tx_scanner_decode_start());
    }

    @Test
    public void deinit_stops_threads_and_receiver_and_init_connects_again() throws InterruptedException {
        // The three threads by name; the await below passes only once none of them is alive.
        Set<String> names = Set.of("发送线程", "接收线程", "接收数据处理线程");
        connect();
        assertEquals(0, cScanner.tx_scanner_deinit());
        assertEquals(-1, cScanner.tx_scanner_decode_start());
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> names.contains(t.getName())));
        // After deinit the attach broadcast is no longer acted on, so replugging adds no state
        // report.
        cStub.unplug();
        cStub.plugIn(true);
        assertEquals(List.of((byte) 1), alStates);
        // A new init finds the device already attached and reports 1 again.
        cScanner.tx_scanner_init();
        assertEquals(List.of((byte) 1, (byte) 1), alStates);
        assertEquals(0, cScanner.tx_scanner_decode_start());
    }

    @Test
    public void callbacks_hand_back_their_parameter_and_null_keeps_the_previous() throws InterruptedException {
        // A null callback is refused with -1 and the earlier registration stays in place, as the
        // assertSame checks below show.
        assertEquals(-1, cScanner.tx_scanner_state_fun_register(new byte[1], null));
        assertEquals(-1, cScanner.tx_scanner_get_data_fun_register(new byte[1], null));
        connect();
        cStub.scan((byte) 3, "42".getBytes());
        await(() -> alParams.size() == 2);
        // Each callback gets back the very array passed when it was registered, not a copy.
        assertSame(pStateParam, alParams.get(0));
        assertSame(pDecodeParam, alParams.get(1));
    }

    @Test
    public void product_information_is_cut_to_the_length() throws InterruptedException {
        connect();
        byte[] ucInfo = new byte[64];
        int iLen = cScanner.tx_scanner_get_version_info(ucInfo, 64);
        // The version text is the stub's value under 0x010600, requested by a PARAM_REQUEST whose
        // data is group 1, address 6, sub-address 0.
        assertArrayEquals(cStub.mParams.get(0x010600), Arrays.copyOf(ucInfo, iLen));
        assertArrayEquals(new byte[]{1, 6, 0}, cStub.GetFrames(TsScannerStub.SC_T_PARAM_REQUEST).get(0));
        // With a 4-byte limit the reply is cut to 4 bytes and 4 is returned.
        assertEquals(4, cScanner.tx_scanner_get_version_info(ucInfo, 4));
        iLen = cScanner.tx_scanner_get_all_product_info(ucInfo, 64);
        assertArrayEquals(cStub.mParams.get(0x010601), Arrays.copyOf(ucInfo, iLen));
        // A null buffer or a zero length returns -1.
        assertEquals(-1, cScanner.tx_scanner_get_version_info(null, 64));
        assertEquals(-1, cScanner.tx_scanner_get_all_product_info(ucInfo, 0));
    }

    @Test
    public void decoding_delivers_barcodes_and_acks_them() throws InterruptedException {
        connect();
        assertEquals(0, cScanner.tx_scanner_decode_start());
        // Decode start goes out as type 0x04, stop as 0x05 and start without a time limit as 0x11,
        // all with state 0 and no data.
        assertArrayEquals(new byte[]{0, 0x04}, lastFrame());
        assertEquals(0, cScanner.tx_scanner_decode_stop());
        assertArrayEquals(new byte[]{0, 0x05}, lastFrame());
        assertEquals(0, cScanner.tx_scanner_no_time_decode_start());
        assertArrayEquals(new byte[]{0, 0x11}, lastFrame());
        cStub.scan((byte) 3, "6901234567892".getBytes());
        // The library ACKs the DECODE_DATA frame once and passes code type and text to the
        // callback.
        await(() -> cStub.GetFrames(TsScannerStub.SC_T_ACK).size() == 1);
        assertEquals(List.of("3:6901234567892"), alDecoded);
    }

    @Test
    public void frames_are_joined_across_reports_and_a_wrong_xor_is_dropped() throws InterruptedException {
        connect();
        // 150 characters plus the code type give 151 data bytes and a 160-byte frame. The stub
        // sends it as three reports of 56, 56 and 48 bytes, so the library must join them.
        String sLong = "0123456789".repeat(15);
        cStub.scan((byte) 7, sLong.getBytes());
        byte[] ucBad = cStub.frame(TsScannerStub.SC_T_DECODE_DATA, new byte[]{3, 'b', 'a', 'd'});
        // Flipping bits in the XOR byte makes the frame fail its check; only the long barcode and
        // "good" reach the callback, in order.
        ucBad[ucBad.length - 1] ^= 0x55;
        cStub.send(ucBad);
        cStub.scan((byte) 3, "good".getBytes());
        await(() -> alDecoded.size() == 2);
        assertEquals(List.of("7:" + sLong, "3:good"), alDecoded);
        await(() -> cStub.GetFrames(TsScannerStub.SC_T_ACK).size() == 2);
    }

    @Test
    public void trigger_mode_with_the_save_bit() throws InterruptedException {
        connect();
        assertEquals(0, cScanner.tx_scanner_set_trigger_mode((byte) 3, (byte) 1));
        // State 1 carries the save bit; type 0x03 is PARAM_SEND with group 0, address 0x10, sub 0
        // and the one value byte 3. The stub pads the value to 00 00 00 03.
        assertArrayEquals(new byte[]{1, 0x03, 0, 0x10, 0, 3}, lastFrame());
        assertStored(0x001000, 0, 0, 0, 3);
        assertEquals(3, cScanner.tx_scanner_get_trigger_mode());
        assertEquals(0, cScanner.tx_scanner_set_trigger_mode((byte) 1, (byte) 0));
        // Without the save bit the state byte is 0; the get still returns the new mode.
        assertEquals(0, lastFrame()[0]);
        assertEquals(1, cScanner.tx_scanner_get_trigger_mode());
    }

    @Test
    public void light_state() throws InterruptedException {
        connect();
        // Light state 2 is stored at 0x001015; 3 is refused.
        assertEquals(0, cScanner.ts_scanner_set_light_state((byte) 2, (byte) 0));
        assertStored(0x001015, 0, 0, 0, 2);
        assertEquals(2, cScanner.tx_scanner_get_light_state());
    }

    @Test
    public void focus_state() throws InterruptedException {
        connect();
        // Focus state 1 is stored at 0x001016; 3 is refused.
        assertEquals(0, cScanner.tx_scanner_set_focus_state((byte) 1, (byte) 0));
        assertStored(0x001016, 0, 0, 0, 1);
        assertEquals(1, cScanner.tx_scanner_get_focus_state());
    }

    @Test
    public void prefix() throws InterruptedException {
        connect();
        // The enable flag is a group 0 value at 0x00101E; the prefix text is a group 1 value at
        // 0x010800, stored as given.
        assertEquals(0, cScanner.tx_scanner_set_en_prefix((byte) 1, (byte) 0));
        assertStored(0x00101E, 0, 0, 0, 1);
        assertEquals(1, cScanner.tx_scanner_get_en_prefix());
        assertEquals(0, cScanner.tx_scanner_set_prefix("AB".getBytes(), (byte) 2, (byte) 0));
        assertStored(0x010800, 'A', 'B');
        byte[] ucPrefix = new byte[8];
        // Returns the bytes copied, capped by the length argument: 2 with room for 8, 1 with room
        // for 1.
        assertEquals(2, cScanner.tx_scanner_get_prefix(ucPrefix, (byte) 8));
        assertEquals("AB", new String(ucPrefix, 0, 2));
        assertEquals(1, cScanner.tx_scanner_get_prefix(ucPrefix, (byte) 1));
        // A null text or a zero length returns -1.
        assertEquals(-1, cScanner.tx_scanner_set_prefix(null, (byte) 2, (byte) 0));
        assertEquals(-1, cScanner.tx_scanner_get_prefix(ucPrefix, (byte) 0));
    }

    @Test
    public void suffix() throws InterruptedException {
        connect();
        // Same pattern as the prefix: the flag at 0x00101F and the text at 0x010801.
        assertEquals(0, cScanner.tx_scanner_set_en_suffix((byte) 1, (byte) 0));
        assertStored(0x00101F, 0, 0, 0, 1);
        assertEquals(1, cScanner.tx_scanner_get_en_suffix());
        assertEquals(0, cScanner.tx_scanner_set_suffix("\r\n".getBytes(), (byte) 2, (byte) 0));
        assertStored(0x010801, '\r', '\n');
        byte[] ucSuffix = new byte[8];
        assertEquals(2, cScanner.tx_scanner_get_suffix(ucSuffix, (byte) 8));
        assertEquals("\r\n", new String(ucSuffix, 0, 2));
        assertEquals(1, cScanner.tx_scanner_get_suffix(ucSuffix, (byte) 1));
        // A zero text length on set and a null buffer on get both return -1.
        assertEquals(-1, cScanner.tx_scanner_set_suffix(ucSuffix, (byte) 0, (byte) 0));
        assertEquals(-1, cScanner.tx_scanner_get_suffix(null, (byte) 2));
    }

    @Test
    public void once_scan_time() throws InterruptedException {
        connect();
        assertEquals(0, cScanner.tx_scanner_set_once_scan_time(3000, (byte) 0));
        // 3000 is 0x0BB8, stored as 00 00 0B B8.
        assertStored(0x001001, 0, 0, 0x0B, 0xB8);
        assertEquals(3000, cScanner.tx_scanner_get_once_scan_time());
        assertEquals(0, cScanner.tx_scanner_set_once_scan_time(0, (byte) 0));
        // Setting 0 sends a single value byte 0 to address 0x10, sub 1. Valid values run from 0 to
        // 65535.
        assertArrayEquals(new byte[]{0, 0x03, 0, 0x10, 1, 0}, lastFrame());
        assertEquals(0, cScanner.tx_scanner_get_once_scan_time());
    }

    @Test
    public void beep_volume() throws InterruptedException {
        connect();
        assertEquals(0, cScanner.tx_scanner_set_beep_volume((byte) 100, (byte) 0));
        // Volume runs from 0 to 100; 101 and -1 are refused.
        assertStored(0x001010, 0, 0, 0, 100);
        assertEquals(100, cScanner.tx_scanner_get_beep_volume());
    }

    @Test
    public void play_beep() throws InterruptedException {
        connect();
        assertEquals(0, cScanner.tx_scanner_play_beep((byte) 11));
        // Beep number 11 goes as type 0x0D with that byte as data; 12 is refused.
        assertArrayEquals(new byte[]{0, 0x0D, 11}, lastFrame());
    }

    @Test
    public void heartbeat_settings() throws InterruptedException {
        connect();
        assertEquals(0, cScanner.tx_scanner_set_heartbeat_type((byte) 2, (byte) 0));
        assertStored(0x001044, 0, 0, 0, 2);
        // The HEARTBEAT frame goes out after the ACK; the get waits for a PARAM_SEND, not an ACK.
        assertEquals(2, cScanner.tx_scanner_get_heartbeat_type());
        // The HEARTBEAT frame carries group 0, address 0x10, sub 0x44 and the new type.
        assertArrayEquals(new byte[]{0, 0x10, 0x44, 2}, cStub.GetFrames(TsScannerStub.SC_T_HEARTBEAT).get(0));
        // 2147483648 is 0x80000000, stored as 80 00 00 00; one more, 2147483649, is refused.
        assertEquals(0, cScanner.tx_scanner_set_heartbeat_gap_time(2147483648L, (byte) 0));
        assertStored(0x001045, 0x80, 0, 0, 0);
        assertEquals(0, cScanner.tx_scanner_set_heartbeat_gap_time(1000, (byte) 0));
        assertEquals(1000, cScanner.tx_scanner_get_heartbeat_gap_time());
        assertEquals(0, cScanner.tx_scanner_set_heartbeat_wait_ack_time(500, (byte) 0));
        // 500 is 0x01F4.
        assertStored(0x001046, 0, 0, 0x01, 0xF4);
        assertEquals(500, cScanner.tx_scanner_get_heartbeat_wait_ack_time());
    }

    @Test
    public void heartbeat_from_the_scanner_is_acked_only_with_bit_0() throws InterruptedException {
        connect();
        // A heartbeat with flags 0 gets no ACK; one with bit 0 set gets one. The extra 100 ms
        // checks that no second ACK follows.
        cStub.heartbeat((byte) 0);
        cStub.heartbeat((byte) 1);
        await(() -> cStub.GetFrames(TsScannerStub.SC_T_ACK).size() == 1);
        Thread.sleep(100);
        assertEquals(1, cStub.GetFrames(TsScannerStub.SC_T_ACK).size());
    }

    @Test
    public void reset() throws InterruptedException {
        connect();
        assertEquals(0, cScanner.tx_scanner_reset());
        // Reset is type 0x09 with data 20 00 02.
        assertArrayEquals(new byte[]{0, 0x09, 0x20, 0, 2}, lastFrame());
    }

    @Test
    public void switches() throws InterruptedException {
        connect();
        assertEquals(0, cScanner.tx_scanner_scan_sw((byte) 1));
        // Scan switch 1 goes as type 0x0F with data 1.
        assertArrayEquals(new byte[]{0, 0x0F, 1}, lastFrame());
        assertEquals(0, cScanner.tx_scanner_cmd_setcode_sw((byte) 0, (byte) 1));
        // The second argument becomes the state byte and the first the data.
        assertArrayEquals(new byte[]{1, 0x0E, 0}, lastFrame());
    }

    @Test
    public void raw_parameters() throws InterruptedException {
        connect();
        // Address {16, 1} packs to key 0x001001. The last argument 1 makes the call wait for the
        // ACK, so the value is stored once it returns.
        assertEquals(0, cScanner.tx_cmd_set_process(new byte[]{16, 1}, new byte[]{0, 0, 1, (byte) 0xF4}, 4, (byte) 0, (byte) 1));
        assertStored(0x001001, 0, 0, 1, 0xF4);
        byte[] ucInfo = new byte[8];
        assertEquals(4, cScanner.tx_cmd_get_process(new byte[]{16, 1}, ucInfo, 8));
        // The group 0 value comes back low byte first: stored 00 00 01 F4 reads as F4 01 00 00.
        assertArrayEquals(new byte[]{(byte) 0xF4, 1, 0, 0}, Arrays.copyOf(ucInfo, 4));
        assertEquals(0, cScanner.tx_cmd_set_process(new byte[]{8, 0}, "XY".getBytes(), 2, (byte) 0, (byte) 1));
        // The text value comes back in the order given.
        assertEquals(2, cScanner.tx_cmd_get_process(new byte[]{8, 0}, ucInfo, 8));
        assertEquals("XY", new String(ucInfo, 0, 2));
    }

    @Test
    public void raw_set_address_groups_and_ack_wait() throws InterruptedException {
        connect();
        assertEquals(0, cScanner.tx_cmd_set_process(new byte[]{11, 3}, new byte[]{5}, 1, (byte) 0, (byte) 1));
        // Address 11 is sent in group 1 and address 31 in group 0. The fourth argument becomes the
        // state byte.
        assertArrayEquals(new byte[]{0, 0x03, 1, 11, 3, 5}, lastFrame());
        assertEquals(0, cScanner.tx_cmd_set_process(new byte[]{31, 3}, new byte[]{5}, 1, (byte) 1, (byte) 1));
        assertArrayEquals(new byte[]{1, 0x03, 0, 31, 3, 5}, lastFrame());
        int iFrames = cStub.alRxFrames.size();
        // Addresses 12 and 32 are refused with -1, and the frame count shows nothing was sent.
        assertEquals(-1, cScanner.tx_cmd_set_process(new byte[]{12, 0}, new byte[]{5}, 1, (byte) 0, (byte) 1));
        assertEquals(-1, cScanner.tx_cmd_set_process(new byte[]{32, 0}, new byte[]{5}, 1, (byte) 0, (byte) 1));
        Thread.sleep(100);
        assertEquals(iFrames, cStub.alRxFrames.size());
        // Without ucIsAck 1 it returns once queued, before the send thread sends the frame.
        assertEquals(0, cScanner.tx_cmd_set_process(new byte[]{16, 2}, new byte[]{7}, 1, (byte) 0, (byte) 0));
        // Nothing has reached the stub yet when the call returns; the value for 0x001002 turns up
        // later.
        assertEquals(iFrames, cStub.alRxFrames.size());
        await(() -> cStub.mParams.containsKey(0x001002));
    }

    @Test
    public void range_checks_send_nothing() throws InterruptedException {
        connect();
        int iFrames = cStub.alRxFrames.size();
        // Each out-of-range value returns -1 before anything is queued; the 100 ms sleep then
        // confirms that no frame arrived.
        assertEquals(-1, cScanner.tx_scanner_set_trigger_mode((byte) 4, (byte) 0));
        assertEquals(-1, cScanner.ts_scanner_set_light_state((byte) 3, (byte) 0));
        assertEquals(-1, cScanner.tx_scanner_set_focus_state((byte) 3, (byte) 0));
        assertEquals(-1, cScanner.tx_scanner_play_beep((byte) 12));
        assertEquals(-1, cScanner.tx_scanner_set_heartbeat_type((byte) 3, (byte) 0));
        assertEquals(-1, cScanner.tx_scanner_set_once_scan_time(65536, (byte) 0));
        assertEquals(-1, cScanner.tx_scanner_set_once_scan_time(-1, (byte) 0));
        assertEquals(-1, cScanner.tx_scanner_set_beep_volume((byte) 101, (byte) 0));
        assertEquals(-1, cScanner.tx_scanner_set_beep_volume((byte) -1, (byte) 0));
        assertEquals(-1, cScanner.tx_scanner_set_heartbeat_gap_time(2147483649L, (byte) 0));
        assertEquals(-1, cScanner.tx_scanner_set_heartbeat_wait_ack_time(2147483649L, (byte) 0));
        Thread.sleep(100);
        assertEquals(iFrames, cStub.alRxFrames.size());
    }

    private void assertEveryCommandFails() throws Exception {
        byte[] ucBuf = new byte[64];
        // Every command with valid arguments, so a -1 can only come from there being no open
        // device.
        List<Callable<Integer>> alCommands = List.of(
                () -> cScanner.tx_scanner_get_version_info(ucBuf, 64),
                () -> cScanner.tx_scanner_get_all_product_info(ucBuf, 64),
                () -> cScanner.tx_scanner_decode_start(),
                () -> cScanner.tx_scanner_decode_stop(),
                () -> cScanner.tx_scanner_no_time_decode_start(),
                () -> cScanner.tx_scanner_set_trigger_mode((byte) 0, (byte) 0),
                () -> cScanner.tx_scanner_get_trigger_mode(),
                () -> cScanner.ts_scanner_set_light_state((byte) 0, (byte) 0),
                () -> cScanner.tx_scanner_get_light_state(),
                () -> cScanner.tx_scanner_set_focus_state((byte) 0, (byte) 0),
                () -> cScanner.tx_scanner_get_focus_state(),
                () -> cScanner.tx_scanner_set_en_prefix((byte) 1, (byte) 0),
                () -> cScanner.tx_scanner_get_en_prefix(),
                () -> cScanner.tx_scanner_set_prefix(ucBuf, (byte) 2, (byte) 0),
                () -> cScanner.tx_scanner_get_prefix(ucBuf, (byte) 2),
                () -> cScanner.tx_scanner_set_en_suffix((byte) 1, (byte) 0),
                () -> cScanner.tx_scanner_get_en_suffix(),
                () -> cScanner.tx_scanner_set_suffix(ucBuf, (byte) 2, (byte) 0),
                () -> cScanner.tx_scanner_get_suffix(ucBuf, (byte) 2),
                () -> cScanner.tx_scanner_set_once_scan_time(100, (byte) 0),
                () -> cScanner.tx_scanner_get_once_scan_time(),
                () -> cScanner.tx_scanner_set_beep_volume((byte) 50, (byte) 0),
                () -> cScanner.tx_scanner_get_beep_volume(),
                () -> cScanner.tx_scanner_play_beep((byte) 0),
                () -> cScanner.tx_scanner_set_heartbeat_type((byte) 0, (byte) 0),
                () -> cScanner.tx_scanner_get_heartbeat_type(),
                () -> cScanner.tx_scanner_set_heartbeat_gap_time(1000, (byte) 0),
                () -> cScanner.tx_scanner_get_heartbeat_gap_time(),
                () -> cScanner.tx_scanner_set_heartbeat_wait_ack_time(1000, (byte) 0),
                () -> cScanner.tx_scanner_get_heartbeat_wait_ack_time(),
                () -> cScanner.tx_scanner_reset(),
                () -> cScanner.tx_scanner_scan_sw((byte) 1),
                () -> cScanner.tx_scanner_cmd_setcode_sw((byte) 1, (byte) 0),
                () -> cScanner.tx_cmd_set_process(new byte[]{16, 0}, ucBuf, 1, (byte) 0, (byte) 1),
                () -> cScanner.tx_cmd_get_process(new byte[]{16, 0}, ucBuf, 4));
        for (Callable<Integer> cCommand : alCommands) {
            // Stops at the first command that does not return -1.
            assertEquals(-1, (int) cCommand.call());
        }
    }

    @Test
    public void every_command_fails_without_a_scanner_and_after_unplugging() throws Exception {
        // Without a scanner, init leaves every command returning -1; after a plug and an unplug,
        // they return -1 again.
        cScanner.tx_scanner_init();
        assertEveryCommandFails();
        cStub.plugIn(true);
        assertEquals(List.of((byte) 1), alStates);
        cStub.unplug();
        assertEveryCommandFails();
    }
}
