/*
 * Glide cache key for one load, built from an id, a signature key, the target width and height,
 * and the decoders, encoders, transformation and transcoder in use. equals and hashCode compare
 * components by their getId strings, not by object identity, so equivalent components created
 * separately give equal keys. updateDiskCacheKey feeds the same parts into a digest but leaves out
 * the transcoder. hashCode, toString and getAlternateKey each compute their value on first use and
 * cache it, which holds because every component field is final.
 */
package com.quadabex.propack;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class EngineKey implements Key {
    public final Encoder dataEncoder;
    public final ResourceDecoder dataDecoder;
    public final ResourceDecoder resourceDecoder;
    public final String id;
    public final int width;
    public final int height;
    public final Transformation transformation;
    public final ResourceTranscoder transcoder;
    public final Key key;
    public final ResourceEncoder resourceEncoder;
    /**
     * Zero means not yet computed; a key whose real hash is 0 is recomputed on each call with the
     * same result.
     */
    public int cachedHashCode;
    public String cachedToString;
    public Key alternateKey;

    public EngineKey(String id, Key signature, int width, int height, ResourceDecoder decoder,
              ResourceDecoder dataDecoder, Transformation transformation,
              ResourceEncoder encoder, ResourceTranscoder transcoder, Encoder dataEncoder) {
        this.id = id;
        this.key = signature;
        this.width = width;
        this.height = height;
        this.resourceDecoder = decoder;
        this.dataDecoder = dataDecoder;
        this.transformation = transformation;
        this.resourceEncoder = encoder;
        this.transcoder = transcoder;
        this.dataEncoder = dataEncoder;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) throws UnsupportedEncodingException {
        // The dimensions become 8 bytes in ByteBuffer's default big-endian order; for example,
        // 100x50 gives 00 00 00 64 00 00 00 32.
        byte[] dimensions = ByteBuffer.allocate(8).putInt(width).putInt(height).array();

        // The order of these updates defines the digest, so reordering them changes every disk key
        // and existing cache entries stop matching.
        key.updateDiskCacheKey(messageDigest);
        messageDigest.update(id.getBytes("UTF-8"));
        messageDigest.update(dimensions);
        // A null component turns into an empty string, which adds no bytes to the digest.
        messageDigest.update((resourceDecoder != null ? resourceDecoder.getId() : "")
                .getBytes("UTF-8"));
        messageDigest.update((dataDecoder != null ? dataDecoder.getId() : "")
                .getBytes("UTF-8"));
        messageDigest.update((transformation != null ? transformation.getId() : "")
                .getBytes("UTF-8"));
        messageDigest.update((resourceEncoder != null ? resourceEncoder.getId() : "")
                .getBytes("UTF-8"));
        messageDigest.update((dataEncoder != null ? dataEncoder.getId() : "")
                .getBytes("UTF-8"));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass means a subclass instance never equals an EngineKey.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        EngineKey other = (EngineKey) o;

        if (!id.equals(other.id)) {
            return false;
        }
        if (!key.equals(other.key)) {
            return false;
        }
        if (height != other.height) {
            return false;
        }
        if (width != other.width) {
            return false;
        }

        // The XOR is true when exactly one side is null, which makes the keys unequal; when both
        // are null the check moves on to the next component.
        if (transformation == null ^ other.transformation == null) {
            return false;
        } else if (transformation != null && !transformation.getId().equals(other.transformation
                .getId())) {
            return false;
        }

        if (dataDecoder == null ^ other.dataDecoder == null) {
            return false;
        } else if (dataDecoder != null && !dataDecoder.getId().equals(other.dataDecoder
                .getId())) {
            return false;
        }

        if (resourceDecoder == null ^ other.resourceDecoder == null) {
            return false;
        } else if (resourceDecoder != null && !resourceDecoder.getId().equals(other
                .resourceDecoder.getId())) {
            return false;
        }

        if (resourceEncoder == null ^ other.resourceEncoder == null) {
            return false;
        } else if (resourceEncoder != null && !resourceEncoder.getId().equals(other
                .resourceEncoder.getId())) {
            return false;
        }

        if (transcoder == null ^ other.transcoder == null) {
            return false;
        } else if (transcoder != null && !transcoder.getId().equals(other.transcoder
                .getId())) {
            return false;
        }

        if (dataEncoder == null ^ other.dataEncoder == null) {
            return false;
        } else if (dataEncoder != null && !dataEncoder.getId().equals(other.dataEncoder
                .getId())) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Each component is folded in with a factor of 31, and null components add 0, so keys that
        // are equal under equals get the same hash.
        if (cachedHashCode == 0) {
            cachedHashCode = id.hashCode();
            cachedHashCode = 31 * cachedHashCode + key.hashCode();
            cachedHashCode = 31 * cachedHashCode + width;
            cachedHashCode = 31 * cachedHashCode + height;
            cachedHashCode = 31 * cachedHashCode + (resourceDecoder != null
                    ? resourceDecoder.getId().hashCode() : 0);
            cachedHashCode = 31 * cachedHashCode + (dataDecoder != null
                    ? dataDecoder.getId().hashCode() : 0);
            cachedHashCode = 31 * cachedHashCode + (transformation != null
                    ? transformation.getId().hashCode() : 0);
            cachedHashCode = 31 * cachedHashCode + (resourceEncoder != null
                    ? resourceEncoder.getId().hashCode() : 0);
            cachedHashCode = 31 * cachedHashCode + (transcoder != null
                    ? transcoder.getId().hashCode() : 0);
            cachedHashCode = 31 * cachedHashCode + (dataEncoder != null
                    ? dataEncoder.getId().hashCode() : 0);
        }
        return cachedHashCode;
    }

    public Key getAlternateKey() {
        if(alternateKey == null) {
            // The alternate key uses only the id and signature, so loads that differ in size or
            // components share it; it is built on the first call and reused after that.
            alternateKey = new IdSignatureKey(id, key);
        }
        return alternateKey;
    }

    @Override
    public String toString() {
        if (cachedToString == null) {
            // For example, id "a" at 100x50 with every component null gives
            // "EngineKey{a+<signature>+[100x50]+''+''+''+''+''+''}".
            cachedToString = "EngineKey{" + id + '+' + key + "+[" + width + 'x' + height + "]+"
                    + '\'' + (resourceDecoder != null ? resourceDecoder.getId() : "") + '\'' + '+'
                    + '\'' + (dataDecoder != null ? dataDecoder.getId() : "") + '\''
                    + '+' + '\'' + (transformation != null ? transformation.getId() : "") + '\''
                    + '+' + '\'' + (resourceEncoder != null ? resourceEncoder.getId() : "") + '\''
                    + '+' + '\'' + (transcoder != null ? transcoder.getId() : "") + '\''
                    + '+' + '\'' + (dataEncoder != null ? dataEncoder.getId() : "") + '\'' + '}';
        }
        return cachedToString;
    }
}
