package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.TemplateId

/**
 * Writes a single TemplateId; unlike the tab and tag saves, nothing is deleted first.
 */
suspend fun insertTemplateId(templateId: TemplateId) {
    BoomingDB.getInstance().templateDao().insertTemplateId(templateId)
}
