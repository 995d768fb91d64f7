/*
 * Reads the saved industry ids from the main DAO and returns the list unchanged.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun TemplateVM.getSaveIndustryIds(): List<Int> {
    val ids = BoomingDB.getInstance().mainDao().getSaveIndustryIds()
    return ids
}
