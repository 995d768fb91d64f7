/*
 * Describes one audio track placed on the output timeline: its file path, its start time and
 * duration in milliseconds, the file's intrinsic length and a volume. The path constructor probes
 * the file's length once with MediaMetadataRetriever, makes the track span the whole file and sets
 * the volume to 1. Setters return this for chaining, and only setVolume clamps its input. The
 * object round-trips through a Parcel in the order path, start, duration, intrinsic duration,
 * volume, and clone copies every field.
 */
package com.syvitia.video.engine.model;

import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;

import com.syvitia.video.engine.exception.InvalidArgumentException;

/**
 * 音乐信息块类 <br>
 * 音乐信息块是时间线上的音乐素材块，以及对它基本信息设置。<br>
 * 以该类的列表作为音乐的“混剪接口”输入，可生成一段新的音乐混剪。
 */

public class Music implements Parcelable {

    /**
     * 音乐源文件路径，字符串为绝对路径
     */
    private final String musicPath;

    /**
     * 音乐在联合输出视频所处于的开始时间
     */
    private long startTime;

    /**
     * 作用于音乐块的时长
     */
    private long duration;

    /**
     * 音乐文件内在的时长，例如音乐文件素材的时长为10秒，则该变量值为10 * 1000。 S→ms
     */
    private final long intrinsicDuration;


    /**
     * 调节音量 范围[0,1]
     */
    private float volume;

    /**
     * Reads the fields in the same order writeToParcel writes them; reordering either side breaks
     * decoding.
     */
    public Music(Parcel in) {
        this.musicPath = in.readString();
        this.startTime = in.readLong();
        this.duration = in.readLong();
        this.intrinsicDuration = in.readLong();
        this.volume = in.readFloat();
    }

    /**
     * Copies every field directly; the path is final and is not probed again.
     */
    private Music(Music other) {
        this.musicPath = other.getMusicPath();
        this.startTime = other.getStartTime();
        this.duration = other.getDuration();
        this.intrinsicDuration = other.getIntrinsicDuration();
        this.volume = other.getVolume();
    }

    /**
     * 用于创建（一次合成过程内）的一个音乐信息块。<br>
     */
    public Music(String musicPath) throws InvalidArgumentException {
        this.musicPath = musicPath;
        if (musicPath == null) {
            throw new InvalidArgumentException("musicPath is null");
        }
        this.startTime = 0;
        // A placeholder that the probed length overwrites on success; on failure construction
        // throws instead.
        this.duration = 3000;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(this.musicPath);
            // A missing or non-numeric duration makes parseLong throw NumberFormatException, a
            // subclass of IllegalArgumentException, so it is reported as not a music file.
            this.intrinsicDuration = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            // The track first covers the full file; for example, a 10 s file yields duration
            // 10000.
            this.duration = this.intrinsicDuration;
            mediaMetadataRetriever.release();
        } catch (IllegalArgumentException | java.io.IOException e) { // release() declares IOException since API 29
            throw new InvalidArgumentException(this.musicPath + "is not a music");
        }
        this.volume = 1.0f;
    }

    /**
     * 获取音乐作用到联合输出视频的开始时间。<br>
     * 音乐块在联合输出视频的开始时间默认为0毫秒<br>
     * 例如，setStartTime(2 * 1000)，设置音乐块在联合视频的2秒时开始播放音乐<br>
     * 注意：该时间是联合输出视频的开始时间
     *
     * @return 开始时间（毫秒）
     */
    public long getStartTime() {
        return this.startTime;
    }

    /**
     * 设置音乐作用到联合输出视频的开始时间
     *
     * @param startTime 开始时间（毫秒）
     * @return 对象
     */
    public Music setStartTime(long startTime) {
        // Stored as given; unlike MediaObject.setStartTime, negative values are not clamped.
        this.startTime = startTime;
        return this;
    }

    /**
     * 获取作用于音乐块的播放时长
     *
     * @return 时长（毫秒）
     */
    public long getDuration() {
        return this.duration;
    }

    /**
     * 设置作用于音乐块的时长
     *
     * @param duration 时长（毫秒）
     * @return 对象
     */
    public Music setDuration(long duration) {
        // Stored as given, with no default for zero or negative values.
        this.duration = duration;
        return this;
    }

    /**
     * 获取音乐文件内在的时长
     * 例如视频素材的时长为10秒，则该变量值为10 * 1000。 S→ms
     *
     * @return 时间（毫秒）
     */
    public long getIntrinsicDuration() {
        return intrinsicDuration;
    }

    /**
     * 获取音乐源文件路径
     *
     * @return 路径
     */
    public String getMusicPath() {
        return musicPath;
    }

    /**
     * 设置音量
     *
     * @param volume 范围[0,1] 低于零取0，大于1取1
     */
    public Music setVolume(float volume) {
        // Clamps to [0,1]; for example, 1.5 becomes 1 and -0.2 becomes 0.
        if (volume > 1) {
            volume = 1;
        } else if (volume < 0) {
            volume = 0;
        }
        this.volume = volume;
        return this;
    }

    /**
     * 获取音量
     *
     * @return 范围[0,1] 低于零取0，大于1取1
     */
    public float getVolume() {
        return volume;
    }

    @Override
    public Music clone() {
        return new Music(this);
    }

    @Override
    public String toString() {
        return "Music{" +
                "mMusicPath='" + musicPath + '\'' +
                ", mStartTime=" + startTime +
                ", mDuration=" + duration +
                ", mIntrinsicDuration=" + intrinsicDuration +
                ", volume=" + volume +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.musicPath);
        dest.writeLong(this.startTime);
        dest.writeLong(this.duration);
        dest.writeLong(this.intrinsicDuration);
        dest.writeFloat(this.volume);
    }

    /**
     * Rebuilds Music instances and arrays from a Parcel through the Parcel constructor.
     */
    public static final Creator<Music> CREATOR = new Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel in) {
            return new Music(in);
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
