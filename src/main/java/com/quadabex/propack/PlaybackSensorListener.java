package com.quadabex.propack;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Vibrator;

import com.quadabex.music.player.services.PlaybackService;

import java.util.Random;

/**
 * Shake to skip: a shake stronger than shakeSensitivity plays a random song of the queue.
 */
public class PlaybackSensorListener implements SensorEventListener {
    public final PlaybackService playbackService;

    public PlaybackSensorListener(PlaybackService playbackService) {
        this.playbackService = playbackService;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];
            SharedPreferences preferences = playbackService.getSharedPreferences("settingfile", Context.MODE_PRIVATE);
            // Read on every event, so a new setting applies at once.
            PlaybackService.setShakeSensitivity(playbackService, preferences.getInt("shakeSensitivity", 10));
            // X is the size of the acceleration (gravity included), Y the one before it, and Z a
            // running sum of the rises that keeps 90% of itself per event, so it decays at rest.
            PlaybackService.setShakeY(playbackService, PlaybackService.getShakeX(playbackService));
            PlaybackService.setShakeX(playbackService, (float) Math.sqrt(x * x + y * y + z * z));
            PlaybackService.setShakeZ(playbackService, PlaybackService.getShakeZ(playbackService) * 0.9F
                    + (PlaybackService.getShakeX(playbackService) - PlaybackService.getShakeY(playbackService)));

            // Nothing skips until something has been played.
            if (PlaybackService.getShakeZ(playbackService) > PlaybackService.getShakeSensitivity(playbackService)
                    && preferences.getInt("isShake", 0) == 1 && preferences.getInt("isPlayed", 0) == 1) {
                ((Vibrator) playbackService.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
                PlaybackService.currentIndex = new Random().nextInt(PlaybackService.queue.size());
                playbackService.playCurrentSong(playbackService.getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
