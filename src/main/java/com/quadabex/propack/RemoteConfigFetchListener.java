package com.quadabex.propack;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public final class RemoteConfigFetchListener implements OnCompleteListener {

    private final FirebaseRemoteConfig mRemoteConfig;

    public RemoteConfigFetchListener(FirebaseRemoteConfig remoteConfig) {
        this.mRemoteConfig = remoteConfig;
    }

    @Override
    public final void onComplete(Task task) {
        FirebaseRemoteConfig remoteConfig = this.mRemoteConfig;
        // Only a successful fetch leads to the activateFetched call. A failed task changes nothing here.
        if (task.isSuccessful()) {
            remoteConfig.activateFetched();
        }

    }

}
