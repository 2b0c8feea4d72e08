/*
 * Runnable that logs one app event, with the name and parameter bundle captured at construction,
 * through a new AppEventsLogger bound to the Facebook SDK's application context; the listener
 * argument is not stored.
 */
package com.quadabex.propack;

import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.codeless.RCTCodelessLoggingEventListener;

public class AppEventLogRunnable implements Runnable {

    public final String eventName;
    public final Bundle eventParams;

    public AppEventLogRunnable(RCTCodelessLoggingEventListener.AutoLoggingOnTouchListener listener, String name, Bundle params) {
        eventName = name;
        eventParams = params;
    }

    public void run() {
        AppEventsLogger.newLogger(FacebookSdk.getApplicationContext()).logEvent(eventName, eventParams);
    }
}
