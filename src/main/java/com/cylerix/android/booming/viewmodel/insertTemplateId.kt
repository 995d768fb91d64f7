/*
 * Inserts one TemplateId through the template DAO without deleting any existing rows first.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.TemplateId

suspend fun insertTemplateId(templateId: TemplateId) {
    with(BoomingDB.getInstance().templateDao()) {
        insertTemplateId(templateId)
    }
}
