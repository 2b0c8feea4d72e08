/*
 * Receive button on the cloud-share screen: it starts the transfer activity with no extras, unlike
 * the send button, which adds "isSendActivity".
 */
package com.quadabex.propack;

import android.content.Intent;
import android.view.View;

import com.quadabex.music.player.cloudshare.CloudShareActivity;
import com.quadabex.music.player.cloudshare.TransferActivity;

/**
 * Opens the transfer screen in receive mode, where a key is typed.
 */
public class CloudShareReceiveClickListener implements View.OnClickListener {
    public final CloudShareActivity activity;

    public CloudShareReceiveClickListener(CloudShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The activity returned by getActivity serves both as the intent's context and as the
        // caller of startActivity.
        CloudShareActivity.getActivity(activity).startActivity(new Intent(CloudShareActivity.getActivity(activity), TransferActivity.class));
    }
}
