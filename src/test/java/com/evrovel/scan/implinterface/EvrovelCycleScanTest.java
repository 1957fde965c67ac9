/*
 * Drives EvrovelCycleScan against a NotificationService created for a chosen Build.MODEL. It
 * counts START_SCAN and STOP_SCAN broadcasts, or calls to a bound scan service. The cycle runs on
 * its own thread named myCycleScanThread, so the tests poll with sleeps instead of only idling the
 * looper. The state involved is static: ZTOScanBean.scanNoBarcode is the number of scans left,
 * ScanConfig holds auto scan and the wait between scans, and EvrovelCycleScan.isGetData. setUp
 * resets all of these. tearDown turns off auto scan, releases the cycle and destroys the service,
 * so no thread keeps scanning into the next test.
 */
package com.evrovel.scan.implinterface;

import static com.evrovel.scan.NotificationServiceTest.sendScanData;
import static com.evrovel.scan.NotificationServiceTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.evrovel.scan.NotificationService;
import com.evrovel.scan.ScanConfig;
import com.evrovel.scan.bean.ZTOScanBean;
import com.evrovel.scanservice.IScanInterface;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class EvrovelCycleScanTest {
    private static final String START_SCAN = "com.evrovel.action.START_SCAN";
    private final EvrovelCycleScan cycle = new EvrovelCycleScan();
    private ServiceController<NotificationService> service;

    @Before
    public void setUp() {
        ZTOScanBean.scanNoBarcode = 30;
        ScanConfig.isAutoScan = false;
        // 10 ms instead of the default 1000 keeps each pass of the cycle short.
        ScanConfig.autoScanWaitTime = 10;
        EvrovelCycleScan.isGetData = false;
    }

    @After
    public void tearDown() {
        ScanConfig.isAutoScan = false;
        cycle.releaseCycleScan();
        service.destroy();
    }

    private void startService(String model) {
        // The model is set before create because onCreate reads Build.MODEL once to decide whether
        // to bind the scan service.
        ShadowBuild.setModel(model);
        service = Robolectric.buildService(NotificationService.class).create();
    }

    // Waits up to 5 s for the count of START_SCAN broadcasts to reach count.
    private static void awaitScans(int count) throws InterruptedException {
        // Returns as soon as the count is reached, or after 500 waits of 10 ms. A test that
        // expects fewer scans waits the full 5 s, as awaitScans(3) does with a budget of 2.
        for (int i = 0; i < 500 && sent(START_SCAN).size() < count; i++)
            Thread.sleep(10);
    }

    @Test
    public void scansThroughTheManagerOnS9UntilTheBudgetRunsOut() throws Exception {
        startService("S9");
        // With 2 scans left the cycle sends two START and STOP pairs, then the count reaches 0 and
        // the loop ends. Waiting for a third shows that none comes.
        ZTOScanBean.scanNoBarcode = 2;
        cycle.startCycleScan();
        assertTrue(cycle.isCycleScanning());
        awaitScans(3);
        assertEquals(2, sent(START_SCAN).size());
        assertEquals(2, sent("com.evrovel.action.STOP_SCAN").size());
        assertEquals(0, ZTOScanBean.scanNoBarcode);
    }

    // The cycle scan threads that are alive.
    private static long cycleThreads() {
        // Thread.getAllStackTraces lists the live threads, so counting by name shows whether the
        // cycle thread has ended.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("myCycleScanThread")).count();
    }

    @Test
    public void stopCycleScanEndsTheLoopAndReleaseItsThread() throws Exception {
        startService("R330");
        // Counted before starting, so cycle threads left over from earlier tests are part of the
        // baseline.
        long threads = cycleThreads();
        cycle.startCycleScan();
        awaitScans(1);
        cycle.stopCycleScan();
        // Waiting for a second scan after stop shows that none comes. The budget still being
        // positive shows the loop ended because of stop, not because it ran out.
        awaitScans(2);
        assertEquals(1, sent(START_SCAN).size());
        assertTrue(ZTOScanBean.scanNoBarcode > 0);

        cycle.releaseCycleScan();
        // Polls up to 100 times 10 ms for the released thread to die.
        for (int i = 0; i < 100 && cycleThreads() > threads; i++)
            Thread.sleep(10);
        assertEquals(threads, cycleThreads());
    }

    @Test
    public void scansThroughTheBoundScanServiceOnX9S() throws Exception {
        int[] calls = new int[2];
        IScanInterface.Stub scanService = new IScanInterface.Stub() {
            @Override
            public void scan() {
                calls[0]++;
            }

            @Override
            public void stop() {
                calls[1]++;
            }
        };
        // Robolectric answers bindService for this component with the given binder. Because the
        // binder is a local Stub, asInterface returns it unchanged, which the assertSame below
        // relies on.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName("com.evrovel.scanservice", "ScanService"), scanService);
        startService("EVROVEL_X9S");
        // The connection callback is posted to the main looper, and idle delivers it before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(scanService, NotificationService.scanInterface);

        // With one scan left, the cycle makes one scan call and one stop call on the bound
        // service. It sends no START_SCAN broadcast, because on EVROVEL_X9S it goes through
        // scanInterface.
        ZTOScanBean.scanNoBarcode = 1;
        cycle.startCycleScan();
        for (int i = 0; i < 500 && calls[0] == 0; i++)
            Thread.sleep(10);
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
        assertTrue(sent(START_SCAN).isEmpty());
    }

    @Test
    public void autoScanRestartsTheCycleAfterACode() throws Exception {
        startService("S9");
        ScanConfig.isAutoScan = true;
        ScanConfig.autoScanWaitTime = 5000;
        // The receiver returns at once; the main looper waits, not the receiver.
        sendScanData("   ");
        assertTrue(sent(START_SCAN).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(1, sent(START_SCAN).size());

        // The budget is set to 0, then a real code refills it, which the assertion that follows
        // checks.
        ZTOScanBean.scanNoBarcode = 0;
        sendScanData("6901234567892");
        assertTrue(ZTOScanBean.scanNoBarcode >= 29);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        // The restarted cycle scans on its own thread, so the test still polls after advancing the
        // clock.
        awaitScans(2);
        assertEquals("6901234567892", sent("com.android.zto.pda.receiver").get(0).getStringExtra("data"));
        assertEquals(2, sent(START_SCAN).size());

        // A code stops the manager's cycle, which would otherwise scan through the next test's.
        ScanConfig.isAutoScan = false;
        sendScanData("6901234567892");
    }
}
