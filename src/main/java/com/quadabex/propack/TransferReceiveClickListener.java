package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.cloudshare.TransferActivity;

/**
 * Swaps the key entry for the progress layout and starts receiving with the typed key.
 */
public class TransferReceiveClickListener implements View.OnClickListener {
    public final TransferActivity activity;

    public TransferReceiveClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setInitialLayoutVisible(false);
        activity.setTransferLayoutVisible(true);
        TransferActivity.getTransferService(activity).startReceive();
    }
}
