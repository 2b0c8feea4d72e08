/*
 * Turns incoming Firebase Cloud Messaging messages that include a notification part into a local
 * system notification that opens the splash screen when tapped. Each message first makes sure the
 * notification channel exists on Android O and later, because the builder posts to that channel
 * id. Messages without a notification part do nothing else. The title and body come straight from
 * the message, with the default notification sound and fixed icons.
 */
package com.quadabex.music.player.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.SplashActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override public void onMessageReceived(RemoteMessage m) {
        // Runs before building so that the channel id used by the builder is registered; creating
        // a channel that already exists with the same id does not add a second one.
        ensureNotificationChannel();
        if (m.getNotification() != null){
            String t = m.getNotification().getTitle();
            Intent i = new Intent(this, SplashActivity.class);
            // CLEAR_TOP makes a tap reuse a splash activity already in the task by closing the
            // activities above it, rather than stacking another one.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_ONE_SHOT means this pending intent can be sent only once.
            PendingIntent pi = PendingIntent.getActivity(this, 0 /* Request code */, i, PendingIntent.FLAG_ONE_SHOT);
            try{ String messageBody = m.getNotification().getBody();
                 Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                 Bitmap largeIcon=BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher_black_note);
                 NotificationCompat.Builder notificationBuilder =
                         new NotificationCompat.Builder(this, "com.quadabex.playback.fcm")
                                 .setSmallIcon(R.mipmap.ic_launcher)
                                 .setContentTitle(t)
                                 .setContentText(messageBody)
                                 .setAutoCancel(true)
                                 .setLargeIcon(largeIcon)
                                 .setSound(defaultSoundUri)
                                 .setContentIntent(pi);
                 NotificationManager notificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                 // The fixed id 0 means each new message replaces the previous notification
                 // instead of adding another one.
                 notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            }catch(Exception ignore){ ignore.printStackTrace(); }
        }
    }
    public void ensureNotificationChannel(){
        // Notification channels exist only from API 26; on older versions the compat builder posts
        // without one and ignores the channel id.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel("com.quadabex.playback.fcm", // id 
                                                                              "Beatbox Offer", /* name */
                                                                              NotificationManager.IMPORTANCE_DEFAULT/* importance */);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
