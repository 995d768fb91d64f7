/*
 * Plays a list of audio clips back to back as one continuous audio stream, opening only one
 * decoder at a time. advance() opens the clip at clipIndex, and readNext() pulls data from that
 * decoder. readNext() also shifts the decoder's clip-local time by the summed durations of the
 * earlier clips. Once the decoder reports it has ended, the next advance() releases it and opens
 * the following clip. release() frees the extractor and decoder still held in the shared fields,
 * so it is needed after the last clip too.
 */
package vdeg;

import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.util.ArrayList;

//剪切音频的方案
public class AudioClipSource implements ClipSource {
    private static final String TAG = "OooOOOO";
    private final ArrayList<MediaInfo> clips;
    private final AudioSettings settings;
    private final String sourcePath;
    /**
     * Index into clips of the clip now playing; once it reaches clips.size() the whole sequence
     * counts as ended.
     */
    private int clipIndex = 0;//片段索引
    /**
     * Sum of the durations of all clips before clipIndex; with clips of 3 s and 2 s it holds
     * 3,000,000 while the second clip plays.
     */
    private long timeOffsetUs = 0;//时间偏移量
    /**
     * Last position reported on the combined timeline, in microseconds; it is also used to pick
     * the seek point when the next clip opens.
     */
    private long currentTimeUs = 0;
    private ClipSource currentSource = null;
    private MediaExtractor extractor = null;//分离

    //音频由多个片段组成
    public AudioClipSource(String sourcePath, AudioSettings settings, ArrayList<MediaInfo> clips) {
        Object[] logArgs = {sourcePath};
        this.sourcePath = sourcePath;
        this.settings = settings;
        this.clips = clips;
    }

    //非AAC格式时构造AAC输出格式
    private static MediaFormat ensureAacFormat(MediaFormat mediaFormat) {
        // An AAC format is returned as is. Any other format is replaced by a new AAC-ELD format at
        // 128 kbit/s that keeps the source sample rate and channel count, so those two keys must
        // be present or getInteger throws.
        if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(mediaFormat.getString(MediaFormat.KEY_MIME))) {
            return mediaFormat;
        }
        MediaFormat aacFormat = new MediaFormat();
        aacFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
        aacFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectELD);
        aacFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, mediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE));
        aacFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
        aacFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, mediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT));
        return aacFormat;
    }

    @Override
    public void release() {
        Object[] logArgs = {this.sourcePath, this.clipIndex};
        // The decoder is released before the extractor it reads from. Both fields are set to null,
        // so a second call does nothing and the next advance() opens a fresh pair.
        ClipSource clipSource = this.currentSource;
        if (clipSource != null) {
            clipSource.release();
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
        return this.currentTimeUs;
    }

    @Override
    public boolean isEnded() {
        // An empty clip list counts as ended from the start, so advance() then opens nothing.
        return this.clipIndex >= this.clips.size();
    }

    @Override
    public boolean readNext() {
        ClipSource clipSource = this.currentSource;
        if (clipSource != null) {
            boolean readNext = clipSource.readNext();
            // Converts the decoder's clip-local time into timeline time by adding the offset of
            // the earlier clips.
            this.currentTimeUs = this.timeOffsetUs + this.currentSource.getTimeUs();
            return readNext;
        }
        return false;
    }

    @Override
    public void advance() throws IOException {
        ClipSource clipSource = this.currentSource;
        // A finished clip is released and the index moved on in the same call, so one advance()
        // both closes the old clip and opens the next one below.
        if (clipSource != null && clipSource.isEnded()) {
            release();
            this.clipIndex++;
        }
        if (isEnded()) {
            return;
        }
        if (this.currentSource == null) {
            MediaInfo mediaInfo = this.clips.get(this.clipIndex);
            Object[] logArgs = {this.sourcePath, this.clipIndex};
            int i = this.clipIndex;
            if (i > 0) {
                // The offset grows by exactly the previous clip's duration, since clipIndex only
                // ever rises by one per advance().
                this.timeOffsetUs += this.clips.get(i - 1).getDurationUs();
            }
            // The start point inside the new clip is the timeline position minus the clip's
            // offset, clamped to zero. For example, a time of 3,200,000 against an offset of
            // 3,000,000 gives 200,000.
            long seekTimeUs = this.currentTimeUs - this.timeOffsetUs;
            seekTimeUs = seekTimeUs >= 0 ? seekTimeUs : 0;
            this.extractor = new MediaExtractor();

            FileDataSource dataSource = new FileDataSource(mediaInfo.getMediaPath());
            try {
                // The descriptor is handed to the extractor before the finally block closes the
                // file source.
                this.extractor.setDataSource(dataSource.getFileDescriptor());
            } finally {
                dataSource.close();
            }
            int audioTrack = -1;

            // The loop does not stop at the first match, so the last audio track in the file is
            // the one used.
            for (i = 0; i < this.extractor.getTrackCount(); i++) {
                String mime = this.extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith(MediaTypes.AUDIO_MIME_PREFIX)) {
                    audioTrack = i;
                }
            }
            if (audioTrack >= 0) {
                MediaFormat audioFormat = ensureAacFormat(this.extractor.getTrackFormat(audioTrack));
                // The trim range is passed in milliseconds: a start of 1,500,000 µs with a
                // duration of 2,000,000 µs gives 1500 and 3500.
                this.currentSource = new AudioTrackDecoder(this.extractor, audioTrack, audioFormat, this.settings, 1.0f, false, mediaInfo.getStartPositionUs() / 1000, (mediaInfo.getStartPositionUs() / 1000) + (mediaInfo.getDurationUs() / 1000), this.timeOffsetUs, mediaInfo.getVolume()).setSeekTimeUs(seekTimeUs);
                this.currentSource.advance();
                this.extractor.selectTrack(audioTrack);
                // Places the extractor at the sync sample at or before the clip's trim start.
                this.extractor.seekTo(mediaInfo.getStartPositionUs(), MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                return;
            }
            // A file with no audio track fails here; its extractor stays in the field until
            // release() frees it.
            throw new IOException(mediaInfo.getMediaPath() + "has no audioTrack");
        }
    }
}
