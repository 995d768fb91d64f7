/*
 * Calls reNewTemplate for the activity's project id, or "-1" when it is null, then loads each
 * entry of the template's music list in turn and adds the non-null results to the activity's
 * recommendMusics before it builds the list and sets up the tabs.
 */
package com.cylerix.android.booming.ui.edit

import com.cylerix.android.base.utils.LogUtils
import com.cylerix.android.booming.Constant
import com.cylerix.android.booming.utils.reNewTemplate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.loadRecommendMusic(activity: MusicSelectorActivity) {
    val id = activity.projectId ?: "-1"
    reNewTemplate(id)
    // An empty list skips buildList and only sets up the tabs.
    if (Constant.getTemplate().musicList.isEmpty()) {
        activity.initTabData()
        return
    }

    for (recommendMusic in Constant.getTemplate().musicList) {
        val deferred = async {
            MusicSelectorActivityLoadRecommendItem(activity, recommendMusic, this)()
        }
        // Each async is awaited at once, so items load one at a time in list order, and later
        // awaits return the same result.
        LogUtils.logDebug("loadRecommendMusic ${deferred.await()}")
        if (deferred.await() != null) {
            LogUtils.logDebug("loadRecommendMusic ${deferred.await()} != null")
            activity.recommendMusics.add(deferred.await()!!)
        }

    }

    activity.buildList()
    activity.initTabData()

}
