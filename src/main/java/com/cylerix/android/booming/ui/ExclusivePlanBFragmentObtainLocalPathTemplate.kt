/*
 * Rewrites the fragment's pending template JSON so remote resource URLs point at downloaded local
 * files. When the tab is visible and autoplay is on, it parses the JSON into a VdTemplate and
 * publishes it with its palette through Constant's shared fields. It then hides loading and
 * resumes preview. The URL/path pairs come from the in-memory map or from saved database rows,
 * depending on checkDb.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.database.TemplateId
import com.cylerix.android.booming.template.model.VdTemplate
import com.cylerix.android.booming.utils.ColorPaletteUtils
import com.cylerix.android.booming.utils.JsonUtils
import com.cylerix.android.booming.utils.insertIntoMediaStore

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ExclusivePlanBFragmentObtainLocalPathTemplate(
  private val fragment: ExclusivePlanBFragment,
  private val checkDb: Boolean,
  private val templateId: TemplateId
) {
  suspend fun invokeSuspend() {
    // Swap remote resource URLs in the template for their downloaded local paths
    if (!checkDb) {
      fragment.resourceLocalPaths.forEach { entry ->
        fragment.pendingStylePath = fragment.pendingStylePath?.replace(entry.key, entry.value)
        LogUtils.logDebug(fragment.getTag() + " replace  " + entry.key + " >>> " + entry.value)
      }
    } else {
      // Null or empty rows leave pendingStylePath unchanged.
      val foundList = fragment.viewModel.getTemplateRes(templateId.resource)
      if (!foundList.isNullOrEmpty()) {
        for (ws in foundList) {
          fragment.pendingStylePath = fragment.pendingStylePath?.replace(ws.gcsUrl, ws.localPath)
          LogUtils.logDebug(fragment.getTag() + " replaceFromDb " + ws.gcsUrl + " >>> " + ws.localPath)
        }
      }
    }

    // The replacement above still runs when the tab is hidden or autoplay is off. In that case
    // parsing, loading dismissal and preview resume are all skipped.
    if (!fragment.isTabVisible || !fragment.autoPlay) {
      return
    }

    var vdTemplate: VdTemplate? = withContext(Dispatchers.Main) {
      JsonUtils.fromJson(fragment.pendingStylePath, VdTemplate::class.java)
    }

    vdTemplate?.let {
      Constant.colorPalette = ColorPaletteUtils.initColorPalette(it)
      // The !! throws if initColorPalette returned null.
      Constant.resourceList = Constant.colorPalette!!.colors[it.colorPaletteItem]
      Constant.vdTemplate = it

      Constant.vdTemplate.templateId = fragment.templateId!!.template_id
      Constant.vdTemplate.musicList = fragment.templateId!!.music_id_list
      Constant.vdTemplate.ratioType = fragment.ratioType
      Constant.vdTemplate.clipAttrs.forEach { clipAttr ->
        insertIntoMediaStore(fragment.requireActivity(), File(clipAttr.url))
      }
    }

    // Runs even when parsing yields null, so loading is dismissed either way.
    withContext(Dispatchers.Main) {
      fragment.hideLoading()
      fragment.resumePreview()
    }
  }

}
