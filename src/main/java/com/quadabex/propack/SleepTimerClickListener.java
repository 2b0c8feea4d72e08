package com.quadabex.propack;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quadabex.music.player.services.PlaybackService;

/**
 * Sets sleep timer
 */
public class SleepTimerClickListener implements View.OnClickListener {
    public final ScreenLayout3DismissListener owner;
    public final EditText timerInput;

    public SleepTimerClickListener(ScreenLayout3DismissListener owner, EditText timerInput) {
        this.owner = owner;
        this.timerInput = timerInput;
    }

    @Override
    public void onClick(View v) {
//               there is input number text in the Edittext
        if (!(timerInput.getText().length() == 0)) {

//                   cancel timer if already one set
            if (PlaybackService.countDownTimer != null) {
                // Any running timer is cancelled first, so only one timer is active.
                PlaybackService.countDownTimer.cancel();
                PlaybackService.countDownTimer = null;
            }

            // Non-numeric text throws NumberFormatException. 45 minutes gives 2,700,000 ms, and
            // input above 120 is capped at 7,200,000 ms.
            Integer min = Integer.parseInt(timerInput.getText().toString());

            //  set maximum to 120 minutes
            min = min > 120 ? 120 : min;

//                   timer length in milliseconds
            Integer timerInMilliseconds = min * 1000 * 60;

//  sets a new timer
            new PlaybackService().startSleepTimer(timerInMilliseconds, v.getContext());

//                  notify user
            Toast.makeText(v.getContext(), "Timer set", Toast.LENGTH_SHORT).show();

//                dismisses the popup
            owner.holder.popupWindow.dismiss();
        }
    }
}
