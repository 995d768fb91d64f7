/*
 * Logo layer: image URL, per-aspect size and center, and animation type, on top of the Layer
 * timing fields. Equality and hashing use imgUrl, size, center and animType. clone extends Layer's
 * copy with deep copies of size and center.
 */
package com.cylerix.android.booming.template.model.scene.attr;

import androidx.annotation.NonNull;

import com.cylerix.android.booming.template.model.scene.aspect.AspectsInt;
import com.cylerix.android.booming.template.model.scene.aspect.AspectsPointF;

import java.util.Objects;

public class LogoAttr extends Layer implements Attr {
    public String imgUrl;
    public AspectsInt size;
    public AspectsPointF center;
    public int animType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact-class check, so a subclass instance never equals a LogoAttr.
        if (o == null || LogoAttr.class != o.getClass()) return false;
        LogoAttr logoAttr = (LogoAttr) o;
        return animType == logoAttr.animType
                && Objects.equals(imgUrl, logoAttr.imgUrl)
                && Objects.equals(size, logoAttr.size)
                && Objects.equals(center, logoAttr.center);
    }

    @Override
    public int hashCode() {
        return Objects.hash(imgUrl, size, center, animType);
    }

    @NonNull
    protected LogoAttr clone() throws CloneNotSupportedException {
        LogoAttr clone = (LogoAttr) super.clone();
        clone.imgUrl = imgUrl;
        // size and center must be non-null, or this throws NullPointerException.
        clone.size = (AspectsInt) size.deepClone();
        clone.center = (AspectsPointF) center.deepClone();
        clone.animType = animType;
        return clone;
    }
}
