/*
 * Glide model loader that passes a GifDecoder through as its own data: the fetcher returns the
 * given decoder, and its cache id is the decoder's current frame index. The requested width and
 * height are ignored.
 */
package com.quadabex.propack;

import com.bumptech.glide.Priority;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

public class GifFrameModelLoader implements ModelLoader<GifDecoder, GifDecoder> {
    private static class GifFrameDataFetcher implements DataFetcher<GifDecoder>{

        public final GifDecoder decoder;

        public GifFrameDataFetcher(GifDecoder gifDecoder) {
            decoder = gifDecoder;
        }

        /**
         * Nothing is opened, so cleanup and cancel have nothing to release.
         */
        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @Override
        public GifDecoder loadData(Priority priority) {
            return decoder;
        }

        @Override
        public String getId() {
            // At frame index 3 the id is "3", so each frame gets a distinct id as the decoder
            // advances.
            return String.valueOf(decoder.getCurrentFrameIndex());
        }
    }

    @Override
    public DataFetcher<GifDecoder> getResourceFetcher(GifDecoder gifDecoder, int i, int i1) {
        return new GifFrameDataFetcher(gifDecoder);
    }
}
