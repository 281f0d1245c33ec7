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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TxScannerTest {
    private final TsScannerStub cStub = new TsScannerStub(0x9901, 0x0305);
    private final List<Byte> alStates = new CopyOnWriteArrayList<Byte>();
    private TxScanner cScanner;

    @Before
    public void setUp() {
        cScanner = new TxScanner(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()));
        cScanner.tx_scanner_state_fun_register(new byte[1], (pParam, ucState) -> {
            alStates.add(ucState);
            return 0;
        });
    }

    @After
    public void tearDown() throws InterruptedException {
        cScanner.tx_scanner_deinit();
    }

    @Test
    public void connect() throws InterruptedException {
        cStub.plugIn(true);
        assertEquals(0, cScanner.tx_scanner_init());
        assertEquals(List.of((byte) 1), alStates);
        assertArrayEquals(new byte[]{0, 0x10, 0x38, 0, 0, 0, 1, 0x10, 0x23, 0, 0, 0, 1}, cStub.GetFrames(TsScannerStub.SC_T_PARAM_SEND).get(0));
        assertEquals("1.2.0", cScanner.tx_scanner_get_version());
        assertEquals(0, cScanner.tx_scanner_get_product_type());
        assertEquals(0, cScanner.tx_scanner_init());
        assertEquals(1, alStates.size());
        assertEquals(0, cScanner.tx_scanner_decode_start());
    }
}
