package com.quadabex.propack;

import android.os.Build;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;
import com.quadabex.music.player.customview.circularseekbar.CircularSeekBar;
import com.quadabex.music.player.services.PlaybackService;

/**
 * The equalizer screen's loudness dial: applies its value as the loudness enhancer's target gain
 * in millibels while it moves, and saves it when the touch ends.
 */
public final class VirtualizerListener implements CircularSeekBar.OnCircularSeekBarChangeListener {
    public final EqualizerActivity activity;

    public VirtualizerListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {
        try {
            // The loudness enhancer exists only from API 21.
            if (Build.VERSION.SDK_INT >= 21) {
                PlaybackService.equalizer.getLoudnessEnhancer().setTargetGain(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        EqualizerActivity.setLoudnessProgress(activity, progress);
    }

    @Override
    public void onStopTrackingTouch(CircularSeekBar seekBar) {
        activity.savePreference(seekBar.getContext(), activity.keyLoudness, EqualizerActivity.getLoudnessSeekBar(activity).getProgress());
    }

    @Override
    public void onStartTrackingTouch(CircularSeekBar seekBar) {
    }
}
