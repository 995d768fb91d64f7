/*
 * Compares and copies an effect layer by its type index on top of the Layer fields. equals accepts
 * only an exact EffectAttr class, and hashCode mixes in the same fields, so equal objects hash
 * alike. clone starts from Layer's clone and sets type on the copy.
 */
package com.cylerix.android.booming.template.model.scene.attr;

import androidx.annotation.NonNull;

import java.util.Objects;

/**
 * An effect layer of a scene: type is an index into EffectTypeMap.getTypes() (0 = glitch).
 */
public class EffectAttr extends Layer implements Attr {
    public int type;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class match, not instanceof, so a subclass never equals an EffectAttr.
        if (o == null || EffectAttr.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        return type == ((EffectAttr) o).type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), type);
    }

    @NonNull
    protected EffectAttr clone() throws CloneNotSupportedException {
        EffectAttr clone = (EffectAttr) super.clone();
        clone.type = type;
        return clone;
    }
}
