package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.TemplateId

/**
 * Sends the whole list through insertTemplateId in one call, without clearing existing rows.
 */
suspend fun saveAllTemplates(list: List<TemplateId>) {
    BoomingDB.getInstance().templateDao().insertTemplateId(list)
}
