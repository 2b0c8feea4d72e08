package com.quadabex.propack;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

/** An {@link ExtractorsFactory} that returns an empty list of extractors. */
public final class EmptyExtractorsFactory implements ExtractorsFactory {

  @Override
  public Extractor[] createExtractors() {
    // A zero-length array, never null, so callers that iterate it find nothing.
    return new Extractor[0];
  }
}
