// Stand-in for RemoteMessage of Firebase messaging (not served): a push message read from its data bundle.
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    public final Bundle data;

    public RemoteMessage(Bundle data) {
        this.data = data;
    }

    public String getFrom() {
        return data.getString("from");
    }

    /** Null when the message carries no notification title or body. */
    public Notification getNotification() {
        String title = data.getString("gcm.notification.title");
        String body = data.getString("gcm.notification.body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    public static class Notification {
        public final String title;
        public final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
