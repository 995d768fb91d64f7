/*
 * Abstract base for timed scene layers, holding id, start time, clip start and end times and
 * hierarchy, with value equality and cloning over those fields. Subclasses override clone by
 * calling this one first and then copying or deep-copying their own fields. deepClone here reaches
 * their override through dynamic dispatch, so no subclass needs its own deepClone.
 */
package com.cylerix.android.booming.template.model.scene.attr;

import androidx.annotation.NonNull;

import com.cylerix.android.booming.utils.DeepCloneable;

import java.util.Objects;

public abstract class Layer implements DeepCloneable {
    public String id;
    public long startTime;
    public long startClipTime;
    public long endClipTime;
    public int hierarchy;


    @Override
    public Object deepClone() throws CloneNotSupportedException {
        return clone();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Layer layer = (Layer) o;
        return startTime == layer.startTime
                && startClipTime == layer.startClipTime
                && endClipTime == layer.endClipTime
                && hierarchy == layer.hierarchy
                && Objects.equals(id, layer.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, startTime, startClipTime, endClipTime, hierarchy);
    }

    @NonNull
    protected Layer clone() throws CloneNotSupportedException {
        // Object.clone copies every field of the runtime class, subclass fields included, and
        // throws CloneNotSupportedException if that class isn't Cloneable.
        Layer clone = (Layer) super.clone();
        clone.id = id;
        clone.startTime = startTime;
        clone.startClipTime = startClipTime;
        clone.endClipTime = endClipTime;
        clone.hierarchy = hierarchy;
        return clone;
    }
}
