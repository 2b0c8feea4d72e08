/*
 * Vibrates through the activity and shows a fixed short toast; returning true marks the long press
 * consumed, so the button's normal click does not fire as well.
 */
package com.quadabex.propack;

import android.view.View;
import android.widget.Toast;

import com.quadabex.music.player.activities.LibraryActivity;

/**
 * A long press tells what the refresh button does.
 */
public class RefreshLongClickListener implements View.OnLongClickListener {
    public final LibraryActivity activity;

    public RefreshLongClickListener(LibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        activity.vibrate2(v.getContext());
        Toast.makeText(activity, "Refresh library", Toast.LENGTH_SHORT).show();
        return true;
    }
}
