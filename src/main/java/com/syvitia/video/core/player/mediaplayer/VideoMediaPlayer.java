/*
 * Adapts android.media.MediaPlayer to the PlayerSurface interface for single-file playback. The
 * constructor creates the one MediaPlayer, and setupPlayer loads and synchronously prepares a type
 * 1 item. releasePlayer stops, resets and releases the player, then nulls the field. The other
 * methods that touch the player check that field first, so after release the queries return -1 or
 * false and the commands do nothing.
 */
package com.syvitia.video.core.player.mediaplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.view.Surface;

import java.io.IOException;

import vdeg.FrameDataListener;
import vdeg.MediaInfo;
import vdeg.PlaybackListener;
import vdeg.PlayerSurface;

public class VideoMediaPlayer implements PlayerSurface {

    /**
     * Null only after releasePlayer; that null is the released marker for the guards below.
     */
    private MediaPlayer mediaPlayer;

    public VideoMediaPlayer(Context context) {
        mediaPlayer = new MediaPlayer();
    }

    @Override
    public void setVolume(float volume) {

    }

    @Override
    public long getDuration() {
        if (mediaPlayer == null) {
            return -1L;
        }
        return mediaPlayer.getDuration();
    }

    @Override
    public FrameDataListener getPlayerFrameDataListener() {
        return null;
    }

    @Override
    public long getPlayerCurrentPosition() {
        if (mediaPlayer == null) {
            return -1L;
        }
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer == null) {
            return false;
        }
        return mediaPlayer.isPlaying();
    }

    @Override
    public boolean isReady() {
        if (mediaPlayer == null) {
            return false;
        }
        // True exactly when the player exists and is not playing, so a paused or never-started
        // player counts as ready.
        return !mediaPlayer.isPlaying();
    }

    @Override
    public void pausePlayer() {
        if(mediaPlayer == null){
            return ;
        }
        mediaPlayer.pause();
    }

    @Override
    public void releasePlayer() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        // Nulling the field makes later guarded calls no-ops and keeps release from running twice.
        mediaPlayer = null;
    }

    @Override
    public void seekToPosition(long timeUs) {
        if (mediaPlayer == null) {
            return;
        }
        // API 26 and up seek to the frame closest to the position. Older releases use the int
        // overload, so the value is cast and truncated to int.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(timeUs, MediaPlayer.SEEK_CLOSEST);
        } else {
            mediaPlayer.seekTo((int) timeUs);
        }
    }

    @Override
    public void setPlaySpeed(float playSpeed) {
        if (mediaPlayer == null) {
            return;
        }
        // Below API 23 the speed is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean wasPlaying = mediaPlayer.isPlaying();
            PlaybackParams playbackParams = mediaPlayer.getPlaybackParams().setSpeed(playSpeed);
            mediaPlayer.setPlaybackParams(playbackParams);
            // start or pause is chosen by isPlaying as read before the speed change.
            if (wasPlaying) {
                // Restoring the earlier play or pause state leaves the player as it was before the
                // speed change.
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    public void setPlayerFrameDataListener(FrameDataListener frameDataListener) {

    }

    @Override
    public void setPlayerListener(PlaybackListener playbackListener) {

    }

    @Override
    public void setRepeat(boolean repeat) {

    }

    @Override
    public void setSurface(Surface surface) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setupPlayer(Context context, MediaInfo mediaInfo) throws IOException {
        // Only type 1 is loaded; any other type leaves the player without a data source. prepare()
        // blocks the calling thread until the file is ready, and an IOException from it or from
        // setDataSource goes to the caller.
        if (mediaInfo.getType() == 1) {
            mediaPlayer.setDataSource(mediaInfo.getMediaPath());
            mediaPlayer.prepare();
        }
    }

    @Override
    public void startPlayer() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
    }

    @Override
    public void stopPlayer() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.stop();
    }
}
