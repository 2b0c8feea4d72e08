/*
 * Converts between playback time and byte position in an MP3 stream with a table where entry i-1
 * holds, in 256ths of dataSize, where percent i of the duration starts. r maps time to position
 * and s maps position to time, each interpolating linearly within one percent. sb reports whether
 * the table exists; without it r returns the data start and s returns zero.
 */
package com.quadabex.propack;

import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.util.Util;

public final class XingSeeker implements Mp3Extractor.Seeker {
    public final long dataStartPosition;
    public final long durationUs;
    public final long dataEndPosition;
    public final long[] timeToPositionTable;
    public final long dataSize;
    public final int averageBytesPerFrame;

    public XingSeeker(long dataStartPosition, long durationUs, long dataEndPosition, long[] timeToPositionTable, long dataSize, int averageBytesPerFrame) {
        this.dataStartPosition = dataStartPosition;
        this.durationUs = durationUs;
        this.dataEndPosition = dataEndPosition;
        this.timeToPositionTable = timeToPositionTable;
        this.dataSize = dataSize;
        this.averageBytesPerFrame = averageBytesPerFrame;
    }

    @Override
    public boolean sb() {
        return (this.timeToPositionTable != null);
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public long r(long timeUs) {
        if (!sb()) {
            return this.dataStartPosition;
        }

        // Example: 30 s into a 120 s track gives 25.0 percent.
        float percentTime = (float) timeUs * 100.0F / (float) this.durationUs;

        // These defaults cover 100 percent or more: the start value stays 0 and the end value 256
        // marks the end of the data.
        float interpolationDestPercent = 0.0F;
        float interpolationSrcPercent = 256.0F;

        if (percentTime <= 0.0F) {
            interpolationSrcPercent = 0.0F;
        } else if (!(percentTime >= 100.0F)) {
            // Interpolate between the two table entries around the requested percentage
            int index = (int) percentTime;

            // Percent 0 starts at 0 and percent 99 ends at 256, so only entries 0 to 98 are read.
            if (index != 0)
                interpolationDestPercent = (float) this.timeToPositionTable[index - 1];
            if (index < 99)
                interpolationSrcPercent = (float) this.timeToPositionTable[index];
            interpolationSrcPercent = StringHelper.interpolate(percentTime, index, interpolationSrcPercent - interpolationDestPercent, interpolationDestPercent);
        }

        // Table values are in 1/256 of the data size
        long offsetInBytes = Math.round((double) interpolationSrcPercent * 0.00390625D * this.dataSize);

        // Example: a value of 64 with dataSize 10000 gives 2500 bytes. The result is capped one
        // byte before a known end. Otherwise the cap is start + dataSize − averageBytesPerFrame −
        // 1, e.g. 1000 + 10000 − 400 − 1 = 10599.
        return Math.min(offsetInBytes + this.dataStartPosition,
                this.dataEndPosition != -1L ? this.dataEndPosition - 1L : this.dataStartPosition - this.averageBytesPerFrame + this.dataSize - 1L);
    }

    @Override
    public long s(long timeUs) {
        // Positions before the data start map to time zero.
        if (!sb() || timeUs < this.dataStartPosition) {
            return 0L;
        }

        // Example: 2500 bytes past the start with dataSize 10000 gives 64, which is in the table's
        // unit.
        double offsetPercent = (double) (timeUs - this.dataStartPosition) * 256.0D / this.dataSize;

        int index = Util.b(this.timeToPositionTable, (long) offsetPercent, true, false) + 1;

        // Multiplying before dividing by 100 keeps precision; e.g. 120000000 µs at index 25 gives
        // 30000000.
        long seekPointTimeUs = this.durationUs * index / 100L;

        long seekPointOffsetPercent = (index == 0) ? 0L : this.timeToPositionTable[index - 1];

        long nextTimeWindowStart = (index == 99) ? 256L : this.timeToPositionTable[index];

        // In the example the next percent starts at 31200000, so the window is 1200000 µs.
        long timeWindowForInterpolation = this.durationUs * (index + 1) / 100L - seekPointTimeUs;

        long timeOffsetForInterpolation = 0L;
        // Equal bounds mean a zero-width segment; skipping the division avoids dividing by zero
        // and returns the segment's start time.
        if (nextTimeWindowStart != seekPointOffsetPercent) {
            timeOffsetForInterpolation = (long) ((offsetPercent - seekPointOffsetPercent) * timeWindowForInterpolation / (nextTimeWindowStart - seekPointOffsetPercent));
        }

        return seekPointTimeUs + timeOffsetForInterpolation;
    }
}
