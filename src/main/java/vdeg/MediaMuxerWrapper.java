/*
 * Wraps an MP4 MediaMuxer for a video track and an optional audio track. Tracks are added as their
 * formats arrive, and start is requested separately. startIfReady starts the muxer only once start
 * was requested, the video track exists, and the audio track exists if expectAudio was called.
 * Samples written before then are copied into PendingSample and written, in arrival order, right
 * after start. All public methods synchronize on the wrapper.
 */
package vdeg;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.syvitia.video.core.composer.model.SampleType;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * An MP4 MediaMuxer with a video track and, when audio is expected, an audio track. MediaMuxer
 * needs every track before it starts, so start() waits for the audio format when audio is
 * expected, and samples written before the muxer runs are held and written once it does.
 */
public class MediaMuxerWrapper {
    private final MediaMuxer muxer;
    private boolean audioExpected = false;
    private boolean startRequested = false;
    private boolean started = false;
    /**
     * -1 means the track has not been added yet; startIfReady tests for it.
     */
    private int videoTrack = -1;
    private int audioTrack = -1;
    private final List<PendingSample> pending = new ArrayList<>();

    private static class PendingSample {
        final SampleType type;
        final ByteBuffer data;
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        /**
         * Copies only the bytes from offset to offset+size into a new direct buffer, so the caller
         * can reuse its codec buffer; the stored info uses offset 0 to match the copy.
         */
        PendingSample(SampleType type, ByteBuffer src, MediaCodec.BufferInfo srcInfo) {
            this.type = type;
            this.data = ByteBuffer.allocateDirect(srcInfo.size).order(ByteOrder.nativeOrder());
            // duplicate leaves the caller's position and limit untouched.
            ByteBuffer copy = src.duplicate();
            copy.position(srcInfo.offset);
            copy.limit(srcInfo.offset + srcInfo.size);
            data.put(copy);
            data.flip();
            info.set(0, srcInfo.size, srcInfo.presentationTimeUs, srcInfo.flags);
        }
    }

    public MediaMuxerWrapper(String outputPath) throws IOException {
        muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    /** Called when an audio source will write here, before the muxer starts. */
    public synchronized void expectAudio() {
        audioExpected = true;
    }

    public synchronized void addTrack(SampleType type, MediaFormat format) {
        // Any type other than VIDEO is taken as audio.
        if (type == SampleType.VIDEO) {
            videoTrack = muxer.addTrack(format);
        } else {
            audioTrack = muxer.addTrack(format);
        }
        startIfReady();
    }

    public synchronized void start() {
        startRequested = true;
        startIfReady();
    }

    private void startIfReady() {
        // Example: after expectAudio, start and a video format, audioTrack is still -1, so nothing
        // starts; the later audio addTrack call starts the muxer and drains pending.
        if (started || !startRequested || videoTrack < 0 || (audioExpected && audioTrack < 0)) {
            return;
        }
        muxer.start();
        started = true;
        for (PendingSample sample : pending) {
            muxer.writeSampleData(trackOf(sample.type), sample.data, sample.info);
        }
        pending.clear();
    }

    private int trackOf(SampleType type) {
        return type == SampleType.VIDEO ? videoTrack : audioTrack;
    }

    public synchronized void writeSampleData(SampleType type, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        if (started) {
            muxer.writeSampleData(trackOf(type), buffer, info);
        } else {
            pending.add(new PendingSample(type, buffer, info));
        }
    }

    public synchronized void stop() {
        // Only a started muxer is stopped; a wrapper that never started skips the call.
        if (started) {
            muxer.stop();
            started = false;
        }
    }

    public synchronized void release() {
        muxer.release();
    }
}
