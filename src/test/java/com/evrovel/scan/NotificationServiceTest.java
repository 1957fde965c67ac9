package com.evrovel.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import com.evrovel.scan.bean.ZTOScanBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import rskdevice.ShadowRskApi;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final int sdk = Build.VERSION.SDK_INT;
    private ServiceController<NotificationService> service;

    @Before
    public void setUp() {
        // These statics can keep values from an earlier test, so each is set to the value the
        // assertions expect.
        ShadowRskApi.reset();
        ZTOScanBean.scanNoBarcode = 30;
        ScanConfig.isAutoScan = false;
    }

    @After
    public void tearDown() {
        // A test that already destroyed the service has left the manager null. Destroying again
        // would call close on null, so tearDown skips it.
        if (NotificationService.getManager() != null)
            service.destroy();
        // forwardsScannerCodesOnOlderBuilds changes SDK_INT; restoring it keeps the other tests on
        // the configured SDK.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** The broadcasts the app has sent with the action, in order. */
    public static List<Intent> sent(String action) {
        List<Intent> intents = new ArrayList<>();
        // getBroadcastIntents records every broadcast sent through the application, in order,
        // including the test's own scan broadcasts.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction()))
                intents.add(intent);
        }
        return intents;
    }

    public static void sendScanData(String code) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("com.evrovel.action.GET_SCANDATA").putExtra("data", code.getBytes()));
        // Receivers run on the main looper, so idle delivers the broadcast before this method
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void forwardsScanServiceDataOnNewerBuilds() {
        service = Robolectric.buildService(NotificationService.class).create();
        // Creating the service sends SCAN_SWITCH with extra 1; destroying it sends a second one
        // with extra 0, checked further down.
        assertEquals(1, sent("com.evrovel.action.SCAN_SWITCH").get(0).getIntExtra("extra", -1));

        // The spaces around the code are trimmed before it is forwarded as the data extra.
        sendScanData(" 6901234567892 ");
        assertEquals("6901234567892", sent("com.android.zto.pda.receiver").get(0).getStringExtra("data"));

        NotificationService.getManager().scan();
        NotificationService.getManager().stop();
        assertEquals(1, sent("com.evrovel.action.START_SCAN").size());
        assertEquals(1, sent("com.evrovel.action.STOP_SCAN").size());

        service.destroy();
        assertNull(NotificationService.getManager());
        assertEquals(0, sent("com.evrovel.action.SCAN_SWITCH").get(1).getIntExtra("extra", -1));
        sendScanData("6901234567892");
        // After destroy, a new code is not forwarded, so the count stays at 1.
        assertEquals(1, sent("com.android.zto.pda.receiver").size());
    }

    @Test
    public void forwardsNothingForAnEmptyCode() {
        service = Robolectric.buildService(NotificationService.class).create();
        // A code of spaces alone is not forwarded at all.
        sendScanData("  ");
        assertTrue(sent("com.android.zto.pda.receiver").isEmpty());
    }

    @Test
    public void forwardsScannerCodesOnOlderBuilds() throws Exception {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.M);
        service = Robolectric.buildService(NotificationService.class).create();
        ShadowRskApi.putBarcode("6901234567892".getBytes());
        NotificationService.getManager().scan();
        // The code arrives asynchronously. The loop polls up to 300 times, 10 ms apart (about 3
        // s), idling the main looper each time so a posted broadcast goes out.
        for (int i = 0; i < 300 && sent("com.android.zto.pda.receiver").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("6901234567892", sent("com.android.zto.pda.receiver").get(0).getStringExtra("data"));
        assertTrue(sent("com.evrovel.action.SCAN_SWITCH").isEmpty());
    }
}
