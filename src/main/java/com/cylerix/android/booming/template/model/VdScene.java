/*
 * Models one scene of a video template. A scene has an id and a duration, lists of text, logo,
 * lottie, video-mask and effect attributes, an optional layout template, the currently selected
 * layout reference, a clip flag and an optional transition into the next scene. equals and
 * hashCode compare these values, and deepClone gives back a copy whose attribute lists, layout
 * template and transition are separate objects.
 */
package com.cylerix.android.booming.template.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cylerix.android.booming.template.model.scene.aspect.AspectsString;
import com.cylerix.android.booming.template.model.scene.attr.EffectAttr;
import com.cylerix.android.booming.template.model.scene.attr.LogoAttr;
import com.cylerix.android.booming.template.model.scene.attr.LottieAttr;
import com.cylerix.android.booming.template.model.scene.attr.TextAttr;
import com.cylerix.android.booming.template.model.scene.attr.VideoMaskAttr;
import com.cylerix.android.booming.utils.DeepCloneable;
import com.cylerix.android.booming.utils.DeepCloneUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VdScene implements DeepCloneable {

    public String id;
    /**
     * A scene built without an explicit duration has a duration of 3500.
     */
    public long duration = 3500;

    public List<TextAttr> textAttrs = new ArrayList<>();
    public List<LogoAttr> logoAttrs = new ArrayList<>();
    public List<LottieAttr> lottieAttrs = new ArrayList<>();
    public List<VideoMaskAttr> videoMaskAttrs = new ArrayList<>();
    public List<EffectAttr> effectAttrs = new ArrayList<>();
    /**
     * Null when the scene has no layout. Both equals and clone accept null here.
     */
    @Nullable public LayoutTemplate layoutTemplate;

    @Nullable
    public AspectsString curSelLayoutRefId;
    public boolean hasClip;
    @Nullable public VdSceneTransition vdSceneTransition;

    /**
     * curSelLayoutRefId is compared with ==, so two scenes match on that field only when they
     * share one AspectsString instance or both hold null. A scene and its clone do share it,
     * because clone copies the reference.
     */
    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || VdScene.class != o.getClass()) {
            return false;
        }
        VdScene vdScene = (VdScene) o;
        return duration == vdScene.duration
            && curSelLayoutRefId == vdScene.curSelLayoutRefId
            && Objects.equals(id, vdScene.id)
            && Objects.equals(vdSceneTransition, vdScene.vdSceneTransition)
            && Objects.equals(textAttrs, vdScene.textAttrs)
            && Objects.equals(logoAttrs, vdScene.logoAttrs)
            && Objects.equals(lottieAttrs, vdScene.lottieAttrs)
            && Objects.equals(layoutTemplate, vdScene.layoutTemplate)
            && Objects.equals(effectAttrs, vdScene.effectAttrs)
            && Objects.equals(videoMaskAttrs, vdScene.videoMaskAttrs);
    }

    /**
     * Hashes the same ten fields that equals compares. curSelLayoutRefId goes through its own
     * hashCode here.
     */
    @Override public int hashCode() {
        return Objects.hash(id, duration, textAttrs, logoAttrs, lottieAttrs, layoutTemplate,
            curSelLayoutRefId, videoMaskAttrs, effectAttrs, vdSceneTransition);
    }

    /**
     * Gives a short debug string holding only the id, the duration and the text attributes. The
     * other lists are left out.
     */
    @NonNull public String toString1() {
        return "VdScene >> id=" + id + "  duration=" + duration + "  textAttrs=" + textAttrs.toString();
    }

    /**
     * Every nullable field is checked before it is copied, and a null field stays null in the copy
     * because super.clone already copied the null reference. curSelLayoutRefId is still shared
     * with the original, and hasClip is copied by value through super.clone.
     */
    @NonNull @Override protected VdScene clone() throws CloneNotSupportedException {
        VdScene vdScene = (VdScene) super.clone();
        vdScene.id = id;
        vdScene.duration = duration;
        vdScene.curSelLayoutRefId = curSelLayoutRefId;
        if (vdSceneTransition != null) {
            vdScene.vdSceneTransition = vdSceneTransition.deepClone();
        }
        if (layoutTemplate != null) {
            vdScene.layoutTemplate = layoutTemplate.deepClone();
        }
        if (textAttrs != null) {
            vdScene.textAttrs = DeepCloneUtils.cloneAll(textAttrs);
        }
        if (logoAttrs != null) {
            vdScene.logoAttrs = DeepCloneUtils.cloneAll(logoAttrs);
        }
        if (lottieAttrs != null) {
            vdScene.lottieAttrs = DeepCloneUtils.cloneAll(lottieAttrs);
        }
        if (videoMaskAttrs != null) {
            vdScene.videoMaskAttrs = DeepCloneUtils.cloneAll(videoMaskAttrs);
        }
        if (effectAttrs != null) {
            vdScene.effectAttrs = DeepCloneUtils.cloneAll(effectAttrs);
        }
        return vdScene;
    }

    /**
     * Public entry point for copying, since clone is protected.
     */
    @Override public VdScene deepClone() throws CloneNotSupportedException {
        return clone();
    }
}
