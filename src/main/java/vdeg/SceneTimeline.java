/*
 * Maps a playback timestamp in microseconds to a scene on one timeline built by laying the scenes
 * end to end. setScenes stores clones of the scenes, records each one's start and end, and keeps
 * the total. It also records runs of neighbouring scenes cut contiguously from the same media as
 * groups. Lookups test each index in order with isSceneVisible and take the first match. When a
 * group index is set through setCurrentIndex and time-based mode is off, the group's range and the
 * time given to setSeekTime change which scene matches.
 */
package vdeg;

import android.util.Pair;

import com.syvitia.video.engine.model.MediaObject;
import com.syvitia.video.engine.model.Scene;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tracks scene timing, grouping, and time-based lookup.
 */
public class SceneTimeline {

    public interface TimelineListener {
        void onTimelineChanged();
    }

    private final List<Scene> scenes = new ArrayList<>();
    /**
     * Parallel to scenes: entry i is scene i's half-open [start, end) range on the joined
     * timeline.
     */
    private final List<Pair<Long, Long>> timeRanges = new ArrayList<>();
    /**
     * Keyed by one past the index of a run's last scene, with a range from the run's first start
     * to its last end. For example, with three 2 s scenes where scenes 0 and 1 are contiguous, i=0
     * opens the run at 0, and i=1 closes it with put(2, (0, 4 s)).
     */
    private final HashMap<Integer, Pair<Long, Long>> groupRanges = new HashMap<>();
    private long videoTotalTimeUS = 0L;

    /**
     * Zero means no group; a positive value is looked up as a groupRanges key.
     */
    private int curSegmentGroupIndex = 0;
    private boolean isTimeAdjusted = false;
    /**
     * Stays -1 until setSeekTime is called.
     */
    private long adjustedTime = -1L;

    /**
     * Returns the first matching scene, or null when none matches.
     */
    public Scene getSceneAtTime(long readTimestamp) {
        for (int i = 0; i < scenes.size(); i++) {
            if (isSceneVisible(i, readTimestamp, isTimeAdjusted)) {
                return scenes.get(i);
            }
        }

        return null;
    }

    /**
     * @return the scenes
     */
    public List<Scene> getScenes() {
        // Returns the internal list itself, so callers' edits change the timeline.
        return scenes;
    }

    public void setCurrentIndex(int i) {
        curSegmentGroupIndex = i;
    }

    /**
     * 更新片段缩放比例
     */
    public void updateScale(Scene newScene) {

        // Only the first scene with a matching id is updated.
        for (Scene scene : scenes) {
            if (scene.getId().equals(newScene.getId())) {
                MediaObject segment = scene.getMediaObject();
                MediaObject newSegment = newScene.getMediaObject();
                segment.setScaleX(newSegment.getScaleX());
                segment.setScaleY(newSegment.getScaleY());
                break;
            }
        }
    }

    public void setScenes(List<Scene> scenes) {
        if (scenes == null) {
            return;
        }

        this.scenes.clear();
        timeRanges.clear();
        groupRanges.clear();
        final MediaObject[] objects = new MediaObject[scenes.size()];
        for (int i = 0; i < objects.length; i++) {
            objects[i] = scenes.get(i).getMediaObject();
        }

        long totalTimeUs = 0L;
        long startTime = -1L;
        for (int i = 0; i < objects.length; i++) {
            MediaObject videoSegment = scenes.get(i).getMediaObject();
            long endVideoTimeUs = totalTimeUs + videoSegment.getDuration();
            this.scenes.add(scenes.get(i).clone());
            timeRanges.add(new Pair<>(totalTimeUs, endVideoTimeUs));
            boolean isEqVideoSegmentPath = false;
            if ((i + 1) < objects.length) {
                MediaObject nextVideoSegment = objects[i + 1];
                // Neighbours join a run when they share path and type and the first ends exactly
                // where the next begins in the source, for example start 0 with duration 3 s
                // followed by start 3 s.
                isEqVideoSegmentPath = videoSegment.getMediaPath()
                                                   .equals(nextVideoSegment.getMediaPath()) && videoSegment.getMediaType()
                                                                                                           .equals(nextVideoSegment.getMediaType()) && (videoSegment.getStartTime() + videoSegment.getDuration()) == nextVideoSegment.getStartTime();
            }

            if (isEqVideoSegmentPath) {
                if (startTime == -1L) {
                    startTime = totalTimeUs;
                }
            } else if (startTime != -1L) {
                // Reached when a run ends at scene i; this also covers a run ending at the last
                // scene, because there the contiguity test stays false.
                groupRanges.put(i + 1, new Pair<>(startTime, endVideoTimeUs));
                startTime = -1L;
            }

            totalTimeUs += videoSegment.getDuration();
        }

        videoTotalTimeUS = totalTimeUs;

    }

    /**
     * 设置是否基于时间获取对应的场景
     *
     * @param isTimeAdjusted 是否基于时间，true-基于时间，false-否则
     */
    public void setTimeBased(boolean isTimeAdjusted) {
        this.isTimeAdjusted = isTimeAdjusted;
    }

    /**
     * 获取指定时间戳对应的视频片段索引
     *
     * @param curReadTimestamp 视频时间戳
     * @return 对应的场景索引，返回-1表示不存在
     */
    public int getSceneIndexAtTime(long curReadTimestamp) {
        for (int i = 0; i < scenes.size(); i++) {
            if (isSceneVisible(i, curReadTimestamp, isTimeAdjusted)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the videoTotalTimeUS
     */
    public long getTotalDuration() {
        return videoTotalTimeUS;
    }

    public void updateTranslation(Scene newScene) {

        for (Scene scene : scenes) {
            if (scene.getId().equals(newScene.getId())) {
                MediaObject segment = scene.getMediaObject();
                MediaObject newSegment = newScene.getMediaObject();
                segment.setTranslateX(newSegment.getTranslateX());
                segment.setTranslateY(newSegment.getTranslateY());
                break;
            }
        }

    }

    /**
     * 获取指定时间戳所在片段的时间范围
     *
     * @param curReadTimestamp 当前读取时间戳
     * @return 所在片段的时间范围，不存在时返回null
     */
    public Pair<Long, Long> getSceneTimeRange(long curReadTimestamp) {
        for (int i = 0; i < scenes.size(); i++) {
            if (isSceneVisible(i, curReadTimestamp, isTimeAdjusted)) {
                return timeRanges.get(i);
            }
        }
        return null;
    }

    public void setSeekTime(long seekTime) {
        adjustedTime = seekTime;
    }

    // Inside the current group of contiguous segments, the seek time takes precedence over the read time.
    private boolean isSceneVisible(int index, long readTimestamp, boolean isTimeAdjusted) {
        // The group rules apply only while a positive group index is set and time-based mode is
        // off.
        if (curSegmentGroupIndex > 0 && !isTimeAdjusted) {
            Pair<Long, Long> groupRange = groupRanges.get(curSegmentGroupIndex);
            if (groupRange != null) {
                long firstTime = groupRange.first;
                long lastTime = groupRange.second;
                if (firstTime <= adjustedTime && adjustedTime < lastTime) {
                    // A seek time inside the group's range replaces the read time for this test.
                    readTimestamp = adjustedTime;
                }

                Pair<Long, Long> range = timeRanges.get(index);
                // The group's first scene matches any time before its end, and its last scene
                // matches any time from its start. For a group (0, 4 s) made of [0, 2 s) and [2 s,
                // 4 s), a time of 5 s fails the first scene and matches the second, so an
                // out-of-range time still picks an edge scene.
                return range.first.equals(firstTime) ? (readTimestamp < range.second) : (range.second.equals(lastTime) ? (range.first <= readTimestamp) : (range.first <= readTimestamp && readTimestamp < range.second));
            } else {
                // For a group index with no recorded run, only the scene at index
                // curSegmentGroupIndex - 1 matches, whatever the time.
                return index == curSegmentGroupIndex - 1;
            }
        } else {
            Pair<Long, Long> range = timeRanges.get(index);
            return range.first <= readTimestamp && readTimestamp < range.second;
        }
    }
}
