/*
 * Holds one page of a video: a required media object plus an optional filter and an optional
 * transition, identified by a random UUID string. Scenes are passed around as Parcelables, and
 * writeToParcel writes the id, media object, filter and transition in exactly the order the Parcel
 * constructor reads them back. clone deep-copies the parts but keeps the same id, so a clone and
 * its source share the same getId value. changeFilter and setTransition return this so they can be
 * chained after construction.
 */
package com.syvitia.video.engine.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syvitia.video.engine.exception.InvalidArgumentException;

import java.util.UUID;

/**
 * 视频布局配置类，代表了视频的一页布局，即显示内容，显示内容特效，过渡类型。
 */
public class Scene implements Parcelable {
    public static final Creator<Scene> CREATOR = new Creator<Scene>() {
        @Override
        public Scene createFromParcel(Parcel in) {
            return new Scene(in);
        }

        @Override
        public Scene[] newArray(int size) {
            return new Scene[size];
        }
    };
    private final String sceneId;
    private MediaObject mediaObject;
    private FilterInfo filterInfo;
    private Transition transition;

    /**
     * Fields are read in the same order writeToParcel writes them, so changing the order on one
     * side alone shifts every later field. A filter or transition written as null comes back as
     * null.
     */
    public Scene(Parcel in){
        sceneId = in.readString();
        mediaObject = in.readParcelable(MediaObject.class.getClassLoader());
        filterInfo = in.readParcelable(FilterInfo.class.getClassLoader());
        transition = in.readParcelable(Transition.class.getClassLoader());
    }

    /**
     * 构造scene，初始化包含一个mediaObject
     * @param mediaObject mediaObject对象
     */
    public Scene(MediaObject mediaObject) throws InvalidArgumentException {
        // Each new scene gets a fresh random id, even when two scenes wrap equal media objects.
        // The null check runs after the assignment, so a null argument throws and no scene is
        // returned.
        sceneId = UUID.randomUUID().toString();
        this.mediaObject = mediaObject;
        if (this.mediaObject == null) {
            throw new InvalidArgumentException(" mediaObject is null");
        }
    }

    /**
     * clone
     * @param cloneScene scene
     */
    private Scene(Scene cloneScene) {
        // The id is copied rather than regenerated, so the clone keeps the source's identity.
        // Filter and transition are cloned only when present and stay null otherwise.
        sceneId = cloneScene.getId();
        mediaObject = cloneScene.mediaObject.clone();
        if (cloneScene.filterInfo != null) {
            filterInfo = cloneScene.filterInfo.clone();
        }
        if (cloneScene.transition != null) {
            transition = cloneScene.transition.clone();
        }
    }

    /**
     * 更改scene滤镜
     * @param filterInfo filterInfo
     * @return scene
     */
    public Scene changeFilter(FilterInfo filterInfo) {
        // Passing null clears the filter, and the scene itself is returned for chaining.
        this.filterInfo = filterInfo;
        return this;
    }

    /**
     * 克隆scene
     * @return 返回新的对象
     */
    @Override
    public Scene clone(){
        return new Scene(this);
    }

    /**
     * getter of mFilterInfo
     *
     * @return mFilterInfo
     */
    public FilterInfo getFilterInfo() {
        return filterInfo;
    }

    /**
     * getter of mId
     *
     * @return mId
     */
    public String getId() {
        return sceneId;
    }

    /**
     * getter of mMediaObject
     *
     * @return mMediaObject
     */
    public MediaObject getMediaObject() {
        return mediaObject;
    }

    /**
     * getter of mTransition
     *
     * @return mTransition
     */
    public Transition getTransition() {
        return transition;
    }

    /**
     * setter of mMediaObject
     *
     * @param mediaObject mediaObject
     */
    public void setMediaObject(MediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    /**
     * setter of mTransition
     *
     * @param transition transition
     * @return Scene
     */
    public Scene setTransition(Transition transition) {
        this.transition = transition;
        return this;
    }

    @Override
    public String toString() {
        return "Scene{" +
                "mId='" + sceneId + '\'' + ", \n" +
                "mediaObject=" + mediaObject + ", \n" +
                "filterInfo=" + filterInfo + ", \n" +
                "transition=" + transition +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sceneId);
        dest.writeParcelable(mediaObject, flags);
        dest.writeParcelable(filterInfo, flags);
        dest.writeParcelable(transition, flags);
    }
}
