package com.quadabex.propack;

import android.media.audiofx.Equalizer;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;
import com.quadabex.music.player.services.PlaybackService;

/**
 * Applies one band slider to the player's equalizer while it moves, and saves it under key when
 * the touch ends.
 */
public abstract class BandSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final EqualizerActivity activity;
    public final int milliHertz;
    public final String key;

    public BandSeekListener(EqualizerActivity activity, int milliHertz, String key) {
        this.activity = activity;
        this.milliHertz = milliHertz;
        this.key = key;
    }

    public abstract TextView gainText();

    public abstract void setProgress(int progress);

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            Equalizer equalizer = PlaybackService.equalizer.getEqualizer();
            // Progress 16 is 0 dB and each step is 1 dB (100 millibels); 0 gives -15 dB, as 1 does.
            int gain = Math.max(progress, 1) - 16;
            gainText().setText((gain > 0 ? "+" : "") + gain + " dB");
            equalizer.setBandLevel(equalizer.getBand(milliHertz), (short) (100 * gain));
            setProgress(progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A band moved by hand no longer matches a preset, so the preset drops to index 0.
        activity.savePreference(seekBar.getContext(), key, seekBar.getProgress());
        activity.savePreference(seekBar.getContext(), activity.eqPresetKey, 0);
        EqualizerActivity.setPresetSelection(activity, 0);
        EqualizerActivity.getPresetSpinner(activity).setSelection(0);
    }
}
