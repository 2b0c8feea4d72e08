/*
 * Subtitle with a single event at time zero: before zero it shows no cues, and from zero onward it
 * always returns the same fixed cue list.
 */
package com.quadabex.propack;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;

import java.util.Collections;
import java.util.List;

public final class StaticSubtitle implements Subtitle {
    public final List<Cue> cues;

    public StaticSubtitle(List<Cue> cues) {
        // The list is wrapped as unmodifiable, so callers of getCues cannot change it.
        this.cues = Collections.unmodifiableList(cues);
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // A negative time has the event at index 0 still ahead; from zero on, -1 reports that no
        // later event exists.
        return timeUs < 0L?0:-1;
    }

    @Override
    public int getEventTimeCount() {
        return 1;
    }

    @Override
    public long getEventTime(int index) {
        if (index != 0) {
            throw new IllegalArgumentException();
        }
        return 0L;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        // For example, getCues(-1) returns an empty list and getCues(5000) returns every cue.
        return timeUs >= 0L?this.cues:Collections.emptyList();
    }
}
