/*
 * Saves recommend scopes through the algorithm DAO, stamps today's day of year under
 * "recommend_scope_update", then posts 1 to initRecommends from the main dispatcher.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.base.utils.MmkvUtils
import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.RecommendScope
import com.cylerix.android.booming.utils.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun TemplateVM.insertRecommendScopes(recommendScopes: ArrayList<RecommendScope>) {
    BoomingDB.getInstance().algorithmDao().insertRecommendScopes(recommendScopes)
    // Written only after the insert returns, so the stamp follows a completed write.
    MmkvUtils.getInstance().saveValue("recommend_scope_update", TimeUtils.getDayOfYear())
    withContext(Dispatchers.Main) {
        initRecommends.postValue(1)
    }
}
