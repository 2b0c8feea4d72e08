/*
 * Receives the outcome of a remote config fetch; on success the fetched values are made active, on
 * failure nothing is done and the values active before stay in use.
 */
package com.quadabex.propack;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.quadabex.music.player.cloudshare.TransferActivity;

/**
 * Activates the fetched remote config once the fetch succeeds.
 */
public class RemoteConfigCompleteListener implements OnCompleteListener<Void> {
    public final TransferActivity activity;

    public RemoteConfigCompleteListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        if (task.isSuccessful()) {
            TransferActivity.getRemoteConfig(activity).activateFetched();
        }
    }
}
