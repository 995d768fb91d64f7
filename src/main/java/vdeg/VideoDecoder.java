/*
 * Decodes one video track from a MediaExtractor onto a Surface, trimmed to a start and optional
 * end time. advance must run first, because it seeks, creates and starts the codec; getType and
 * getFormat dereference the codec without a null check. The caller then alternates getType, which
 * feeds one sample into the decoder, with getFormat, which drains one output buffer and reports it
 * through a reused PlayState. Both read and update the shared end flags and
 * lastPresentationTimeUs, and release stops and frees the codec.
 */
package vdeg;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeUnit;

/*************************************************************************
 * Decodes one video track of a MediaExtractor onto a Surface.
 ************************************************************************/
public class VideoDecoder implements MediaTrack {

  private static final String TAG = "oo000o";

  private final String label;

  private final MediaExtractor extractor;
  private final int trackIndex;
  private final Surface outputSurface;
  private final long startTimeUs;
  private final long endTimeUs;
  private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
  private final PlayState sink;

  private MediaCodec codec;
  private boolean codecStarted;
  private boolean inputEnded;
  private long lastPresentationTimeUs;
  private boolean outputEnded;

  public VideoDecoder(String label, MediaExtractor extractor, int trackIndex,
                      Surface outputSurface, long startTimeMs, long endTimeMs) {
    this.label = label;
    this.extractor = extractor;
    this.trackIndex = trackIndex;
    this.outputSurface = outputSurface;
    // Milliseconds become microseconds, e.g. 1500 ms gives 1,500,000 µs; an end of -1 stays -1,
    // meaning no end limit.
    startTimeUs = TimeUnit.MILLISECONDS.toMicros(startTimeMs);
    endTimeUs = endTimeMs == -1 ? -1
        : TimeUnit.MILLISECONDS.toMicros(endTimeMs);
    this.sink = new PlayState();
  }

  @Override public void release() {
    if (codec != null) {
      if (codecStarted) {
        codec.stop();
      }
      codec.release();
      codec = null;
    }
  }

  @Override public long getTimeUs() {
    return lastPresentationTimeUs;
  }

  @Override public boolean isEnded() {
    // The track also counts as ended once a decoded frame reaches the end time, even if the codec
    // has not yet emitted end of stream.
    return outputEnded
        || (endTimeUs != -1 && lastPresentationTimeUs >= endTimeUs);
  }

  /**
   * Reports state 0 when nothing is available, 1 when buffers or format changed so the caller can
   * retry, and 2 when a buffer was released.
   */
  @Override public PlayState getFormat() {
    if (outputEnded) {
      sink.setState(0);
    } else {
      int outputBufferIndex = codec.dequeueOutputBuffer(bufferInfo, 0);
      switch (outputBufferIndex) {
        case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
          sink.setState(1);
          break;
        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
          sink.setState(1);
          break;
        case MediaCodec.INFO_TRY_AGAIN_LATER:
          sink.setState(0);
          break;
        default:
          if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            outputEnded = true;
            // Zeroing the size forces doRender false, so the end-of-stream buffer is released
            // without rendering.
            bufferInfo.size = 0;
          }
          // Frames before the start time are decoded from the earlier sync frame but dropped; e.g.
          // with start 1,500,000 µs a frame at 1,000,000 µs is not rendered.
          final boolean doRender = bufferInfo.size > 0
              && bufferInfo.presentationTimeUs >= startTimeUs
              && (bufferInfo.presentationTimeUs < endTimeUs || endTimeUs == -1);
          codec.releaseOutputBuffer(outputBufferIndex, doRender);
          if (doRender) {
            lastPresentationTimeUs = bufferInfo.presentationTimeUs;
          } else if (bufferInfo.presentationTimeUs != 0) {
            lastPresentationTimeUs = bufferInfo.presentationTimeUs;
          }
          // The reported time is relative to the start: a frame at 2,000,000 µs with start
          // 1,500,000 µs gives 500,000.
          sink.setState(2,
            doRender, bufferInfo.presentationTimeUs - startTimeUs);
          break;
      }
    }
    return sink;
  }

  /**
   * Returns 2 after queuing a sample and 0 when nothing was queued: input already ended, the
   * extractor's current sample belongs to another track, or no input buffer is free.
   */
  @Override public int getType() {
    if (inputEnded) {
      return 0;
    }
    int sampleTrackIndex = extractor.getSampleTrackIndex();
    if (sampleTrackIndex >= 0 && sampleTrackIndex != trackIndex) {
      return 0;
    }
    int inputBufIndex = codec.dequeueInputBuffer(0);
    if (inputBufIndex < 0) {
      return 0;
    }
    // Detect end by time.
    if (sampleTrackIndex < 0 || (lastPresentationTimeUs >= endTimeUs
        && endTimeUs != -1)) {
      inputEnded = true;
      codec.queueInputBuffer(inputBufIndex, 0, 0, 0,
          MediaCodec.BUFFER_FLAG_END_OF_STREAM);
      // Unselect track.
      extractor.unselectTrack(trackIndex);
      return 0;
    } else {
      // Regular content, doesn't across end time.
      ByteBuffer inputBuffer = codec.getInputBuffer(inputBufIndex);
      int readSampleSize = extractor.readSampleData(inputBuffer, 0);
      int flags = 0;
      // Sync samples are marked as key frames so the decoder knows where decoding can restart.
      if ((extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0) {
        flags |= MediaCodec.BUFFER_FLAG_KEY_FRAME;
      }
      codec.queueInputBuffer(inputBufIndex, 0, readSampleSize,
          extractor.getSampleTime(), flags);
      extractor.advance();

      return 2;
    }
  }

  @Override public void advance() {
    final MediaFormat trackFormat = extractor.getTrackFormat(trackIndex);
    // Seeking to the previous sync frame lets decoding begin from a key frame at or before the
    // start time.
    extractor.seekTo(startTimeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);

    // Reset the rotation to 0 before configuring the decoder.
    if (trackFormat.containsKey("rotation-degrees")) {
      trackFormat.setInteger("rotation-degrees", 0);
    }
    try {
      codec = MediaCodec.createDecoderByType(
          trackFormat.getString(MediaFormat.KEY_MIME));
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    codec.configure(trackFormat, outputSurface, null, 0);
    codec.start();
    codecStarted = true;
  }
}
