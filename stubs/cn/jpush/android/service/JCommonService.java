/*
 * Stand-in for the push SDK's common service (the push SDK's Android client is not served by the
 * registries here): a plain Android Service that the app's MyJpushService extends.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
