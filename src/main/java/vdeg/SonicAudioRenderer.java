/*
 * Changes audio speed between a decoder and an encoder. onOutputBuffer copies each decoded 16-bit
 * PCM buffer into a SonicProcessor. queueInput reads the processed samples back out in chunks of
 * up to bufferSize shorts and queues them into the encoder, with timestamps taken from the running
 * count of queued shorts. configure must run first, because it creates the processor and resets
 * the counters. A decoder index of -1 or a null buffer marks end of stream, after which the rest
 * is drained and an end flag is queued once.
 */
package vdeg;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class SonicAudioRenderer extends AudioTranscoder {
    private static final String CHANNEL_TAG = "AUDIO_CHANNEL_WITH_SONIC";

    private SonicProcessor sonic = null;
    private boolean preservePitch;
    private float playSpeed = 1.0f;
    /**
     * Set when the decoder signals end of stream; feeding then sends partial chunks and, once
     * nothing is left, the end flag.
     */
    public boolean endOfStream = false;
    /**
     * Counts interleaved shorts across all channels, not bytes, so a full chunk is 4096 bytes.
     */
    private int bufferSize = 2048;
    /**
     * Total shorts queued to the encoder so far, used to derive each chunk's timestamp.
     */
    private long presentationSamples = 0;
    private int outputBufferIndex = -1;
    private ByteBuffer scratchBuffer = null;
    private final float pitch;
    /**
     * Cleared once the end flag has been queued, so queueInput stops dequeuing encoder buffers.
     */
    private boolean inputAllowed = true;

    public SonicAudioRenderer(MediaCodec mediaCodec, MediaCodec mediaCodec2, MediaFormat mediaFormat, float speed, boolean preservePitch, float pitch) {
        super(mediaCodec, mediaCodec2, mediaFormat);
        this.preservePitch = preservePitch;
        this.playSpeed = speed;
        this.pitch = pitch;
    }

    /**
     * Copies the whole short view, whose size is measured as capacity, then rewinds it. The frame
     * count divides by the channels: 4096 shorts in stereo make 2048 frames.
     */
    private void feedSonic(ShortBuffer shortBuffer) {
        int remaining = shortBuffer.capacity();
        short[] samples = new short[remaining];
        shortBuffer.get(samples);
        shortBuffer.rewind();
        this.sonic.writeSamples(samples, remaining / this.outputChannels);
    }

    /**
     * Path for speeds of 1 or more. It sends a full chunk when one is ready, otherwise whatever is
     * waiting (1500 shorts queue as 1500), and once drained after end of stream it sends the end
     * flag.
     */
    private boolean feedAvailableSamples(int inputIndex) {
        int available = this.sonic.samplesAvailable() * this.outputChannels;
        int limit = this.bufferSize;
        if (available >= limit) {
            return queueSonicSamples(limit, inputIndex);
        }
        if (available > 0 && available < limit) {
            return queueSonicSamples(available, inputIndex);
        }
        if (this.endOfStream && available == 0) {
            return queueEndOfStream(inputIndex);
        }
        return false;
    }

    private boolean queueSonicSamples(int count, int inputIndex) {
        short[] samples = new short[count];
        this.sonic.readSamples(samples, count / this.outputChannels);
        return queueInputBuffer(samples, inputIndex);
    }

    /**
     * Null samples queue an empty buffer at time 0 with flag 4,
     * MediaCodec.BUFFER_FLAG_END_OF_STREAM. Otherwise the size is two bytes per short, and the
     * timestamp is computed after this chunk is counted.
     */
    private boolean queueInputBuffer(short[] samples, int inputIndex) {
        ShortBuffer inputBuffer = this.encoder.getInputBuffer(inputIndex).asShortBuffer();
        inputBuffer.clear();
        long presentationTimeUs = 0;
        int size = 0;
        int flags = 4;
        if (samples != null) {
            inputBuffer.put(samples);
            this.presentationSamples += (long) samples.length;
            presentationTimeUs = convertSamples(this.presentationSamples, this.sampleRate, this.outputChannels);
            size = samples.length * 2;
            flags = 0;
        }
        this.encoder.queueInputBuffer(inputIndex, 0, size, presentationTimeUs, flags);

        return false;
    }

    private void clearOutputIndex() {
        if (this.outputBufferIndex != -1) {
            this.outputBufferIndex = -1;
        }
    }

    private boolean queueEndOfStream(int inputIndex) {
        this.inputAllowed = false;
        return queueInputBuffer((short[]) null, inputIndex);
    }

    /**
     * Path for speeds below 1. Before end of stream it sends only full chunks; partial chunks and
     * then the end flag follow only after the decoder has ended.
     */
    private boolean feedWithSpeed(int inputIndex) {
        int available = this.sonic.samplesAvailable() * this.outputChannels;
        if (available >= this.bufferSize) {
            return queueSonicSamples(this.bufferSize, inputIndex);
        }
        if (this.endOfStream && available > 0 && available < this.bufferSize) {
            return queueSonicSamples(available, inputIndex);
        }
        if (!this.endOfStream || available != 0) {
            return false;
        }
        return queueEndOfStream(inputIndex);
    }

    @Override
    public long convertSamples(long samples, int sampleRate, int channels) {
        // Converts a count of interleaved shorts into microseconds: 88,200 shorts at 44,100 Hz in
        // stereo give 1,000,000.
        return (long) (((((float) samples) * 1.0f) * 1000000.0f) / (((float) sampleRate) * 1.0f * ((float) channels)));
    }

    @Override
    public void onOutputBuffer(int index, long timeUs) {
        if (this.inputFormat != null) {
            // Index -1 skips the decoder lookup, so it falls through to the end-of-stream branch
            // below.
            ByteBuffer outputBuffer = index == -1 ? null : this.decoder.getOutputBuffer(index);
            if (outputBuffer != null) {
                feedSonic(outputBuffer.asShortBuffer());
                this.outputBufferIndex = index;
                this.endOfStream = false;
                // The decoder buffer is released right after its samples are copied, so the
                // decoder can reuse it.
                this.decoder.releaseOutputBuffer(index, false);
                return;
            }
            // Flushing makes the processor output what it still holds, which the drain paths then
            // pick up.
            this.sonic.flush();
            this.endOfStream = true;
        } else {

            throw new RuntimeException("Buffer received before format!");
        }
    }

    @Override
    public void configure(MediaFormat mediaFormat) {
        super.configure(mediaFormat);
        // More than two input channels are rejected once the parent has read the format.
        if (this.inputChannels > 2) {
            throw new UnsupportedOperationException("Input channel count (" + this.inputChannels + ") not supported.");
        }
        this.sonic = new SonicProcessor(this.sampleRate, this.outputChannels);
        this.sonic.setPitch(this.pitch);
        this.endOfStream = false;
        this.presentationSamples = 0;
        this.inputAllowed = true;
        // A direct buffer of 2048 * 2 * 8 = 32768 bytes in native byte order.
        this.scratchBuffer = ByteBuffer.allocateDirect(this.bufferSize * 2 * 8).order(ByteOrder.nativeOrder());
        SonicProcessor sonicProcessor = this.sonic;
        float speed = this.playSpeed;
        // With preservePitch the processor's speed is set; otherwise its rate is set.
        if (!this.preservePitch) {
            sonicProcessor.setRate(speed);
        } else {
            sonicProcessor.setSpeed(speed);
        }
    }

    public boolean hasPendingOutput() {
        return this.outputBufferIndex != -1;
    }

    @Override
    public boolean queueInput(long timeoutUs) {
        boolean queued;
        // Nothing is dequeued when the processor is missing, when the end flag was already sent,
        // or when no samples wait and the stream has not ended.
        if (this.sonic == null || !this.inputAllowed || (!this.endOfStream && this.sonic.samplesAvailable() == 0)) {
            clearOutputIndex();
            return false;
        } else if (this.endOfStream || this.playSpeed >= 1.0f || this.sonic.samplesAvailable() <= 0 || this.sonic.samplesAvailable() * this.outputChannels >= this.bufferSize) {
            int dequeueInputBuffer = this.encoder.dequeueInputBuffer(timeoutUs);
            // A negative index means no encoder buffer became free within timeoutUs.
            if (dequeueInputBuffer < 0) {
                return false;
            }
            if (this.playSpeed < 1.0f) {
                queued = feedWithSpeed(dequeueInputBuffer);
            } else {
                queued = feedAvailableSamples(dequeueInputBuffer);
            }
            return queued;
        } else {
            clearOutputIndex();
            return false;
        }
    }
}
