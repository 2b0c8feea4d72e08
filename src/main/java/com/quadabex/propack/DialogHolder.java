/*
 * A click inflates the sleep-timer layout and builds a focusable popup as wide as the screen and
 * as tall as the sleep-timer dimension. It then posts ScreenLayout3PopupRunnable with this holder.
 * One ScreenLayout3DismissListener is made per click and shared by both buttons.
 */
package com.quadabex.propack;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.NowPlayingScreenActivity;

/**
 * The reside menu's sleep-timer item: opens the timer popup and holds it for the listeners of its
 * buttons.
 */
public class DialogHolder implements View.OnClickListener {
    public final NowPlayingScreenActivity screen;
    /**
     * Replaced on every click and null before the first one; kept here so the objects given this
     * holder can reach it.
     */
    public PopupWindow popupWindow;

    public DialogHolder(NowPlayingScreenActivity screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        ViewGroup container = (ViewGroup) LayoutInflater.from(v.getContext()).inflate(R.layout.popup_sleeptimer, null);
        // Focusable, so the minutes field takes keyboard input.
        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT,
                (int) screen.getResources().getDimension(R.dimen.popup_window_sleeptimer_size), true);
        // Posted to run 500 ms later on the looper of the thread handling the click.
        new Handler().postDelayed(new ScreenLayout3PopupRunnable(this, container), 500);
        // The same instance serves as the cancel listener and is also handed to the OK listener.
        ScreenLayout3DismissListener dismissListener = new ScreenLayout3DismissListener(this);
        EditText minutes = (EditText) container.findViewById(R.id.editText_sleeptimer);
        container.findViewById(R.id.imageButton_ok).setOnClickListener(new SleepTimerClickListener(dismissListener, minutes));
        container.findViewById(R.id.imageButton_cancel).setOnClickListener(dismissListener);
    }
}
