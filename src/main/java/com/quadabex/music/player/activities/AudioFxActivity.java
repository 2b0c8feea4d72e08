/*
 * Builds an audio effects screen on the audio session of PlaybackService.mediaPlayer, which must
 * exist before onCreate runs. An Equalizer is enabled on that session, and a waveform Visualizer
 * feeds a VisualizerView through VisualizerCaptureListener. For each equalizer band, a frequency
 * label and a seek bar between min and max dB labels are added, with BandLevelChangeListener
 * handling changes. A spinner lists the equalizer's preset names and is handled by
 * PresetSelectedListener, and onDestroy disables and releases the visualizer and releases the
 * equalizer.
 */
package com.quadabex.music.player.activities;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.quadabex.music.player.R;
import com.quadabex.music.player.customview.visualizer.VisualizerView;
import com.quadabex.music.player.services.PlaybackService;
import com.quadabex.propack.BandLevelChangeListener;
import com.quadabex.propack.PresetSelectedListener;
import com.quadabex.propack.VisualizerCaptureListener;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AudioFxActivity extends Activity {

    public Visualizer visualizer;
    public Equalizer equalizer;
    public MediaPlayer mediaPlayer;
    public VisualizerView visualizerView;
    public LinearLayout mainLayout;


    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Static accessors that return the given instance's equalizer and visualizer view.
     */
    public static Equalizer getEqualizer(AudioFxActivity audioFxActivity) {
        return audioFxActivity.equalizer;
    }

    public static VisualizerView getVisualizerView(AudioFxActivity audioFxActivity) {
        return audioFxActivity.visualizerView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_effects);

        // Hardware volume keys adjust the music stream while this screen is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Priority 0 on the player's session, so the effect changes what that player outputs.
        this.equalizer = new Equalizer(0, PlaybackService.mediaPlayer.getAudioSessionId());
        this.equalizer.setEnabled(true);

        mainLayout = (LinearLayout) findViewById(R.id.linearLayoutVisual);

        visualizerView = new VisualizerView(this);
        // The height is 50 dp in pixels; at density 2.0 the view is 100 px tall.
        visualizerView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (50 * getResources().getDisplayMetrics().density)));
        mainLayout.addView(visualizerView);

        // Create the Visualizer object and attach it to the playback session.
        this.visualizer = new Visualizer(PlaybackService.mediaPlayer.getAudioSessionId());
        // Index 1 of the range is the largest capture size. It must be set while the visualizer is
        // disabled, which is why enabling waits until the end of onCreate.
        this.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        // Captures at half the maximum rate; the last two flags turn waveform capture on and FFT
        // capture off.
        this.visualizer.setDataCaptureListener(
                new VisualizerCaptureListener(this), Visualizer.getMaxCaptureRate() / 2, true, false);

        // mainLayout now points at the equalizer container, and the views added after this go
        // there.
        mainLayout = (LinearLayout) findViewById(R.id.linearLayoutEqual);
        TextView eqTextView = new TextView(this);
        eqTextView.setText("Equalizer");
        eqTextView.setTextSize(20);
        eqTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mainLayout.addView(eqTextView);

        // get the number bands
        short bands = this.equalizer.getNumberOfBands();

        // Band levels are in millibels; for a range of -1500 to 1500, the labels read -15 dB and
        // 15 dB.
        final short minEQLevel = this.equalizer.getBandLevelRange()[0];
        short maxEQLevel = this.equalizer.getBandLevelRange()[1];

        for (short i = 0; i < bands; i++) {
            final short band = i;

            // frequency header for each seekbar
            TextView freqTextView = new TextView(this);
            freqTextView.setLayoutParams(
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            freqTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            // get frequency
            freqTextView.setText((equalizer.getCenterFreq(band) / 1000) + " Hz");
            mainLayout.addView(freqTextView);

            // layout to store the seek bar, min/max db levels for each frequency
            LinearLayout tmpLayout = new LinearLayout(this);
            tmpLayout.setOrientation(LinearLayout.HORIZONTAL);

            // min db label
            final TextView minDbTextView = new TextView(this);
            minDbTextView.setLayoutParams(
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            minDbTextView.setText((minEQLevel / 100) + " dB");

            // max db label
            final TextView maxTextView = new TextView(this);
            maxTextView.setLayoutParams(
                    new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            maxTextView.setText((maxEQLevel / 100) + " dB");

            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;

            final SeekBar seekBar = new SeekBar(this);
            // The band index also serves as the seek bar's view id.
            seekBar.setId(i);
            seekBar.setLayoutParams(layoutParams);
            // Seek bar positions are offsets from the minimum level. With a range of -1500 to
            // 1500, the max is 3000 and a level of 0 starts at 1500.
            seekBar.setMax(maxEQLevel - minEQLevel);
            seekBar.setProgress(this.equalizer.getBandLevel(band) - minEQLevel);

            // The listener receives the band and minEQLevel, the offset subtracted from the
            // progress above.
            seekBar.setOnSeekBarChangeListener(
                    new BandLevelChangeListener(this, band, minEQLevel));

            tmpLayout.addView(minDbTextView);
            tmpLayout.addView(seekBar);
            tmpLayout.addView(maxTextView);
            mainLayout.addView(tmpLayout);

            List<String> presets = new ArrayList<String>();

            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
                    this, android.R.layout.simple_spinner_item, presets);
            dataAdapter.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item);

            Spinner spinner = (Spinner) findViewById(R.id.spinner);
            // Names are added after the adapter is built; ArrayAdapter works on this same list, so
            // they show once the spinner is bound.
            for (short k = 0; k < equalizer.getNumberOfPresets(); k++) {
                presets.add(equalizer.getPresetName(k));
            }

            spinner.setAdapter(dataAdapter);
            spinner.setOnItemSelectedListener(new PresetSelectedListener(this));
        }
        // Enabled only after the capture size and data listener are configured.
        this.visualizer.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Capture is disabled before the native resources of both effects are released.
        this.visualizer.setEnabled(false);
        this.visualizer.release();
        this.equalizer.release();
    }

    @Override
    public void onPause() {
        if (isFinishing() && this.mediaPlayer != null) {
            this.visualizer.setEnabled(false);
            this.visualizer.release();
        }
        super.onPause();
    }
}
