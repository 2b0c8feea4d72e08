/*
 * Starts the messaging service on hand-built message intents and checks which ones post a
 * notification. A message carrying only data extras posts nothing, while one carrying
 * gcm.notification title and body posts a notification with that text whose tap opens
 * SplashActivity.
 */
package com.quadabex.music.player.fcm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quadabex.music.player.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    /**
     * create then startCommand hand the intent to the service as one delivered message.
     */
    private void push(Intent message) {
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void aPushShowsANotificationThatOpensTheSplash() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Data-only extras, with no gcm.notification keys, must not post a notification.
        push(new Intent().putExtra("from", "server").putExtra("data_only", "1"));
        assertEquals(0, shadowOf(manager).size());

        push(new Intent().putExtra("gcm.notification.title", "Offer").putExtra("gcm.notification.body", "Pro pack today"));
        // The first and only notification, posted by the second push.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Offer", shadowOf(notification).getContentTitle());
        assertEquals("Pro pack today", shadowOf(notification).getContentText());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
