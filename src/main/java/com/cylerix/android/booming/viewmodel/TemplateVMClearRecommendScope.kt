/*
 * Zeroes the duration of each scope from getAllDurationRecommendScopes whose templateId is not in
 * ids, then saves all changed rows in one batch update.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.RecommendScope

/**
 * 将不在 ids 中的参与算法的 item 时长置为0
 */
suspend fun TemplateVM.clearRecommendScope(ids: ArrayList<Int>) {
    val updateList: ArrayList<RecommendScope> = arrayListOf()
    // orEmpty turns a null query result into an empty loop.
    BoomingDB.getInstance().algorithmDao().getAllDurationRecommendScopes().orEmpty().forEach {
        if (!ids.contains(it.templateId)) {
            it.duration = 0
            updateList.add(it)
        }
    }
    BoomingDB.getInstance().algorithmDao().updateRecommendScope(updateList)
}
