// Stand-in for Crashlytics of com.crashlytics.android (not served): reported exceptions go to the log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "non-fatal", throwable);
    }
}
