/*
 * Plugs in a TsScannerStub with permission granted and builds a TxScanner on the main looper. It
 * registers the connection-state and barcode callbacks before tx_scanner_init, so the connect
 * report reaches the state callback. It then reads the version text and trigger mode, starts
 * decoding and has the stub send one barcode, which the barcode callback prints before deinit.
 */
package com.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tool.stub.TsScannerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Uses the library as an app would, with the scanner stand-in plugged in under Robolectric.
 * Run it with: mvn -B test -Dtest=TxScannerExample
 */
@RunWith(RobolectricTestRunner.class)
public class TxScannerExample {
    @Test
    public void run() throws InterruptedException {
        TsScannerStub cStub = new TsScannerStub(0x9901, 0x0305);
        // Permission is granted up front, so init can open the device without waiting on a
        // permission broadcast.
        cStub.plugIn(true);

        Context context = RuntimeEnvironment.getApplication();
        TxScanner cScanner = new TxScanner(context, new Handler(Looper.getMainLooper()));
        cScanner.tx_scanner_state_fun_register(new byte[0], (pParam, ucState) -> {
            System.out.println("connection state: " + ucState);
            return 0;
        });
        cScanner.tx_scanner_get_data_fun_register(new byte[0], (pParam, ucCodeType, pDecodeData, uiDataLen) -> {
            // Only the first uiDataLen bytes of pDecodeData are barcode data.
            System.out.println("barcode, code type " + ucCodeType + ": " + new String(pDecodeData, 0, uiDataLen));
            return 0;
        });
        cScanner.tx_scanner_init();

        byte[] ucVerInfo = new byte[64];
        // The return value is the byte count written, which bounds the string; it comes from the
        // stub's stored 0x010600 value.
        int iLen = cScanner.tx_scanner_get_version_info(ucVerInfo, ucVerInfo.length);
        System.out.println("library " + cScanner.tx_scanner_get_version() + ", scanner " + new String(ucVerInfo, 0, iLen));

        // Mode 2 without the save bit; modes above 3 return -1.
        cScanner.tx_scanner_set_trigger_mode((byte) 2, (byte) 0);
        System.out.println("trigger mode: " + cScanner.tx_scanner_get_trigger_mode());

        cScanner.tx_scanner_decode_start();
        cStub.scan((byte) 3, "6901234567892".getBytes());
        // The barcode is handled on another thread, so this gives it time to reach the callback
        // before deinit stops the threads.
        Thread.sleep(200);

        cScanner.tx_scanner_deinit();
    }
}
