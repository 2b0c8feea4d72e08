package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.AboutActivity;

/**
 * Long press on the bunny: a short buzz and it hides again.
 */
public final class BunnyLongClickListener implements View.OnLongClickListener {
    public final AboutActivity aboutActivity;

    public BunnyLongClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        AboutActivity.getVibrator(aboutActivity).vibrate(50);
        view.setVisibility(View.GONE);
        return true;
    }
}
