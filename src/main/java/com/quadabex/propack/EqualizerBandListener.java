/*
 * Seek bar listener for one equalizer band, whose label, progress and preference use the 12.5 kHz
 * names. Progress 16 is 0 dB. Each step below or above it is 1 dB, sent to the equalizer as 100
 * millibels. When the user lets go, the band's progress is saved and the preset is set to 0 in
 * both the preference and the spinner, so a manual change replaces the chosen preset.
 */
package com.quadabex.propack;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quadabex.music.player.activities.equalizer.EqualizerActivity;
import com.quadabex.music.player.services.PlaybackService;

public class EqualizerBandListener implements SeekBar.OnSeekBarChangeListener{
    public final EqualizerActivity equalizerActivity;

    public EqualizerBandListener(EqualizerActivity equalizerActivity) {
        this.equalizerActivity = equalizerActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // getBand returns the index of the band whose range contains the frequency given.
            short band=EqualizerActivity.getPlaybackService(equalizerActivity).equalizer.getEqualizer().getBand(9000000);
            // For example, progress 10 shows "-6 dB" and sets -600, and progress 20 shows "+4 dB"
            // and sets 400.
            if(progress==16){
                EqualizerActivity.getGain12_5kHzText(equalizerActivity).setText("0 dB");
                EqualizerActivity.getPlaybackService(equalizerActivity).equalizer.getEqualizer().setBandLevel(band, (short)0);
            }
            else if(progress<16){
                // Progress 0 is a special case, shown as -15 dB and set to -1500.
                if(progress==0){
                    EqualizerActivity.getGain12_5kHzText(equalizerActivity).setText("-15 dB");
                    EqualizerActivity.getPlaybackService(equalizerActivity).equalizer.getEqualizer().setBandLevel(band, (short)-1500);
                }
                else{
                    EqualizerActivity.getGain12_5kHzText(equalizerActivity).setText("-"+(16-progress)+" dB");
                    EqualizerActivity.getPlaybackService(equalizerActivity).equalizer.getEqualizer().setBandLevel(band, (short)-(100*(16-progress)));
                }
            }
            else if(progress>16){
                EqualizerActivity.getGain12_5kHzText(equalizerActivity).setText("+"+(progress-16)+" dB");
                EqualizerActivity.getPlaybackService(equalizerActivity).equalizer.getEqualizer().setBandLevel(band, (short)(100*(progress-16)));
            }
            // The activity keeps the new progress only when every equalizer call before it
            // succeeded, because an exception jumps straight to the catch.
            EqualizerActivity.setProgress12_5kHz(equalizerActivity, progress);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The value saved is the seek bar's current progress, read back through the activity.
        equalizerActivity.savePreference(seekBar.getContext(),  equalizerActivity.key12_5kHz, EqualizerActivity.getSeekBar12_5kHz(equalizerActivity).getProgress());
        equalizerActivity.savePreference(seekBar.getContext(), equalizerActivity.eqPresetKey, 0);
        EqualizerActivity.setPresetSelection(equalizerActivity, 0);
        EqualizerActivity.getPresetSpinner(equalizerActivity).setSelection(0);
    }
}
