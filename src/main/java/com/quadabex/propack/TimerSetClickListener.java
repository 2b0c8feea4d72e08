/*
 * Reads a sleep-timer length in minutes from a text field when the set button is clicked. It
 * cancels any running sleep timer, caps the length at two hours and starts the timer in the
 * playback service. It then confirms with a toast and closes the timer dialog.
 */
package com.quadabex.propack;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.services.PlaybackService;

public class TimerSetClickListener implements View.OnClickListener {
    public final SleepTimerClickListener2 listener;
    public final EditText timer_edittext;

    public TimerSetClickListener(SleepTimerClickListener2 listener, EditText timer_edittext) {
        this.listener = listener;
        this.timer_edittext = timer_edittext;
    }

    @Override
    public void onClick(View v) {
        // Empty input does nothing, and the dialog stays open.
        if(timer_edittext.getText().length() != 0)
        {
            //If user had set timer already
            CountDownTimer sleepTimer = PlaybackService.countDownTimer;
            // A running timer is cancelled and cleared before the new one starts, so only one
            // timer is ever running.
            if(sleepTimer != null)
            {
                sleepTimer.cancel();
                PlaybackService.countDownTimer = null;
            }
            // Text that is not an integer makes parseInt throw NumberFormatException, and onClick
            // does not catch it.
            Integer value = Integer.parseInt(timer_edittext.getText().toString());

            //If user input is above 2hr, then set the timer to max
            if(value > 120)
            {
                value = 120;
            }

            // Minutes become milliseconds. For example, 5 gives 300000, and 200 is first capped to
            // 120, giving 7200000.
            value = value * 60000;

            // The service is reached through the ScreenLayout2 instance held by the outer
            // listener.
            ScreenLayout2.getPlaybackService(listener.screenLayout).startSleepTimer(value, v.getContext());
            Toast.makeText(v.getContext(),"Timer set",Toast.LENGTH_SHORT).show();
            ScreenLayout2.getTimerDialog(listener.screenLayout).dismiss();
        }
    }
}
