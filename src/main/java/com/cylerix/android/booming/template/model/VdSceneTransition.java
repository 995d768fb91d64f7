/*
 * Holds the transition between scenes as an integer type and a long duration, with value equality
 * over both fields. clone copies them.
 */
package com.cylerix.android.booming.template.model;

import androidx.annotation.NonNull;

import com.cylerix.android.booming.utils.DeepCloneable;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class VdSceneTransition implements DeepCloneable {

    public int type;
    public long duration;

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || VdSceneTransition.class != o.getClass()) {
            return false;
        }
        VdSceneTransition that = (VdSceneTransition) o;
        // Compares both primitives directly. For example, {type 1, duration 500} equals another
        // {type 1, duration 500}, but not {type 1, duration 600}.
        return type == that.type && duration == that.duration;
    }

    @Override public int hashCode() {
        return Objects.hash(type, duration);
    }

    /**
     * Both fields are primitives, so the field-by-field copy from super.clone is already complete.
     */
    @NonNull @NotNull @Override protected VdSceneTransition clone() throws CloneNotSupportedException {
        VdSceneTransition vdSceneTransition = (VdSceneTransition) super.clone();
        vdSceneTransition.type = type;
        vdSceneTransition.duration = duration;
        return vdSceneTransition;
    }

    @Override public VdSceneTransition deepClone() throws CloneNotSupportedException {
        return clone();
    }
}
