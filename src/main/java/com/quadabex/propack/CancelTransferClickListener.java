/*
 * On click, shows the activity's progress dialog, then cancels TransferService's static receive
 * and send tasks.
 */
package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.cloudshare.TransferActivity;
import com.quadabex.music.player.cloudshare.TransferService;

public class CancelTransferClickListener implements View.OnClickListener {

    public final TransferActivity activity;

    public CancelTransferClickListener(TransferActivity activity1) {
        activity = activity1;
    }

    @Override
    public void onClick(View view) {
        activity.showProgressDialog();
        try {
            TransferService.receiveTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This try block is separate so that a failure while cancelling the receive task, such as
        // a null task, still lets the send task be cancelled.
        try {
            TransferService.sendTask.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
