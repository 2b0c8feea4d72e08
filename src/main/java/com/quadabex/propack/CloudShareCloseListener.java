package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.cloudshare.CloudShareActivity;

/**
 * Click listener that ends the CloudShareActivity it was built with by calling finish(), whichever
 * view was clicked.
 */
public class CloudShareCloseListener implements View.OnClickListener {
    public final CloudShareActivity cloudShareActivity;

    public CloudShareCloseListener(CloudShareActivity cloudshareactity) {
        cloudShareActivity = cloudshareactity;
    }

    @Override
    public void onClick(View view) {
        cloudShareActivity.finish();
    }
}
