/*
 * Click listener that closes the transfer activity it was given by calling finish.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.cloudshare.TransferActivity;

/**
 * Transfer Activity finish listener
 */
public class FinishClickListener implements View.OnClickListener {
    public final TransferActivity activity;

    public FinishClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
