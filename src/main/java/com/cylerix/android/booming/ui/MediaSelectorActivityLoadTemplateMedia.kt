/*
 * Fills previewList from the current template by looking up its record and local JSON file, then
 * parsing it on the main thread. Each clip URL that has a downloaded resource becomes a
 * LocalMedia, and the default video layout is then shown on the main thread.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.AppContext as BaseApp
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.medialoader.LocalMedia
import com.cylerix.android.booming.utils.FileUtils
import com.cylerix.android.booming.utils.JsonUtils
import com.cylerix.android.booming.utils.getMimeType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MediaSelectorActivity.loadTemplateMedia() {
    val templateId = Constant.getTemplate().templateId
    // Stops without adding anything when no template row matches.
    val template = BoomingDB.getInstance().templateDao().getTemplate(templateId) ?: return
    val path = BoomingDB.getInstance().templateDao().getTemplateLocalPath(template.resource)
    val json = JsonUtils.readFileToString(BaseApp.getInstance().context, path)
    // A null JSON string throws; a null parse result ends the load without showing the layout.
    val vdTemplate = withContext(Dispatchers.Main) { loadVdTemplate(json!!) } ?: return
    for (clipAttr in vdTemplate.clipAttrs) {
        // A clip URL without a downloaded resource is skipped.
        val downloadRes = BoomingDB.getInstance().templateDao().getDownloadRes(clipAttr.url) ?: continue
        val mediaList = LocalMedia(downloadRes, FileUtils.getFileNameFromPath(downloadRes), getMimeType(downloadRes), -34L)
        this.previewList.add(mediaList)
    }
    withContext(Dispatchers.Main) { showDefaultVideoLayout(this@loadTemplateMedia) }
}
