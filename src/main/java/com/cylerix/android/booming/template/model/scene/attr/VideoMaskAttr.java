/*
 * Video mask layer with a name, optional URL and blend mode over the Layer timing fields;
 * equality, hash and clone cover these together with the Layer fields.
 */
package com.cylerix.android.booming.template.model.scene.attr;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

public class VideoMaskAttr extends Layer implements Attr {
    public String name;
    @Nullable
    public String url;
    public int blendMode;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || VideoMaskAttr.class != o.getClass()) return false;
        // super.equals compares the Layer fields; the exact-class check above keeps subclass
        // instances unequal.
        if (!super.equals(o)) return false;
        VideoMaskAttr that = (VideoMaskAttr) o;
        return blendMode == that.blendMode && Objects.equals(name, that.name) && Objects.equals(
                url,
                that.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), name, url, blendMode);
    }

    @NonNull
    protected VideoMaskAttr clone() throws CloneNotSupportedException {
        // No Aspects fields here, so the shallow copy from Layer.clone is the whole clone.
        VideoMaskAttr clone = (VideoMaskAttr) super.clone();
        clone.url = url;
        clone.name = name;
        clone.blendMode = blendMode;
        return clone;
    }
}
