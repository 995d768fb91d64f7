/*
 * Returns the TemplateId rows from templateDao's getAllTemplate, passing the DAO's list straight
 * through.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.TemplateId

import com.cylerix.android.booming.database.BoomingDB

suspend fun TemplateVM.getAllTemplateId() : List<TemplateId> {
    return BoomingDB.getInstance().templateDao().getAllTemplate()
}
