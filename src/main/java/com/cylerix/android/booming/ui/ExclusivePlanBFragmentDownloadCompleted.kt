/*
 * Saves a finished download by turning each key/value pair of the fragment's resourceLocalPaths
 * into a DownLoadRes. It stores the result under the template's resource key.
 */
package com.cylerix.android.booming.ui

import com.cylerix.android.booming.database.DownLoadRes
import com.cylerix.android.booming.database.TemplateId

internal class ExclusivePlanBFragmentDownloadCompleted(
  private val templateId: TemplateId,
  private val fragment: ExclusivePlanBFragment
) {
  suspend fun invokeSuspend() {
    val resList: MutableList<DownLoadRes> = mutableListOf()
    resList.clear()

    fragment.resourceLocalPaths.forEach {
      resList.add(DownLoadRes(it.key, it.value))
    }
    fragment.viewModel.saveTemplateAndRes(templateId.resource, resList)
  }

}
