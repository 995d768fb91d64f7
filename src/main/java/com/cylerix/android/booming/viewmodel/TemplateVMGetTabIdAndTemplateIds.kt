/*
 * Loads the tab id and template id pairs from the main DAO and passes the non-null list straight
 * to the caller.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.TabIdAndTemplateId

import com.cylerix.android.booming.database.BoomingDB

suspend fun TemplateVM.getTabIdAndTemplateIds(): List<TabIdAndTemplateId> {
    val result = BoomingDB.getInstance().mainDao().getTabIdAndTemplateIds()
    return result
}
