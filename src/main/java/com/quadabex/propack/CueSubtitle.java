package com.quadabex.propack;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Collections;
import java.util.List;

/**
 * Subtitle with one event at time 0. Before it no cues are shown; from it onward the given cue
 * appears, or none for EMPTY.
 */
public final class CueSubtitle implements Subtitle {
    public static final CueSubtitle EMPTY = new CueSubtitle();
    public final List<Cue> cues;

    public CueSubtitle(Cue cue) {
        cues = Collections.singletonList(cue);
    }

    public CueSubtitle() {
        cues = Collections.emptyList();
    }

    /**
     * There is exactly one event, so q accepts only index 0.
     */
    @Override
    public int Jb() {
        return 1;
    }

    @Override
    public long q(int index) {
        if (index != 0) {
            throw new IllegalArgumentException();
        }
        // The event occurs at 0 ms.
        return 0;
    }

    /**
     * Returns the index of the next event after timeUs: 0 for negative times, -1 from 0 onward.
     */
    @Override
    public int h(long timeUs) {
        // The single event occurs at 0ms. If queried for other times, there are no events.
        return timeUs < 0 ? 0 : -1;
    }

    @Override
    public List<Cue> k(long l) {
        // From 0 ms onwards return the cues, before that none.
        return l >= 0 ? cues : Collections.<Cue>emptyList();
    }
}
