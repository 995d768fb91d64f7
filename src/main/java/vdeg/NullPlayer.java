package vdeg;

import android.content.Context;
import android.view.Surface;

import com.syvitia.video.core.player.mediaplayer.VideoMediaPlayer;

import java.io.IOException;
import java.util.List;

/**
 * Player2 whose methods do nothing, for use where a player is required but no playback should
 * happen.
 */
public class NullPlayer implements Player2 {
    private List<VideoMediaPlayer> videoPlayers;

    @Override
    public void setupPlayer(Context context, List<MediaInfo> videos) throws IOException {

    }

    @Override
    public void setupPlayer(Context context, MediaInfo mMediaInfo) throws IOException {

    }

    @Override
    public void startPlayer() {

    }

    @Override
    public void pausePlayer() {

    }

    @Override
    public void stopPlayer() {

    }

    @Override
    public void releasePlayer() {

    }

    /**
     * Always reports position zero, duration zero, not playing and not ready, so callers that poll
     * these values see a player that never starts.
     */
    @Override
    public long getPlayerCurrentPosition() {
        return 0;
    }

    @Override
    public void seekToPosition(final long seekTimeMillis) {

    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void setPlaySpeed(float speed) {

    }

    @Override
    public void setVolume(float volume) {

    }

    @Override
    public void setRepeat(boolean repeat) {

    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setSurface(Surface surface) {

    }

    @Override
    public void setPlayerFrameDataListener(FrameDataListener listener) {

    }

    /**
     * No listener is stored, so this returns null even after setPlayerFrameDataListener is called.
     */
    @Override
    public FrameDataListener getPlayerFrameDataListener() {
        return null;
    }

    @Override
    public void setPlayerListener(PlaybackListener listener) {

    }
}
