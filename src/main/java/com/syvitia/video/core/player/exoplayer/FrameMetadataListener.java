package com.syvitia.video.core.player.exoplayer;

import com.google.android.exoplayer2.Format;

/**
 * VideoExoPlayer reads direction as windowIndex * 100 + periodIndex.
 */
public interface FrameMetadataListener {
    /**
     * Called when a frame is about to be rendered.
     */
    void onFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, int direction);
}
