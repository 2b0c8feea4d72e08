package com.quadabex.propack;

import com.quadabex.music.player.cloudshare.TransferActivity;

/**
 * Ends the double-back-press window, so the next back press only warns again.
 */
public class TransferBackPressResetRunnable implements Runnable {
    public final TransferActivity activity;

    public TransferBackPressResetRunnable(TransferActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.backPressedOnce = false;
    }
}
