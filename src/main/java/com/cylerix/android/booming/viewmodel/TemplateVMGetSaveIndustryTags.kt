/*
 * Returns the saved tags from the main DAO of the database singleton as is, possibly null.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.SaveTag

import com.cylerix.android.booming.database.BoomingDB

suspend fun TemplateVM.getSaveIndustryTags(): List<SaveTag>? {
    return BoomingDB.getInstance().mainDao().getSaveTag()
}
