/*
 * Decides whether a template still has to be downloaded. It looks up a stored local path for the
 * URL held in netUrl, then either starts a download or parses the file already on disk.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.database.TemplateId

internal class ExclusivePlanBFragmentInitVideoInfo(
  private val netUrl: kotlin.jvm.internal.Ref.ObjectRef<String>,
  private val templateId: TemplateId,
  private val fragment: ExclusivePlanBFragment
) {
  suspend fun invokeSuspend() {
    val localPath = fragment.viewModel.getTemplateLocalPath(netUrl.element)
    // Null and empty both count as "not downloaded yet", so either one starts a fresh download.
    if (localPath.isNullOrEmpty()) {
      fragment.startTemplateDownload()
    } else {
      LogUtils.logDebug(fragment.getTag() + " download template COMPLETED " + localPath)
      fragment.parseTemplateJson(templateId, localPath)
    }
  }

}
