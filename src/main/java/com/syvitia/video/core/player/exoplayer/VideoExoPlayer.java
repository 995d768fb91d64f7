/*
 * Plays one video entry, muted, through a CustomExoPlayer behind the PlayerSurface interface; for
 * any other type it plays a blank placeholder of the entry's duration. Seeks are coalesced: the
 * first seek runs at once and enters STATE_SEEK_PENDING, and later seeks only store their target.
 * That target is applied on the player's next state change or after a 200 ms handler timeout.
 * Rendered-frame callbacks from CustomExoPlayer are turned into positions relative to the clip
 * start and passed to a FrameDataListener. After releasePlayer, the methods guarded by isReleased
 * return early.
 */
package com.syvitia.video.core.player.exoplayer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SilenceMediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.syvitia.video.engine.R;

import java.io.IOException;

import vdeg.FrameDataListener;
import vdeg.MediaInfo;
import vdeg.PlaybackListener;
import vdeg.PlayerSurface;

public class VideoExoPlayer implements PlayerSurface {
    @SuppressWarnings("unused")
    public String tag = VideoExoPlayer.class.getSimpleName();

    public static final int MSG_SEEK = 1;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    /**
     * Set after a seek is issued, and kept until the player reports a state change or the handler
     * timeout fires.
     */
    public static final int STATE_SEEK_PENDING = 3;
    /**
     * Delay in milliseconds before a stored seek target is applied if the player reports no state
     * change in the meantime.
     */
    public static final int SEEK_DELAY_MS = 200;
    public static final long NO_SEEK_POSITION = -1;

    public CustomExoPlayer exoPlayer;
    public PlaybackListener listener;
    public long clipDurationMs;
    private MediaInfo mediaInfo;
    public long startOffsetMs = 0;
    /**
     * Stays -1 until the first seek; only the seek logic reads it.
     */
    public int state = -1;
    /**
     * Latest seek target in milliseconds that arrived while a seek was pending, or
     * NO_SEEK_POSITION when there is none.
     */
    public long pendingSeekPosition = NO_SEEK_POSITION;
    private boolean released = false;

    public Handler handler;
    private FrameDataListener frameDataListener;
    private com.syvitia.video.core.player.exoplayer.FrameMetadataListener frameMetadataListener;

    public static final int MSG_UPDATE_STATE = 1;

    public VideoExoPlayer(Context context) {
        this.exoPlayer = new CustomExoPlayer(context);
        this.exoPlayer.setVolume(0f);
        // eventListener is a field initializer, so it is already assigned by the time the
        // constructor body runs.
        this.exoPlayer.addListener(eventListener);
        // Handler(Callback) binds to the calling thread's Looper, so the player must be built on a
        // thread that has one; the callbacks then run on that thread.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_UPDATE_STATE:
                        state = STATE_PLAYING;
                        // Timeout path: no state change arrived within SEEK_DELAY_MS, so the
                        // stored target is applied and cleared here, unless the player was
                        // released in the meantime.
                        if (pendingSeekPosition != NO_SEEK_POSITION && !isReleased()) {
                            seekInternal(pendingSeekPosition);
                            pendingSeekPosition = NO_SEEK_POSITION;
                        }
                        break;

                }
                return false;
            }
        });
    }

    /**
     * Subtracts the clip start from the presentation time, both in microseconds; for example, a
     * start of 2,000,000 and a frame at 2,500,000 give 500,000. Returns NO_SEEK_POSITION before
     * setupPlayer has stored an entry.
     */
    public long toMediaPosition(long renderTimeUs, int windowIndex, int periodIndex) {
        if (mediaInfo != null) {
            renderTimeUs -= mediaInfo.getStartPositionUs();
            return renderTimeUs;
        }
        return NO_SEEK_POSITION;
    }

    /**
     * Caps the target at the clip length in milliseconds, which stays 0 until setupPlayer runs.
     */
    public void seekInternal(long position) {
        if (position > clipDurationMs) {
            position = clipDurationMs;
        }
        exoPlayer.seekTo(position);
    }

    private final Player.EventListener eventListener = new Player.EventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // A state change ends the pending phase: the timeout is cancelled, state follows
            // playWhenReady, and any stored target is sought without being cleared.
            if (state == STATE_SEEK_PENDING) {
                handler.removeMessages(MSG_UPDATE_STATE);
                state = playWhenReady ? STATE_PLAYING : STATE_PAUSED;
                if (pendingSeekPosition != NO_SEEK_POSITION) {
                    seekInternal(pendingSeekPosition);
                }
            }
            // The PlaybackListener is told each time the player reports STATE_ENDED.
            if (playbackState == Player.STATE_ENDED) {
                if (listener != null) {
                    listener.onCompletion();
                }
            }
        }
    };

    public boolean isReleased() {
        return exoPlayer == null || released;
    }

    @Override
    public long getDuration() {
        if (isReleased()) {
            return -1;
        }
        // Returns the clip length set by setupPlayer, not the player's own duration.
        return clipDurationMs;
    }

    @Override
    public long getPlayerCurrentPosition() {
        if (isReleased()) {
            return -1;
        }
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public FrameDataListener getPlayerFrameDataListener() {
        return this.frameDataListener;
    }

    /**
     * Playing means playWhenReady is set and the media is ready; while the player is buffering,
     * both this and isReady return false.
     */
    @Override
    public boolean isPlaying() {
        if (isReleased()) {
            return false;
        }

        return exoPlayer.getPlayWhenReady()
                && (exoPlayer.getPlaybackState() == Player.STATE_READY);
    }

    @Override
    public boolean isReady() {
        if (isReleased()) {
            return false;
        }
        return !exoPlayer.getPlayWhenReady()
                && (exoPlayer.getPlaybackState() == Player.STATE_READY);
    }

    @Override
    public void pausePlayer() {
        if (isReleased()) {
            return;
        }

        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void releasePlayer() {
        if (isReleased()) {
            return;
        }
        // The listener is removed before release so no further state callbacks reach this object;
        // the released flag then makes the guarded methods return early.
        exoPlayer.removeListener(eventListener);
        exoPlayer.release();
        released = true;
    }

    @Override
    public void seekToPosition(long position) {
        if (isReleased()) {
            return;
        }
        // A seek is already in flight: store the newest target and restart the 200 ms timer, so in
        // a burst of seeks only the latest target is kept.
        if (state == STATE_SEEK_PENDING) {
            pendingSeekPosition = position;
            handler.removeMessages(MSG_UPDATE_STATE);
            handler.sendEmptyMessageDelayed(MSG_UPDATE_STATE, SEEK_DELAY_MS);
            return;
        }
        // With no seek pending, any older target and timer are dropped before seeking at once and
        // marking the seek as pending.
        handler.removeMessages(MSG_UPDATE_STATE);
        pendingSeekPosition = NO_SEEK_POSITION;

        seekInternal(position);
        state = STATE_SEEK_PENDING;
    }

    @Override
    public void setPlaySpeed(final float speed) {
        if (isReleased()) {
            return;
        }
        exoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public void setPlayerFrameDataListener(FrameDataListener listener) {
        if (isReleased()) {
            return;
        }
        // Each non-null listener builds a new adapter that replaces the one on the player; null
        // clears the adapter only if one was installed here.
        if (listener != null) {
            frameDataListener = listener;
            frameMetadataListener = new FrameMetadataListener() {
                @Override
                public void onFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, int direction) {
                    // CustomExoPlayer packs windowIndex * 100 + periodIndex into this value; for
                    // example, 203 splits into window 2 and period 3.
                    int windowIndex = direction/100;
                    int iPeriodIndex = direction%100;
                    long mediaPosition = toMediaPosition(presentationTimeUs, windowIndex, iPeriodIndex);
                    listener.onFrame(mediaPosition, releaseTimeNs, format == null, windowIndex);
                }
            };
            exoPlayer.setFrameMetadataListener(frameMetadataListener);
        } else {
            frameDataListener = null;
            if (frameMetadataListener != null) {
                exoPlayer.clearFrameMetadataListener(frameMetadataListener);
                frameMetadataListener = null;
            }
        }
    }

    @Override
    public void setPlayerListener(PlaybackListener listener) {
        if (isReleased()) {
            return;
        }
        this.listener = listener;
    }

    @Override
    public void setRepeat(final boolean repeat) {
        if (isReleased()) {
            return;
        }
        exoPlayer.setRepeatMode(repeat ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
    }

    @Override
    public void setSurface(Surface surface) {
        if (isReleased()) {
            return;
        }
        exoPlayer.setVideoSurface(surface);
    }

    @Override
    public void setVolume(float volume) {
        if (isReleased()) {
            return;
        }
        exoPlayer.setVolume(volume);
    }

    @Override
    public void setupPlayer(Context context, MediaInfo mediaInfo) throws IOException {
        // After release, setupPlayer does nothing, so a released instance cannot be prepared
        // again.
        if (isReleased()) {
            return;
        }
        this.mediaInfo = mediaInfo;
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "ua");
        // video media type
        if (mediaInfo.getType() == 1) {
            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).setTag(1).createMediaSource(Uri.parse(mediaInfo.getMediaPath()));
            // A negative start prepares the whole file without clipping.
            if (mediaInfo.getStartPositionUs() >= 0) {
                BaseMediaSource mediaSourceClip = new ClippingMediaSource(mediaSource, mediaInfo.getStartPositionUs(), mediaInfo.getEndPositionUs(), false, false, false);
                exoPlayer.prepare(mediaSourceClip);
            } else {
                exoPlayer.prepare(mediaSource);
            }
        } else {
            // Any other type gets a blank source of the entry's duration, so the timeline still
            // advances.
            BaseMediaSource mediaSource;
            RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(context);
            Uri videoUri = RawResourceDataSource.buildRawResourceUri(R.raw.empty);
            DataSpec dataSpec = new DataSpec(videoUri);
            try {
                // Opening the bundled raw resource checks that it exists; a failure sets videoUri
                // to null and forces the silence path.
                rawResourceDataSource.open(dataSpec);
            } catch (RawResourceDataSource.RawResourceDataSourceException e) {
                videoUri = null;
                e.printStackTrace();
            }
            // Entries up to 15,000,000 µs (15 s) reuse the raw resource clipped to getDurationUs;
            // longer entries, or a resource that failed to open, use a SilenceMediaSource of that
            // length.
            if (mediaInfo.getDurationUs() <= 15000000 && videoUri != null) {
                ProgressiveMediaSource progressiveMediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).setTag(1).createMediaSource(rawResourceDataSource.getUri());
                ClippingMediaSource clippingMediaSource = new ClippingMediaSource(progressiveMediaSource, 0, mediaInfo.getDurationUs(), false, false, false);
                mediaSource = clippingMediaSource;
            } else {
                SilenceMediaSource silenceMediaSource = new SilenceMediaSource.Factory().setDurationUs(mediaInfo.getDurationUs()).setTag(1).createMediaSource();
                mediaSource = silenceMediaSource;
            }
            exoPlayer.prepare(mediaSource);
        }

        // Computed from start and end for both branches; for example, 2,000,000 to 7,000,000 µs
        // gives 5000 ms.
        clipDurationMs = mediaInfo.getEndPositionUs() - mediaInfo.getStartPositionUs();
        clipDurationMs /= 1000;
        // onPrepared fires right after prepare is called, before the player has buffered or
        // reached STATE_READY.
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void startPlayer() {
        if (isReleased()) {
            return;
        }
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void stopPlayer() {
        if (isReleased()) {
            return;
        }
        exoPlayer.stop();
    }
}
