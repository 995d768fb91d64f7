/*
 * Abstract base for video templates and styles. It holds a name, a version, the resource list, the
 * scenes, a list of scene ids to repeat, music and clip attributes, and the user's colour palette
 * choice. equals and hashCode cover all eleven of these fields. clone returns a deep copy that
 * subclasses build on by calling super.clone.
 */
package com.cylerix.android.booming.template.model;

import androidx.annotation.NonNull;

import com.cylerix.android.booming.template.model.scene.attr.ClipAttr;
import com.cylerix.android.booming.template.model.scene.attr.MusicAttr;
import com.cylerix.android.booming.utils.DeepCloneable;
import com.cylerix.android.booming.utils.DeepCloneUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public abstract class Template implements DeepCloneable {

    public String name;
    public int version;
    public List<TemplateResource> res = new ArrayList<>();
    public List<VdScene> scenes = new ArrayList<>();
    public ArrayList<String> repeatScene = new ArrayList<>();
    public MusicAttr musicAttr;
    public List<ClipAttr> clipAttrs = new ArrayList<>();
    public int colorPaletteItem;    //  用户选择的颜色主题
    public String colorPaletteUrl;
    public int colorFirstIndex = 0;    // 当前选中颜色的第几个
    public ArrayList<Integer> colorFirstIndexList = new ArrayList<>();

    /**
     * getClass() is used instead of instanceof, so a VdStyle never equals a VdTemplate, even when
     * every field matches.
     */
    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Template template = (Template) o;
        return version == template.version
            && colorFirstIndex == template.colorFirstIndex
            && colorPaletteItem == template.colorPaletteItem
            && Objects.equals(name, template.name)
            && Objects.equals(colorFirstIndexList, template.colorFirstIndexList)
            && Objects.equals(res, template.res)
            && Objects.equals(scenes, template.scenes)
            && Objects.equals(repeatScene, template.repeatScene)
            && Objects.equals(musicAttr, template.musicAttr)
            && Objects.equals(clipAttrs, template.clipAttrs)
            && Objects.equals(colorPaletteUrl, template.colorPaletteUrl);
    }

    /**
     * Uses the same eleven fields as equals, so equal templates hash alike.
     */
    @Override public int hashCode() {
        return Objects.hash(version, name, res, scenes, repeatScene, musicAttr, clipAttrs,
            colorPaletteItem, colorPaletteUrl, colorFirstIndex, colorFirstIndexList);
    }

    @NonNull @Override protected Template clone() throws CloneNotSupportedException {
        Template template = (Template) super.clone();
        template.name = name;
        template.version = version;
        // res, scenes and clipAttrs are cloned element by element, so a scene edited in the copy
        // does not change the original.
        template.res = DeepCloneUtils.cloneAll(res);
        template.scenes = DeepCloneUtils.cloneAll(scenes);
        // ArrayList.clone returns Object, which is why the raw cast is needed. The new list still
        // holds the same String elements, and that sharing cannot leak changes because strings are
        // immutable.
        template.repeatScene = (ArrayList) repeatScene.clone();
        template.musicAttr = musicAttr.deepClone();
        template.clipAttrs = DeepCloneUtils.cloneAll(clipAttrs);
        template.colorPaletteItem = colorPaletteItem;
        template.colorPaletteUrl = colorPaletteUrl;
        template.colorFirstIndex = colorFirstIndex;
        // The list is copied shallowly, like repeatScene. Integer elements are immutable, so
        // sharing them is harmless.
        template.colorFirstIndexList = (ArrayList) colorFirstIndexList.clone();
        return template;
    }
}
