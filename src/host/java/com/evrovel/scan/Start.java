package com.evrovel.scan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the app in its host, Robolectric: the service that the manifest declares is created as
 * Android would create it, with the device stand-ins from stubs/. A scan from the device's scan
 * service then comes out as the app's broadcast, and the service is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The service class comes from the manifest entry, not a class literal, so this run fails
        // if the manifest stops declaring NotificationService.
        ServiceInfo info = app.getPackageManager().getServiceInfo(new ComponentName(app, NotificationService.class), 0);
        @SuppressWarnings("unchecked")
        ServiceController<? extends Service> service =
                Robolectric.buildService((Class<? extends Service>) Class.forName(info.name)).create();
        System.out.println("started " + info.name + ", manager " + NotificationService.getManager());

        app.sendBroadcast(new Intent("com.evrovel.action.GET_SCANDATA").putExtra("data", "6901234567892".getBytes()));
        // Receivers run on the main looper; idling it delivers the scan data and any broadcast
        // sent in reply before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            System.out.println("broadcast " + intent.getAction() + " " + intent.getExtras());
        }
        service.destroy();
    }
}
