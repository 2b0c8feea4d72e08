package com.quadabex.propack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

/**
 * The equalizer screen's receiver, created with the activity; it is never registered and ignores
 * what it would receive.
 */
public final class InitListener extends BroadcastReceiver {
    public final EqualizerActivity activity;

    public InitListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
