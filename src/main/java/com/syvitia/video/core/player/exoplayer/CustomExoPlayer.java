package com.syvitia.video.core.player.exoplayer;

import android.content.Context;

import android.media.MediaFormat;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;

/**
 * A SimpleExoPlayer that reports the frames its video renderer is about to render to a
 * FrameMetadataListener.
 */
public class CustomExoPlayer extends SimpleExoPlayer {
    @SuppressWarnings("unused")
    private static final String TAG = "CustomExoPlayer";

    private FrameMetadataListener frameMetadataListener;

    protected CustomExoPlayer(Context context) {
        super(new Builder(context));
    }

    /**
     * Stock ExoPlayer reports rendered video frames through its VideoFrameMetadataListener; the
     * frame's window and period (windowIndex * 100 + periodIndex) are taken from the player.
     */
    private final VideoFrameMetadataListener videoFrameMetadataListener = new VideoFrameMetadataListener() {
        @Override
        public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, @Nullable MediaFormat mediaFormat) {
            FrameMetadataListener fml = frameMetadataListener;
            if (fml != null) {
                fml.onFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format, getCurrentWindowIndex() * 100 + getCurrentPeriodIndex());
            }
        }
    };

    /**
     * Acts only when fml is the listener currently set, so a stale listener cannot clear a newer
     * one.
     */
    public void clearFrameMetadataListener(final com.syvitia.video.core.player.exoplayer.FrameMetadataListener fml) {
        if (this.frameMetadataListener != fml) {
            return;
        }
        this.frameMetadataListener = null;
        clearVideoFrameMetadataListener(videoFrameMetadataListener);
    }

    /**
     * Replaces the listener the video renderer reports frames to.
     */
    public void setFrameMetadataListener(final com.syvitia.video.core.player.exoplayer.FrameMetadataListener fml) {
        this.frameMetadataListener = fml;
        setVideoFrameMetadataListener(videoFrameMetadataListener);
    }
}
