/*
 * Click listener that shares the transfer key through its TransferActivity.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.cloudshare.TransferActivity;
import com.quadabex.music.player.cloudshare.TransferService;

public class TransferClickListener implements View.OnClickListener {
    public final TransferActivity activity;

    public TransferClickListener(TransferActivity transferActivity) {
        activity = transferActivity;
    }

    @Override
    public void onClick(View view) {
        // TransferService.key is read at click time, not when the listener is made.
        activity.shareKey(TransferService.key);
    }
}
