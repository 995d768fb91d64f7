/*
 * Looks up one HomeTab by tagId through mainDao and hands the DAO's nullable result straight to
 * the caller.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.HomeTab

import com.cylerix.android.booming.database.BoomingDB

suspend fun TemplateVM.getDbHomeTabsById(tagId: Int): HomeTab? {
    return  BoomingDB.getInstance().mainDao().getHomeTabById(tagId)
}
