/*
 * Send button on the cloud-share screen: it puts the adapter's checked files in
 * CloudShareActivity's static files field, then starts the transfer activity with "isSendActivity"
 * set to true.
 */
package com.quadabex.propack;

import android.content.Intent;
import android.view.View;

import com.quadabex.music.player.cloudshare.CloudShareActivity;
import com.quadabex.music.player.cloudshare.TransferActivity;

/**
 * Hands the checked songs to the transfer screen and opens it in send mode.
 */
public class CloudShareSendClickListener implements View.OnClickListener {
    public final CloudShareActivity activity;

    public CloudShareSendClickListener(CloudShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Set before startActivity, so the list is already in place when the transfer screen
        // starts.
        CloudShareActivity.files = CloudShareActivity.getAdapter(activity).getSelectedFiles();
        Intent intent = new Intent(CloudShareActivity.getActivity(activity), TransferActivity.class);
        intent.putExtra("isSendActivity", true);
        CloudShareActivity.getActivity(activity).startActivity(intent);
    }
}
