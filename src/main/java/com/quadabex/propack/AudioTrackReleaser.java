/*
 * Runs as a separate thread that flushes and releases a platform audio track. In the finally block
 * it calls open() on the object that AudioTrack.a returns for the held wrapper track, even when
 * flush or release throws.
 */
package com.quadabex.propack;

import com.google.android.exoplayer2.audio.AudioTrack;

public class AudioTrackReleaser extends Thread {
    public final AudioTrack audioTrack;
    public final android.media.AudioTrack platformTrack;

    public AudioTrackReleaser(AudioTrack audiotrack, android.media.AudioTrack audiotrack1) {
        audioTrack = audiotrack;
        platformTrack = audiotrack1;
    }

    @Override
    public void run() {
        try {
            platformTrack.flush();
            platformTrack.release();
        } finally {
            AudioTrack.a(audioTrack).open();
        }
    }
}
