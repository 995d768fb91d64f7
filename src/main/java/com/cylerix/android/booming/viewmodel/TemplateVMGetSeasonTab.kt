/*
 * Does the same lookup as getRecommendTab, but for home tab type 4; the result may be null.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.HomeTab

import com.cylerix.android.booming.database.BoomingDB

suspend fun TemplateVM.getSeasonTab(): HomeTab? {
    val result = BoomingDB.getInstance().mainDao().getHomeTabByType(4)
    return result
}
