/*
 * Runnable that logs one app event, a name plus a parameter bundle, when run. It gets the logger
 * from Xa with the application context, which is looked up at run time rather than when the task
 * is built.
 */
package com.quadabex.propack;

import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.codeless.CodelessLoggingEventListener;

public class FacebookEventLogTask implements Runnable {
    public FacebookEventLogTask(CodelessLoggingEventListener.AutoLoggingAccessibilityDelegate delegate, String eventName, Bundle parameters) {
        this.eventName = eventName;
        this.eventParams = parameters;
    }
    @Override
    public void run() {
        AppEventsLogger.Xa(FacebookSdk.getApplicationContext()).logEvent(this.eventName,this.eventParams);
    }
    public final String eventName;
    public final Bundle eventParams;
}
