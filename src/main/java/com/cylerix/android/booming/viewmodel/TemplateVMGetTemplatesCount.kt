/*
 * Returns the stored template count from the template DAO, which may be null.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun TemplateVM.getTemplatesCount(): Int? {
    return BoomingDB.getInstance().templateDao().getTemplatesCount()
}
