/*
 * Encodes a list of scenes, picture-in-picture layers and optional music into one video file.
 * export builds a MediaCodec encoder that takes input from a surface and makes its EGL window
 * surface current. It then drives ClipSequencer and AudioClipSource objects from runEncodeLoop,
 * which renders each main-track frame through ExportRenderer, stamps it with the main track's time
 * and swaps it into the encoder. drainEncoder moves encoded buffers into the muxer and adds the
 * video track on the first format change. Progress goes to the ExportListener, and cancel,
 * callable from another thread, stops the loop on its next pass.
 */
package vdeg;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Size;
import android.view.Surface;

import com.syvitia.video.core.composer.model.SampleType;
import com.syvitia.video.core.composer.model.VideoFormatMimeType;
import com.syvitia.video.engine.listener.ExportListener;
import com.syvitia.video.engine.model.Layer;
import com.syvitia.video.engine.model.MediaObject;
import com.syvitia.video.engine.model.Music;
import com.syvitia.video.engine.model.PipInfo;
import com.syvitia.video.engine.model.Scene;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoExporter {
    private static final String TAG = "o00O0O";
    /**
     * Sleep between polls on a pass that made no progress, in milliseconds.
     */
    private static final long POLL_INTERVAL_MS = 5;

    private MediaCodec encoder;
    private EglWindowSurface eglSurface;
    private MediaMuxerWrapper muxer;
    private MediaFormat outputFormat;
    /**
     * Set only after encoder.start, so cleanup calls stop only on a started codec.
     */
    private boolean encoderStarted;
    /**
     * Set once the encoder emits its end-of-stream buffer; after that drainEncoder does nothing
     * and runEncodeLoop may return.
     */
    private boolean endOfStream;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    /**
     * Presentation time of the last sample written, in microseconds; it feeds the progress report.
     */
    private long lastPtsUs;

    private ExportRenderer sceneRenderer;
    private ExportListener exportListener;
    private long totalDurationMs;
    /**
     * Volatile so that a cancel from another thread is seen by the encode loop.
     */
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public void export(Context context, String outputPath, int bitRate, Size resolution, VideoFormatMimeType mimeType,
                       List<Scene> scenes, List<Layer> pipLayers, List<Music> music) throws IOException {
        ClipSequencer mainSeq = null;
        List<ClipSequencer> pipSequencers = new ArrayList<>();
        AudioClipSource audioSource = null;
        try {
            muxer = new MediaMuxerWrapper(outputPath);
            MediaFormat videoFormat = createFormat(mimeType, bitRate, resolution);
            // On API 21 the frame rate is set here; buildFormat sets it on every other level, so
            // each format carries 25.
            if (Build.VERSION.SDK_INT == 21) {
                videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
            }
            Object[] logArgs = new Object[1];
            logArgs[0] = videoFormat.toString();
            encoder = MediaCodec.createEncoderByType(videoFormat.getString(MediaFormat.KEY_MIME));
            encoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The encoder's input surface becomes the EGL target and is made current on this
            // thread, so frames swapped in runEncodeLoop go to the encoder.
            eglSurface = new EglWindowSurface(encoder.createInputSurface(), null);
            eglSurface.makeCurrent();
            encoder.start();
            encoderStarted = true;
            sceneRenderer = new ExportRenderer(context, resolution, scenes, pipLayers);

            // The total is the sum of scene durations in milliseconds; for example, scenes of 3000
            // and 2000 give 5000, the denominator of progress.
            totalDurationMs = 0;
            for (Scene scene : scenes) {
                totalDurationMs += scene.getMediaObject().getDuration();
            }

            mainSeq = new ClipSequencer("scene", sceneRenderer.getSurface(),
                    TimelineUtils.buildSceneTrackItems(scenes));
            addPipTracks(pipLayers, pipSequencers);
            // Only the first Music entry is used; null or empty music yields no audio source.
            if (music != null && music.size() > 0) {
                audioSource = new AudioClipSource("audio", new AudioSettings(muxer),
                        TimelineUtils.buildMusicTrackItems(music.get(0)));
            }

            runEncodeLoop(mainSeq, pipSequencers, audioSource);
            // The loop also returns normally on cancel, so stop is reached in that case too.
            muxer.stop();
        } finally {
            // Releases run in order: sequencers and audio, then renderer, EGL surface, encoder and
            // muxer. A RuntimeException here is swallowed so it cannot replace an exception
            // already leaving the try block.
            try {
                if (mainSeq != null) {
                    mainSeq.release();
                }
                for (ClipSequencer pipSeq : pipSequencers) {
                    pipSeq.release();
                }
                if (audioSource != null) {
                    audioSource.release();
                }
                if (sceneRenderer != null) {
                    sceneRenderer.release();
                    sceneRenderer = null;
                }
                if (eglSurface != null) {
                    eglSurface.release();
                    eglSurface = null;
                }
                if (encoder != null) {
                    if (encoderStarted) {
                        encoder.stop();
                    }
                    encoder.release();
                    encoder = null;
                }
                if (muxer != null) {
                    muxer.release();
                    muxer = null;
                }
            } catch (RuntimeException ignored) {
            }
        }
    }

    /**
     * Each pass drains all ready encoder output, reports progress and advances the main track.
     * When the track ends, end of input is signalled once, and the method returns after the
     * encoder reports end of stream. eosNotified marks that the pass made progress; only a pass
     * with none sleeps POLL_INTERVAL_MS.
     */
    private void runEncodeLoop(ClipSequencer mainSeq, List<ClipSequencer> pipSequencers,
            AudioClipSource audioSource) throws IOException {
        boolean eosSignaled = false;
        boolean eosNotified;
        while (!cancelled) {
            eosNotified = false;
            // drainEncoder returns 0 when nothing is ready, so this repeats until the encoder has
            // no pending output.
            while (drainEncoder() != 0) {
                eosNotified = true;
            }
            if (exportListener != null && totalDurationMs > 0) {
                // Once the encoder has reported end of stream, progress shows as complete, for
                // example 5000 of 5000.
                if (endOfStream) {
                    exportListener.onExporting((int) totalDurationMs, (int) totalDurationMs);
                } else {
                    // Otherwise progress is the last written sample's time in milliseconds; for
                    // example, lastPtsUs 2500000 gives 2500 of 5000.
                    exportListener.onExporting((int) (lastPtsUs / 1000), (int) totalDurationMs);
                }
            }

            mainSeq.advance();
            if (mainSeq.isEnded()) {
                // signalEndOfInputStream is sent only once; later passes just drain until
                // drainEncoder sees the end-of-stream flag.
                if (!eosSignaled) {
                    encoder.signalEndOfInputStream();
                    eosSignaled = true;
                }
                if (endOfStream) {
                    return;
                }
            } else {
                PlayState mainState;
                // Repeats while the state index is 1; any nonzero index counts as progress.
                do {
                    mainState = mainSeq.getFormat();
                    // Overlay and audio tracks are first brought up to the main time, so they are
                    // ready before the frame is drawn.
                    if (mainState.enabled) {
                        long mainTimeUs = mainSeq.getTimeUs();
                        advanceTracks(pipSequencers, mainTimeUs);
                        drainAudioTrack(audioSource, mainTimeUs);
                        // Still-image clips skip awaitFrame; other clips wait for the renderer to
                        // receive a frame first.
                        if (!mainSeq.isStillImage()) {
                            sceneRenderer.awaitFrame();
                        }
                        // drawFrame receives milliseconds, while setPresentationTime receives
                        // microseconds times 1000; for example, 40000 µs gives 40 and 40000000.
                        sceneRenderer.drawFrame(mainTimeUs / 1000);
                        eglSurface.setPresentationTime(mainTimeUs * 1000);
                        eglSurface.swapBuffers();
                    }
                    if (mainState.index != 0) {
                        eosNotified = true;
                    }
                } while (mainState.index == 1);
                // getType is polled until it returns 0, and each nonzero result counts as
                // progress.
                while (mainSeq.getType() != 0) {
                    eosNotified = true;
                }
                // After progress, the next pass starts at once without sleeping.
                if (eosNotified) {
                    continue;
                }
            }
            try {
                Thread.sleep(POLL_INTERVAL_MS);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /**
     * With AUTO, tries AVC, HEVC and MPEG4 in that order and returns the first one that a
     * regular-codec encoder supports; if none matches, H263 is used without a check. Any other
     * mime type is built directly without a support check.
     */
    private static MediaFormat createFormat(VideoFormatMimeType mimeType, int bitRate, Size resolution) {
        MediaCodecList list = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        if (mimeType == VideoFormatMimeType.AUTO) {
            MediaFormat format = buildFormat(VideoFormatMimeType.AVC.getFormat(), bitRate, resolution);
            if (list.findEncoderForFormat(format) != null) {
                return format;
            }
            format = buildFormat(VideoFormatMimeType.HEVC.getFormat(), bitRate, resolution);
            if (list.findEncoderForFormat(format) != null) {
                return format;
            }
            format = buildFormat(VideoFormatMimeType.MPEG4.getFormat(), bitRate, resolution);
            if (list.findEncoderForFormat(format) != null) {
                return format;
            }
            mimeType = VideoFormatMimeType.H263;
        }
        return buildFormat(mimeType.getFormat(), bitRate, resolution);
    }

    /**
     * Builds a surface-input format with a one-second key-frame interval. Frame rate 25 is set
     * here except on API 21, where export sets it after this call.
     */
    private static MediaFormat buildFormat(String mime, int bitRate, Size resolution) {
        MediaFormat format = MediaFormat.createVideoFormat(mime, resolution.getWidth(), resolution.getHeight());
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
        if (Build.VERSION.SDK_INT != 21) {
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 25);
        }
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        return format;
    }

    /**
     * Steps each overlay sequencer until its time reaches timeUs or it ends; a step with no
     * progress sleeps POLL_INTERVAL_MS before retrying.
     */
    private void advanceTracks(List<ClipSequencer> sequencers, long timeUs) throws IOException {
        for (ClipSequencer sequencer : sequencers) {
            while (!sequencer.isEnded()) {
                sequencer.advance();
                if (sequencer.isEnded()) {
                    break;
                }
                boolean advanced = false;
                while (sequencer.getType() != 0) {
                    advanced = true;
                }
                // Stops once this track's time has reached the main time; at a main time of 80000
                // µs, a track at 80000 stops and one at 40000 keeps stepping.
                if (sequencer.getTimeUs() >= timeUs) {
                    Object[] logArgs = new Object[1];
                    logArgs[0] = sequencer.getTimeUs();
                    break;
                }
                PlayState state = sequencer.getFormat();
                if (state.enabled && sequencer.getTimeUs() >= timeUs) {
                    break;
                }
                if (state.index != 0) {
                    advanced = true;
                }
                if (!advanced) {
                    try {
                        Thread.sleep(POLL_INTERVAL_MS);
                    } catch (InterruptedException ignored) {
                    }
                }
            }
        }
    }

    /**
     * Creates one sequencer per PipInfo layer, each bound to the next renderer surface in order.
     * Other layers are skipped, and PipInfo layers beyond the surface count get no track. For
     * example, layers PipInfo, another Layer, PipInfo with two surfaces give pip1 on surface 0 and
     * pip2 on surface 1.
     */
    private void addPipTracks(List<Layer> pipLayers, List<ClipSequencer> pipSequencers) throws IOException {
        ArrayList<Surface> surfaces = sceneRenderer.getSurfaces();
        if (pipLayers == null) {
            return;
        }
        int index = 0;
        for (Layer layer : pipLayers) {
            if (layer instanceof PipInfo && index < surfaces.size()) {
                index++;
                String name = "pip" + index;
                ArrayList<MediaObject> parts =
                        TimelineUtils.copyPipMediaObjects((PipInfo) layer);
                pipSequencers.add(new ClipSequencer(name, surfaces.get(index - 1),
                        TimelineUtils.buildTrackItems(parts)));
            }
        }
    }

    /**
     * Advances the audio source until its time reaches timeUs or it ends; a step where readNext
     * returns false sleeps POLL_INTERVAL_MS. A null source, meaning no music, does nothing.
     */
    private void drainAudioTrack(AudioClipSource audioSource, long timeUs) throws IOException {
        if (audioSource == null) {
            return;
        }
        while (!audioSource.isEnded()) {
            audioSource.advance();
            boolean advanced = audioSource.readNext();
            Object[] logArgs = new Object[1];
            logArgs[0] = audioSource.getTimeUs();
            if (audioSource.getTimeUs() >= timeUs) {
                return;
            }
            if (!advanced) {
                try {
                    Thread.sleep(POLL_INTERVAL_MS);
                } catch (InterruptedException ignored) {
                }
            }
        }
    }

    /**
     * Performs one non-blocking dequeue. Returns 0 when nothing is available or end of stream was
     * already seen, 1 for a format change, a buffer change or codec-config data, and 2 after
     * writing a sample.
     */
    private int drainEncoder() {
        if (endOfStream) {
            return 0;
        }
        int index = encoder.dequeueOutputBuffer(bufferInfo, 0);
        if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
            return 0;
        }
        // The first format change adds the video track and starts the muxer, which must happen
        // before any sample is written; a second change throws.
        if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (outputFormat != null) {
                throw new RuntimeException("Video output format changed twice.");
            }
            outputFormat = encoder.getOutputFormat();
            muxer.addTrack(SampleType.VIDEO, outputFormat);
            muxer.start();
            return 1;
        }
        if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
            return 1;
        }
        // A data buffer that arrives before any format change has no muxer track to go to, so this
        // throws.
        if (outputFormat == null) {
            throw new RuntimeException("Could not determine actual output format.");
        }
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            endOfStream = true;
            // The end-of-stream buffer is still written below but with size and time 0, so
            // lastPtsUs becomes 0; progress then uses the total instead.
            bufferInfo.set(0, 0, 0, bufferInfo.flags);
        }
        // Codec-config buffers are released without being written as samples.
        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            encoder.releaseOutputBuffer(index, false);
            return 1;
        }
        muxer.writeSampleData(SampleType.VIDEO, encoder.getOutputBuffer(index), bufferInfo);
        lastPtsUs = bufferInfo.presentationTimeUs;
        encoder.releaseOutputBuffer(index, false);
        Object[] logArgs = new Object[1];
        logArgs[0] = lastPtsUs;
        return 2;
    }

    public void setExportListener(ExportListener listener) {
        exportListener = listener;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
