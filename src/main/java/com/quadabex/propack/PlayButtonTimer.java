/*
 * Keeps only the playback service per timer and reads the rest from shared static state: the
 * service's media player, plus each screen layout's active flag and play button. The owner must
 * call start on the timer. Android's CountDownTimer delivers onFinish on the looper of the thread
 * that created the timer, so UI updates need that thread to be the main thread.
 */
package com.quadabex.propack;

import android.os.CountDownTimer;

import com.quadabex.music.player.R;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout1;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout2;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout3;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout4;
import com.quadabex.music.player.activities.nowplayingscreen.ScreenLayout5;
import com.quadabex.music.player.services.PlaybackService;

/**
 * Countdown that only acts when it ends: it pauses playback if it is playing, then resets the play
 * icon on every active now-playing screen.
 */
public class PlayButtonTimer extends CountDownTimer {

    public final PlaybackService playbackService;

    /**
     * p1 is the total countdown and p2 the tick interval, both in milliseconds as CountDownTimer
     * takes them. Ticks are ignored, so p2 has no visible effect.
     */
    public PlayButtonTimer(PlaybackService service, long p1, long p2) {
        super(p1, p2);
        this.playbackService = service;
    }

    @Override
    public void onFinish() {
            // Any exception from the player or a button is caught and dropped, so a failure stops
            // the remaining steps and the timer still ends quietly.
            try
            {
                // A player that is already paused or stopped is left alone.
                if (PlaybackService.mediaPlayer.isPlaying()) {
                    this.playbackService.pausePlayback();
                }
                // A screen's button is touched only while that screen is flagged active. Layouts 1
                // to 3 use one play drawable and layouts 4 and 5 another.
                if (ScreenLayout1.active)
                    ScreenLayout1.btnPlay.setImageResource(R.drawable.btn_play);
                if (ScreenLayout2.active)
                    ScreenLayout2.btnPlay.setImageResource(R.drawable.btn_play);
                if (ScreenLayout3.active)
                    ScreenLayout3.btnPlay.setImageResource(R.drawable.btn_play);
                if (ScreenLayout4.active)
                    ScreenLayout4.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);
                if (ScreenLayout5.active)
                    ScreenLayout5.btnPlay.setImageResource(R.drawable.ic_play_arrow_white_36px);

            }
            catch(Exception e)
            {

        }
    }

    @Override
    public void onTick(long p1) {
        // ни чего не делаем
    }
}
