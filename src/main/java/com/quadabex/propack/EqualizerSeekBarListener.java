/*
 * Connects the circular virtualizer seek bar to playback. Each progress change sets the
 * virtualizer strength and records the progress in the activity, and releasing the bar saves the
 * progress as a preference.
 */
package com.quadabex.propack;

import android.content.Context;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;
import com.quadabex.music.player.customview.circularseekbar.CircularSeekBar;
import com.quadabex.music.player.services.PlaybackService;

/**
 * Listener for Equalizer seekbar
 */
public class EqualizerSeekBarListener implements CircularSeekBar.OnCircularSeekBarChangeListener {
    public final EqualizerActivity activity;

    public EqualizerSeekBarListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
        Context mContext = seekBar.getContext();
        // The saved value is read from the activity's virtualizer seek bar under keyVirtualizer,
        // not from the bar passed in.
        activity.savePreference(mContext, activity.keyVirtualizer, EqualizerActivity.getVirtualizerSeekBar(activity).getProgress());
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {

    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
        try {
            EqualizerActivity.getPlaybackService(activity);
            PlaybackService.equalizer.getVirtualizer().setStrength((short) progress);
        } catch (Exception e) {
            // A failure is only printed, so the progress below is still recorded.
            e.printStackTrace();
        }
        EqualizerActivity.setVirtualizerProgress(activity, (short) progress);
    }

}
