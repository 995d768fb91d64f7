/*
 * Fetches the top recommended scope ids for the given industry id from the algorithm DAO; the
 * result may be null.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun TemplateVM.getRecommendTopByIndustryId(id: Int): List<Int>? {
    val result = BoomingDB.getInstance().algorithmDao().getTopRecommendScopesByInsId(id)
    return result
}
