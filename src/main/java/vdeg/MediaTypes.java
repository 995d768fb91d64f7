/*
 * Shared MIME prefixes used to match track formats, plus integer track-type codes.
 */
package vdeg;

/**
 * 视频
 */
public class MediaTypes {
    //视频类型
    public static final String VIDEO_MIME_PREFIX = "video/";
    //音频类型
    public static final String AUDIO_MIME_PREFIX = "audio/";

    public static final int TYPE_NONE = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;
}
