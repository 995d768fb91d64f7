/*
 * Looks up the home tab stored under type 1 through the main DAO of the database singleton; the
 * result may be null.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.HomeTab

import com.cylerix.android.booming.database.BoomingDB

suspend fun TemplateVM.getRecommendTab(): HomeTab? {
    val result = BoomingDB.getInstance().mainDao().getHomeTabByType(1)
    return result
}
