/*
 * Changes the speed and pitch of interleaved 16-bit PCM audio. feedInput appends whole frames to
 * inputBuffer and runs processSamples at once. processSamples first scales time by speed/pitch,
 * dropping or inserting pitch periods joined by linear cross-fades, then, if pitch is not 1,
 * resamples the new output by linear interpolation. drainOutput hands finished frames to the
 * caller. Counts are in frames (one short per channel), so array offsets are multiplied by
 * channels. Leftover input, pending copies, interpolation phases and the last pitch period persist
 * between calls, and speed and pitch are read again on each pass.
 */
package com.quadabex.propack;

import java.nio.ShortBuffer;
import java.util.Arrays;

public final class TimeStretcher {
    public final int sampleRate;
    public final int channels;

    /**
     * Pitch search range: periods from 1/400 to 1/65 of a second; at 44100 Hz that is 110 to 678
     * frames.
     */
    public final int minPeriod;
    public final int maxPeriod;
    /**
     * Two maximum periods (1356 frames at 44100 Hz), enough for findPitchPeriod to compare two
     * adjacent periods of the longest length; time scaling waits until this many frames are
     * buffered.
     */
    public final int inputBufferSize;

    public int inputCapacity;
    public short[] inputBuffer;
    public int outputCapacity;
    public short[] outputBuffer;
    /**
     * Mono scratch buffer sized without channels, holding averaged frames for the pitch search.
     */
    public final short[] pitchBuffer;
    public int pitchCapacity;
    public short[] pitchOutputBuffer;

    public int numInputSamples;
    public int numOutputSamples;
    /**
     * Frames waiting in pitchOutputBuffer for interpolation; one frame stays behind between calls.
     */
    public int numPitchFrames;
    /**
     * Frames still to pass through unchanged before the next pitch search, which may span several
     * calls.
     */
    public int remainingInputToCopy;
    /**
     * pitchPhase counts input frames and outputPhase counts output frames of the resampler; both
     * reset together after sampleRate input frames.
     */
    public int pitchPhase;
    /**
     * Holds the minDiffRatio of the previous pitch search.
     */
    public int prevPeriod;
    public int outputPhase;
    /**
     * Average difference per frame at the best and the worst period, set by findPitchPeriod.
     */
    public int minDiffRatio;
    public int maxDiffRatio;
    public int lastPeriod;

    public float speed;
    public float pitch;

    public TimeStretcher(int sampleRate, int channels) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.minPeriod = sampleRate / 400;
        this.maxPeriod = sampleRate / 65;
        this.inputBufferSize = maxPeriod * 2;
        pitchBuffer = new short[inputBufferSize];
        inputCapacity = inputBufferSize;
        inputBuffer = new short[inputCapacity * channels];
        outputCapacity = inputCapacity;
        outputBuffer = new short[outputCapacity * channels];
        pitchCapacity = inputCapacity;
        pitchOutputBuffer = new short[pitchCapacity * channels];
        pitchPhase = 0;
        outputPhase = 0;
        lastPeriod = 0;
        speed = 1.0f;
        pitch = 1.0f;
    }

    public final void ensureInputCapacity(int newSamples) {
        if (numInputSamples + newSamples > inputCapacity) {
            // Grows by half the current capacity plus the request; capacity 1356 with 1000 frames
            // held and 500 new gives 1356 + 678 + 500 = 2534, with existing data kept by copyOf.
            inputCapacity += (inputCapacity / 2) + newSamples;
            inputBuffer = Arrays.copyOf(inputBuffer, inputCapacity * channels);
        }
    }

    public final void ensureOutputCapacity(int newSamples) {
        if (numOutputSamples + newSamples > outputCapacity) {
            outputCapacity += (outputCapacity / 2) + newSamples;
            outputBuffer = Arrays.copyOf(outputBuffer, outputCapacity * channels);
        }
    }

    public void drainOutput(ShortBuffer dst) {
        // Moves as many whole frames as both sides allow; a stereo dst with 1001 shorts free takes
        // at most 500 frames.
        int samples = Math.min(dst.remaining() / channels, numOutputSamples);
        dst.put(outputBuffer, 0, samples * channels);
        numOutputSamples -= samples;
        // The undrained frames move to the front, so the buffer always starts at index 0.
        System.arraycopy(outputBuffer, samples * channels, outputBuffer, 0, numOutputSamples * channels);
    }

    public void feedInput(ShortBuffer src) {
        // Only whole frames are taken; a trailing partial frame stays in src.
        int newSamples = src.remaining() / channels;
        ensureInputCapacity(newSamples);
        src.get(inputBuffer, numInputSamples * channels, newSamples * channels * 2 / 2);
        numInputSamples += newSamples;
        processSamples();
    }

    public final void processSamples() {
        // Output count before this pass, so only output produced now is resampled for pitch.
        int start = numOutputSamples;
        // Time is scaled by speed/pitch because resampling by pitch also changes length; speed 1
        // and pitch 2 give 0.5, a stretch to double length that resampling then halves.
        float adjustedRate = speed / pitch;
        // Append samples.
        if (adjustedRate > 1.00001 || adjustedRate < 0.99999) {
            // Rates within 0.00001 of 1 skip time scaling. Below inputBufferSize frames of input
            // nothing is processed, and the input waits for more.
            int position = 0;
            // Process any audio and add it to the output.
            if (numInputSamples >= inputBufferSize) {
                do {
                    int length;
                    // Frames owed from the last overlap are copied through unchanged, up to one
                    // window at a time.
                    if (remainingInputToCopy > 0) {
                        length = Math.min(inputBufferSize, remainingInputToCopy);
                        appendOutput(inputBuffer, position, length);
                        remainingInputToCopy -= length;
                        position += length;
                    } else {
                        // Find the pitch period of the input at this position.
                        short[] in = inputBuffer;
                        // Pitch is searched at about 4 kHz: the factor is 11 at 44100 Hz, 2 at
                        // 8000 Hz, and 1 at or below 4000 Hz.
                        int downSampleFactor = sampleRate > 4000 ? sampleRate / 4000 : 1;
                        int minPeriod = this.minPeriod;
                        int maxPeriod = this.maxPeriod;
                        int pitchPeriod;
                        if (channels == 1 && downSampleFactor == 1) {
                            pitchPeriod = findPitchPeriod(in, position, minPeriod, maxPeriod);
                        } else {
                            // Coarse search on averaged frames with the range divided by the
                            // factor, 10 to 61 at 44100 Hz.
                            downSampleInput(in, position, downSampleFactor);
                            pitchPeriod = findPitchPeriod(pitchBuffer, 0,
                                    minPeriod / downSampleFactor, maxPeriod / downSampleFactor);
                            if (downSampleFactor != 1) {
                                // Refines around the coarse result at full rate: coarse 20 at
                                // factor 11 gives 220, searched from 176 to 264 and clipped to the
                                // full range.
                                int newPeriod = pitchPeriod * downSampleFactor;
                                int span = downSampleFactor * 4;
                                minPeriod = newPeriod - span;
                                maxPeriod = newPeriod + span;
                                minPeriod = minPeriod < this.minPeriod ? this.minPeriod : minPeriod;
                                maxPeriod = maxPeriod > this.maxPeriod ? this.maxPeriod : maxPeriod;
                                if (channels == 1) {
                                    pitchPeriod = findPitchPeriod(in, position, minPeriod, maxPeriod);
                                } else {
                                    // With factor 1, downSampleInput only averages the channels of
                                    // each frame into pitchBuffer.
                                    downSampleInput(in, position, 1);
                                    pitchPeriod = findPitchPeriod(pitchBuffer, 0, minPeriod, maxPeriod);
                                }
                            }
                        }
                        boolean retroactive;
                        // The previous period is reused when the current match is usable (nonzero
                        // ratio, worst at most three times best) but its best ratio is over 1.5
                        // times the previous search's.
                        if (minDiffRatio != 0 && lastPeriod != 0 && maxDiffRatio <= minDiffRatio * 3 && minDiffRatio * 2 > prevPeriod * 3) {
                            retroactive = true;
                        } else {
                            retroactive = false;
                        }
                        int foundPeriod = pitchPeriod;
                        pitchPeriod = retroactive ? lastPeriod : pitchPeriod;
                        prevPeriod = minDiffRatio;
                        // The period found now is remembered even when the previous one is used.
                        lastPeriod = foundPeriod;
                        if (adjustedRate > 1.0f) {
                            // Find where to split the overlap region.
                            short[] pAdd = inputBuffer;
                            int pSplit = pitchPeriod;
                            int pPosition = position;
                            // Speeding up: pSplit cross-faded frames replace pSplit + pitchPeriod
                            // input frames. At rate 3 with period 100, 50 frames replace 150. At
                            // rate 1.5, 100 replace 200, then 100 are copied as they are, so 300
                            // in give 200 out.
                            if (adjustedRate >= 2.0f) {
                                // Simple case, completely drop every other pitch period.
                                pSplit = (int)(pSplit / (adjustedRate - 1.0f));
                            } else {
                                // A scaling of between 1 and 2. Copy first, slide input and output
                                // in time to apply overlap add.
                                remainingInputToCopy = (int) ((pSplit * (2.0f - adjustedRate)) /
                                                              (adjustedRate - 1.0f));
                            }

                            // Copy the pitch data to the output
                            ensureOutputCapacity(pSplit);
                            // Fades from the period at position into the one a period later, so
                            // the cut is smooth.
                            crossFadeSlow(pSplit, channels, outputBuffer, numOutputSamples,
                                              pAdd, pPosition, pAdd, pPosition + pitchPeriod);
                            numOutputSamples += pSplit;
                            position += pSplit + pitchPeriod;
                        } else {
                            // Insert a pitch period, in order to slow down.
                            short[] pInsert = inputBuffer;
                            int pSplit = pitchPeriod;
                            // Slowing down: one period is output as it is, then pSplit faded
                            // frames, while input advances only pSplit. At rate 0.25 with period
                            // 100 that is 133 out for 33 in. At 0.75 it is 200 out for 100 in,
                            // plus 200 copied, giving 300 in and 400 out.
                            if (adjustedRate < 0.5f) {
                                // Simple case: insert pitch before one pitch back in time.
                                pSplit = (int)((pSplit * adjustedRate) / (1.0f - adjustedRate));
                            } else {
                                // A scaling of between 0.5 and 1. Copy first, slide input and output
                                // in time to apply overlap add.
                                remainingInputToCopy = (int) ((pSplit * (2.0f * adjustedRate - 1.0f)) /
                                                            (1.0f - adjustedRate));
                            }

                            // Copy the pitch data to the output buffer and slide up in it.
                            ensureOutputCapacity(pitchPeriod + pSplit);
                            System.arraycopy(pInsert, position * channels, outputBuffer,
                                    numOutputSamples * channels, pitchPeriod * channels);
                            // The fade runs from the next period back toward the start of the
                            // period just copied, so the repeated period blends in.
                            crossFadeSlow(pSplit, channels, outputBuffer, numOutputSamples + pitchPeriod,
                                          pInsert, position + pitchPeriod, pInsert, position);
                            numOutputSamples += pitchPeriod + pSplit;
                            position += pSplit;
                        }
                    }
                } while (position + inputBufferSize <= numInputSamples);
                // Copy back leftovers not processed.
                int r = numInputSamples - position;
                // Frames not yet processed move to the front for the next call.
                System.arraycopy(inputBuffer, position * channels, inputBuffer, 0,
                                 r * channels);
                numInputSamples = r;
            }
        } else {
            // There's nothing to do with default speed and pitch.
            appendOutput(inputBuffer, 0, numInputSamples);
            numInputSamples = 0;
        }
        // Change the pitch.
        if (pitch != 1.0f && numOutputSamples != start) {
            // Halves both rates until each is at most 16384, keeping products such as outputPhase
            // * sampleRate small. At 44100 Hz with pitch 2 this gives 11025 and 5512.
            int sampleRate = this.sampleRate;
            int newSampleRate = (int) (sampleRate / pitch);
            while (newSampleRate > (1 << 14) || sampleRate > (1 << 14)) {
                newSampleRate /= 2;
                sampleRate /= 2;
            }
            int outputSampleRemaining = numOutputSamples - start;
            int period = numPitchFrames + outputSampleRemaining;
            if (period > pitchCapacity) {
                pitchCapacity += (pitchCapacity / 2) + outputSampleRemaining;
                pitchOutputBuffer = Arrays.copyOf(pitchOutputBuffer, pitchCapacity * channels);
            }
            System.arraycopy(outputBuffer, start * channels, pitchOutputBuffer,
                    numPitchFrames * channels, outputSampleRemaining * channels);
            // The new output moves behind any frame left in pitchOutputBuffer, and the output
            // count is rewound so the resampled frames replace it.
            numOutputSamples = start;
            numPitchFrames += outputSampleRemaining;
            for (int i = 0; i < numPitchFrames - 1; i++) {
                // Emits output frames while their time in the shared time base lies before input
                // frame i + 1, averaging newSampleRate/sampleRate outputs per input step.
                while ((pitchPhase + 1) * newSampleRate > outputPhase * sampleRate) {
                    ensureOutputCapacity(1);
                    for (int k = 0; k < channels; k++) {
                        // Linear interpolation to compute output.
                        short nextSample = pitchOutputBuffer[i * channels + k];
                        short currentSample = pitchOutputBuffer[(i + 1) * channels + k];
                        int p = outputPhase * sampleRate;
                        int q = (pitchPhase + 1) * newSampleRate;
                        int r = pitchPhase * newSampleRate;
                        int s = q - p;
                        int t = p - r;
                        int u = s + t;
                        // Frame i is weighted by s, the distance to frame i + 1's time, and frame
                        // i + 1 by t, the distance from frame i's time; u, their sum, is one input
                        // step.
                        outputBuffer[numOutputSamples * channels + k] =
                            (short) ((nextSample * s + currentSample * t) / u);
                    }
                    outputPhase++;
                    numOutputSamples++;
                }
                pitchPhase++;
                // After sampleRate input frames exactly newSampleRate outputs must have been made;
                // both phases then restart at 0.
                if (pitchPhase == sampleRate) {
                    pitchPhase = 0;
                    if (outputPhase != newSampleRate) {
                        throw new IllegalStateException();
                    }
                    outputPhase = 0;
                }
            }
            // The last frame is kept as the left edge of the next interpolation; with only one
            // frame there is nothing to shift.
            int e = numPitchFrames - 1;
            if (e == 0) {
                return;
            }
            System.arraycopy(pitchOutputBuffer, e * channels, pitchOutputBuffer, 0,
                    (numPitchFrames - e) * channels);
            numPitchFrames -= e;
        }
    }

    public final void appendOutput(short[] samples, int start, int count) {
        // Copies count whole frames starting at frame start in samples.
        ensureOutputCapacity(count);
        System.arraycopy(samples, start * channels, outputBuffer,
                         numOutputSamples * channels, count * channels);
        numOutputSamples += count;
    }

    // Average, downsampling samples -> pitchBuffer
    public final void downSampleInput(short[] samples, int position, int downSampleFactor) {
        // Each pitchBuffer value is the average of factor consecutive frames over all channels;
        // stereo at factor 11 averages 22 shorts, giving 1356 / 11 = 123 values.
        int num = inputBufferSize / downSampleFactor;
        int skip = downSampleFactor * channels;
        int base = position * channels;
        for (int i = 0; i < num; i++) {
            int sum = 0;
            for (int j = 0; j < skip; j++) {
                sum += samples[i * skip + base + j];
            }
            pitchBuffer[i] = (short) (sum / skip);
        }
    }

    // Finds the period with the smallest difference between samples one period apart,
    // and stores the minimum and maximum difference ratios.
    public final int findPitchPeriod(short[] samples, int position, int minPeriod, int maxPeriod) {
        // Compares diff/period ratios by cross-multiplying. With bestPeriod 0 the first candidate
        // always wins, and ratios are stored after integer division.
        int bestPeriod = 0;
        int worstPeriod = 255;
        int minDiff = 1;
        int maxDiff = 0;
        int inputBase = position * channels;
        for (int period = minPeriod; period <= maxPeriod; period++) {
            int diff = 0;

            int position1 = 0;
            int position2 = period;
            // Sum of absolute differences between one period of frames and the period right after
            // it.
            for (int j = 0; j < period; j++) {
                short s1 = samples[inputBase + position1 + j];
                short s2 = samples[inputBase + position2 + j];
                diff += s1 >= s2 ? s1 - s2 : s2 - s1;
            }
            if (diff * bestPeriod < minDiff * period) {
                minDiff = diff;
                bestPeriod = period;
            }
            if (diff * worstPeriod > maxDiff * period) {
                maxDiff = diff;
                worstPeriod = period;
            }
        }
        minDiffRatio = minDiff / bestPeriod;
        maxDiffRatio = maxDiff / worstPeriod;

        return bestPeriod;
    }

    /**
     *  Linearly cross-fades from oldSamples to newSamples into outputSamples.
     */
    public static void crossFadeSlow(int numSamples, int numChannels, short[] outputSamples, int outputOffset, short[] oldSamples, int oldOffset, short[] newSamples, int newOffset) {
        // Frame i has weights (n - i)/n for old and i/n for new, so the first output equals the
        // old frame; with numSamples 0 nothing is written.
        for (int channel = 0; channel < numChannels; channel++) {
            int oldIndex = oldOffset * numChannels + channel;
            int newIndex = newOffset * numChannels + channel;
            int outIndex = outputOffset * numChannels + channel;
            for (int i = 0; i < numSamples; i++) {
                outputSamples[outIndex] =
                    (short) ((oldSamples[oldIndex] * (numSamples - i) + newSamples[newIndex] * i)
                    / numSamples);
                outIndex += numChannels;
                oldIndex += numChannels;
                newIndex += numChannels;
            }
        }
    }

}
