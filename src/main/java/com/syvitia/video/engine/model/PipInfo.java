/*
 * Groups one or more picture-in-picture clips with a timeline start time that setStartTime clamps
 * to be non-negative. The single-clip constructor wraps the clip in a new list, the list
 * constructor keeps the caller's list as is, and clone deep-copies by cloning each MediaObject.
 * Parcelling writes the list and then the start time, and the Parcel constructor reads them back
 * in that order using MediaObject's class loader.
 */
package com.syvitia.video.engine.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvitia.video.engine.exception.InvalidArgumentException;

import java.util.ArrayList;

/**
 * 画中画信息类
 * mediaObjectList 为画中画信息块列表，每一块是一个画中画
 */

public class PipInfo extends Layer implements Parcelable {

    /**
     * 画中画信息块列表
     */
    private final ArrayList<MediaObject> mediaObjectList;

    /**
     * 画中画的时间线开始时间，小于0时取0
     */
    private long startTime;

    public static final Parcelable.Creator<PipInfo> CREATOR = new Parcelable.Creator<PipInfo>() {
        @Override
        public PipInfo createFromParcel(Parcel in) {
            return new PipInfo(in);
        }

        @Override
        public PipInfo[] newArray(int size) {
            return new PipInfo[size];
        }
    };

    public PipInfo(Parcel in) {
        // The class loader lets readArrayList find MediaObject.CREATOR when it unparcels each
        // element.
        this.mediaObjectList = in.readArrayList(MediaObject.class.getClassLoader());
        this.startTime = in.readLong();
    }

    public PipInfo(MediaObject pip) throws InvalidArgumentException {
        if (pip == null) {
            throw new InvalidArgumentException(" mediaObject is null");
        }
        this.mediaObjectList = new ArrayList<>();
        this.mediaObjectList.add(pip);
        this.startTime = 0;
    }

    private PipInfo(final PipInfo other) {
        this.mediaObjectList = new ArrayList<>();
        for (MediaObject pip : other.mediaObjectList) {
            // Each clip is cloned, so edits to the copy's clips do not affect the original; the
            // clones keep the original ids.
            this.mediaObjectList.add(pip.clone());
        }
        this.startTime = other.getStartTime();
    }

    public PipInfo(ArrayList<MediaObject> mediaObject) throws InvalidArgumentException {
        if (mediaObject == null || mediaObject.size() == 0) {
            throw new InvalidArgumentException(" mediaObject is null");
        }
        // The caller's list is stored by reference, so later changes to it show up here; startTime
        // keeps Java's default of 0.
        this.mediaObjectList = mediaObject;
    }

    public ArrayList<MediaObject> getMediaObjectList() {
        return mediaObjectList;
    }

    /**
     * 设置当前媒体的时间线起始时间，小于0时取0
     *
     * @return {@code this}
     */
    public PipInfo setStartTime(long startTime) {
        // Negative values clamp to 0; for example, -100 becomes 0.
        if (startTime < 0) {
            this.startTime = 0;
        } else {
            this.startTime = startTime;
        }
        return this;
    }

    /**
     * 获取当前媒体的时间线起始时间
     *
     * @return 起始时间
     */
    public long getStartTime() {
        return this.startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(this.mediaObjectList);
        dest.writeLong(this.startTime);
    }

    @Override
    public PipInfo clone() {
        return new PipInfo(this);
    }

    @Override
    public String toString() {
        return "PipInfo{" +
                "mediaObjectList=" + mediaObjectList +
                ", mStartTime=" + startTime +
                '}';
    }
}
