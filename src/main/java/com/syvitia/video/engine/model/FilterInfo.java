/*
 * Describes one timed filter layer: a FilterType, a start and end time in milliseconds, an
 * optional LUT image path with a flag telling whether it comes from assets, and an intensity that
 * defaults to 1. The constructors chain down to the one that rejects a null type, and the LUT
 * constructor then checks that a non-asset path decodes as an image. Parcelling writes the type
 * ordinal, the times, the flag byte, the path and the intensity, and the Parcel constructor reads
 * them in exactly that order; clone copies every field.
 */
package com.syvitia.video.engine.model;

import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.syvitia.video.engine.exception.InvalidArgumentException;

/**
 * 滤镜信息类
 */

public class FilterInfo extends Layer implements Parcelable {
    /**
     * 滤镜类型(Filter type)
     */
    private final FilterType filterType;

    /**
     * 滤镜在时间线上的开始时间，单位: 毫秒
     */
    private long startTime;

    /**
     * 滤镜在时间线上的结束时间，单位: 毫秒
     */
    private long endTime;

    /**
     * lut来源，是否来自assets目录
     */
    private boolean fromAssets;

    /**
     * lut的图片路径
     */
    private String lutPath;

    /**
     * 滤镜强度，滤镜效果在原视频效果与正常滤镜效果之间的插值；
     * 例如，0.5 表示正常滤镜效果和视频原始效果的中间值
     */
    private float intensity = 1;

    public static final Creator<FilterInfo> CREATOR = new Creator<FilterInfo>() {
        @Override
        public FilterInfo createFromParcel(Parcel in) {
            return new FilterInfo(in);
        }

        @Override
        public FilterInfo[] newArray(int size) {
            return new FilterInfo[size];
        }
    };

    public FilterInfo(Parcel in) {
        int tmpFilterType = in.readInt();
        // -1 restores a null type; other values index FilterType.values().
        this.filterType = tmpFilterType == -1 ? null : FilterType.values()[tmpFilterType];
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        // The flag travels as a byte, 1 for true and 0 for false, mirroring writeToParcel.
        this.fromAssets = in.readByte() != 0;
        this.lutPath = in.readString();
        this.intensity = in.readFloat();
    }

    private FilterInfo(final FilterInfo other) {
        this.filterType = other.getFilterType();
        this.startTime = other.getStartTime();
        this.endTime = other.getEndTime();
        this.fromAssets = other.isFromAssets();
        this.lutPath = other.getLutPath();
        this.intensity = other.getIntensity();
    }

    public FilterInfo(FilterType filterType) throws InvalidArgumentException {
        this.filterType = filterType;
        if (filterType == null) {
            throw new InvalidArgumentException(" filterType is null");
        }
    }

    public FilterInfo(FilterType filterType, String lutPath) throws InvalidArgumentException {
        // This two-argument form treats the path as a file on disk, so the image check in the
        // three-argument constructor runs.
        this(filterType, lutPath, false);
    }

    public FilterInfo(FilterType filterType, String lutPath, boolean fromAssets) throws InvalidArgumentException {
        this(filterType);
        this.fromAssets = fromAssets;
        this.lutPath = lutPath;
        // Only file paths are probed; an assets path is stored without any check.
        if (!fromAssets) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds makes decodeFile read only the image header and fill outWidth and
            // outHeight without allocating pixels; if the file is missing or is not an image,
            // outWidth is not positive and construction fails.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(lutPath, options);
            if (options.outWidth <= 0)
                throw new InvalidArgumentException(lutPath + "is not a img");
        }
    }

    /**
     * Stores both bounds as given with no ordering check and returns this for chaining.
     */
    public FilterInfo setTimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.filterType == null ? -1 : this.filterType.ordinal());
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeByte((byte) (this.fromAssets ? 1 : 0));
        dest.writeString(this.lutPath);
        dest.writeFloat(this.intensity);
    }

    @Override
    public FilterInfo clone() {
        return new FilterInfo(this);
    }

    @Override
    public String toString() {
        return "FilterInfo{" +
                "filterType=" + filterType +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", fromAssets=" + fromAssets +
                ", lutPath='" + lutPath + '\'' +
                ", intensity=" + intensity +
                '}';
    }

    /**
     * 设置滤镜强度，滤镜效果在原视频效果与正常滤镜效果之间的插值；
     * 例如，0.5 表示正常滤镜效果和视频原始效果的中间值
     *
     * @param intensity 滤镜强度
     */
    public void setIntensity(float intensity) {
        // Stored as given, with no range clamp.
        this.intensity = intensity;
    }


    public FilterType getFilterType() {
        return filterType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isFromAssets() {
        return fromAssets;
    }

    public String getLutPath() {
        return lutPath;
    }

    public float getIntensity() {
        return intensity;
    }
}
