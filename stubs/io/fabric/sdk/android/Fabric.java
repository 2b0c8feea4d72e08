// Stand-in for Fabric of io.fabric.sdk.android (not served): keeps the current activity and nothing else.
package io.fabric.sdk.android;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class Fabric {
    public WeakReference<Activity> currentActivity;

    public Fabric setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        return this;
    }
}
