// Stand-in for AppEventsLogger of Facebook's facebook-core (can't run under Robolectric here): events go to the log only.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Application application, String applicationId) {
        Log.d("AppEventsLogger", "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d("AppEventsLogger", eventName + " " + parameters);
    }
}
