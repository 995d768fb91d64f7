/*
 * Plays a list of MediaInfo items as one ExoPlayer timeline and converts between a position on
 * that combined timeline and an item index plus an offset. setupPlayer must run first: it stores
 * the list, builds a ConcatenatingMediaSource with one child per item, and sums the clip length
 * into clipDurationMs. For type 1 the child is a whole or clipped file; for other types it is an
 * empty clip or silence. seekToPosition throttles seeks through the inherited handler and state,
 * and seekInternal maps a timeline position to an item and an offset. getPlayerCurrentPosition
 * maps the other way by adding the durations of earlier items.
 */
package com.syvitia.video.core.player.exoplayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SilenceMediaSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;
import com.syvitia.video.engine.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import vdeg.MediaInfo;
import vdeg.Player2;
import vdeg.TimelineUtils;

public class VideoExoPlayerWrapper extends VideoExoPlayer implements Player2 {

    /**
     * Set by setupPlayer. Methods that read it return early or -1 while it is null or empty,
     * except calculatePlayerCurrentPosition, which expects it to be set already.
     */
    private List<MediaInfo> mediaItems;

    public VideoExoPlayerWrapper(Context context) {
        super(context);
        tag = VideoExoPlayerWrapper.class.getSimpleName();
    }

    @Override
    public void seekInternal(long timelinePositionMs) {
        if (isReleased() || mediaItems == null || mediaItems.size() == 0) {
            return;
        }
        // Positions past the summed clip length are capped to that length.
        if (timelinePositionMs > clipDurationMs) {
            timelinePositionMs = clipDurationMs;
        }

        // If no item reaches the position, the start of the last item is used.
        int targetIndex = 0;
        long startOffset = 0, periodStartTime = 0;
        for (int i = 0; i < mediaItems.size(); i++) {
            // Each item's duration is truncated from microseconds to whole milliseconds before it
            // is compared and summed.
            long durationMs = mediaItems.get(i).getDurationUs() / 1000;
            // A position exactly on a boundary stays with the earlier item. With durations of 4000
            // and 6000 ms, 4000 gives item 0 at offset 4000, while 5000 gives item 1 at offset
            // 1000.
            if (periodStartTime + durationMs >= timelinePositionMs) {
                targetIndex = i;
                startOffset = timelinePositionMs - periodStartTime;
                break;
            }
            periodStartTime += durationMs;
            targetIndex = i;
        }
        // The list index is used as the item index in the player, so the list order must match the
        // order in which items were added to the concatenation.
        exoPlayer.seekTo(targetIndex, startOffset);
    }

    /**
     * Turns a position inside period periodIndex into a timeline position by adding the durations
     * of every item before that period. For example, period 1 at 1000 ms after a 4000 ms item
     * gives 5000. An index at or past the list size adds every item.
     */
    public long calculatePlayerCurrentPosition(long currentPosition, int periodIndex) {
        for (int i = 0; i < mediaItems.size(); i++) {
            if (i < periodIndex) {
                long durationMs = mediaItems.get(i).getDurationUs() / 1000;
                currentPosition += durationMs;
            }
        }
        return currentPosition;
    }

    @Override
    public long getPlayerCurrentPosition() {
        if (isReleased() || mediaItems == null || mediaItems.size() == 0) {
            return 0L;
        }

        int currentPeriodIndex = exoPlayer.getCurrentPeriodIndex();
        // The superclass value is taken as the offset within the current period.
        long currentPosition = super.getPlayerCurrentPosition();
        return this.calculatePlayerCurrentPosition(currentPosition, currentPeriodIndex);
    }

    @Override
    public void seekToPosition(long positionMs) {
        if (isReleased() || mediaItems == null || mediaItems.size() == 0) {
            return;
        }
        // While state is 3, only the latest position is kept, and message 1 is re-posted 200
        // ms later. A burst of calls therefore leaves one pending message.
        if (state == 3) {
            pendingSeekPosition = positionMs;
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 200L);
        } else {
            // Outside state 3 the seek runs at once. Any deferred seek is dropped and
            // pendingSeekPosition is reset to -1 first. State then becomes 3, so later calls are
            // deferred until the state is changed again.
            handler.removeMessages(1);
            pendingSeekPosition = -1;
            seekInternal(positionMs);
            state = 3;
        }
    }

    @Override
    public void setupPlayer(Context context, List<MediaInfo> mediaItems) throws IOException {
        if (isReleased()) {
            return;
        }
        // The reset comes before the empty-list return, so an empty list leaves a clip length of
        // 0, prepares nothing and does not call onPrepared.
        clipDurationMs = 0;
        this.mediaItems = mediaItems;
        if (mediaItems.size() <= 0) {
            return;
        }

        // Produces DataSource instances through which media data is loaded.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, "ua");
        // Passing true makes the concatenation atomic, so ExoPlayer treats it as a single item for
        // repeating and shuffling.
        ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource(true);
        for (MediaInfo mediaInfo : mediaItems) {
            appendMediaSource(context, mediaInfo, mediaInfo.getSampleStreamId(), concatenatingMediaSource, dataSourceFactory);
            // Lengths are summed in microseconds and divided once, so truncation applies only to
            // the total.
            clipDurationMs += mediaInfo.getEndPositionUs() - mediaInfo.getStartPositionUs();
        }
        clipDurationMs = clipDurationMs / 1000;
        exoPlayer.prepare(concatenatingMediaSource);
        if (listener != null) {
            // Called right after prepare is issued, not after the player reports that it is ready.
            listener.onPrepared();
        }
    }

    @Override
    public void setupPlayer(Context context, MediaInfo mediaInfo) throws IOException {
        List<MediaInfo> mediaItems = new ArrayList<>();
        mediaItems.add(mediaInfo);
        setupPlayer(context, mediaItems);
    }

    @Override
    public long toMediaPosition(long timelineTimeUs, int addPosition, int resultPosition) {
        if (this.mediaItems != null) {
            // Delegates the lookup to TimelineUtils with the stored list; -1 means no list has
            // been set.
            return TimelineUtils.locateSegmentStart(mediaItems, timelineTimeUs, addPosition, resultPosition);
        }
        return -1;
    }

    /**
     * Adds one child per MediaInfo, each tagged with its sample stream id. Type 1 is loaded from
     * its media path; any other type becomes filler that lasts getDurationUs.
     */
    private void appendMediaSource(Context context,
                                   MediaInfo mediaInfo,
                                   int sampleStreamId,
                                   ConcatenatingMediaSource concatenatingMediaSource,
                                   DefaultDataSourceFactory dataSourceFactory) {
        MediaSource appendSource;
        if (mediaInfo.getType() == 1) {
            Uri mediaUri = Uri.parse(mediaInfo.getMediaPath());
            ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory).setTag(sampleStreamId).createMediaSource(mediaUri);
            // A negative start adds the file whole. Otherwise the file is clipped to its start and
            // end positions in microseconds.
            if (mediaInfo.getStartPositionUs() < 0) {
                // not need cutting
                concatenatingMediaSource.addMediaSource(source);
                return;
            } else {
                appendSource = new ClippingMediaSource(source, mediaInfo.getStartPositionUs(), mediaInfo.getEndPositionUs(),
                        false, false, false);
            }
        } else {
            RawResourceDataSource dataSource = new RawResourceDataSource(context);
            Uri uri = RawResourceDataSource.buildRawResourceUri(R.raw.empty);
            DataSpec dataSpec = new DataSpec(uri);
            try {
                // Opening the bundled empty clip checks that the resource can be read. If opening
                // fails, uri becomes null, and the silence branch is taken whatever the duration.
                dataSource.open(dataSpec);
            } catch (RawResourceDataSource.RawResourceDataSourceException e) {
                e.printStackTrace();
                uri = null;
            }
            // Gaps up to 15 s are clipped from the bundled empty clip; longer ones are filled with silence.
            if (mediaInfo.getDurationUs() <= 15000000 && uri != null) {
                // The URI of the opened data source feeds the clip, which is then cut from 0 to
                // the item's duration.
                ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory).setTag(sampleStreamId).createMediaSource(dataSource.getUri());
                appendSource = new ClippingMediaSource(source, 0, mediaInfo.getDurationUs(), false, false, false);
            } else {
                SilenceMediaSource silenceMediaSource = new SilenceMediaSource.Factory().setDurationUs(mediaInfo.getDurationUs()).setTag(sampleStreamId).createMediaSource();
                appendSource = silenceMediaSource;
            }
        }
        concatenatingMediaSource.addMediaSource(appendSource);
    }
}
