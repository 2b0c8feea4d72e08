package com.quadabex.propack;

import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

public class ConcatSourceListener implements MediaSource.Listener {

    public final ConcatenatingMediaSource source;
    /**
     * Position of this child; esa, cIa and bIa all share this indexing.
     */
    public final int index;

    public ConcatSourceListener(ConcatenatingMediaSource source, int index) {
      this.source = source;
      this.index = index;
    }

    @Override
    public void onSourceInfoRefreshed(Timeline timeline, Object manifest) {
      // Set the timeline and manifest.
      source.esa[index] = timeline;
      source.cIa[index] = manifest;
      // Also set the timeline and manifest for any duplicate occurrence of the same source.
      for (int i = index + 1; i < source.bIa.length; i++) {
        // The same source can sit at several positions but reports once, so later copies are
        // filled in here.
        if (source.bIa[i] == source.bIa[index]) {
          source.esa[i] = timeline;
          source.cIa[i] = manifest;
        }
      }
      // Check if we still have null timelines (which means we haven't got all source infos yet).
      for (Timeline timeline1 : source.esa) {
        // A null entry means some child has not reported yet; nothing is published until all have.
        if (timeline1 == null) {
          return;
        }
      }
      // All sources have reported timelines. We can create a concatenated timeline.
      Timeline[] timelines = source.esa;
      // Clones keep later writes to esa and cIa out of the published timeline.
      source.qqa = new ConcatenatingMediaSource.ConcatenatedTimeline(timelines.clone());
      source.listener.onSourceInfoRefreshed(source.qqa, source.cIa.clone());
    }
  }
