package com.quadabex.propack;

import android.view.View;

import com.quadabex.music.player.activities.AboutActivity;

/**
 * Long press on the version: a short buzz and the hidden bunny shows.
 */
public final class VersionLongClickListener implements View.OnLongClickListener {
    public final AboutActivity aboutActivity;

    public VersionLongClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public boolean onLongClick(View view) {
        AboutActivity.getVibrator(aboutActivity).vibrate(50);
        AboutActivity.getBunnyImageView(aboutActivity).setVisibility(View.VISIBLE);
        return true;
    }
}
