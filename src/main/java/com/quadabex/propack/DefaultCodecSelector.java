/*
 * MediaCodecSelector that hands every query straight to ExoPlayer's MediaCodecUtil, using its
 * fixed passthrough entry and its normal decoder lookup.
 */
package com.quadabex.propack;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

public final class DefaultCodecSelector implements MediaCodecSelector {
        @Override
        public MediaCodecInfo getPassthroughDecoderInfo() {
            return MediaCodecUtil.PASSTHROUGH_DECODER_INFO;
        }

        @Override
        public MediaCodecInfo getDecoderInfo(String string, boolean b) throws MediaCodecUtil.DecoderQueryException {
            // Both arguments pass through unchanged, and a DecoderQueryException from the lookup
            // reaches the caller.
            return MediaCodecUtil.getDecoderInfo(string,b);
        }



}
