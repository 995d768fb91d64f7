/*
 * Describes one timed effect layer: an EffectType plus a start and end time in milliseconds. Both
 * times are -1 until setTimeRange is called. The public constructor rejects a null type,
 * setTimeRange fills the time window, and clone copies all three fields through a private copy
 * constructor. The object round-trips through a Parcel: the type's ordinal (or -1 for null) is
 * written first, then the two longs, and the Parcel constructor must read them back in that same
 * order.
 */
package com.syvitia.video.engine.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvitia.video.engine.exception.InvalidArgumentException;

/**
 * 特效信息类
 */

public class EffectInfo extends Layer implements Parcelable {

    /**
     * 特效类型(Special effects type)
     */
    private final EffectType effectType;

    /**
     * 特效在时间线上的开始时间，单位: 毫秒
     */
    private long startTime = -1;

    /**
     * 特效在时间线上的结束时间，单位: 毫秒
     */
    private long endTime = -1;

    public static final Creator<EffectInfo> CREATOR = new Creator<EffectInfo>() {
        @Override
        public EffectInfo createFromParcel(Parcel in) {
            return new EffectInfo(in);
        }

        @Override
        public EffectInfo[] newArray(int size) {
            return new EffectInfo[size];
        }
    };

    public EffectInfo(Parcel in) {
        int tmpEffectType = in.readInt();
        // -1 maps back to a null type; any other value indexes EffectType.values(), so the ordinal
        // written by writeToParcel must match the enum order on the reading side.
        this.effectType = tmpEffectType == -1 ? null : EffectType.values()[tmpEffectType];
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

    private EffectInfo(final EffectInfo other) {
        this.effectType = other.getEffectType();
        this.startTime = other.getStartTime();
        this.endTime = other.getEndTime();
    }

    public EffectInfo(EffectType effectType) throws InvalidArgumentException {
        this.effectType = effectType;
        if (effectType == null) {
            throw new InvalidArgumentException(" effectType is null");
        }
    }

    /**
     * No ordering check is made: both values are stored as given and the same object is returned
     * for chaining.
     */
    public EffectInfo setTimeRange(long startTime, long endTime) {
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
        dest.writeInt(this.effectType == null ? -1 : this.effectType.ordinal());
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
    }

    @Override
    public EffectInfo clone() {
        return new EffectInfo(this);
    }

    @Override
    public String toString() {
        return "EffectInfo{" +
                "effectType=" + effectType +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }

    public EffectType getEffectType() {
        return effectType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
