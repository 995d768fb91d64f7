/*
 * Inserts a whole list of TemplateId rows through the template DAO's list form of
 * insertTemplateId, without clearing old rows.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB
import com.cylerix.android.booming.database.TemplateId

suspend fun saveAllTemplates(list: List<TemplateId>) {
    with(BoomingDB.getInstance().templateDao()) {
        insertTemplateId(list)
    }
}
