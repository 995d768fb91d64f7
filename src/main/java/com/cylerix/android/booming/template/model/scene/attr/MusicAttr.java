/*
 * Background music entry with id, start time, URL and volume, comparable by value and cloneable.
 * Equality and hash use id, startTime and url. clone copies through Object.clone, so volume
 * carries over too.
 */
package com.cylerix.android.booming.template.model.scene.attr;

import androidx.annotation.NonNull;

import com.cylerix.android.booming.utils.DeepCloneable;

import java.util.Objects;

public class MusicAttr implements Attr, DeepCloneable {
    public String id;
    /**
     * 音乐开始的入场时间
     */
    public long startTime;
    public String url;
    /**
     * 音量, 默认100
     */
    public int volume = 100;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact-class check: a subclass instance never equals a MusicAttr.
        if (o == null || MusicAttr.class != o.getClass()) return false;
        MusicAttr musicAttr = (MusicAttr) o;
        return startTime == musicAttr.startTime
                && Objects.equals(id, musicAttr.id)
                && Objects.equals(url, musicAttr.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, startTime, url);
    }

    @NonNull
    protected MusicAttr clone() throws CloneNotSupportedException {
        MusicAttr clone = (MusicAttr) super.clone();
        clone.id = id;
        clone.url = url;
        clone.startTime = startTime;
        return clone;
    }

    @Override
    public MusicAttr deepClone() throws CloneNotSupportedException {
        // Narrows the return type to MusicAttr so callers need no cast.
        return clone();
    }
}
