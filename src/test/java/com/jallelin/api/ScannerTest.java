/*
 * Exercises the Scanner singleton against the shadowed scanner, which hands out a held barcode
 * once and only while scanning is on. Each test records the codes and the thread they arrive on,
 * and opens the scanner before and closes it after. It pumps the main looper with real sleeps so
 * that results posted to it are delivered.
 */
package com.jallelin.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.MessageQueue;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rskdevice.ShadowRskApi;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest {
    private final List<String> codes = new ArrayList<>();
    private final List<Thread> threads = new ArrayList<>();
    private Scanner scanner;

    @Before
    public void setUp() {
        ShadowRskApi.reset();
        scanner = Scanner.getInstance();
        scanner.SetOnScanResultListener(code -> {
            codes.add(code);
            threads.add(Thread.currentThread());
        });
        assertEquals(0, scanner.SetPort(9600));
        assertEquals(0, scanner.Open());
    }

    @After
    public void tearDown() {
        assertEquals(0, scanner.Close());
    }

    // Runs the main looper until the listener has heard count codes, or two seconds have passed.
    private void awaitCodes(int count) throws InterruptedException {
        // The loop ends early once enough codes have arrived, so callers check the count
        // themselves.
        for (int i = 0; i < 200 && codes.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deliversCodeOnMainThreadAfterStart() throws Exception {
        ShadowRskApi.putBarcode("6901234567892".getBytes("UTF-8"));
        awaitCodes(1);
        // Before Start the shadow reads zero bytes, so the full two seconds pass with nothing
        // delivered.
        assertTrue(codes.isEmpty());

        assertEquals(0, scanner.Start());
        awaitCodes(1);
        assertEquals("6901234567892", codes.get(0));
        // idle() runs on the test thread, which is the main looper's thread here.
        assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
    }

    @Test
    public void readsOneCodePerStart() throws Exception {
        scanner.SetCodeMode(1);
        // The sleep lets the worker read the lone carriage return; the test expects it not to be
        // delivered as a code.
        ShadowRskApi.putBarcode(new byte[] {0x0D});
        scanner.Start();
        Thread.sleep(50);
        ShadowRskApi.putBarcode("条码".getBytes("GB2312"));
        awaitCodes(1);
        ShadowRskApi.putBarcode("2".getBytes("GB2312"));
        awaitCodes(2);
        // After one code, 2 stays held until the next Start.
        assertEquals(1, codes.size());
        assertEquals("条码", codes.get(0));

        scanner.Start();
        awaitCodes(2);
        assertEquals("2", codes.get(1));
        assertEquals(0, scanner.Stop());
    }

    @Test
    public void closeRightAfterACodeIsReadCrashesNothing() throws Exception {
        List<Throwable> crashes = new Vector<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Catches exceptions thrown on any thread, such as the worker's; the old handler is
        // restored before the asserts.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        ShadowRskApi.putBarcode("1".getBytes("UTF-8"));
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // Holding the main queue keeps the worker between reading the code and pausing itself.
        synchronized (queue) {
            scanner.Start();
            Thread.sleep(200);
            assertEquals(0, scanner.Close());
        }
        // Any code still queued meets a null listener when the looper drains, and must throw
        // nothing.
        scanner.SetOnScanResultListener(null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertEquals(new ArrayList<Throwable>(), crashes);
        assertTrue(codes.isEmpty());
        scanner.Open(); // for tearDown's Close
    }
}
