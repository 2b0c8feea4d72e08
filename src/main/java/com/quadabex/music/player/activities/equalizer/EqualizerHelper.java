/*
 * Creates a set of Android audio effects on one audio session: equalizer, virtualizer, bass boost,
 * preset reverb and, from API 21, loudness enhancer. All start in the same on or off state, and
 * callers reach them through the getters. The constructor either builds every applicable effect or
 * releases whatever it had made and rethrows. release frees the effects when the owner is done
 * with them.
 */
package com.quadabex.music.player.activities.equalizer;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.os.Build;

public class EqualizerHelper {

    public Equalizer equalizer;
    public BassBoost bassBoost;
    public Virtualizer virtualizer;
    public PresetReverb presetReverb;
    public LoudnessEnhancer loudnessEnhancer;

    /**
     * Every effect is created with priority 0 on the given session, and enable sets the starting
     * on/off state of all of them alike.
     */
    public EqualizerHelper(Context context, int audioSessionId, boolean enable) {
        try {
            equalizer = new Equalizer(0, audioSessionId);
            equalizer.setEnabled(enable);

            virtualizer = new Virtualizer(0, audioSessionId);
            virtualizer.setEnabled(enable);

            bassBoost = new BassBoost(0, audioSessionId);
            bassBoost.setEnabled(enable);

            presetReverb = new PresetReverb(0, audioSessionId);
            presetReverb.setEnabled(enable);

            // LoudnessEnhancer exists only from API 21, so below that the field stays null.
            if (Build.VERSION.SDK_INT >= 21) {
                loudnessEnhancer = new LoudnessEnhancer(audioSessionId);
                loudnessEnhancer.setEnabled(enable);
            }
        } catch (RuntimeException e) {
            // Releasing the effects built before the failure frees their native resources before
            // the exception reaches the caller.
            releaseCreated();
            throw e;
        }
    }

    private void releaseCreated() {
        if (equalizer != null) equalizer.release();
        if (virtualizer != null) virtualizer.release();
        if (bassBoost != null) bassBoost.release();
        if (presetReverb != null) presetReverb.release();
        if (loudnessEnhancer != null) loudnessEnhancer.release();
    }

    /**
     * The *Instance getters just delegate to the plain getters and return the same objects.
     */
    public Equalizer getEqualizerInstance() {
        return this.getEqualizer();
    }

    public BassBoost getBassBoostInstance() {
        return this.getBassBoost();
    }

    public Virtualizer getVirtualizerInstance() {
        return this.getVirtualizer();
    }

    public PresetReverb getPresetReverbInstance() {
        return this.getPresetReverb();
    }

    public LoudnessEnhancer getLoudnessEnhancerInstance() {
        return this.getLoudnessEnhancer();
    }

    public Equalizer getEqualizer() {
        return equalizer;
    }

    public BassBoost getBassBoost() {
        return bassBoost;
    }

    public Virtualizer getVirtualizer() {
        return virtualizer;
    }

    public PresetReverb getPresetReverb() {
        return presetReverb;
    }

    public LoudnessEnhancer getLoudnessEnhancer() {
        return loudnessEnhancer;
    }

    /**
     * Call at most once: the first four fields are set to null afterwards, so a second call would
     * hit a null reference.
     */
    public void release() {
        equalizer.release();
        virtualizer.release();
        bassBoost.release();
        presetReverb.release();
        // loudnessEnhancer is null below API 21, and the class may be absent on such devices, so
        // both an exception and NoClassDefFoundError are caught here.
        try {
            loudnessEnhancer.release();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (NoClassDefFoundError ee) {
            ee.printStackTrace();
        }

        equalizer = null;
        virtualizer = null;
        bassBoost = null;
        presetReverb = null;

    }
}
