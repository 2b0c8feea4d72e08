/*
 * ExoPlayer audio processor that rebuilds each 16-bit PCM frame from input channels chosen by a
 * channel map, so channels can be dropped, reordered or duplicated. The caller sets pendingMap,
 * and configure copies it to outputMap, checks it against the input format and decides whether the
 * processor is active. queueInput writes remapped frames into a reused direct buffer, and
 * getOutput hands that buffer out once. isEnded is true only after end of stream once no output is
 * left. flush clears pending output and the end flag, and reset also forgets the format and the
 * map.
 */
package com.quadabex.propack;

import com.google.android.exoplayer2.audio.AudioProcessor;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class ChannelMappingProcessor implements AudioProcessor {
    public int channelCount = -1;
    public int sampleRate = -1;
    public int[] pendingMap;
    public int[] outputMap;
    public ByteBuffer pendingOutput;
    public boolean active;
    public ByteBuffer buffer;
    public boolean ended;
    public ChannelMappingProcessor() {
        pendingOutput =EMPTY_BUFFER;
        buffer =EMPTY_BUFFER;
    }


    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public int getOutputChannelCount() {
        // With no map the channel count passes through unchanged; otherwise there is one output
        // channel per map entry.
        return outputMap == null?channelCount:outputMap.length;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        int position=inputBuffer.position();
        int limit=inputBuffer.limit();
        // Each frame holds channelCount samples of 2 bytes. For example, 4 channels and 800 bytes
        // give 100 frames, and a map {0,1} then needs 100*2*2 = 400 output bytes.
        int frameCount=(limit-position)/(channelCount * 2);
        int outputSize=frameCount * outputMap.length * 2;
        // The buffer grows only when it is too small and is otherwise cleared and reused, so the
        // previous output must be consumed before the next call.
        if (buffer.capacity() < outputSize) {
            buffer=ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder());
        }
        else {
            ((Buffer) buffer).clear();
        }
        while (position < limit) {
            int[] outputMap=this.outputMap;
            int mapLength=outputMap.length;

            for(int i=0; i < mapLength; ++i) {
                int channelIndex=outputMap[i];
                // getShort reads at an absolute index and does not move the input position; for
                // example, a map {1,0} on stereo swaps left and right.
                buffer.putShort(inputBuffer.getShort(position + 2 * channelIndex));
            }

            position += channelCount * 2;
        }

        ((Buffer) inputBuffer).position(limit);
        ((Buffer) buffer).flip();
        pendingOutput = buffer;
    }

    @Override
    public void queueEndOfStream() {
        ended=true;
    }

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer outputBuffer=pendingOutput;
        // Replacing the buffer with EMPTY_BUFFER marks the output as taken, which isEnded relies
        // on.
        pendingOutput =EMPTY_BUFFER;
        return outputBuffer;
    }

    @Override
    public boolean isEnded() {
        return ended && pendingOutput ==EMPTY_BUFFER;
    }

    @Override
    public void flush() {
        pendingOutput =EMPTY_BUFFER;
        ended = false;
    }

    @Override
    public void reset() {
        flush();
        buffer =EMPTY_BUFFER;
        channelCount=-1;
        sampleRate=-1;
        outputMap=null;
        active = false;
    }

    @Override
    public int getOutputEncoding() {
        return 2;
    }

    @Override
    public boolean configure(int sampleRate, int channelCount, int encoding) throws UnhandledFormatException {
        // Arrays.equals treats two null maps as equal, so clearing an already cleared map counts
        // as no change.
        boolean outputMapChanged= !Arrays.equals(pendingMap, outputMap);
        outputMap=pendingMap;
        if(outputMap == null) {
            active = false;
            return outputMapChanged;
        }
        else if(encoding != 2) {
            throw new UnhandledFormatException(sampleRate, channelCount, encoding);
        }
        else if(!outputMapChanged && this.sampleRate == sampleRate && this.channelCount == channelCount) {
            return false;
        }
        else {
            this.sampleRate=sampleRate;
            this.channelCount=channelCount;
            // The processor is active when the channel count changes or any entry points to a
            // different index. For example, stereo with {0,1} stays inactive and {1,0} is active.
            active = channelCount != outputMap.length;

            for(int i = 0; i < outputMap.length; ++i) {
                int inputChannelIndex=outputMap[i];
                // A map entry that names a channel the input lacks is rejected as an unhandled
                // format.
                if(inputChannelIndex >= channelCount) {
                    throw new UnhandledFormatException(sampleRate, channelCount, encoding);
                }

                active |= inputChannelIndex != i;
            }

            return true;
        }
    }

}
