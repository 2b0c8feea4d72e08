/*
 * Links the circular bass boost seek bar to the player's bass boost effect, updating it on every
 * progress change and saving the value to preferences once the user lets go.
 */
package com.quadabex.propack;

import android.media.audiofx.BassBoost;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;
import com.quadabex.music.player.customview.circularseekbar.CircularSeekBar;
import com.quadabex.music.player.services.PlaybackService;

public class EqualizerSeekListener implements CircularSeekBar.OnCircularSeekBarChangeListener
{
    public final EqualizerActivity activity;

    public EqualizerSeekListener(EqualizerActivity equalizerActivity) {
        activity = equalizerActivity;
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
        try {
            EqualizerActivity.getPlaybackService(activity);
            // Any failure while reaching or setting the effect is printed and swallowed, so the
            // activity's stored progress below is still updated.
            BassBoost bb = PlaybackService.equalizer.getBassBoost();
            // The progress is cast to short, the type BassBoost strength takes.
            bb.setStrength((short) progress);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        EqualizerActivity.setBassBoostProgress(activity, (short) progress);
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
        // Saves under keyBassBoost only when a touch ends, not on each change, reading the
        // progress back from the activity's seek bar.
        activity.savePreference(seekBar.getContext(), activity.keyBassBoost, EqualizerActivity.getBassBoostSeekBar(activity).getProgress());
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
    }
}
