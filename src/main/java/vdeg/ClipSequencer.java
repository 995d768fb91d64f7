/*
 * Plays a list of clips one after another as a single MediaTrack. advance() opens a source for the
 * current clip: a VideoDecoder fed by a MediaExtractor for type-1 clips, or a TimedSource for any
 * other type. Once that source reports it has ended, advance() releases it and moves on to the
 * next clip. getFormat() maps the current source's timestamps onto the combined timeline by adding
 * the summed durations of the earlier clips. getFormat() and getType() return null and 0 until
 * advance() has opened a source.
 */
package vdeg;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;
import java.util.ArrayList;

public class ClipSequencer implements MediaTrack {
    private static final String TAG = "o0OoOo0";

    /**
     * Index into clips of the clip being played; once it reaches clips.size() the whole track has
     * ended.
     */
    private int clipIndex = 0;
    /**
     * Start of the current clip on the combined timeline in microseconds, which is the sum of the
     * durations of all earlier clips.
     */
    private long clipStartOffset = 0;
    /**
     * Last combined timestamp; it is updated only when getFormat() is called.
     */
    private long position = 0;
    private final String clipName;
    private final Surface surface;
    private final ArrayList<MediaInfo> clips;
    private MediaTrack currentSource = null;

    private MediaExtractor extractor = null;

    public ClipSequencer(String name, Surface surface, ArrayList<MediaInfo> clips) {
        Object[] logArgs = {name};
        this.clipName = name;
        this.surface = surface;
        this.clips = clips;
    }

    /**
     * advance() also calls this when a clip ends, so it frees only the current clip's source and
     * extractor and leaves the index and offset in place. The null checks make repeated calls
     * harmless.
     */
    @Override
    public void release() {
        Object[] logArgs = {this.clipName, Integer.valueOf(this.clipIndex)};
        if (this.currentSource != null) {
            this.currentSource.release();
            this.currentSource = null;
        }
        MediaExtractor mediaExtractor = this.extractor;
        if (mediaExtractor != null) {
            mediaExtractor.release();
            this.extractor = null;
        }
    }

    @Override
    public long getTimeUs() {
        return this.position;
    }

    @Override
    public boolean isEnded() {
        // An empty clip list counts as ended from the start.
        return this.clipIndex >= this.clips.size();
    }


    @Override
    public PlayState getFormat() {
        if (this.currentSource != null) {
            PlayState state = this.currentSource.getFormat();
            // For example, an offset of 5,000,000 plus a source timestamp of 200,000 gives a
            // position of 5,200,000.
            this.position = this.clipStartOffset + state.timestamp;
            Object logArgs[] = {this.clipName, Integer.valueOf(this.clipIndex), state.index, state.enabled, Long.valueOf(this.position)};
            return state;
        }
        return null;
    }

    @Override
    public int getType() {
        if (this.currentSource != null) {
            return this.currentSource.getType();
        }
        return 0;
    }

    @Override
    public void advance() throws IOException {
        // Ending a clip releases it and moves the index on; if clips remain, the next source is
        // opened further down in this same call.
        if (this.currentSource != null && this.currentSource.isEnded()) {
            release();
            this.clipIndex++;
        }
        if (isEnded()) {
            return;
        }
        if (this.currentSource == null) {
            MediaInfo clip = this.clips.get(this.clipIndex);
            Object[] logArgs = {this.clipName, Integer.valueOf(this.clipIndex)};
            // The offset grows when a clip's source is opened, and clip 0 starts at 0. For
            // example, with durations of 3,000,000 and 2,000,000, clip 2 starts at 5,000,000.
            if (clipIndex > 0) {
                MediaInfo lastClip = this.clips.get(this.clipIndex - 1);
                this.clipStartOffset += lastClip.getDurationUs();
            }
            // type 1 is decoded from the file's video track, anything else runs as a timed source
            if (clip.getType() == 1) {
                this.extractor = new MediaExtractor();
                FileDataSource dataSource = new FileDataSource(clip.getMediaPath());
                try {
                    this.extractor.setDataSource(dataSource.getFileDescriptor());
                } finally {
                    // The data source is closed whether setDataSource succeeds or throws.
                    dataSource.close();
                }
                int videoIndex = -1;
                // If a file has several video tracks, the last one found is used; audio tracks are
                // skipped.
                for (int i = 0; i < this.extractor.getTrackCount(); i++) {
                    String mime = this.extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                    if (mime != null) {
                        if (mime.startsWith("video/")) {
                            videoIndex = i;
                        } else if (mime.startsWith("audio/")) {
                        }
                    }
                }
                if (videoIndex >= 0) {
                    // The range is passed in milliseconds and truncated. A start of 1,500,000 us
                    // with a duration of 4,000,000 us gives 1500 to 5500.
                    this.currentSource = new VideoDecoder(clipName + "_" + this.clipIndex, this.extractor, videoIndex, this.surface, clip.getStartPositionUs() / 1000, (clip.getStartPositionUs() / 1000) + (clip.getDurationUs() / 1000));
                    this.currentSource.advance();
                    this.extractor.selectTrack(videoIndex);
                    // Mode 0 is MediaExtractor.SEEK_TO_PREVIOUS_SYNC, so reading starts at the
                    // sync frame at or before the clip start.
                    this.extractor.seekTo(clip.getStartPositionUs(), 0);
                    return;
                }
                // The extractor stays assigned here, so release() still frees it.
                throw new IOException(clip.getMediaPath() + "has no videoTrack");
            }
            this.currentSource = new TimedSource(this.clipName + "_" + this.clipIndex, clip.getStartPositionUs() / 1000, (clip.getStartPositionUs() / 1000) + (clip.getDurationUs() / 1000));
            this.currentSource.advance();
        }
    }

    /**
     * True only while the current clip is played by a TimedSource; false before any source opens
     * and after all clips have ended.
     */
    public boolean isStillImage() {
        if (this.currentSource != null) {
            return this.currentSource instanceof TimedSource;
        }
        return false;
    }
}
