/*
 * Forwards id and limit unchanged to algorithmDao.getRecommendScopes and returns its nullable Int
 * list, so callers must handle null.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

/**
 *  获取一个分类下最多 limit 个 RecommendScope
 */
suspend fun TemplateVM.getRecommendSortByIndustryId(id:Int,limit:Int):List<Int>?{
    return BoomingDB.getInstance().algorithmDao().getRecommendScopes(id,limit)
}
