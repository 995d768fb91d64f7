/*
 * Resolves which clip attribute of the current template applies to a scene. It also loads a
 * template's JSON into the shared Constant state: the parsed template, its color palette and the
 * selected resource list. reNewTemplate rebuilds that state from the stored project when no
 * template is loaded.
 */
package com.cylerix.android.booming.utils

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.template.model.scene.attr.ClipAttr
import analytics.sdk.event.core.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * When there are fewer clips than scenes, each clip after the first starts at its
 * sceneInsertIndex. With insert indices 3 and 6 on clips 1 and 2, position 2 gets clip 0, position
 * 4 gets clip 1, and positions 6 and 7 get clip 2. An empty clip list with a positive sceneNum
 * returns null.
 */
fun getClipAttrForScene(imagePosition: Int, sceneNum: Int): ClipAttr? {
    var type = 0
    Constant.getTemplate().clipAttrs!!.also {
        val clipCount = it.size
        if (clipCount >= sceneNum) {
            LogUtils.logDebug("ScenesAdapter 1111 getClipArrtForTemplate} clipCount >= sceneCount")
            return Constant.getTemplate().clipAttrs?.get(imagePosition)
        }
        else if (clipCount < sceneNum) {
            LogUtils.logDebug("ScenesAdapter 2222 getClipArrtForTemplate} clipCount < sceneCount")
            if (clipCount == 1){
                return Constant.getTemplate().clipAttrs?.get(0)
            }

            for (it1 in it) {
                if (type==0){
                    ++type
                    continue
                }
                val sceneInsertIndex = it1.sceneInsertIndex
                val lastClipAttr = Constant.getTemplate().clipAttrs!![type-1]
                if (imagePosition < sceneInsertIndex) {
                    return lastClipAttr
                } else if (imagePosition == sceneInsertIndex) {
                    return it1
                } else if (imagePosition > sceneInsertIndex) {
                    if (type == Constant.getTemplate().clipAttrs!!.size - 1){
                        return it1
                    }
                }
                type++

            }
        }
    }

    return null
}

fun applyVdTemplate(formatJSON: String) {
    // A null parse result returns early and leaves all shared state unchanged.
    val template = JsonUtils.fromJson(formatJSON.trim(), VdTemplate::class.java) ?: return
    Constant.vdTemplate = template
    Constant.colorPalette = ColorPaletteUtils.initColorPalette(template)
    if (Constant.colorPalette != null) {
        // resourceList is reassigned only when a palette was built, and it is picked by the
        // template's colorPaletteItem.
        Constant.resourceList = Constant.colorPalette?.colors?.get(template.colorPaletteItem)
        if (Constant.resourceList == null) {
            AppLogger.logError(Throwable("curSelColor == null tempId:${template.templateId} styleId:${template.styleId}"))
        }
    } else {
        AppLogger.logError(Throwable("colorPalette == null tempId:${template.templateId} styleId:${template.styleId}"))
    }

}

suspend fun reNewTemplate(projectId: String) {
    // Skips the reload when a template is already loaded. Otherwise the database read runs on the
    // IO dispatcher, and the template is applied after resuming on the caller's context.
    if (Constant.hasTemplate) {
        return
    }
    AppLogger.logInfo("reNewTemplate not init edtPjId" + Constant.editProjectId + " ; projecId:" + projectId)
    Constant.editProjectId = projectId
    val project =
        withContext(Dispatchers.IO) {
            BoomingDB.getInstance().projectDao().getProject(projectId ?: "-1")
        }
    project?.let {
        applyVdTemplate(it.vdTemplateJson)
    }
}
