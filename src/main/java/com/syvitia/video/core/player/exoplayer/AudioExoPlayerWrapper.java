/*
 * Extends AudioExoPlayer to play several audio entries back to back as one timeline.
 * setupPlayer(list) keeps the audio entries in mediaList, chains them in a
 * ConcatenatingMediaSource and sums their clipped lengths into clipDurationMs. Position reads and
 * seeks then convert between this combined timeline and the player's per-window position by adding
 * up each entry's durationUs. Until setupPlayer has filled mediaList, getPlayerCurrentPosition
 * returns 0 and seekToPosition does nothing.
 */
package com.syvitia.video.core.player.exoplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vdeg.MediaInfo;
import vdeg.PlayerSetup;

public class AudioExoPlayerWrapper extends AudioExoPlayer implements PlayerSetup {

    private List<MediaInfo> mediaList;

    public AudioExoPlayerWrapper(Context context) {
        super(context);
    }

    /**
     * Adds microseconds to clipDurationMs; setupPlayer divides the total by 1000 only after every
     * entry has been appended.
     */
    private void appendMediaSource(MediaInfo mediaInfo, ConcatenatingMediaSource concatenatingMediaSource, DefaultDataSourceFactory dataSourceFactory) {
        // audio media type
        if (mediaInfo.getType() == 3) {
            Uri uri = Uri.parse(mediaInfo.getMediaPath());
            MediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri);
            if (mediaInfo.getStartPositionUs() >= 0) {
                MediaSource audioSourceClip = new ClippingMediaSource(audioSource,
                        mediaInfo.getStartPositionUs(),
                        mediaInfo.getEndPositionUs(),
                        false, false, false);
                concatenatingMediaSource.addMediaSource(audioSourceClip);
            } else {
                concatenatingMediaSource.addMediaSource(audioSource);
            }
            clipDurationMs += mediaInfo.getEndPositionUs() - mediaInfo.getStartPositionUs();
        }
    }

    /**
     * Adds the whole-millisecond durations of all entries before windowIndex to the position
     * inside the current window; for example, entries of 3000 and 5000 ms with window 1 at 1200 ms
     * give 4200.
     */
    public long calculatePlayerCurrentPosition(final long currentPosition, final int windowIndex) {
        long position = 0;
        for (int i = 0; i < mediaList.size(); i++) {
            if (i >= windowIndex) {
                break;
            }
            MediaInfo mediaInfo = mediaList.get(i);
            long duration = mediaInfo.getDurationUs() / 1000;
            position += duration;
        }
        return position + currentPosition;
    }

    /**
     * Returns 0, not -1, when nothing is set up or the list holds no audio entries.
     */
    @Override
    public long getPlayerCurrentPosition() {
        if (exoPlayer == null || mediaList == null || mediaList.size() == 0) {
            return 0;
        }
        int windowIndex = exoPlayer.getCurrentPeriodIndex();
        long currentPosition = super.getPlayerCurrentPosition();
        return calculatePlayerCurrentPosition(currentPosition, windowIndex);
    }

    @Override
    public void seekToPosition(long position) {
        if (exoPlayer == null || mediaList == null || mediaList.size() == 0) {
            return;
        }
        if (position > clipDurationMs) {
            position = clipDurationMs;
        }
        int windowIndex = 0;
        long seekPosition = 0;
        long lastSeekPosition = 0;
        // Finds the first entry whose running end reaches the target position; for example,
        // entries of 3000 and 5000 ms with a target of 4200 stop at index 1 with an offset of
        // 1200. If no entry reaches the target, the last index is kept with an offset of 0.
        for (int i = 0; i < mediaList.size(); i++) {
            MediaInfo mediaInfo = mediaList.get(i);
            long duration = mediaInfo.getDurationUs() / 1000;
            long endPosition = lastSeekPosition + duration;
            if (endPosition >= position) {
                windowIndex = i;
                seekPosition = position - lastSeekPosition;
                break;
            }
            lastSeekPosition = endPosition;
            windowIndex = i;
        }
        exoPlayer.seekTo(windowIndex, seekPosition);
    }

    @Override
    public void setupPlayer(Context context, List<MediaInfo> mediaInfoList) throws IOException {
        this.clipDurationMs = 0;
        this.mediaList = new ArrayList<>();
        // An empty list leaves mediaList empty, clipDurationMs at 0 and the player unprepared.
        if (mediaInfoList.size() > 0) {
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "ua");
            ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource(true);
            for (int i = 0; i < mediaInfoList.size(); i++) {
                MediaInfo mediaInfo = mediaInfoList.get(i);
                // Only audio entries go into mediaList, and appendMediaSource skips the same
                // entries, so list indexes line up with the windows added to the concatenation.
                if (mediaInfo.getType() == 3) {
                    this.mediaList.add(mediaInfo);
                }
                appendMediaSource(mediaInfo, concatenatingMediaSource, dataSourceFactory);
            }
            this.clipDurationMs /= 1000;
            exoPlayer.prepare(concatenatingMediaSource);
        }
    }

    /**
     * Wraps a single entry in a list so both overloads share the concatenating setup.
     */
    @Override
    public void setupPlayer(Context context, MediaInfo mediaInfo) throws IOException {
        List<MediaInfo> mediaInfoList = new ArrayList<>();
        mediaInfoList.add(mediaInfo);
        setupPlayer(context, mediaInfoList);
    }
}
