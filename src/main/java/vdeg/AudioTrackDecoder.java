/*
 * Runs a two-codec pipeline, extractor to decoder to PCM gain to encoder to muxer, driven step by
 * step by the caller. advance() must be called once to create and start both codecs before
 * readNext() does anything; each readNext() then tries one non-blocking step each of feeding,
 * decoding and encoding, and returns whether any of them moved. No seek happens here, so reading
 * starts wherever the extractor stands. Stream end passes from extractor to decoder to encoder
 * through end-of-stream flags, and isEnded turns true only when the encoder emits its own;
 * release() frees both codecs.
 */
package vdeg;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Decodes one clip of an audio track (startMs..endMs of the file), scales it by volume and
 * re-encodes it to the AAC outputFormat, writing the encoded samples to the export's audio
 * track shifted by timeOffsetUs. getTimeUs is the time reached inside the clip.
 */
public class AudioTrackDecoder implements ClipSource {
    /**
     * Zero makes each dequeue in feedDecoder, drainDecoder and drainEncoder return at once with a
     * negative index when no buffer is ready.
     */
    private static final long TIMEOUT_US = 0;
    private final MediaExtractor extractor;
    private final int trackIndex;
    private final MediaFormat outputFormat;
    private final AudioSettings settings;
    private final float speed;
    private final long startUs;
    private final long endUs;
    private final long timeOffsetUs;
    private final float volume;
    /**
     * Compared with clip time, not file time: decoded audio before it is sent to the encoder
     * empty.
     */
    private long seekTimeUs = 0;
    private MediaCodec decoder;
    private MediaCodec encoder;
    private boolean extractorDone = false;
    private boolean decoderDone = false;
    private boolean encoderDone = false;
    /**
     * Largest clip time reached so far; stays 0 until the first decoded buffer.
     */
    private long timeUs = 0;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

    public AudioTrackDecoder(MediaExtractor extractor, int trackIndex, MediaFormat outputFormat,
                             AudioSettings settings, float speed, boolean preservePitch,
                             long startMs, long endMs, long timeOffsetUs, float volume) {
        this.extractor = extractor;
        this.trackIndex = trackIndex;
        this.outputFormat = outputFormat;
        this.settings = settings;
        this.speed = speed;
        // Clip bounds in microseconds of file time: startMs 1500 gives startUs 1500000.
        this.startUs = startMs * 1000;
        this.endUs = endMs * 1000;
        this.timeOffsetUs = timeOffsetUs;
        this.volume = volume;
    }

    public AudioTrackDecoder setSeekTimeUs(long seekTimeUs) {
        this.seekTimeUs = seekTimeUs;
        return this;
    }

    @Override
    public void advance() throws IOException {
        // Codecs already exist, so later calls return at once.
        if (decoder != null) {
            return;
        }
        MediaFormat inputFormat = extractor.getTrackFormat(trackIndex);
        decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
        decoder.configure(inputFormat, null, null, 0);
        decoder.start();
        encoder = MediaCodec.createEncoderByType(outputFormat.getString(MediaFormat.KEY_MIME));
        encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        encoder.start();
    }

    @Override
    public boolean readNext() {
        if (decoder == null || encoderDone) {
            return false;
        }
        boolean progressed = feedDecoder();
        progressed |= drainDecoder();
        progressed |= drainEncoder();
        return progressed;
    }

    private boolean feedDecoder() {
        if (extractorDone) {
            return false;
        }
        int index = decoder.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return false;
        }
        long sampleTime = extractor.getSampleTime();
        // Ends input at the first sample past endUs, at the extractor's end (negative time) or at
        // a sample of another track, by queuing an empty end-of-stream buffer in place of data.
        if (sampleTime < 0 || sampleTime > endUs || extractor.getSampleTrackIndex() != trackIndex) {
            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            extractorDone = true;
            return true;
        }
        int size = extractor.readSampleData(decoder.getInputBuffer(index), 0);
        // A negative size from readSampleData is queued as an empty buffer.
        decoder.queueInputBuffer(index, 0, Math.max(size, 0), sampleTime, 0);
        extractor.advance();
        return true;
    }

    private boolean drainDecoder() {
        if (decoderDone) {
            return false;
        }
        int index = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
        if (index < 0) {
            return false;
        }
        boolean eos = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        // File time to clip time: presentationTimeUs 3000000, startUs 1000000 and speed 2 give
        // (3000000 - 1000000) / 2 = 1000000 us. Speed only rescales timestamps here; the PCM
        // samples are copied without resampling.
        long clipTimeUs = (long) ((info.presentationTimeUs - startUs) / speed);
        // Waits without limit for an encoder input buffer, so every decoder output buffer, even an
        // empty one, is passed on.
        int encoderIndex = encoder.dequeueInputBuffer(-1);
        ByteBuffer in = encoder.getInputBuffer(encoderIndex);
        int size = 0;
        // Buffers before seekTimeUs or without data go on empty but keep their time and any end
        // flag, so end-of-stream still reaches the encoder.
        if (info.size > 0 && clipTimeUs >= seekTimeUs) {
            ShortBuffer pcm = decoder.getOutputBuffer(index).order(ByteOrder.nativeOrder()).asShortBuffer();
            ShortBuffer dst = in.order(ByteOrder.nativeOrder()).asShortBuffer();
            int count = Math.min(pcm.remaining(), dst.remaining());
            for (int i = 0; i < count; i++) {
                // Gain with clamping: sample 20000 at volume 2 gives 40000, clamped to 32767. The
                // copy reads 16-bit PCM in native byte order and stops at the smaller buffer,
                // dropping any excess samples.
                int v = Math.round(pcm.get() * volume);
                dst.put((short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v)));
            }
            size = count * 2;
        }
        // Times before the clip start (negative clip time) are queued as 0.
        encoder.queueInputBuffer(encoderIndex, 0, size, Math.max(clipTimeUs, 0),
                eos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        decoder.releaseOutputBuffer(index, false);
        timeUs = Math.max(timeUs, clipTimeUs);
        decoderDone = eos;
        return true;
    }

    private boolean drainEncoder() {
        int index = encoder.dequeueOutputBuffer(info, TIMEOUT_US);
        // The encoder's actual output format is known only here; passing it on adds the audio
        // track to the muxer.
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            settings.setOutputFormat(encoder.getOutputFormat());
            return true;
        }
        if (index < 0) {
            return false;
        }
        // Codec-config and empty buffers are not written; written samples move by timeOffsetUs
        // into export time, so clip time 500000 with offset 2000000 is written at 2500000.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
            info.presentationTimeUs += timeOffsetUs;
            settings.writeSampleData(encoder.getOutputBuffer(index), info);
        }
        // Read before releaseOutputBuffer, while info still holds this buffer's flags.
        encoderDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        encoder.releaseOutputBuffer(index, false);
        return true;
    }

    @Override
    public void release() {
        // Null checks let release run before advance or more than once.
        if (decoder != null) {
            decoder.release();
            decoder = null;
        }
        if (encoder != null) {
            encoder.release();
            encoder = null;
        }
    }

    @Override
    public long getTimeUs() {
        return timeUs;
    }

    @Override
    public boolean isEnded() {
        return encoderDone;
    }
}
