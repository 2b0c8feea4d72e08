package com.quadabex.propack;

/**
 * Holds an audio stream's format, set once in the constructor: sample rate, channel count, bits
 * per sample, encoding, buffer size and frame size. It also has two long counters, totalBytes and
 * dataSize, which start at zero and stay writable.
 */
public final class AudioBufferConfig {
    public long totalBytes;
    public long dataSize;
    public final int sampleRate;
    public final int channelCount;
    public final int bitsPerSample;
    public final int encoding;
    public final int bufferSize;
    public final int frameSize;

    public AudioBufferConfig(int sampleRate, int channelCount, int bitsPerSample, int encoding, int bufferSize, int frameSize) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.bitsPerSample = bitsPerSample;
        this.encoding = encoding;
        this.bufferSize = bufferSize;
        this.frameSize = frameSize;
    }
}
