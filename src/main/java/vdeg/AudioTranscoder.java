package vdeg;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ShortBuffer;
import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Transcodes audio buffers.
 */
public abstract class AudioTranscoder {

    /**
     * Bundles together a start and an end time.
     */
    public static class TimeInfo {
        public long startUs;

        public long endUs;
    }

    /**
     * One block of 16-bit samples with its time in microseconds and an index.
     */
    public static class SampleBuffer {
        /**
         * The buffer to write into, or to read from, depending on the circumstance
         */
        public ShortBuffer samples;
        /**
         * Our current progress
         */
        public long timeUs;
        public int index;
    }

    public abstract long convertSamples(long timeUs, int inChannelCount, int outChannelCount);

    public abstract boolean queueInput(long durationUs);

    public abstract void onOutputBuffer(final int index, final long timeUs);

    public final MediaCodec decoder;

    public final MediaCodec encoder;

    public final MediaFormat outputFormat;
    /**
     * The format of the audio samples being fed into this instance
     */
    public MediaFormat inputFormat;

    /**
     * The current buffer that we are reading from or writing into
     */
    public final SampleBuffer current = new SampleBuffer();

    public AudioTranscoder(MediaCodec decoder, MediaCodec encoder, MediaFormat outputFormat) {
        this.decoder = decoder;
        this.encoder = encoder;
        this.outputFormat = outputFormat;
    }

    /**
     * The number of output channels we will be using
     */
    public int outputChannels;
    public int inputChannels;
    public int sampleRate;

    /**
     * A list of buffers that we want to encode
     */
    public final Queue<SampleBuffer> pendingInputs = new ArrayDeque<SampleBuffer>();

    /**
     * A list of buffers that are encoded
     */
    public final Queue<SampleBuffer> pendingOutputs = new ArrayDeque<SampleBuffer>();

    /**
     * Input and output sample rates must match, and output must be mono or stereo, else
     * UnsupportedOperationException. The input channel count is stored unchecked. The current
     * buffer's time is reset to 0, so call this before feeding a new input.
     */
    public void configure(MediaFormat inputFormat) {
        this.inputFormat = inputFormat;
        this.sampleRate = inputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        int outSampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        if (sampleRate != outSampleRate) {
            throw new UnsupportedOperationException("Audio sample rate conversion not supported yet.");
        }
        this.inputChannels = inputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
        this.outputChannels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        if (outputChannels != 1 && outputChannels != 2) {
            throw new UnsupportedOperationException(
                    "Output channel count (" + outputChannels + ") not supported.");
        }

        current.timeUs = 0;
    }

    public static final int NO_OUTPUT = -1;

    public static final int MAX_CHANNELS = 2;

    public static final int STEREO_CHANNELS = 2;

    /**
     * Used for sample-to-time conversion: 22050 samples at 44100 Hz last 500,000 microseconds.
     */
    public static final long MICROS_PER_SECOND = 1000 * 1000;
}
