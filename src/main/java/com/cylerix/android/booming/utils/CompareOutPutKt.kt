/*
 * Applies a style onto a template in place. The style's resources are merged into the template's
 * resource list without duplicates, and its palette URL is copied over. Each template scene whose
 * id also appears among the style's scenes has its attributes and timing overwritten from a
 * deepClone of that style scene. Text layers are paired by id through pairLayersById; logo layers
 * are paired by index.
 */
package com.cylerix.android.booming.utils

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.template.model.Template
import com.cylerix.android.booming.template.model.VdScene
import com.cylerix.android.booming.template.model.VdStyle
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.template.model.scene.attr.Layer

/**
 * Mutates vdTemplate and returns that same object. Resources are compared with contains, so item
 * equality decides what counts as a duplicate.
 */
fun VdStyle.applyStyle(vdTemplate: VdTemplate): Template {
    res.forEach { styleResItem ->
        if (!vdTemplate.res.contains(styleResItem)) {
            vdTemplate.res.add(styleResItem)
        }
    }
    LogUtils.logDebug("compareOutPut  vdStyle.colorPaletteUrl = $colorPaletteUrl")
    vdTemplate.styleColorPaletteUrl = colorPaletteUrl
    val ids = scenes.map { it.id }
    // Only scenes present in both lists are touched, and template scenes without a style
    // counterpart keep their settings. If the style holds several scenes with one id, find uses
    // the first.
    vdTemplate.scenes.filter { ids.contains(it.id) }.forEach { sceneItem ->
        scenes.find {
            it.id == sceneItem.id
        }?.let { styleSceneItem ->
            replaceSceneConfig(sceneItem, styleSceneItem.deepClone())
        }
    }
    return vdTemplate
}

/**
 * Lottie, effect and transition attributes are replaced as whole references. Text and logo layers
 * are updated field by field, so fields not listed here keep the template's values.
 */
private fun replaceSceneConfig(scene: VdScene, styleScene: VdScene) {
    scene.lottieAttrs = styleScene.lottieAttrs
    scene.effectAttrs = styleScene.effectAttrs
    scene.vdSceneTransition = styleScene.vdSceneTransition
    scene.duration = styleScene.duration
    scene.hasClip = styleScene.hasClip

    // Text layers with no same-id partner in the style scene are left unchanged.
    scene.textAttrs.pairLayersById(styleScene.textAttrs) { textItem, styleText ->
        textItem.isFromTemplate = styleText.isFromTemplate
        textItem.colorPaletteIndex = styleText.colorPaletteIndex
        textItem.animType = styleText.animType
        textItem.isCustom = styleText.isCustom
        textItem.startTime = styleText.startTime
        textItem.startClipTime = styleText.startClipTime
        textItem.endClipTime = styleText.endClipTime
        textItem.hierarchy = styleText.hierarchy
    }

    // Logo layers are matched by position rather than by id
    scene.logoAttrs.forEachIndexed { index, logoAttr ->
        styleScene.logoAttrs.getOrNull(index)?.also { styleLogoAttr ->
            logoAttr.animType = styleLogoAttr.animType
            // When the style has fewer logo layers, getOrNull yields null for the surplus indices
            // and those template logos keep their timing. Extra style logos are never read.
            logoAttr.startTime = styleLogoAttr.startTime
            logoAttr.startClipTime = styleLogoAttr.startClipTime
            logoAttr.endClipTime = styleLogoAttr.endClipTime
            logoAttr.hierarchy = styleLogoAttr.hierarchy
        }
    }
}


/**
 * Calls apply for each receiver layer whose id occurs in others, pairing it with the first match,
 * in receiver order. Example: receiver ids [1,2,3] with others [3,1] gives apply(1,1) and then
 * apply(3,3).
 */
private fun <T : Layer> List<T>.pairLayersById(others: List<T>, apply: (T, T) -> Unit) {
    val ids = others.map { it.id }
    this.filter { ids.contains(it.id) }.forEach { item ->
        others.find { it.id == item.id }?.let { other -> apply(item, other) }
    }
}
