/*
 * Fills the media selector's chosen list from the current template's clips. For a saved template,
 * it also builds a default media list from that template's stored JSON. Chosen entries come
 * straight from the clip urls, and default entries come from each clip's download record. Database
 * and file reads run on the IO dispatcher, while parsing the template and showing the default
 * layout run on the main dispatcher.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.AppContext as BaseApp
import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.medialoader.LocalMedia
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.utils.JsonUtils
import com.cylerix.android.booming.utils.getMimeType
import com.cylerix.android.booming.utils.reNewTemplate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MediaSelectorV2Activity.initChosenMedia() {
    // A null fromWhere is passed on as "-1".
    val projectId = fromWhere ?: "-1"
    reNewTemplate(projectId)
    // Constant.getTemplate() is read only after reNewTemplate has run, so the clips come from
    // whatever template that call leaves in place.
    for (attrsBean in Constant.getTemplate().clipAttrs) {
        chosenList.add(
            LocalMedia(
                attrsBean.url,
                FileUtils.getFileNameFromPath(attrsBean.url),
                getMimeType(attrsBean.url),
                -33
            )
        )
    }
    LogUtils.logDebug("initView  initChosenRecycle chosenList.size=${chosenList.size}")
    // Called only after chosenList holds every clip of the template.
    initChosenRecycle()
    // A templateId of -1 skips the database lookup, so defaultMediaList stays as it was.
    if (Constant.getTemplate().templateId != -1) {
        withContext(Dispatchers.IO) {
            // Each ?.run ends early when the template row or its local path is missing, so no
            // defaults are added and no default layout is shown.
            BoomingDB.getInstance().templateDao().getTemplate(Constant.getTemplate().templateId)?.run {
                BoomingDB.getInstance().templateDao().getTemplateLocalPath(resource)?.run {
                    val templateStr = JsonUtils.readFileToString(BaseApp.getInstance().context, this)
                    // A null from loadVdTemplate leaves the run block, which also skips
                    // showDefaultLayout.
                    val vdTemplate: VdTemplate = withContext(Dispatchers.Main) { loadVdTemplate(templateStr!!) } ?: return@run
                    // Each clip url is looked up for a download record; a clip without one is
                    // skipped.
                    vdTemplate.clipAttrs.forEachIndexed { _, clipAttr ->
                        val downloadRes = BoomingDB.getInstance().templateDao().getDownloadRes(clipAttr.url) ?: return@forEachIndexed
                        defaultMediaList.add(LocalMedia(downloadRes, FileUtils.getFileNameFromPath(downloadRes), getMimeType(downloadRes), -34))
                    }
                    // This runs even when no clip had a download record.
                    withContext(Dispatchers.Main) { showDefaultLayout(this@initChosenMedia) }
                }
            }
        }
    }
}
