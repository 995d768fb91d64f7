/*
 * Plays one audio entry through a CustomExoPlayer behind the PlayerLink interface. setupPlayer
 * prepares the player with the entry's path, clipped to its start and end when a start is given,
 * and records the clip length in milliseconds. seekToPosition then caps seeks at that length. The
 * other methods forward to the player, and most of them return -1, false or nothing while
 * exoPlayer is null.
 */
package com.syvitia.video.core.player.exoplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;

import vdeg.MediaInfo;
import vdeg.PlaybackListener;
import vdeg.PlayerLink;

public class AudioExoPlayer implements PlayerLink {

    /**
     * Public so AudioExoPlayerWrapper can read the player's period index and seek by window.
     */
    public CustomExoPlayer exoPlayer;

    // 多段的总时长
    public long clipDurationMs;

    public AudioExoPlayer(Context context) {
        this.exoPlayer = new CustomExoPlayer(context);
    }

    @Override
    public long getDuration() {
        if (exoPlayer == null) {
            return -1;
        }
        return exoPlayer.getDuration();
    }

    @Override
    public long getPlayerCurrentPosition() {
        if (exoPlayer == null) {
            return -1;
        }
        return exoPlayer.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        if (exoPlayer == null) {
            return false;
        }
        return exoPlayer.getPlayWhenReady()
                && (exoPlayer.getPlaybackState() == Player.STATE_READY);
    }

    /**
     * True when media is buffered but playback is held, that is, paused and ready; while the
     * player is still buffering, both this and isPlaying return false.
     */
    @Override
    public boolean isReady() {
        if (exoPlayer == null) {
            return false;
        }
        return !exoPlayer.getPlayWhenReady()
                && (exoPlayer.getPlaybackState() == Player.STATE_READY);
    }

    @Override
    public void pausePlayer() {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.setPlayWhenReady(false);
    }

    @Override
    public void releasePlayer() {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.release();
    }

    /**
     * Positions are in milliseconds; clipDurationMs stays 0 until an audio entry is set up, so
     * before that every positive seek lands at 0.
     */
    @Override
    public void seekToPosition(long position) {
        if (exoPlayer == null) {
            return;
        }
        if (position > clipDurationMs) {
            position = clipDurationMs;
        }
        exoPlayer.seekTo(position);
    }

    @Override
    public void setPlaySpeed(final float speed) {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.setPlaybackParameters(new PlaybackParameters(speed));
    }

    @Override
    public void setPlayerListener(PlaybackListener listener) {

    }

    /**
     * REPEAT_MODE_ALL loops the prepared source each time it ends.
     */
    @Override
    public void setRepeat(final boolean repeat) {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.setRepeatMode(repeat ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
    }

    @Override
    public void setVolume(float volume) {
        exoPlayer.setVolume(volume);
    }

    @Override
    public void setupPlayer(Context context, MediaInfo mediaInfo) throws IOException {
        // Only audio entries are prepared; any other type leaves both the player and
        // clipDurationMs untouched.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "ua");
        // audio media type
        if (mediaInfo.getType() == 3) {
            MediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(mediaInfo.getMediaPath()));
            // A negative start means no clip, so the whole file is prepared.
            if (mediaInfo.getStartPositionUs() >= 0) {
                MediaSource audioSourceClip = new ClippingMediaSource(audioSource, mediaInfo.getStartPositionUs(), mediaInfo.getEndPositionUs());
                exoPlayer.prepare(audioSourceClip);
            } else {
                exoPlayer.prepare(audioSource);
            }
            // The length is computed even when there is no clip; for example, a start of 2,000,000
            // µs and an end of 7,000,000 µs give 5,000,000 µs, so clipDurationMs becomes 5000.
            long diff = mediaInfo.getEndPositionUs() - mediaInfo.getStartPositionUs();
            clipDurationMs = diff / 1000;
        }
    }

    @Override
    public void startPlayer() {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.setPlayWhenReady(true);
    }

    @Override
    public void stopPlayer() {
        if (exoPlayer == null) {
            return;
        }
        exoPlayer.stop();
    }
}
