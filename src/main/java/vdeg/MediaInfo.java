/*
 * Immutable description of one media clip: its type code, file path, stream id, trim range in
 * microseconds and volume. The duration is worked out once from the trim range.
 */
package vdeg;

/**
 * 视频对象:视频长度、类型、路径、开始结束、音效音量
 */
public class MediaInfo {
    /**
     * Type codes 1 to 3; the video and audio values equal MediaTypes.TYPE_VIDEO and TYPE_AUDIO.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_IMAGE = 3;
    private final long durationUs;
    private final long endPositionUs;
    private final String mediaPath;
    private int sampleStreamId = 0;
    private final long startPositionUs;
    private final int type;
    private final float volume;

    public MediaInfo(int type, String mediaPath, int sampleStreamId, long startPositionUs, long endPositionUs, float volume) {
        this.type = type;
        this.mediaPath = mediaPath;
        this.sampleStreamId = sampleStreamId;
        this.startPositionUs = startPositionUs;//开始位置
        this.endPositionUs = endPositionUs;//结束位置
        // Duration is end minus start, so a start of 2,000,000 and an end of 5,000,000 give
        // 3,000,000; an end before the start gives a negative duration.
        this.durationUs = endPositionUs - startPositionUs;//时长
        this.volume = volume;//音量
    }

    /**
     * The shorter constructors default the start to 0 and, where no volume is given, the volume to
     * 1.0f.
     */
    public MediaInfo(int type, String mediaPath, int sampleStreamId, long endPositionUs, float volume) {
        this(type, mediaPath, sampleStreamId, 0, endPositionUs, volume);
    }

    public MediaInfo(int type, String mediaPath, int sampleStreamId, long endPositionUs) {
        this(type, mediaPath, sampleStreamId, 0, endPositionUs, 1.0f);
    }

    public MediaInfo(int type, String mediaPath, int sampleStreamId, long startPositionUs, long endPositionUs) {
        this(type, mediaPath, sampleStreamId, startPositionUs, endPositionUs, 1.0f);
    }

    public long getDurationUs() {
        return this.durationUs;
    }

    public long getEndPositionUs() {
        return this.endPositionUs;
    }

    public String getMediaPath() {
        return this.mediaPath;
    }

    public int getSampleStreamId() {
        return this.sampleStreamId;
    }

    public int getType() {
        return this.type;
    }

    public long getStartPositionUs() {
        return this.startPositionUs;
    }

    public float getVolume() {
        return this.volume;
    }

    @Override
    public String toString() {
        return "MediaInfo{type=" + this.type + ", mediaPath='" + this.mediaPath + "', sampleStreamId=" + this.sampleStreamId + ", startPositionUs=" + this.startPositionUs + ", endPositionUs=" + this.endPositionUs + ", durationUs=" + this.durationUs + ", volume=" + this.volume + "}";
    }
}
