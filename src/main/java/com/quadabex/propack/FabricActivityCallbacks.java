/*
 * Keeps Fabric's current activity up to date by recording the activity whenever one is created,
 * started or resumed. Pause, stop and destroy are not overridden, so the last activity recorded
 * stays current.
 */
package com.quadabex.propack;

import android.app.Activity;
import android.os.Bundle;

import io.fabric.sdk.android.ActivityLifecycleManager;
import io.fabric.sdk.android.Fabric;

public class FabricActivityCallbacks extends ActivityLifecycleManager.Callbacks {

    public final Fabric fabric;

    public FabricActivityCallbacks(Fabric fabric) {
        this.fabric = fabric;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Creation, start and resume all store the same activity, so the latest of these events
        // decides the value.
        fabric.setCurrentActivity(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        fabric.setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        fabric.setCurrentActivity(activity);
    }
}
