package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.cloudshare.TransferActivity;
import com.quadabex.music.player.cloudshare.TransferService;

/**
 * Cancels the send while its key is shown. The dialog stays up until the task reports the cancel.
 */
public class TransferSendCancelClickListener implements View.OnClickListener {
    public final TransferActivity activity;

    public TransferSendCancelClickListener(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showProgressDialog();
        TransferService.sendTask.cancel();
    }
}
