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
      fragment.getResourceLocalPaths().forEach { entry ->
        fragment.setPendingStylePath(fragment.getPendingStylePath()?.replace(entry.key, entry.value))
        LogUtils.logDebug(fragment.getTag() + " replace  " + entry.key + " >>> " + entry.value)
      }
    } else {
      // Uses the URL to local path pairs saved after an earlier download of this resource.
      val foundList = fragment.getViewModel().getTemplateRes(templateId.resource)
      if (!foundList.isNullOrEmpty()) {
        for (ws in foundList) {
          fragment.setPendingStylePath(
            fragment.getPendingStylePath()?.replace(ws.gcsUrl, ws.localPath)
          )
          LogUtils.logDebug(fragment.getTag() + " replaceFromDb " + ws.gcsUrl + " >>> " + ws.localPath)
        }
      }
    }

    // URL rewriting always runs; parsing and preview only happen for a visible tab with autoplay
    // on.
    if (!fragment.isTabVisible() || !fragment.isAutoPlay()) {
      return
    }

    var vdTemplate: VdTemplate? = withContext(Dispatchers.Main) {
      JsonUtils.covertTemplate(fragment.getPendingStylePath(), VdTemplate::class.java)
    }

    vdTemplate?.let {
      Constant.setColorPalette(ColorPaletteUtils.initColorPalette(it))
      Constant.setResourceList(Constant.getColorPalette()!!.colors[it.colorPaletteItem])
      Constant.vdTemplate = it

      // Throws if the fragment has no template id at this point.
      Constant.vdTemplate.templateId = fragment.getTemplateId()!!.template_id
      Constant.vdTemplate.musicList = fragment.getTemplateId()!!.music_id_list
      Constant.vdTemplate.ratioType = fragment.getRatioType()
      // Each clip file is registered with the MediaStore.
      Constant.vdTemplate.clipAttrs.forEach { clipAttr ->
        insertIntoMediaStore(fragment.requireActivity(), File(clipAttr.url))
      }
    }

    // Runs even when parsing yields null, so the loading view is still hidden and preview resumed.
    withContext(Dispatchers.Main) {
      fragment.hideLoadingView()
      fragment.resumePreviewOf()
    }
  }

}
