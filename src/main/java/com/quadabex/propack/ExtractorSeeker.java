/*
 * Declares a seeker that reads a position from ExtractorInput, maps a microsecond time to a long,
 * and supplies a SeekMap.
 */
package com.quadabex.propack;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.SeekMap;

import java.io.IOException;

public interface ExtractorSeeker {

    long readPosition(ExtractorInput input) throws IOException, InterruptedException;

    long getPositionUs(long timeUs);

    SeekMap getSeekMap();
}
