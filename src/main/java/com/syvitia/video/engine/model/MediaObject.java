/*
 * Describes one video or image clip placed on the output timeline: its path and type, its start
 * time and duration in milliseconds, a scale/translate transform, blend and fit modes, and the
 * media's own width, height, rotation and intrinsic length. The public constructor probes the file
 * once, through MediaMetadataRetriever for video or a bounds-only bitmap decode for images, and
 * those probed values are final afterwards. Setters clamp or default the times and return this for
 * chaining. getWidth and getHeight swap the dimensions for rotated video. The object round-trips
 * through a Parcel field by field, and clone copies every field, including the id.
 */
package com.syvitia.video.engine.model;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;

import com.syvitia.video.engine.exception.InvalidArgumentException;

import java.util.UUID;

/**
 * 媒体信息块类（媒体指视频或图片）<para>
 * 媒体信息块是时间线上的基本素材块，
 * 以该类的列表作为”混剪”接口输入，可生成一段融合的新视频
 */

public class MediaObject implements Parcelable {

    /**
     * 媒体类型： 视频或图片
     */
    private final MediaType mediaType;

    /**
     * 媒体路径：视频或图片，字符串为绝对路径
     */
    private String mediaPath;

    /**
     * 媒体信息块在联合输出视频的开始时间
     */
    private long startTime;

    /**
     * 作用于媒体块的时长
     */
    private long duration;

    /**
     * 媒体块的变换矩阵参数
     */
    private float scaleX = 1;
    private float scaleY = 1;
    private float translateX = 0;
    private float translateY = 0;

    /**
     * 混合模式：无叠加混合模式，正片叠底，影片合成，简易影片合成
     */
    private BlendMode blendMode;

    /**
     * 视频缩放模式（仅针对视频）<br>
     * 不保持原有比例不变，保持原有比例不变缩放适应画面，保持原有比例不变缩放铺满画面
     */
    private AspectRatioFitMode aspectRatioFitMode;

    /**
     * 媒体块的唯一ID
     */
    private final String id;

    /**
     * 媒体文件内在的时长（仅针对视频）<br>
     * 例如视频素材的时长为10秒，则该变量值为10 * 1000。 S→ms
     */
    private final long intrinsicDuration;

    /**
     * 视频的旋转角度（取自视频元数据）。<br>
     * 回放时，要通过矩阵变换，把它还原回来。<br>
     * 如果是图像文件，这个值默认为0<br>
     * 注意：当前该变量值，获取视频播放界面宽度高度时，要考虑在内
     */
    private int originalAngle;

    /**
     * 当前块的媒体文件的原始宽度和高度值
     */
    private final int width;
    private final int height;

    /**
     * Parcel转换为Bean
     *
     * @param in 序列化数据
     */
    public MediaObject(Parcel in) {
        // Read order must mirror writeToParcel exactly: id, type, path, start, duration, intrinsic
        // duration, blend mode, fit mode, angle, width, height, then the four transform floats.
        this.id = in.readString();
        int tmpMediaType = in.readInt();
        // -1 restores null and other values index the enum, so ordinals must match the writer's
        // enum order; the blend mode and fit mode below follow the same rule.
        this.mediaType = tmpMediaType == -1 ? null : MediaType.values()[tmpMediaType];
        this.mediaPath = in.readString();
        this.startTime = in.readLong();
        this.duration = in.readLong();
        this.intrinsicDuration = in.readLong();
        int tmpBlendMode = in.readInt();
        this.blendMode = tmpBlendMode == -1 ? null : BlendMode.values()[tmpBlendMode];
        int tmpAspectRatioFitMode = in.readInt();
        this.aspectRatioFitMode = tmpAspectRatioFitMode == -1 ? null : AspectRatioFitMode.values()[tmpAspectRatioFitMode];
        this.originalAngle = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.scaleX = in.readFloat();
        this.scaleY = in.readFloat();
        this.translateX = in.readFloat();
        this.translateY = in.readFloat();
    }

    /**
     * The copy keeps the same id, so a clone and its source report the same getId.
     */
    private MediaObject(final MediaObject other) {
        this.id = other.getId();
        this.mediaType = other.getMediaType();
        this.mediaPath = other.getMediaPath();
        this.startTime = other.getStartTime();
        this.duration = other.getDuration();
        this.intrinsicDuration = other.getIntrinsicDuration();
        this.blendMode = other.getBlendMode();
        this.aspectRatioFitMode = other.getAspectRatioFitMode();
        // The raw fields are copied here rather than read through getWidth/getHeight, which swap
        // the values for rotated video and would corrupt the copy.
        this.originalAngle = other.originalAngle;
        this.width = other.width;
        this.height = other.height;
        this.scaleX = other.getScaleX();
        this.scaleY = other.getScaleY();
        this.translateX = other.getTranslateX();
        this.translateY = other.getTranslateY();
    }

    /**
     * 构造函数创建视频/图片块
     *
     * @param mediaType       (必填) 媒体类型 视频或图片
     * @param mediaPath       (必填) 媒体路径 字符串
     */
    public MediaObject(MediaType mediaType, String mediaPath) throws InvalidArgumentException {
        this(mediaType, mediaPath, BlendMode.NONE);
    }

    public MediaObject(MediaType mediaType, String mediaPath, BlendMode blendMode) throws InvalidArgumentException {
        // Each newly constructed clip gets a fresh random UUID; only the Parcel and copy
        // constructors reuse an existing one.
        this.id = UUID.randomUUID().toString();
        this.mediaType = mediaType;
        if (mediaType == null) {
            throw new InvalidArgumentException(" mediaType is null");
        }
        this.mediaPath = mediaPath;
        if (mediaPath == null) {
            throw new InvalidArgumentException(" mediaPath is null");
        }
        this.blendMode = blendMode;
        // A null blend mode is replaced by NONE instead of being rejected.
        if (blendMode == null) {
            this.blendMode = BlendMode.NONE;
        }
        // Start 0 and a 3000 ms duration are the defaults; for video the probed length overrides
        // the duration, while images keep 3000 ms.
        this.startTime = 0;
        this.duration = 3000;

        // Clips default to fitting inside the frame while keeping their aspect ratio.
        this.aspectRatioFitMode = AspectRatioFitMode.KEEP_ASPECTRATIO;
        // In the video branch the metadata supplies width, height, duration and rotation; in the
        // image branch only the bitmap bounds are read.
        if (MediaType.MEDIA_VIDEO_TYPE == mediaType) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            // Declared outside the try so that the positivity check after the catch can see it.
            long mDurationTemp = 0;
            try {
                // Opening an unusable source throws IllegalArgumentException, which the catch
                // turns into InvalidArgumentException.
                mediaMetadataRetriever.setDataSource(this.mediaPath);
                // A missing key (null) or a malformed value makes parseInt throw
                // NumberFormatException, a subclass of IllegalArgumentException, so it is caught
                // and reported as not a video.
                this.width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                this.height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                mDurationTemp = Long.parseLong(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                this.intrinsicDuration = mDurationTemp;
                // The clip first spans the whole source; for example, a 10 s file gives
                // intrinsicDuration = duration = 10000.
                this.duration = mDurationTemp;
                // The rotation, such as 90 or 270, is kept so that getWidth and getHeight can swap
                // the stored dimensions.
                this.originalAngle = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                mediaMetadataRetriever.release();
            } catch (IllegalArgumentException | java.io.IOException e) { // release() declares IOException since API 29
                throw new InvalidArgumentException(this.mediaPath + " is not a video");
            }
            // A zero or negative length is rejected even when parsing succeeded.
            if(mDurationTemp <= 0){
                throw new InvalidArgumentException(this.mediaPath + " IntrinsicDuration Error");
            }
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The decode reads only the header, filling outWidth and outHeight without allocating
            // pixel memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.mediaPath, options);
            this.width = options.outWidth;
            this.height = options.outHeight;
            // Images have no intrinsic length or rotation, so both are 0.
            this.intrinsicDuration = 0;
            this.originalAngle = 0;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the Parcel layout read by the Parcel constructor; null enums are
        // written as -1.
        dest.writeString(this.id);
        dest.writeInt(this.mediaType == null ? -1 : this.mediaType.ordinal());
        dest.writeString(this.mediaPath);
        dest.writeLong(this.startTime);
        dest.writeLong(this.duration);
        dest.writeLong(this.intrinsicDuration);
        dest.writeInt(this.blendMode == null ? -1 : this.blendMode.ordinal());
        dest.writeInt(this.aspectRatioFitMode == null ? -1 : this.aspectRatioFitMode.ordinal());
        dest.writeInt(this.originalAngle);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeFloat(this.scaleX);
        dest.writeFloat(this.scaleY);
        dest.writeFloat(this.translateX);
        dest.writeFloat(this.translateY);
    }

    /**
     * Lets Android rebuild MediaObject instances and arrays from a Parcel, for example inside
     * Intents or Bundles.
     */
    public static final Creator<MediaObject> CREATOR = new Creator<MediaObject>() {
        @Override
        public MediaObject createFromParcel(Parcel in) {
            return new MediaObject(in);
        }

        @Override
        public MediaObject[] newArray(int size) {
            return new MediaObject[size];
        }
    };

    @Override
    public String toString() {
        return "MediaObject{" +
                "mId='" + id + '\'' +
                ", mMediaType=" + mediaType +
                ", mMediaPath='" + mediaPath + '\'' +
                ", mStartTime=" + startTime +
                ", mDuration=" + duration +
                ", mIntrinsicDuration=" + intrinsicDuration +
                ", mBlendMode=" + blendMode +
                ", aspectRatioFitMode=" + aspectRatioFitMode +
                ", mOriginalAngle=" + originalAngle +
                ", mWidth=" + width +
                ", mHeight=" + height +
                ", mScaleX=" + scaleX +
                ", mScaleY=" + scaleY +
                ", mTranslateX=" + translateX +
                ", mTranslateY=" + translateY +
                '}';
    }

    public MediaType getMediaType() {
        return mediaType;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    /**
     * 媒体信息块在联合输出视频的开始时间:<br>
     * 如: <br>
     * mMediaObject1：startTime=0 duration=10s <br>
     * mMediaObject2：startTime=10s duration=5s <br>
     * mMediaObject3：startTime=15s duration=8s <br>
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * 作用于媒体块的时长。<br>
     * 小于等于0时取默认值3000毫秒。<br>
     *
     * @param duration 单位：毫秒
     * @return {@code this}
     */
    public MediaObject setDuration(long duration) {
        // Non-positive values fall back to 3000 ms; for example, setDuration(0) gives 3000 and
        // setDuration(4500) gives 4500.
        if (duration <= 0) {
            this.duration = 3000;
        } else {
            this.duration = duration;
        }
        return this;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * 媒体文件内在的时长（仅针对视频）:<br>
     * 例如视频素材的时长为10秒，则该变量值为10 * 1000。 S→ms
     */
    public long getIntrinsicDuration() {
        return intrinsicDuration;
    }

    /**
     * 混合模式：<br>
     * 无叠加混合模式，正片叠底，影片合成，简易影片合成<br>
     * 默认为无混合模式
     */
    public MediaObject setBlendMode(BlendMode blendMode) {
        // Unlike the constructor, this setter stores null as given, and it is then parcelled as
        // -1.
        this.blendMode = blendMode;
        return this;
    }

    public BlendMode getBlendMode() {
        return blendMode;
    }

    /**
     * 视频的缩放模式：<br>
     * 默认保持原有比例不变，缩放适应画面。<br>
     * 注意：当前该变量值是针对播放界面，不是针对原始文件。<br>
     * <br>
     * 不保持原有比例不变，保持原有比例不变缩放适应画面，保持原有比例不变缩放铺满画面<br>
     * <p>
     * 注意：查询当前媒体块的宽度，系统考虑了原始视频可能发生的旋转。<br>
     * 如果原始视频的旋转值不为0时，该值可能需要做调换。<br>
     * 是否旋转做了调换，可以查询this.getOriginalAngle();
     * </p>
     */
    public MediaObject setAspectRatioFitMode(AspectRatioFitMode aspectRatioFitMode) {
        // A null mode is accepted and is parcelled as -1.
        this.aspectRatioFitMode = aspectRatioFitMode;
        return this;
    }

    public AspectRatioFitMode getAspectRatioFitMode() {
        return aspectRatioFitMode;
    }

    /**
     * 根据当前处理的状态返回宽度(已考虑到可能发生的旋转等信息)<br>
     * 注意：当前该变量值，获取视频或图片缩放大小时，可直接使用<br>
     * 获取播放画面的可用宽时，要考虑在内
     */
    public int getWidth() {
        // A 90 or 270 degree rotation swaps the axes: a 1920x1080 video rotated 90 reports width
        // 1080 and height 1920, while 0 or 180 keeps them as stored.
        if ((originalAngle % 180) == 0) {
            return width;
        } else {
            return height;
        }
    }

    /**
     * 根据当前处理的状态返回高度(已考虑到可能发生的旋转等信息)<br>
     * 注意：当前该变量值，获取视频或图片缩放大小时，可直接使用<br>
     * 获取播放画面的可用高时，要考虑在内
     */
    public int getHeight() {
        // Mirrors getWidth: height and width trade places when the angle is not a multiple of 180.
        if ((originalAngle % 180) == 0) {
            return height;
        } else {
            return width;
        }
    }

    /**
     * 获取媒体块ID
     */
    public String getId() {
        return id;
    }

    /**
     * 获取媒体块旋转角度, 0为未旋转.
     */
    public int getOriginalAngle() {
        return originalAngle;
    }

    @Override
    public MediaObject clone() {
        return new MediaObject(this);
    }

    /**
     * 判断 两个MediaObject是否相似。仅判断 mediaType，mediaPath，startTime，duration，intrinsicDuration，originalAngle，width，height
     *
     * @param mediaObject 目标对象
     * @return true，相似，可以直接用于生成相同的视频
     */
    public boolean isSimilar(MediaObject mediaObject) {
        // Identity short-circuits first; otherwise the cheap numeric fields are compared before
        // the path string. Blend mode, fit mode, id and the transform are ignored, so two clips
        // with different ids can still be similar.
        if (this == mediaObject) {
            return true;
        }

        if (startTime != mediaObject.startTime) {
            return false;
        }
        if (duration != mediaObject.duration) {
            return false;
        }
        if ((intrinsicDuration != mediaObject.intrinsicDuration) ||
                (originalAngle != mediaObject.originalAngle) || (width != mediaObject.width) || (height != mediaObject.height)) {
            return false;
        }
        // Enum constants are singletons, so comparing them by reference is enough.
        if ((mediaType != mediaObject.mediaType) || (!mediaPath.equals(mediaObject.mediaPath))) {
            return false;
        }
        return true;
    }

    /**
     * 设置媒体块在联合输出视频的开始时间，单位毫秒
     */
    public MediaObject setStartTime(long startTime) {
        // Negative starts clamp to 0; for example, -500 becomes 0.
        if (startTime < 0) {
            this.startTime = 0;
        } else {
            this.startTime = startTime;
        }
        return this;
    }

    /**
     * 设置媒体块作用时间范围
     *
     * @param startTime 媒体块在联合输出视频的开始时间，单位毫秒
     * @param endTime   媒体块在联合输出视频的结束时间，单位毫秒
     * @return {@code this}
     */
    public MediaObject setTimeRange(long startTime, long endTime) {
        if (startTime < 0) {
            this.startTime = 0;
        } else {
            this.startTime = startTime;
        }

        // Duration changes only when the end is after the clamped start: setTimeRange(-200, 1000)
        // gives start 0 and duration 1000, while setTimeRange(2000, 1500) sets start 2000 and
        // keeps the old duration.
        if (endTime > this.startTime) {
            this.duration = endTime - this.startTime;
        }
        return this;
    }

    /**
     * Changes only the path; width, height, duration and rotation stay as probed from the earlier
     * file.
     */
    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public MediaObject setScaleX(float scaleX) {
        this.scaleX = scaleX;
        return this;
    }

    public float getScaleY() {
        return scaleY;
    }

    public MediaObject setScaleY(float scaleY) {
        this.scaleY = scaleY;
        return this;
    }

    public MediaObject setTranslateX(float translateX) {
        this.translateX = translateX;
        return this;
    }

    public MediaObject setTranslateY(float translateY) {
        this.translateY = translateY;
        return this;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getAlpha() {
        return 1;
    }

    public MediaObject setAlpha(float alpha) {
        return this;
    }

    /**
     * 设置当前媒体的静音函数。
     *
     * @param mute 是否静音
     * @return {@code this}
     */
    public MediaObject setAudioMute(boolean mute) {
        return this;
    }

    public boolean isAudioMute() {
        return false;
    }

    /**
     * 两个画面之间的混合系数，当前固定为0
     */
    public int getMixFactor() {
        return 0;
    }

    public void setMixFactor(int alpha) {

    }

    public void setClearImageDefaultAnimation(boolean clearImageDefaultAnimation) {

    }

    /**
     * 是否清除图片的默认动画
     */
    public boolean isClearImageDefaultAnimation() {
        return false;
    }

    /**
     * 获取当前媒体块的播放速度
     */
    public float getSpeed() {
        return 1f;
    }

    /**
     * 设置当前媒体的播放速率
     *
     * @param speed 播放速率
     */
    public void setSpeed(float speed) {
    }

    /**
     * 获取媒体块的开始时间
     *
     * @return 时间（毫秒）
     */
    public long getTrimStart() {
        // Returns the same value as getStartTime.
        return startTime;
    }

    /**
     * 获取媒体块的结束时间（开始时间加时长）
     *
     * @return 时间（毫秒）
     */
    public long getTrimEnd() {
        // The end is start plus duration; for example, start 10000 and duration 5000 give 15000.
        return startTime + duration;
    }

    /**
     * 设置自定义的标记
     */
    public void setTag(Object tag) {
    }

    /**
     * 获取自定义的标记
     */
    public Object getTag() {
        return null;
    }

}
