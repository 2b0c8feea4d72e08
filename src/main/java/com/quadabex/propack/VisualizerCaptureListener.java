/*
 * Receives waveform captures from an Android Visualizer and hands each byte array to the
 * visualizer view of the screen that built the listener; FFT captures are ignored.
 */
package com.quadabex.propack;

import android.app.Activity;
import android.media.audiofx.Visualizer;

import com.quadabex.music.player.activities.AudioFxActivity;
import com.quadabex.music.player.activities.equalizer.EqualizerActivity;

/**
 * Draws each captured waveform in the visualizer view of the equalizer or audio effects screen.
 */
public final class VisualizerCaptureListener implements Visualizer.OnDataCaptureListener {
    public final Activity activity;

    public VisualizerCaptureListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    public VisualizerCaptureListener(AudioFxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        // The constructors accept only these two screen types, so anything that is not an
        // EqualizerActivity is an AudioFxActivity and the cast cannot fail.
        if (activity instanceof EqualizerActivity) {
            EqualizerActivity.getVisualizerView((EqualizerActivity) activity).updateVisualizer(waveform);
        } else {
            AudioFxActivity.getVisualizerView((AudioFxActivity) activity).updateVisualizer(waveform);
        }
    }

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
    }
}
