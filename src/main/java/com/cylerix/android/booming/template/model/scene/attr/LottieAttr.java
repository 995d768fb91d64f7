/*
 * Animation layer with a per-aspect URL plus a preview flag and keyframe, built on the Layer
 * timing fields. Equality and hash include the Layer fields through super, and clone deep-copies
 * the URL Aspects after Layer's copy.
 */
package com.cylerix.android.booming.template.model.scene.attr;

import androidx.annotation.NonNull;

import com.cylerix.android.booming.template.model.scene.aspect.AspectsString;

import java.util.Objects;

public class LottieAttr extends Layer implements Attr {
    public AspectsString url;
    public boolean canPreview;
    public long previewKeyframe;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || LottieAttr.class != o.getClass()) return false;
        // super.equals compares the Layer timing fields before the fields of this class are
        // checked.
        if (!super.equals(o)) return false;
        LottieAttr that = (LottieAttr) o;
        return Objects.equals(url, that.url)
                && canPreview == that.canPreview
                && previewKeyframe == that.previewKeyframe;
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), url, canPreview, previewKeyframe);
    }

    @NonNull
    protected LottieAttr clone() throws CloneNotSupportedException {
        LottieAttr clone = (LottieAttr) super.clone();
        // url must be non-null here or this throws NullPointerException.
        clone.url = (AspectsString) url.deepClone();
        clone.canPreview = canPreview;
        clone.previewKeyframe = previewKeyframe;
        return clone;
    }
}
