package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

/**
 * Map keyed by tab id, each entry holding that tab's template ids.
 */
suspend fun TemplateVM.getTabIdAndTemplateIds(): Map<Int, List<Int>> {
    val result = BoomingDB.getInstance().mainDao().getTabIdAndTemplateIds()
    return result
}
