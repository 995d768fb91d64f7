package com.syvitia.video.core.composer.model;

import android.media.MediaFormat;

/**
 * The video codec an export encodes with; AUTO lets the exporter try them in order.
 */
public enum VideoFormatMimeType {
    AUTO(""),
    AVC(MediaFormat.MIMETYPE_VIDEO_AVC),
    HEVC(MediaFormat.MIMETYPE_VIDEO_HEVC),
    MPEG4(MediaFormat.MIMETYPE_VIDEO_MPEG4),
    H263(MediaFormat.MIMETYPE_VIDEO_H263);

    private final String format;

    VideoFormatMimeType(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
