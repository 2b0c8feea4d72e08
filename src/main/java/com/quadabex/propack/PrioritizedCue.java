/*
 * ExoPlayer Cue that carries an integer priority and sorts in descending priority order.
 */
package com.quadabex.propack;

import android.support.annotation.NonNull;
import android.text.Layout;

import com.google.android.exoplayer2.text.Cue;

public final class PrioritizedCue extends Cue implements Comparable {
    public final int priority;

    public PrioritizedCue(CharSequence text, Layout.Alignment textAlignment, float line,
                          int lineType, int lineAnchor, float position, int positionAnchor, float size,
                          boolean windowColorSet, int windowColor, int priority) {
        super(
                text,
                textAlignment,
                line,
                lineType,
                lineAnchor,
                position,
                positionAnchor,
                size,
                windowColorSet,
                windowColor);
        this.priority = priority;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // The arguments are swapped so that higher priority sorts first. With priorities 5 and 2,
        // Integer.compare(2, 5) is negative, which places the 5 cue ahead of the 2 cue.
        return Integer.compare(((PrioritizedCue) o).priority, priority);
    }
}
