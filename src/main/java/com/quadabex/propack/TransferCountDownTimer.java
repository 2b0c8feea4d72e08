/*
 * Shows the time left as the CountDownTimer ticks, writing it into TransferActivity's static
 * shareKeyTimerText; the listener passed in is stored in a field.
 */
package com.quadabex.propack;

import android.os.CountDownTimer;
import android.text.format.DateUtils;

import com.quadabex.music.player.cloudshare.TransferActivity;

/**
 * Counts down the time left until the shared key expires, shown as [h:]mm:ss.
 */
public class TransferCountDownTimer extends CountDownTimer {
    public final TransferTaskListener listener;

    public TransferCountDownTimer(TransferTaskListener listener, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Whole seconds, truncated: 65999 ms left gives 65 s, shown as 01:05, and an hour or more
        // adds the hour field.
        TransferActivity.shareKeyTimerText.setText(DateUtils.formatElapsedTime(millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        TransferActivity.shareKeyTimerText.setText(DateUtils.formatElapsedTime(0));
    }
}
