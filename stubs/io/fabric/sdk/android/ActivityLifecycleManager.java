// Stand-in for ActivityLifecycleManager of io.fabric.sdk.android (not served): its callbacks base class.
package io.fabric.sdk.android;

import android.app.Activity;
import android.os.Bundle;

public class ActivityLifecycleManager {
    public abstract static class Callbacks {
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
        }
    }
}
