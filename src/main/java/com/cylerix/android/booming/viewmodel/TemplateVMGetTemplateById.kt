/*
 * Looks up a single template by id through the template DAO and hands a null result back to the
 * caller.
 */
package com.cylerix.android.booming.viewmodel

import com.cylerix.android.booming.database.TemplateId

import com.cylerix.android.booming.database.BoomingDB

suspend fun TemplateVM.getTemplateById(id: Int): TemplateId? {
    val template = BoomingDB.getInstance().templateDao().getTemplate(id)
    return template
}
