package com.syvitia.video.core.player.exoplayer;

import android.content.Context;

import com.syvitia.android.exoplayer2.C;
import com.syvitia.android.exoplayer2.Renderer;
import com.syvitia.android.exoplayer2.SimpleExoPlayer;

/**
 * A SimpleExoPlayer that passes a FrameMetadataListener to its video and audio renderers through
 * player messages.
 */
public class CustomExoPlayer extends SimpleExoPlayer {
    @SuppressWarnings("unused")
    private static final String TAG = "CustomExoPlayer";

    private FrameMetadataListener frameMetadataListener;

    protected CustomExoPlayer(Context context) {
        super(new Builder(context));
    }

    /**
     * Acts only when fml is the listener currently set, so a stale listener cannot clear a newer
     * one.
     */
    public void clearFrameMetadataListener(final com.syvitia.video.core.player.exoplayer.FrameMetadataListener fml) {
        if (this.frameMetadataListener != fml) {
            return;
        }
        for (Renderer renderer : renderers) {
            if (renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
                // Sends a null payload with the same message types used to install the listener.
                createMessage(renderer)
                    .setType(1000001)
                    .setPayload(null)
                    .send();
            }
            if (renderer.getTrackType() == C.TRACK_TYPE_AUDIO) {
                createMessage(renderer)
                    .setType(1000002)
                    .setPayload(null)
                    .send();
            }
        }
    }

    /**
     * Every video and audio renderer receives the listener. Renderers of other track types receive
     * nothing.
     */
    public void setFrameMetadataListener(final com.syvitia.video.core.player.exoplayer.FrameMetadataListener fml) {
        this.frameMetadataListener = fml;
        for (Renderer renderer : renderers) {
            if (renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
                createMessage(renderer)
                    .setType(1000001)
                    .setPayload(fml)
                    .send();
            }
            if (renderer.getTrackType() == C.TRACK_TYPE_AUDIO) {
                createMessage(renderer)
                    .setType(1000002)
                    .setPayload(fml)
                    .send();
            }
        }
    }
}
