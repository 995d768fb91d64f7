package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun insertTabIdAndTemplateId(templateIds: List<TabIdAndTemplateId>?) {
    // A null or empty list returns early, so the existing mappings are kept rather than wiped.
    if (templateIds.isNullOrEmpty()) {
        return
    }
    BoomingDB.getInstance().mainDao().deleteAllTabIdAndTemplateId()
    BoomingDB.getInstance().mainDao().insertTabIdAndTemplateIds(templateIds)
}
