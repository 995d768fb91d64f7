/*
 * Concrete video template that adds a ratio type, configuration template and style ids, a style
 * colour palette URL, a music list, a total time and a preview file name. Equality first requires
 * all Template fields to match, then matches on templateId, or on styleId when both templateIds
 * are -1. hashCode follows the same id choice. deepClone builds on Template's deep copy.
 */
package com.cylerix.android.booming.template.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Objects;

public class VdTemplate extends Template {

    /**
     * A template built without an explicit ratio type has ratioType 1, which getCurAspectRatio
     * turns into 4.
     */
    public int ratioType = 1;   // 默认是1

    public int templateId; //  配置表的模板id
    public int styleId; //  配置表的风格id
    @Nullable
    public String styleColorPaletteUrl;  //  配置表的风格颜色
    public List<Integer> musicList;
    public double totalTime;

    public String previewFileName;

    /**
     * Assigns references rather than cloning them. After the call, scenes, repeatScene, clipAttrs,
     * musicAttr and musicList are the same objects in both templates, so a change through either
     * template shows in the other. Fields not listed here keep their current values.
     */
    public void copy(VdTemplate template) {
        this.ratioType = template.ratioType;
        this.totalTime = template.totalTime;
        this.styleId = template.styleId;
        this.templateId = template.templateId;
        this.musicList = template.musicList;
        this.name = template.name;
        this.version = template.version;
        this.scenes = template.scenes;
        this.repeatScene = template.repeatScene;
        this.musicAttr = template.musicAttr;
        this.clipAttrs = template.clipAttrs;
        this.colorPaletteItem = template.colorPaletteItem;
        this.colorPaletteUrl = template.colorPaletteUrl;
        this.styleColorPaletteUrl = template.styleColorPaletteUrl;
    }

    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || VdTemplate.class != o.getClass()) {
            return false;
        }
        // Checking super.equals first means every shared Template field must already match before
        // the ids are compared. ratioType, totalTime, musicList and the other subclass fields are
        // not compared.
        if (!super.equals(o)) {
            return false;
        }
        VdTemplate that = (VdTemplate) o;
        // When both templateIds are -1, two templates are matched by styleId instead. hashCode uses the
        // same choice.
        if (templateId == -1 && that.templateId == -1) {
            return Objects.equals(styleId, that.styleId);
        }
        return Objects.equals(templateId, that.templateId);
    }

    /**
     * Maps ratioType to a fixed value: 1 gives 4, 2 gives 2, and any other value, such as 0 or 3,
     * gives 1.
     */
    public int getCurAspectRatio() {
        switch (ratioType) {
            case 1:
                return 4;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * When templateId is -1, styleId is mixed into the hash in its place, matching the fallback in
     * equals.
     */
    @Override public int hashCode() {
        if (templateId == -1) {
            return Objects.hash(super.hashCode(), styleId);
        }
        return Objects.hash(super.hashCode(), templateId);
    }

    @Override public VdTemplate deepClone() throws CloneNotSupportedException {
        return clone();
    }

    /**
     * Template.clone deep-copies the shared fields. musicList and previewFileName come from
     * super.clone as plain references, so the copy and the original use the same list.
     */
    @NonNull @Override protected VdTemplate clone() throws CloneNotSupportedException {
        VdTemplate vdTemplate = (VdTemplate) super.clone();
        vdTemplate.styleId = styleId;
        vdTemplate.templateId = templateId;
        vdTemplate.styleColorPaletteUrl = styleColorPaletteUrl;
        return vdTemplate;
    }
}
