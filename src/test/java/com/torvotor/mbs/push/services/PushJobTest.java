/*
 * Checks that after login the server holds the same Firebase instance token the app reads, then
 * that a scripted push posts a notification on channel 10001 whose content intent, once sent,
 * brings up the splash activity.
 */
package com.torvotor.mbs.push.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torvotor.basestation.AppSession;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** S8: the token is registered after login; a push shows a notification whose tap opens the splash. */
public class PushJobTest extends AppSession {

    @Test
    public void tokenRegisteredAndPushShown() throws Exception {
        login();
        assertEquals(FirebaseInstanceId.getInstance().getToken(), mServer.getLastPushToken());

        // The pushed title and body are split at the bar, and the notification shows them joined
        // by a spaced bar.
        String shown = mDriver.step("push Pivot North|Pivot stopped");
        assertTrue(shown, shown.contains("notification: Pivot North | Pivot stopped"));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the first notification recorded by Robolectric's shadow of the manager, so the
        // push above must have posted one.
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("10001", n.getChannelId());
        // The user taps the notification.
        n.contentIntent.send();
        // The short wait lets the sent PendingIntent start the splash before the screen is read.
        String splash = mDriver.step("wait 100");
        assertTrue(splash, splash.contains("activity: MBSSplashActivity"));
    }
}
