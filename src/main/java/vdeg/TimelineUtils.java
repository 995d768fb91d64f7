/*
 * Turns clips, scenes and music into flat lists of MediaInfo track entries. Each item is first
 * split into source ranges that wrap around its intrinsic length, so a clip longer than its source
 * loops back to the start. Each range then becomes a MediaInfo with a track index, a
 * hundreds-based id and both bounds multiplied by 1000. buildSceneTrackItems passes scene media
 * through buildTrackItems, and buildMusicTrackItems uses splitMusic. locateSegmentStart walks a
 * finished list to map a requested frame time onto the overall timeline.
 */
package vdeg;

import android.util.Pair;

import com.syvitia.video.engine.exception.InvalidArgumentException;
import com.syvitia.video.engine.model.MediaObject;
import com.syvitia.video.engine.model.MediaType;
import com.syvitia.video.engine.model.Music;
import com.syvitia.video.engine.model.PipInfo;
import com.syvitia.video.engine.model.Scene;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴 工具类
 */
public class TimelineUtils {
    /**
     * 日志TAG
     */
    private static final String TAG = "OooOO0O";

    /**
     * 获取 请求帧时间
     * @param infoList 媒体列表
     * @param reqFrameTime 请求帧 时间
     * @param trackIndex 轨道索引
     * @param segmentIndex 片段索引
     * @return 请求帧时间
     */
    public static long locateSegmentStart(List<MediaInfo> infoList, long reqFrameTime, int trackIndex, int segmentIndex) {
        // Adds up the durations of all entries before the match. Example: durations 2,000,000 then
        // 3,000,000; the second matches with start 500,000 and request 1,200,000, giving 2,000,000
        // + 700,000 = 2,700,000. An empty list or no match returns -1.
        long timeline = 0;
        for (int i = 0; i < infoList.size(); i++) {
            MediaInfo info = infoList.get(i);
            // The match splits the id as quotient by 100 and remainder by 100, so segment indexes
            // above 99 cannot be told apart.
            if (info.getSampleStreamId() / 100 == trackIndex && info.getSampleStreamId() % 100 == segmentIndex) {
                return timeline + reqFrameTime - info.getStartPositionUs();
            }
            timeline += info.getDurationUs();
        }
        return -1;
    }

    /**
     * 媒体对像 片段划分
     * @param mediaObj 多媒体对像
     * @return 片段列表
     */
    public static ArrayList<Pair<Long, Long>> splitMediaObject(MediaObject mediaObj) {
        ArrayList<Pair<Long, Long>> list = new ArrayList<>();
        //    only video is split into looped segments
        if (MediaType.MEDIA_VIDEO_TYPE == mediaObj.getMediaType()) {
            //    first segment
            long startPos = mediaObj.getStartTime() % mediaObj.getIntrinsicDuration();
            // The first range runs from the wrapped start to whichever comes first, the end of the
            // source or the requested duration. Example: intrinsic 10,000, start 13,000, duration
            // 25,000 gives startPos 3,000 and the pair (3,000, 10,000); the loop then adds (0,
            // 10,000) and (0, 8,000). An intrinsic duration of zero makes the % throw
            // ArithmeticException.
            long duration = Math.min(mediaObj.getDuration(), mediaObj.getIntrinsicDuration() - startPos);
            list.add(new Pair(startPos, startPos + duration));

            //    following segment
            long duration2;
            for (long pos = duration; pos < mediaObj.getDuration(); pos += duration2) {
                duration2 = Math.min(mediaObj.getDuration() - pos, mediaObj.getIntrinsicDuration());
                list.add(new Pair(0L, duration2));
            }
        } else {
            // Non-video media is never looped: it gets a single range starting at 0.
            list.add(new Pair(0L, mediaObj.getDuration()));
        }

        return list;
    }

    /**
     * 音乐片段划分
     * @param music 音乐
     * @return  片段列表
     */
    public static ArrayList<Pair<Long, Long>> splitMusic(Music music) {
        ArrayList<Pair<Long, Long>> list = new ArrayList<>();

        //    first segment
        long startPos = music.getStartTime() % music.getIntrinsicDuration();
        // Same wrapping as splitMediaObject, applied unconditionally because music has no media
        // type check.
        long duration = Math.min(music.getDuration(), music.getIntrinsicDuration() - startPos);
        list.add(new Pair(startPos, startPos + duration));

        //    following segment
        long duration2;
        for (long pos = duration; pos < music.getDuration(); pos += duration2) {
            duration2 = Math.min(music.getDuration() - pos, music.getIntrinsicDuration());
            list.add(new Pair(0L, duration2));
        }

        return list;
    }

    /**
     * 复制 画中画多媒体 对像
     * @param pipInfo 画中画 对像
     * @return  复制的对像集合
     */
    public static ArrayList<MediaObject> copyPipMediaObjects(PipInfo pipInfo) {
        ArrayList<MediaObject> copyList = new ArrayList<>();

        // A filler image with an empty path fills the gap before the picture-in-picture start, so
        // the copied clips begin at that offset. If the constructor throws, the filler is silently
        // left out.
        if (pipInfo.getStartTime() > 0) {
            try {
                copyList.add(new MediaObject(MediaType.MEDIA_IMAGE_TYPE, "").setDuration(pipInfo.getStartTime()));
            } catch (InvalidArgumentException e) {
            }
        }

        List<MediaObject> mediaList = pipInfo.getMediaObjectList();
        for (MediaObject obj : mediaList) {
            copyList.add(obj.clone());
        }
        return copyList;
    }

    /**
     * 建立 轨道 片段
     * @param list 多媒体集合
     * @return  轨道片段集合
     */
    public static ArrayList<MediaInfo> buildTrackItems(List<MediaObject> list) {
        ArrayList<MediaInfo> trackItemList = new ArrayList<>();
        ArrayList<Pair<Long, Long>> playList = new ArrayList<>();

        MediaType type;
        String path = null;
        int trackIndex = 0;
        boolean merge = false;
        // Each video clip is checked against the next one. If they can be merged, the clip's
        // ranges are only gathered into playList, and the loop moves on without emitting anything.
        // The first clip that cannot be merged closes the run: its ranges are appended, and all
        // gathered ranges are emitted together.
        for (int i = 0; i < list.size(); i++) {
            MediaObject mediaObj = list.get(i);
            type = mediaObj.getMediaType();
            if (MediaType.MEDIA_VIDEO_TYPE == type) {
                //    check if we have a continuous video segment
                merge = false;
                if (i + 1 < list.size()) {
                    MediaObject nextObj = list.get(i + 1);
                    // Merging needs the same path, the same type, and this clip's start plus
                    // duration equal to the next clip's start. Example: a clip at 0 with duration
                    // 4,000 followed by the same file at 4,000.
                    if (mediaObj.getMediaPath().equals(nextObj.getMediaPath()) && mediaObj.getMediaType().equals(nextObj.getMediaType()) && mediaObj.getStartTime() + mediaObj.getDuration() == nextObj.getStartTime()) {
                        merge = true;
                    }
                }

                if (merge) {
                    //    only if the current segment's end point equals next segment's start point can we merge these two segments
                    trackIndex = (mediaObj.getMediaType() == MediaType.MEDIA_VIDEO_TYPE ? 1 : 2);
                    path = mediaObj.getMediaPath();
                    //    obtain timeline
                    ArrayList<Pair<Long, Long>> segments = splitMediaObject(mediaObj);
                    if (playList.size() > 0) {
                        Pair<Long, Long> last = playList.get(playList.size() - 1);
                        Pair<Long, Long> start = segments.get(0);
                        if (last.second.equals(start.first)) {
                            // Touching ranges are joined into one. Example: last (0, 4,000) and
                            // new (4,000, 9,000) become (0, 9,000).
                            playList.set(playList.size() - 1, new Pair<>(last.first, start.second));
                            for (int j = 1; j < segments.size(); j++) {
                                playList.add(segments.get(j));
                            }
                        } else {
                            playList.addAll(segments);
                        }
                    } else {
                        playList.addAll(segments);
                    }
                    continue;
                }

                //    otherwise, just add the segment

                //    obtain timeline
                ArrayList<Pair<Long, Long>> segments = splitMediaObject(mediaObj);
                // path is non-null only when earlier clips in a merge run set it, which guarantees
                // playList is not empty when last is read.
                if (path != null) {
                    Pair<Long, Long> last = playList.get(playList.size() - 1);
                    Pair<Long, Long> start = segments.get(0);
                    if (last.second.equals(start.first)) {
                        playList.set(playList.size() - 1, new Pair<>(last.first, start.second));
                        for (int j = 1; j < segments.size(); j++) {
                            playList.add(segments.get(j));
                        }
                    } else {
                        playList.addAll(segments);
                    }
                } else {
                    trackIndex = (mediaObj.getMediaType() == MediaType.MEDIA_VIDEO_TYPE ? 1 : 2);
                    path = mediaObj.getMediaPath();
                    //    obtain timeline
                    playList.addAll(splitMediaObject(mediaObj));
                }

                for (int j = 0; j < playList.size(); j++) {
                    Pair<Long, Long> pair = playList.get(j);
                    // Every entry of the run uses the index i of the closing clip, giving ids (i +
                    // 1) * 100 + j. j is clamped at 99 so the remainder stays two digits, which
                    // means entries from the 100th onward all share 99.
                    trackItemList.add(new MediaInfo(trackIndex, path, (i + 1) * 100 + (j >= 100 ? 99 : j), pair.first * 1000, pair.second * 1000));
                }

            } else {
                //    it's an image, or other non-video media type
                trackIndex = (mediaObj.getMediaType() == MediaType.MEDIA_VIDEO_TYPE ? 1 : 2);
                path = mediaObj.getMediaPath();
                //    obtain timeline
                ArrayList<Pair<Long, Long>> segments = splitMediaObject(mediaObj);

                // The type is known not to be video here, so trackIndex is 2. Every range of this
                // item gets the same id, (i + 1) * 100, with no segment offset.
                for (Pair<Long, Long> pair : segments) {
                    trackItemList.add(new MediaInfo(trackIndex, path, (i + 1) * 100, pair.first * 1000, pair.second * 1000));
                }
            }
            // The per-run state is reset only after an item has been emitted. Merged clips skip
            // this step through continue, which is how playList and path carry over to the next
            // clip.
            playList.clear();
            trackIndex = 0;
            path = null;
            merge = false;
        }

        return trackItemList;
    }

    /**
     * 构建音乐汇总 对像信息
     * @param music 音乐
     * @return  信息对像集合
     */
    public static ArrayList<MediaInfo> buildMusicTrackItems(Music music) {
        ArrayList<MediaInfo> trackItemList = new ArrayList<>();
        //    obtain timeline
        ArrayList<Pair<Long, Long>> list = splitMusic(music);

        // Music entries use track index 3 and id 0, and carry the music volume as an extra
        // argument.
        for (Pair<Long, Long> pair : list) {
            //    track type 3 marks music
            trackItemList.add(new MediaInfo(3, music.getMusicPath(), 0, pair.first * 1000, pair.second * 1000, music.getVolume()));
        }

        return trackItemList;
    }

    /**
     * 构建场景轨道信息
     * @param sceneList 场景集合
     * @return  轨道对像信息集合
     */
    public static ArrayList<MediaInfo> buildSceneTrackItems(List<Scene> sceneList) {
        ArrayList<MediaObject> mediaList = new ArrayList<>();
        for (Scene scene : sceneList) {
            mediaList.add(scene.getMediaObject());
        }
        // Scenes are reduced to their media objects, so a scene's position in the list sets the i
        // used in its ids.
        return buildTrackItems(mediaList);
    }
}
