/*
 * Describes one layer in a layout template: a lottie animation URL, an icon URL, a preview
 * keyframe and an optional rectangle. Value equality and hashing use those four fields, and
 * deepClone returns a copy whose rectangle is a separate object.
 */
package com.cylerix.android.booming.template.model;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylerix.android.booming.template.model.scene.attr.Layer;
import com.cylerix.android.booming.utils.DeepCloneable;

import java.util.Objects;

public class LayoutTemplateItem extends Layer implements DeepCloneable {
    @Nullable
    public String lottieUrl;    // lottie Url
    public String iconUrl;
    public long previewKeyframe;
    @Nullable
    public RectF rectF;

    public LayoutTemplateItem(String lottieUrl, String iconUrl, RectF rectF, long previewKeyframe,
        String id) {
        this.lottieUrl = lottieUrl;
        this.iconUrl = iconUrl;
        this.previewKeyframe = previewKeyframe;
        this.rectF = rectF;
        this.id = id;
    }

    /**
     * Two items match only when they are exactly this class and agree on lottieUrl,
     * previewKeyframe, iconUrl and rectF. The id set in the constructor takes no part in the
     * match.
     */
    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || LayoutTemplateItem.class != o.getClass()) {
            return false;
        }
        LayoutTemplateItem that = (LayoutTemplateItem) o;
        // Objects.equals on previewKeyframe boxes both longs, so the result is the same as
        // comparing them with ==.
        return Objects.equals(lottieUrl, that.lottieUrl) && Objects.equals(previewKeyframe,
            that.previewKeyframe) && Objects.equals(iconUrl, that.iconUrl) && Objects.equals(
            rectF, that.rectF);
    }

    /**
     * Hashes the same four fields that equals compares, which keeps equal items in the same hash
     * bucket.
     */
    @Override public int hashCode() {
        return Objects.hash(lottieUrl, iconUrl, previewKeyframe, rectF);
    }

    /**
     * Public entry point for copying, since clone is protected.
     */
    @Override public LayoutTemplateItem deepClone() throws CloneNotSupportedException {
        return clone();
    }

    /**
     * The strings and previewKeyframe can be shared with the original because strings are
     * immutable. The RectF is mutable, so it is rebuilt with the copy constructor; moving the
     * copy's rectangle then leaves the original's in place.
     */
    @NonNull @Override protected LayoutTemplateItem clone() throws CloneNotSupportedException {
        LayoutTemplateItem layoutTemplateItem = (LayoutTemplateItem) super.clone();
        layoutTemplateItem.lottieUrl = lottieUrl;
        layoutTemplateItem.iconUrl = iconUrl;
        layoutTemplateItem.previewKeyframe = previewKeyframe;
        if (rectF != null) {
            layoutTemplateItem.rectF = new RectF(rectF);
        }
        return layoutTemplateItem;
    }
}
