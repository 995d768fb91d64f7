/*
 * Text layer: content, font URL and id, per-aspect alignment, font size and center, shadow,
 * palette index, animation type, and flags for visibility, template origin and customization, on
 * top of the Layer timing fields. Equality and hash cover these together with the Layer fields
 * through super. clone deep-copies the three Aspects fields after Layer's copy.
 */
package com.cylerix.android.booming.template.model.scene.attr;

import androidx.annotation.NonNull;

import com.cylerix.android.booming.template.model.scene.aspect.AspectsInt;
import com.cylerix.android.booming.template.model.scene.aspect.AspectsPointF;

import java.util.Objects;

public class TextAttr extends Layer implements Attr {
    public AspectsInt align;
    public String fontUrl;
    public int fontId = -1;
    public boolean isGone;
    public boolean isFromTemplate;
    public AspectsInt fontSize;
    public AspectsPointF center;
    public String text;
    /**
     * 文字阴影
     */
    public int shadow;
    public int colorPaletteIndex;
    public int animType;
    public boolean isCustom;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact-class check; super.equals then compares the Layer timing fields.
        if (o == null || TextAttr.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        TextAttr textAttr = (TextAttr) o;
        return shadow == textAttr.shadow
                && colorPaletteIndex == textAttr.colorPaletteIndex
                && animType == textAttr.animType
                && isGone == textAttr.isGone
                && isFromTemplate == textAttr.isFromTemplate
                && isCustom == textAttr.isCustom
                && Objects.equals(fontUrl, textAttr.fontUrl)
                && Objects.equals(fontSize, textAttr.fontSize)
                && Objects.equals(align, textAttr.align)
                && Objects.equals(center, textAttr.center)
                && Objects.equals(text, textAttr.text);
    }

    @Override
    public int hashCode() {
        // Mixes in super.hashCode so the Layer fields count, matching equals.
        return Objects.hash(super.hashCode(), fontUrl, align, isGone, isFromTemplate, fontSize, center, text, shadow, colorPaletteIndex, animType, isCustom);
    }

    @NonNull
    protected TextAttr clone() throws CloneNotSupportedException {
        // Layer.clone has already copied fontId and the other scalars; the Aspects fields below
        // are then replaced with deep copies.
        TextAttr clone = (TextAttr) super.clone();
        clone.fontUrl = fontUrl;
        clone.isGone = isGone;
        clone.isFromTemplate = isFromTemplate;
        clone.text = text;
        clone.shadow = shadow;
        clone.colorPaletteIndex = colorPaletteIndex;
        clone.animType = animType;
        clone.isCustom = isCustom;
        // align, fontSize and center must be non-null or this throws NullPointerException.
        clone.align = (AspectsInt) align.deepClone();
        clone.fontSize = (AspectsInt) fontSize.deepClone();
        clone.center = (AspectsPointF) center.deepClone();
        return clone;
    }
}
