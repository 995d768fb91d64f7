/*
 * Replaces every stored tab-id/template-id pairing with the given list, then calls the
 * zero-argument insertTabIdAndTemplateId on the main dispatcher.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.TabIdAndTemplateId

import com.cylerix.android.booming.database.BoomingDB
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertTabIdAndTemplateId(templateIds: List<TabIdAndTemplateId>?) {
    templateIds?.apply {
        // A null or empty list returns early, so the existing rows are kept instead of cleared.
        if (isEmpty()) return
        BoomingDB.getInstance().mainDao().deleteAllTabIdAndTemplateId()
        BoomingDB.getInstance().mainDao().insertTabIdAndTemplateIds(this@apply)
        withContext(Dispatchers.Main) {
            insertTabIdAndTemplateId()
        }
    }
}
