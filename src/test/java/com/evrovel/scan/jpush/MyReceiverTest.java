/*
 * Sends the push SDK's broadcasts to the app and checks what MyReceiver does with each. Custom
 * messages are sent again as com.evrovel.send.message with both extras. Notifications are sent
 * directly to the market app's receiver, under the action named in their JSON extra. An opened
 * notification shows a toast. Results are read from the broadcasts and toasts that Robolectric
 * records.
 */
package com.evrovel.scan.jpush;

import static com.evrovel.scan.NotificationServiceTest.sent;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    // Sends the push SDK's broadcast to the app, whose manifest registers MyReceiver for it.
    private static void push(Intent intent) {
        // An intent filter matches only if it lists every category of the intent, so this category
        // must be in the manifest's filter for MyReceiver to receive it.
        RuntimeEnvironment.getApplication().sendBroadcast(intent.addCategory("com.evrovel.scan"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void resendsCustomMessages() {
        push(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "hello")
                .putExtra("cn.jpush.android.EXTRA", "{\"k\":\"v\"}"));
        Intent message = sent("com.evrovel.send.message").get(0);
        assertEquals("hello", message.getStringExtra("cn.jpush.android.MESSAGE"));
        assertEquals("{\"k\":\"v\"}", message.getStringExtra("cn.jpush.android.EXTRA"));
    }

    @Test
    public void handsNotificationsToTheMarketWithTheirAction() {
        push(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.EXTRA", "{\"action\":\"com.x.OPEN\"}"));
        // The action comes from the "action" key of the EXTRA JSON. The component makes the
        // broadcast explicit, so only that receiver gets it.
        Intent notification = sent("com.x.OPEN").get(0);
        assertEquals(new ComponentName("com.evrovel.geenkmarket", "com.push.receive.ReceiveMegReceiver"),
                notification.getComponent());
        assertEquals(7, notification.getIntExtra("cn.jpush.android.NOTIFICATION_ID", 0));
    }

    @Test
    public void ignoresNotificationsWhoseExtraIsNotJson() {
        push(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "not json"));
        // Only the test's own broadcast is recorded. An extra that is not JSON makes the receiver
        // send nothing, and the test does not fail.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    @Test
    public void showsAToastWhenANotificationIsOpened() {
        push(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").putExtra("cn.jpush.android.NOTIFICATION_ID", 7));
        assertEquals("用户点击打开了通知", ShadowToast.getTextOfLatestToast());
        // A connection change shows no toast, so the count stays at one.
        push(new Intent("cn.jpush.android.intent.CONNECTION").putExtra("cn.jpush.android.CONNECTION_CHANGE", true));
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
