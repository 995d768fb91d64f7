/*
 * Fetches template ids as plain Ints from templateDao, rather than whole TemplateId rows.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.BoomingDB

suspend fun TemplateVM.getAllTemplateIds() : List<Int> {
    return BoomingDB.getInstance().templateDao().getAllTemplateIds()
}
